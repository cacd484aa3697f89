/*
 * Nothing here sets these fields, so they stay 0.0 unless they are filled reflectively, as a JSON
 * library does.
 */
package com.galvafen.android.lib.base.model;

/**
 * Fluency of a sentence: overall score, pause score and speaking speed (words per minute).
 */
public class Fluency {
    private double overall;
    private double pause;
    private double speed;
}
