/*
 * Writes one log entry through HiLog.authPrintf, but only when the msc.sys.vendor system property
 * contains "cta". Callers chain create(), setOperate, setMethodName and optionally setContent,
 * then call report(). The process name and the property check are read once, when the class loads.
 */
package logging2;

import android.app.Application;
import android.text.TextUtils;

import com.hihonor.android.app.HiLog;
import com.hihonor.android.app.HiLogLabel;
import com.hihonor.android.os.SystemPropertiesEx;

public class AuthLogger {
    private static final boolean isCta;
    private static final String processName;

    static {
        processName = Application.getProcessName();
        isCta = SystemPropertiesEx.get("msc.sys.vendor", "").contains("cta");
    }

    private AuthLogger() {
    }

    public static AuthLogger create() {
        return new AuthLogger();
    }

    public AuthLogger setContent(String content) {
        this.content = content;
        return this;
    }

    public AuthLogger setOperate(String operate) {
        this.operate = operate;
        return this;
    }

    public AuthLogger setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    /**
     * Keeps only the last character after three asterisks, e.g. "abc123" becomes "***3". A single
     * character becomes "***", and null or empty input is returned unchanged.
     */
    public static String maskValue(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return raw;
        }
        int length = raw.length();
        if (length == 1) {
            return "***";
        }
        return "***" + raw.substring(length - 1);
    }

    public void report() {
        try {
            if (!isCta) {
                NotePadLog.warn("AuthLog", "not cta");
                return;
            }
            String actualOperate = this.operate;
            if (TextUtils.isEmpty(actualOperate)) {
                NotePadLog.warn("AuthLog", "operate can not be empty");
                return;
            }
            // An operate equal to the no-network text is skipped, as the warning says.
            if ("无网络".equals(actualOperate)) {
                NotePadLog.warn("AuthLog", "operate is equals no net");
                return;
            }
            String methodName = this.methodName;
            if (TextUtils.isEmpty(methodName)) {
                NotePadLog.warn("AuthLog", "methodName can not be empty");
                return;
            }
            String writeContent = this.content;
            if (!TextUtils.isEmpty(writeContent)) {
                // Adds a public placeholder for the content to the format string and masks the
                // content. Both fields are overwritten in place, so a later report() call on the
                // same instance sees the changed values.
                this.operate = actualOperate + "...%{public}s";
                boolean isMaskContent = this.maskContent;
                if (isMaskContent) {
                    this.content = maskValue(writeContent);
                }
            }
            // Without content, operate is passed as is and the argument array holds null. Any
            // exception is logged and not rethrown.
            HiLog.authPrintf(this.logLabel, "备忘录", "com.hihonor.notepad", processName, methodName, this.operate, new Object[]{this.content});
        } catch (Exception e) {
            NotePadLog.error("AuthLog", "HiLog authPrintf fail");
        }
    }

    private final HiLogLabel logLabel = new HiLogLabel(0, 218119397, "HnNotePad");
    private String methodName;
    /**
     * No setter changes this flag, so content is masked whenever it is present.
     */
    private boolean maskContent = true;
    private String content;
    private String operate;
}
