/*
 * Holds a folder's id and title, each set once in the constructor and read through its getter.
 */
package hsp.leitner.model;

/**
 * A folder of notes.
 */
public class Folder {
    private String id, title;

    public Folder(String id, String title, String time) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
