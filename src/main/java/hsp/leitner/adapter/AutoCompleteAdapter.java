package hsp.leitner.adapter;

/**
 * The dictionary's suggestion adapter; only a field type in Dict.
 */
public class AutoCompleteAdapter {
}
