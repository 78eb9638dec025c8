/*
 * Holds one string value of a tag detail, null until assigned.
 */
package voice.tag;

/**
 * 标记内容
 *
 */
public class TagDetail {

    public String value = null;

    public static final int TYPE_TEXT = 1;

    public static final int TYPE_PIC = 2;

    public TagDetail(int type) {
    }
}
