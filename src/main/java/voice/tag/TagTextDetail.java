/*
 * Text detail of a tag, created with the TYPE_TEXT constant.
 */
package voice.tag;

public class TagTextDetail extends TagDetail {
    public TagTextDetail() {
        super(TYPE_TEXT);
    }
}
