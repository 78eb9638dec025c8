package app.buildcheck;

/**
 * ReleaseLogUtil
 *
 */
public class ReleaseLogUtil {
    /**
     * logPackageName
     *
     * @param packageName packageName
     * @return packageName
     */
    public static String logPackageName(String packageName) {
        // The package name is returned unchanged so the call can wrap an expression inline.
        android.util.Log.e("TestOrReleaseUtil", "packageName:" + packageName);
        return packageName;
    }

    /**
     * logException
     *
     * @param tag tag
     * @param callerClzzName callerClzzName
     * @param exception exception
     */
    public static void logException(String tag, String callerClzzName, Exception exception) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(callerClzzName == null ? "" : callerClzzName);
        // The message is appended here once; a null one is left out.
        buffer.append(exception.getMessage() == null ? "" : exception.getMessage());
        String exceptionDetailedMessage =
                buffer.toString();
        // Always true, so the logged mode never varies.
        Boolean isReleaseMode = true;
        android.util.Log.e(tag, "isReleaseMode:" + isReleaseMode);
        android.util.Log.e(tag, "exception.getMessage():"
                + (exception.getMessage() == null ? "" : exception.getMessage()));
        exception.printStackTrace();
        android.util.Log.e(tag, exceptionDetailedMessage);
    }
}
