/*
 * Holds the settings for one eraser command: mode, session, animation flag and image scores.
 * isValid logs a description of the parameters and accepts them only when they are non-null, a
 * mode and session are set, and the support check passes.
 */
package eraser;

import app.vision.log.VisionLog;
import eraser.vision.EraseMode;

public class CommandEraserInputParam {
    public boolean isNeedAnimation;

    public EraseMode eraserType;
    public String sessionId;
    public int imageSecType;

    public float sexConfidence;

    public static boolean isValid(CommandEraserInputParam paramPojo) {
        VisionLog.debug("CommandEraserInputParam", describe(paramPojo));
        // The support check is called with null rather than with the intent info of the
        // parameters.
        return paramPojo != null && paramPojo.eraserType != null && paramPojo.sessionId != null && EraserSupportChecker.isSupported(null);
    }

    private static String describe(CommandEraserInputParam paramPojo) {
        // A null parameter still produces a log line, an empty description, so a missing object is
        // visible in the log.
        if (paramPojo == null) {
            return "CommandEraserInputParam{}";
        }
        return "CommandEraserInputParam{eraserType=" + paramPojo.eraserType + ", isNeedAnimation=" + paramPojo.isNeedAnimation + ", sessionId='" + paramPojo.sessionId + "', imageSecType=" + paramPojo.imageSecType +
                ", sexConfidence=" + paramPojo.sexConfidence + ", intentInfo=-1}";
    }

    public EraserSupportChecker getIntentInfo() {
        return null;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setEraserType(EraseMode eraserType) {
        this.eraserType = eraserType;
    }

    public void setIntentInfo(EraserSupportChecker intentInfo) {

    }
}
