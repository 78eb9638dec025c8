/*
 * Reports usage events through an event class and a report class named in string constants and
 * loaded by reflection. reportHievent sends one event per component name per process on the
 * caller's thread. reportWindowTypeWidgets sends a widget list on a lazily created single-thread
 * executor. Both call initHiEvent, which looks up the event constructor, its put methods and the
 * static report method and caches them in static fields until all are found. Eligibility comes
 * from a user-type system property read by reflection on each check and, in isNeedReportEnable,
 * from the app's FLAG_SYSTEM bit.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报事件工具类
 *
 * @hide
 */
public class HnHieventUtil {
    private static final String TAG = "HnHieventUtil";

    private static String SYSTEM_PROPERTIES_CLASS = "com.hihonor.android.os.SystemPropertiesEx";

    private static String HIEVENT_CLASS_PATH = "com.hihonor.android.app.HiEvent";

    private static String HIVIEW_CLASS_PATH = "com.hihonor.android.app.HiView";

    private static final String HIEVENT_CLASS_NAME_KEY = "CLASS_NAME_HIEVENT";

    private static final String HIVIEW_CLASS_NAME_KEY = "CLASS_NAME_HIVIEW";

    private static final String GET_INT_METHOD = "getInt";

    private static final String PUT_STRING_METHOD = "putString";

    private static final String PUT_INT_METHOD = "putInt";

    private static final String REPORT_METHOD = "report";

    private static final String EMPTY_STRING = "";

    private static final String KEY_ACTIVITY_NAME = "activityName";

    private static final String KEY_PACKAGE_NAME = "packageName";

    private static final String KEY_WIDGET_TYPE = "widgettype";

    private static final String KEY_WIDGET_LIST = "widgetlist";

    private static final String KEY_COMPONENT_NAME = "componentName";

    private static final String KEY_COMPONENT_TYPE = "componentType";

    private static final int EVENT_ID = 990029999;

    private static final int DEFAULT_COMPONENT_TYPE = 0;

    private static final int DEFAULT_WIDGET_TYPE = 0;

    // ro.logsystem.usertype 为以下取值时不上报
    private static final int USERTYPE_ONE = 1;

    private static final int USERTYPE_SIX = 6;

    // 是否读取用户类型
    private static boolean reportSwitch = true;

    // 当前版本类型是否为普通版
    private static boolean specialUser = false;

    /**
     * Cached result of the system-app check; it is meaningful only once reportChecked is true.
     */
    private static boolean needReport = false;

    private static boolean reportChecked = false;

    /**
     * First non-empty package name seen; it is reused for every later context.
     */
    private static String cachedPackageName;

    /**
     * Has a single worker, so widget reports run one at a time in submission order.
     */
    private static ExecutorService reportExecutor;

    /**
     * Names already handled by reportHievent; a name is added even when sending fails, so each
     * name is tried at most once.
     */
    private static Set<String> reportedComponents = new HashSet<>();

    private static void readUserType() {
        try {
            Class clazz = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method getIntMethod = clazz.getMethod(GET_INT_METHOD, String.class, int.class);
            // 0 is passed as the default, and 0 is neither 1 nor 6, so that default also sets
            // specialUser.
            int userType = (int) getIntMethod.invoke(null, "ro.logsystem.usertype", 0);
            // This only ever sets the flag to true; a later read of 1 or 6 does not clear it.
            if (userType != USERTYPE_ONE && userType != USERTYPE_SIX) {
                specialUser = true;
            }
        } catch (ClassNotFoundException e) {
            // Any failure leaves specialUser as it was.
            Log.e(TAG, "Can't get class.");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Can't get method.");
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "Can't get access for SystemPropertiesEx.");
        }
    }

    private static boolean isSpecialUser() {
        // Re-reads the property on every call while reportSwitch is true; the result is not
        // cached.
        if (isReportSwitchOn()) {
            readUserType();
        }
        return specialUser;
    }

    private static boolean isReportSwitchOn() {
        return reportSwitch;
    }

    private static Class<?> hiEventClass;

    private static Class<?> hiViewClass;

    private static Constructor<?> hiEventConstructor;

    private static Method putStringMethod;

    private static Method putIntMethod;

    private static Method reportMethod;

    /**
     * 是否需要上报：当前应用为系统应用且用户类型满足上报条件
     *
     * @param context context
     * @return boolean 是否需要上报
     */
    public static boolean isNeedReportEnable(Context context) {
        // 缓存是否为系统应用的判断结果
        if (!reportChecked) {
            // Decided by the first context passed; later contexts do not change the cached answer.
            needReport = isSystemApplication(context);
            reportChecked = true;
        }
        return isSpecialUser() && needReport;
    }

    /**
     * 上报组件初次使用
     *
     * @param context       上下文
     * @param componentName 组件名称
     */
    public static void reportHievent(Context context, String componentName) {
        // Gates on the user type and on the set of names already recorded.
        if (!isSpecialUser() || reportedComponents.contains(componentName)) {
            return;
        }
        initHiEvent();
        try {
            // Uses the handles cached by initHiEvent: it puts the package name, component name and
            // a component type of 0, then calls the static report method with a null receiver.
            Object hiEventObject = hiEventConstructor.newInstance(EVENT_ID);
            putStringMethod.invoke(hiEventObject, KEY_PACKAGE_NAME, getCachedPackageName(context));
            putStringMethod.invoke(hiEventObject, KEY_COMPONENT_NAME, componentName);
            putIntMethod.invoke(hiEventObject, KEY_COMPONENT_TYPE, 0);
            reportMethod.invoke(null, hiEventObject);
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            Log.e(TAG, "Can't get access for hiview : " + HIVIEW_CLASS_PATH);
        } finally {
            Log.i(TAG, "First report finish.");
            // Recorded in finally, so a failed attempt is not repeated.
            reportedComponents.add(componentName);
        }
    }

    /**
     * 在子线程中上报窗口类控件
     *
     * @param context    Context
     * @param widgetName "Widget-1, Widget-2, Widget-3"
     */
    public static void reportWindowTypeWidgets(Context context, String widgetName) {
        // 防御：Context或widgetName为null时不上报
        if (context == null || widgetName == null) {
            Log.e(TAG, "reportWindowTypeWidgets: context or widgetName is null");
            return;
        }

        // 初始化线程池（复用以提升效率）
        if (reportExecutor == null) {
            // Created on first use and not shut down anywhere here.
            reportExecutor = Executors.newSingleThreadExecutor();
        }
        // 提交上报任务到子线程
        final String packageName = getCachedPackageName(context);
        final String activityName = getCurrentActivityName(context);
        // The names are resolved on the caller's thread, so the task captures only strings and not
        // the context.
        reportExecutor.submit(() -> reportWidgetTypes(packageName, activityName, widgetName));
    }

    private static void initHiEvent() {
        // 已初始化直接返回
        if (isReflectionReady()) {
            Log.e(TAG, "initHiEvent is not need init params");
            return;
        }
        // A failure partway leaves the earlier handles set; isReflectionReady still fails, so the
        // next call repeats the whole lookup.
        try {
            hiEventClass = Class.forName(HIEVENT_CLASS_PATH);
            hiEventConstructor = hiEventClass.getConstructor(int.class);
            putStringMethod = hiEventClass.getMethod(PUT_STRING_METHOD, String.class, String.class);
            putIntMethod = hiEventClass.getMethod(PUT_INT_METHOD, String.class, int.class);
            hiViewClass = Class.forName(HIVIEW_CLASS_PATH);
            reportMethod = hiViewClass.getMethod(REPORT_METHOD, hiEventClass);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "initHiEvent can't get class for hiview : " + HIVIEW_CLASS_PATH);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "initHiEvent can't get method for hiview : " + HIVIEW_CLASS_PATH);
        } finally {
            Log.i(TAG, "initHiEvent first report finish.");
        }
    }

    private static boolean isReflectionReady() {
        // 第一组：检查所有类和构造函数是否初始化
        boolean classesReady = hiEventClass != null && hiViewClass != null && hiEventConstructor != null;
        // 第二组：检查所有方法是否初始化
        boolean methodsReady = putStringMethod != null && putIntMethod != null && reportMethod != null;
        // 两组都为true，才认为反射初始化完成
        return classesReady && methodsReady;
    }

    /**
     * 判断当前应用是否为系统应用
     *
     * @param context Context 应用上下文
     * @return true：系统应用；false：非系统应用
     */
    private static boolean isSystemApplication(Context context) {
        if (context == null) {
            Log.e(TAG, "isSystemApplication context is null");
            return false;
        }
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // Tests the FLAG_SYSTEM bit; any exception or null info gives false.
            if (appInfo != null) {
                // ApplicationInfo.FLAG_SYSTEM 标记位：1 << 0，判断是否有该标记即可
                return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "isSystemApplication failed, return false");
            return false;
        }
        return false;
    }

    /**
     * 获取当前Activity的类名
     *
     * @param context 上下文
     * @return Activity类名，context不是Activity时返回null
     */
    private static String getCurrentActivityName(Context context) {
        // 防御：context为null时返回null
        if (context == null) {
            Log.e(TAG, "getCurrentActivity context is null");
            return null;
        }
        // 优先从context是否是Activity获取
        if (context instanceof Activity) {
            // Runtime class name, so a subclass reports its own name; any context that is not an
            // Activity gives null, and the activityName key is then skipped.
            return ((Activity) context).getClass().getName();
        }
        return null;
    }

    /**
     * 子线程上报实现
     *
     * @param packageName 包名
     * @param activityName Activity类名，可为null
     * @param widgetName 要上报的拼接控件名称字符串
     */
    private static void reportWidgetTypes(String packageName, String activityName, String widgetName) {
        // Runs on the executor thread and shares the static handles with callers on other threads.
        initHiEvent();
        try {
            // 创建HiEvent实例
            Object hiEventObject = hiEventConstructor.newInstance(EVENT_ID);
            putStringMethod.invoke(hiEventObject, KEY_PACKAGE_NAME, packageName);
            if (activityName != null) {
                putStringMethod.invoke(hiEventObject, KEY_ACTIVITY_NAME, activityName);
            }
            // Both type keys get fixed 0 values, and widgetName goes in unchanged as one string.
            putIntMethod.invoke(hiEventObject, KEY_COMPONENT_TYPE, DEFAULT_COMPONENT_TYPE);
            putIntMethod.invoke(hiEventObject, KEY_WIDGET_TYPE, DEFAULT_WIDGET_TYPE);
            putStringMethod.invoke(hiEventObject, KEY_WIDGET_LIST, widgetName);
            // A failure here is only logged; nothing retries this report.
            reportMethod.invoke(null, hiEventObject);
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            Log.e(TAG, "reportWindowTypeWidgets can't get access for hiview : " + HIVIEW_CLASS_PATH);
        }
    }

    /**
     * 获取包名（优先从缓存取，无则从Context获取并缓存）
     *
     * @param context 获取包名
     * @return String
     */
    private static String getCachedPackageName(Context context) {
        // An empty cached name is fetched again, the same as a missing one.
        if (cachedPackageName == null || EMPTY_STRING.equals(cachedPackageName)) {
            cachedPackageName = context.getPackageName();
        }
        return cachedPackageName;
    }
}
