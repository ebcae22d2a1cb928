/*
 * Holds one note's id, title, content, folder id and time, all set once in the constructor with no
 * setters. Every field except folderId has a getter.
 */
package hsp.leitner.model;

/**
 * A note of a folder; time is its created_at ("yyyy-MM-dd HH:mm:ss").
 */
public class Note {
    private String id, title, content, folderId, time;

    public Note(String id, String title, String content, String folderId, String time) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.folderId = folderId;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
