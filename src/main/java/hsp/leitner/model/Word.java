/*
 * A plain holder for one vocabulary entry. Every field except the importance flag is a String, so
 * step, click state and time reach callers unparsed. The seven-argument constructor chains to the
 * six-argument one and adds only the not-show value. The image and the importance flag are filled
 * only through their setters.
 */
package hsp.leitner.model;

/**
 * A word with its meaning, Leitner box step, click state and time, as the dictionary, Leitner and
 * lesson screens read it.
 */
public class Word {
    /**
     * Each stays null until a constructor or setter fills it. id, time and notshow have no setter,
     * so they are fixed at construction, and the no-argument constructor leaves them null for
     * good.
     */
    private String id, word, mean, step, clicked, time, notshow, image;
    /**
     * Defaults to false; no constructor sets it.
     */
    private boolean important;

    public Word() {
    }

    public Word(String id, String word, String mean, String step, String clicked, String time) {
        this.id = id;
        this.word = word;
        this.mean = mean;
        this.step = step;
        this.clicked = clicked;
        this.time = time;
    }

    public Word(String id, String word, String mean, String step, String clicked, String time, String notshow) {
        this(id, word, mean, step, clicked, time);
        this.notshow = notshow;
    }

    public String getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    /**
     * Returns the stored click state as the same String it was given; nothing here turns it into a
     * boolean.
     */
    public String isClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    public String getTime() {
        return time;
    }

    public String getNotshow() {
        return notshow;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }
}
