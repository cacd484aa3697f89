/*
 * Getters only; both fields stay null unless the parsed answer carries them.
 */
package com.galvafen.xyframework.model;

/**
 * Envelope of every backend answer: state "11" is success, "22" carries a note to show.
 */
public class BaseBean {
    private String state;
    private String note;

    public String getState() {
        return state;
    }

    public String getNote() {
        return note;
    }
}
