package app.util;

import app.vision.log.VisionLog;

import java.lang.reflect.Method;

/**
 * InvokeUtil
 */
public class ReflectionUtil {
    /**
     * whether method exist or not
     *
     * @param clazz Class<?>
     * @param method method
     * @return true or false
     */
    public static boolean hasMethod(Class<?> clazz, String method) {
        try {
            // Only methods declared on the class itself are checked, not inherited ones, and any
            // parameter list matches.
            Method[] methods = clazz.getDeclaredMethods();
            for (Method m : methods) {
                if (method != null && method.equals(m.getName())) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            VisionLog.error("InvokeUtil", "invoke methodIsExist SecurityException: " + e.getMessage());
        }
        VisionLog.info("InvokeUtil", "method :" + method + " is not exist");
        return false;
    }
}
