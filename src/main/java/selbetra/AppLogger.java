/*
 * Android log wrapper that prefixes every tag with "MMS_". Debug output is switched on or off
 * once, at class load, from system properties, while info, warn and error always log.
 */
package selbetra;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.IllegalFormatException;
import java.util.Locale;

public final class AppLogger
{
    /**
     * Written only by the static initialiser, so the setting stays fixed for the life of the
     * process.
     */
    private static boolean enabled = true;

    static
    {
        initEnabled();
    }

    public static void debug(String tag, String msg)
    {
        if (!enabled)
        {
            return;
        }
        if (msg == null)
        {
            Log.d("MMS_" + tag, null);
            return;
        }
        try
        {
            Log.d("MMS_" + tag, msg);
        }
        catch (IllegalFormatException e)
        {
            Log.e("MMS_" + tag, "Print logD MissingFormatArgumentException.");
        }
    }

    public static void debugFormat(String tag, String msg, Object... args)
    {
        if (!enabled)
        {
            return;
        }
        // Without arguments the message is logged as is, so a literal '%' in it is not treated as
        // a format specifier.
        if (args == null || args.length == 0)
        {
            Log.d("MMS_" + tag, msg);
            return;
        }
        try
        {
            // Locale.ENGLISH keeps numbers in ASCII digits whatever the device locale; a format
            // mismatch logs a fixed error line in place of the message.
            Log.d("MMS_" + tag, String.format(Locale.ENGLISH, msg, args));
        }
        catch (IllegalFormatException e)
        {
            Log.e("MMS_" + tag, "Print logD MissingFormatArgumentException.");
        }
    }

    public static void error(String tag, String msg)
    {
        Log.e("MMS_" + tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr)
    {
        Log.e("MMS_" + tag, msg, tr);
    }

    public static void info(String tag, String msg)
    {
        Log.i("MMS_" + tag, msg);
    }

    private static void initEnabled()
    {
        final String beta = "5";
        final String versionBeta = "3";
        final String key = "ro.logsystem.usertype";
        final String key2 = "ro.product.locale.region";
        // The region defaults to CN when the property is missing, and the user-type property
        // defaults to "0", which matches neither value, so debug stays off unless that property is
        // set. In the CN region debug needs "3"; elsewhere it needs "5".
        if ("CN".equals(SystemPropertiesEx.get(key2, "CN")))
        {
            enabled = versionBeta.equals(SystemPropertiesEx.get(key, "0"));
        }
        else
        {
            enabled = beta.equals(SystemPropertiesEx.get(key, "0"));
        }
    }

    public static void warn(String tag, String msg)
    {
        Log.w("MMS_" + tag, msg);
    }
}
