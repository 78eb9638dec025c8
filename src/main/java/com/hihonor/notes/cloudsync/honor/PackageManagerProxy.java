/*
 * Swaps, by reflection, the IPackageManager object behind the application context's PackageManager
 * for a dynamic proxy. The proxy forwards each call to the original object, except
 * setComponentEnabledSetting calls that name this package's WorkManager RescheduleReceiver: those
 * return null without reaching it. installProxy reads the process's current ActivityThread, asks
 * it for its package manager, wraps that object and writes the proxy into the PackageManager's mPM
 * field as its last step. Any of the caught reflection failures is only logged, and the field is
 * left unchanged.
 */
package com.hihonor.notes.cloudsync.honor;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.hihonor.notes.HnNotePadApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import logging2.NotePadLog;

public class PackageManagerProxy {
    private static final String TAG = "PackageManagerProxy";
    private final String packageName = "com.hihonor.notepad";
    private final String enabledSettingMethodName = "setComponentEnabledSetting";
    private final String rescheduleReceiverClassName =
            "androidx.work.impl.background.systemalarm.RescheduleReceiver";

    /**
     * inner class to hold the single instance.
     */
    private static final class InstanceHolder {
        private static final PackageManagerProxy INSTANCE = new PackageManagerProxy();

        static PackageManagerProxy getInstance() {
            return INSTANCE;
        }
    }

    public static PackageManagerProxy getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Scans every argument for a ComponentName and blocks the call only when both package and
     * class name match. Any other call, including this method for other components, is invoked on
     * the real object with the original arguments.
     */
    private Object handleInvocation(
            Object object, Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        if (enabledSettingMethodName.equals(method.getName()) && args != null) {
            for (Object arg: args) {
                if (arg instanceof ComponentName) {
                    ComponentName componentName = (ComponentName) arg;
                    if (packageName.equals(componentName.getPackageName())
                            && rescheduleReceiverClassName.equals(componentName.getClassName())) {
                        NotePadLog.info(TAG, "Availability setting of RescheduleReceiver component is forbidden");
                        return null;
                    }
                }
            }
        }
        // An exception thrown by the real manager leaves here wrapped in
        // InvocationTargetException; the invocation handler unwraps it for the proxy caller.
        return method.invoke(object, args);
    }

    // 代理IPackageManager，禁止修改RescheduleReceiver组件的可用状态
    public void installProxy() {
        NotePadLog.info(TAG, "proxyPackageManager");
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field currentActivityThread = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            currentActivityThread.setAccessible(true);
            // get(null) reads the static field, so no ActivityThread instance is needed here.
            Object activityThreadObject = currentActivityThread.get(null);

            Method getPackageManagerMethod =
                    activityThreadObject.getClass().getDeclaredMethod("getPackageManager");
            getPackageManagerMethod.setAccessible(true);
            // The original manager object is captured here and used as the target of every
            // forwarded call.
            final Object rawPackageManagerObject = getPackageManagerMethod.invoke(activityThreadObject);

            final InvocationHandler packageHandler = (proxy, method, args) -> {
                try {
                    return PackageManagerProxy.this.handleInvocation(
                            rawPackageManagerObject, proxy, method, args);
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
            };

            // The proxy implements only IPackageManager, looked up by name at run time.
            Class<?>[] interfaces = {Class.forName("android.content.pm.IPackageManager")};
            Object proxyPackageManagerObject = Proxy.newProxyInstance(
                    Thread.currentThread().getContextClassLoader(), interfaces, packageHandler);

            PackageManager packageManager = HnNotePadApplication.getAppContext().getPackageManager();
            // mPM is read and written on the runtime class of this particular PackageManager
            // instance; a missing field lands in the NoSuchFieldException branch.
            Field mPMField = packageManager.getClass().getDeclaredField("mPM");
            mPMField.setAccessible(true);
            mPMField.set(packageManager, proxyPackageManagerObject);
        } catch (ClassNotFoundException cnfe) {
            NotePadLog.info(TAG, "ClassNotFoundException");
        } catch (NoSuchFieldException nsfe) {
            NotePadLog.info(TAG, "NoSuchFieldException");
        } catch (IllegalAccessException iae) {
            NotePadLog.info(TAG, "IllegalAccessException");
        } catch (NoSuchMethodException nsme) {
            NotePadLog.info(TAG, "NoSuchMethodException");
        } catch (InvocationTargetException ite) {
            NotePadLog.info(TAG, "InvocationTargetException");
        }
    }
}
