package com.hihonor.voicekit.nlu;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * Logging facade that writes every message under the fixed tag "NLU_SDK", prefixing it with the
 * caller's tag and ": ". The level flags are set once, when the class loads.
 */
public abstract class NluLog {
    private static boolean infoEnabled;
    private static boolean debugEnabled;
    private static boolean debugOnFlag;
    private static boolean warnEnabled;
    private static boolean errorEnabled;

    static {
        initLogFlags();
    }

    /**
     * Only debug output goes through chunking. Every other level logs the whole sanitized message
     * in a single call.
     */
    public static void debug(String str, String str2) {
        String str3 = "NLU_SDK";
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(": ");
            sb.append(str2);
            logChunked(str3, sb.toString());
        }
    }

    // Escapes format and line-break characters and cuts off JSONException details.
    private static String sanitize(String str) {
        // Percent is escaped first. Escaping it after "$" or the line breaks would double-escape
        // the "%24", "%0D" and "%0A" sequences.
        if (str.indexOf(37) >= 0) {
            str = str.replace("%", "%25");
        }
        if (str.indexOf(36) >= 0) {
            str = str.replace("$", "%24");
        }
        if (str.indexOf(13) >= 0) {
            str = str.replace("\r", "%0D");
        }
        if (str.indexOf(10) >= 0) {
            str = str.replace("\n", "%0A");
        }
        // Everything from the first "org.json.JSONException" onward is dropped and replaced by a
        // fixed suffix. "a org.json.JSONException: x" becomes "a  from JSONException!".
        int indexOf = str.indexOf("org.json.JSONException");
        if (indexOf == -1) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str.substring(0, indexOf));
        sb.append(" from JSONException!");
        return sb.toString();
    }

    public static void error(String str, String str2) {
        if (errorEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(": ");
            sb.append(str2);
            String sanitize = sanitize(sb.toString());
            Log.e("NLU_SDK", sanitize);
        }
    }

    public static void errorWithThrowable(String str, String str2, Throwable th) {
        if (errorEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(": ");
            sb.append(str2);
            String sb2 = sb.toString();
            // JSONException and its subclasses never have their stack trace or message passed to
            // Log; only the caller's text plus a fixed suffix is logged.
            if (th != null && JSONException.class.isAssignableFrom(th.getClass())) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(sanitize(sb2));
                sb3.append(" from JSONException!");
                Log.e("NLU_SDK", sb3.toString());
            } else if (th == null || !isExpectedException(th)) {
                if (th != null) {
                    String sanitize = sanitize(sb2);
                    Log.e("NLU_SDK", sanitize, th);
                } else {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append(sanitize(sb2));
                    sb4.append("null");
                    String sb5 = sb4.toString();
                    Log.e("NLU_SDK", sb5);
                }
            } else {
                // Listed exception types log only the class, written as "class " plus the fully
                // qualified name, with no message and no trace.
                StringBuilder sb6 = new StringBuilder();
                sb6.append(sanitize(sb2));
                sb6.append(th.getClass());
                Log.e("NLU_SDK", sb6.toString());
            }
        }
    }

    /**
     * Reads a property through the vendor class by reflection. If the class, the method or the
     * call fails, or the value comes back empty, it returns the given default.
     */
    private static String getSystemProperty(String str, String str2) {
        try {
            Class cls = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            Method declaredMethod = cls.getDeclaredMethod("get", new Class[]{String.class, String.class});
            // "get" is called on a fresh instance, so this needs a public no-arg constructor. If
            // there isn't one, the result is the default.
            Object newInstance = cls.newInstance();
            String str3 = (String) declaredMethod.invoke(newInstance, new Object[]{str, str2});
            if (TextUtils.isEmpty(str3)) {
                return str2;
            }
            return str3;
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e("NLU_SDK", "get debug level error:" + e);
            return str2;
        }
    }

    public static void info(String str, String str2) {
        String str3 = "NLU_SDK";
        if (infoEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(": ");
            sb.append(str2);
            String sanitize = sanitize(sb.toString());
            Log.i(str3, sanitize);
        }
    }

    /**
     * Info, warn and error are always on. Debug output depends on the device type read once at
     * class load, and it cannot change later.
     */
    private static void initLogFlags() {
        boolean isDebugBuild = isDebugBuild();
        infoEnabled = true;
        debugEnabled = isDebugBuild;
        debugOnFlag = isDebugBuild;
        warnEnabled = true;
        errorEnabled = true;
    }

    private static boolean isDebugBuild() {
        String systemProperty = getSystemProperty("ro.logsystem.usertype", "0");
        StringBuilder sb = new StringBuilder();
        sb.append("debugOnFlag is:");
        sb.append(systemProperty);
        Log.i("NLU_SDK", sb.toString());
        // The enabling value depends on region. It is "3" when the region is "CN" or cannot be
        // read, and "5" otherwise. With a default of "0", debug stays off when the property is
        // missing.
        if (TextUtils.equals(getSystemProperty("ro.product.locale.region", "CN"), "CN")) {
            return "3".equals(systemProperty);
        }
        return "5".equals(systemProperty);
    }

    private static boolean isExpectedException(Throwable th) {
        // Matching uses isAssignableFrom, so subclasses of each listed type count as well.
        return FileNotFoundException.class.isAssignableFrom(th.getClass()) || JarException.class.isAssignableFrom(th.getClass()) || MissingResourceException.class.isAssignableFrom(th.getClass()) || "java.security.acl.NotOwnerException".equals(th.getClass().getName()) || ConcurrentModificationException.class.isAssignableFrom(th.getClass()) || BindException.class.isAssignableFrom(th.getClass()) || OutOfMemoryError.class.isAssignableFrom(th.getClass()) || StackOverflowError.class.isAssignableFrom(th.getClass());
    }

    // Writes the message in pieces of at most 2000 characters.
    private static void logChunked(String str, String str2) {
        String str3;
        int i = 0;
        str2 = sanitize(str2);
        while (i < str2.length()) {
            if (str2.length() <= i + 2000) {
                str3 = str2.substring(i);
            } else {
                int i2 = i + 2000;
                str3 = str2.substring(i, i2);
            }
            Log.d(str, str3);
            i += 2000;
        }
    }

    public static void warn(String str, String str2) {
        String str3 = "NLU_SDK";
        if (warnEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(": ");
            sb.append(str2);
            String sanitize = sanitize(sb.toString());
            Log.w(str3, sanitize);
        }
    }
}
