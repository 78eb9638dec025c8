/*
 * Support check that returns false for every argument, including null.
 */
package eraser;

public class EraserSupportChecker {
    public static boolean isSupported(EraserSupportChecker eraserChecker) {
        return false;
    }
}
