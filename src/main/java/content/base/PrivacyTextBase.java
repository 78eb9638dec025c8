/*
 * Abstract base giving subclasses three protected text fields, initially null.
 */
package content.base;

/**
 * 文字字段父类
 */
public abstract class PrivacyTextBase {
    protected String primaryText;
    protected String secondaryText;
    protected String tertiaryText;

    protected PrivacyTextBase() {
    }
}
