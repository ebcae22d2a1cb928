/*
 * Carries one message's fields as strings. The nine-argument constructor fills everything but url,
 * and the ten-argument one delegates to it and then sets url. The empty constructor leaves every
 * field null for the setters, as PrefManager.getSocialmedia does when it fills only title, url and
 * image.
 */
package hsp.leitner.model;

/**
 * A message from the server (or a social-media link, which uses title, url and image).
 */
public class Notify {
    /**
     * All ten fields are strings, with no parsing of the time or the seen values.
     */
    private String id, title, content, image, singleseen, seen, time, category, create, url;

    /**
     * Fields left unset stay null, so a link rebuilt from preferences has a null id, content, seen
     * values, time, category and create.
     */
    public Notify() {
    }

    public Notify(String id, String title, String content, String image, String singleseen, String seen,
                  String time, String category, String create) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.image = image;
        this.singleseen = singleseen;
        this.seen = seen;
        this.time = time;
        this.category = category;
        this.create = create;
    }

    public Notify(String id, String title, String content, String image, String singleseen, String seen,
                  String time, String category, String create, String url) {
        // Delegating keeps the nine shared assignments in one place; without this constructor, url
        // stays null.
        this(id, title, content, image, singleseen, seen, time, category, create);
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSingleseen() {
        return singleseen;
    }

    public void setSingleseen(String singleseen) {
        this.singleseen = singleseen;
    }

    public String getSeen() {
        return seen;
    }

    public String getTime() {
        return time;
    }

    public String getCategory() {
        return category;
    }

    public String getCreate() {
        return create;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
