package status;

/**
 * The editor's state shared by its screens: whether giving an edit field the focus (and so the
 * soft keyboard) is held back.
 */
public class EditorStatus {
    private static final EditorStatus INSTANCE = new EditorStatus();

    private volatile boolean mIsFocusBlocked;

    private EditorStatus() {
    }

    public static EditorStatus getInstance() {
        return INSTANCE;
    }

    public boolean isFocusBlocked() {
        return mIsFocusBlocked;
    }
}
