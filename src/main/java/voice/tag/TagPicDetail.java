/*
 * Picture detail of a tag, created with the TYPE_PIC constant.
 */
package voice.tag;

public class TagPicDetail extends TagDetail {

    public TagPicDetail() {
        super(TYPE_PIC);
    }
}
