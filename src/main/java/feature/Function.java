package feature;

import java.lang.reflect.Method;

/**
 * Whether the note editor of the feature layer in use offers a given function: older feature layers
 * lack some of the editor interfaces' methods, so callers ask before they call one.
 */
public final class Function {
    private static final String EDITOR_PACKAGE = "com.hihonor.featurelayer.sharedfeature.note.editor.";

    private Function() {
    }

    /**
     * Whether the editor interface of this simple name (e.g. "INoteEditor") declares a method of this
     * name. False when the interface itself is not there.
     */
    public static boolean isFunctionValid(String interfaceName, String methodName) {
        try {
            Class<?> clazz = Class.forName(EDITOR_PACKAGE + interfaceName);
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(methodName)) {
                    return true;
                }
            }
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
        return false;
    }
}
