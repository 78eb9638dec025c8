/*
 * Holds a template's name, kind, order and content, all set once in the constructor; only the
 * content can be read back.
 */
package app.template;

/*
 * 模板条目
 */
public final class TemplateEntry {
    private int kind;

    private String name;

    private String content;

    private int order;

    public TemplateEntry(String name, int kind, int order, String content) {
        this.name = name;
        this.kind = kind;
        this.order = order;
        this.content = content;
    }

    public String getContent() {
        return content;
    }


}
