/*
 * Plain holder pairing one text value with a float score.
 */
package app.story.model;

public class TextFloatRecord {
    public String text;
    public float score;
}
