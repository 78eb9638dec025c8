/*
 * Static helpers that read Android system properties as a string, boolean or int through
 * SystemPropertiesEx, passing the caller's default through as the fallback.
 */
package sysprop;

import com.hihonor.android.os.SystemPropertiesEx;

public class SystemProps
{
    
    public static String getSystemProperty(String key,String def)
    {
        return SystemPropertiesEx.get(key,def);
    }

    public static boolean getSystemBoolean(String key,boolean def)
    {
        return SystemPropertiesEx.getBoolean(key,def);
    }

    public static int getSystemInt(String key,int def)
    {
        return SystemPropertiesEx.getInt(key,def);
    }

}
