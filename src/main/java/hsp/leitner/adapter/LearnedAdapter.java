package hsp.leitner.adapter;

/**
 * The list adapter of learned words; only a field type in the review screens.
 */
public class LearnedAdapter {
}
