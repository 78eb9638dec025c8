/*
 * Logging front end over android.util.Log that prefixes every tag with "HnNotePad-" and every
 * message with its level. Debug, verbose and info output depend on flags read once at class load,
 * by reflection, from the HnLog and ModuleLog fields on Log. Warn and error always write. The
 * one-letter methods only forward to the full-named ones.
 */
package logging2;

import android.util.Log;

import java.lang.reflect.Field;

public final class NotePadLog {
    private static boolean debugEnabled;
    private static boolean infoEnabled;
    private static boolean moduleDebugEnabled;

    static {
        // Set before the reflection, so info logging stays on and debug stays off if any field
        // lookup fails.
        infoEnabled = true;
        try {
            Field isHnDebugField = Log.class.getField("HnLog");
            Field isHnModuleDebugField = Log.class.getField("ModuleLog");
            Field info = Log.class.getField("INFO");
            debugEnabled = isHnDebugField.getBoolean(null);
            infoEnabled = android.util.Log.isLoggable("Log", info.getInt(null));
            boolean isModuleDebug = isHnModuleDebugField.getBoolean(null);
            moduleDebugEnabled = isModuleDebug;
            // Module debug mode can turn on debug or info output when the "Log" tag is loggable at
            // that level, even if the base flags are off.
            debugEnabled |= isModuleDebug && android.util.Log.isLoggable("Log", android.util.Log.DEBUG);
            infoEnabled |= moduleDebugEnabled && android.util.Log.isLoggable("Log", android.util.Log.INFO);
            info("Log", "HnDebug:" + debugEnabled + " HnModuleDebug:" + moduleDebugEnabled);
        } catch (IllegalArgumentException e) {
            error("Log", "error:getLogField--IllegalArgumentException");
        } catch (IllegalAccessException e) {
            error("Log", "error:getLogField--IllegalAccessException.");
        } catch (NoSuchFieldException e) {
            error("Log", "error:getLogField--NoSuchFieldException");
        }
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d("HnNotePad-" + tag, "debug:" + message);
        }
    }

    public static void error(String tag, String message) {
        Log.e("HnNotePad-" + tag, "error:" + message);
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        Log.e("HnNotePad-" + tag, "error:" + message, throwable);
    }

    public static void info(String tag, String message) {
        if (infoEnabled) {
            Log.i("HnNotePad-" + tag, "info:" + message);
        }
    }

    public static void infoChunked(String tag, String message) {
        // Splits a message into pieces of 2001 minus the tag length; e.g. a 5-character tag and a
        // 5000-character message give pieces of 1996, 1996 and 1008. Each piece goes through info,
        // so nothing is printed while info is disabled.
        int chunkSize = 2001 - tag.length();
        while (message.length() > chunkSize) {
            info(tag, message.substring(0, chunkSize));
            message = message.substring(chunkSize);
        }
        info(tag, message);
    }

    public static void verbose(String tag, String message) {
        // Verbose uses debugEnabled and has no flag of its own.
        if (debugEnabled) {
            Log.v("HnNotePad-" + tag, "verbose:" + message);
        }
    }

    public static void warn(String tag, String message) {
        Log.w("HnNotePad-" + tag, "warn: " + message);
    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        Log.w("HnNotePad-" + tag, "warn:" + message, throwable);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void v(String tag, String message) {
        verbose(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }
}
