package com.hihonor.aipluginengine.vision.visionkit.utils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * Reflection tool class
 *
 */
public class Reflect {
    private static final String TAG = "Reflect";
    private Class mClass;

    private Method mMethod;

    private Object mObject;

    private Constructor mConstructor;

    /**
     * Wraps an existing instance, so create() keeps it. A null object throws NullPointerException
     * on getClass.
     */
    private Reflect(Object object) {
        this.mObject = object;
        this.mClass = object.getClass();
    }

    private Reflect(String name) throws ClassNotFoundException {
        ClassLoader loader = Reflect.class.getClassLoader();
        if (loader != null) {
            this.mClass = loader.loadClass(name);
        }
    }

    private Reflect(String name, ClassLoader classLoader) throws ClassNotFoundException {
        this.mClass = classLoader.loadClass(name);
    }

    /**
     * Get class by reflection
     *
     * @param name Name
     * @param <T>  Class
     * @return Return an empty Optional object if the reflection fails,
     * Optional.empty {}
     */
    public static <T> Optional<T> getClassObject(String name) {
        try {
            // Needs a public no-argument constructor, since getConstructor finds only public ones.
            // The cast is unchecked, so a wrong T surfaces as ClassCastException at the caller.
            // Reflective failures return empty, but unchecked errors from the constructor's class
            // setup still propagate.
            return Optional.ofNullable((T) Class.forName(name).getConstructor().newInstance());
        } catch (ClassNotFoundException e) {
            RunLog.e(TAG, "ClassNotFoundException class name is " + name);
        } catch (NoSuchMethodException e) {
            RunLog.e(TAG, "NoSuchMethodException class name is " + name);
        } catch (IllegalAccessException e) {
            RunLog.e(TAG, "IllegalAccessException newInstance");
        } catch (InstantiationException e) {
            RunLog.e(TAG, "InstantiationException newInstance");
        } catch (InvocationTargetException e) {
            RunLog.e(TAG, "InvocationTargetException newInstance");
        }
        return Optional.empty();
    }

    /**
     * Returns null rather than throwing, so call() can fall back to getMethod.
     */
    private Method getDeclaredMethod(String name, Class<?>... parameterTypes) {
        try {
            return this.mClass.getDeclaredMethod(name, parameterTypes);
        } catch (ReflectiveOperationException e) {
            e.getLocalizedMessage();
            return null;
        }
    }

    private Method getMethod(String name, Class<?>... parameterTypes) {
        try {
            return this.mClass.getMethod(name, parameterTypes);
        } catch (ReflectiveOperationException e) {
            e.getLocalizedMessage();
            return null;
        }
    }

    /**
     * Call
     *
     * @param name           Name
     * @param parameterTypes ParameterTypes
     * @return Reflect
     */
    public Reflect call(String name, Class<?>... parameterTypes) {
        // Tries declared methods of any access on this class first, then public methods including
        // inherited ones. If neither matches, mMethod stays null and invoke throws
        // NullPointerException.
        Method method = this.getDeclaredMethod(name, parameterTypes);
        this.mMethod = method;
        if (method != null) {
            this.mMethod.setAccessible(true);
        } else {
            this.mMethod = this.getMethod(name, parameterTypes);
        }
        return this;
    }

    /**
     * Create
     *
     * @param args Args
     * @return Reflect
     * @throws IllegalAccessException     IllegalAccessException
     * @throws InstantiationException     InstantiationException
     * @throws NoSuchMethodException      NoSuchMethodException
     * @throws InvocationTargetException  InvocationTargetException
     */
    public Reflect create(Object... args) throws IllegalAccessException, InstantiationException,
        NoSuchMethodException, InvocationTargetException {
        // Does nothing when an object is already held. With arguments, with() must have set
        // mConstructor first. The no-argument path looks up the declared constructor itself.
        if (this.mObject == null) {
            if (args.length == 0) {
                this.mConstructor = this.mClass.getDeclaredConstructor();
                this.mConstructor.setAccessible(true);
                this.mObject = this.mConstructor.newInstance();
            } else {
                this.mObject = this.mConstructor.newInstance(args);
            }
        }
        return this;
    }

    /**
     * Get field
     *
     * @param name Name
     * @return Field value
     * @throws IllegalAccessException IllegalAccessException
     * @throws NoSuchFieldException   NoSuchFieldException
     */
    public Object get(String name) throws IllegalAccessException, NoSuchFieldException {
        Field field = null;
        // getField sees only public fields, including inherited ones. For a static field, mObject
        // may be null.
        field = this.mClass.getField(name);
        field.setAccessible(true);
        return field.get(this.mObject);
    }

    /**
     * Get all fields
     *
     * @return Declared fields
     */
    public Field[] getAllFields() {
        // Declared fields of this class only, with no inherited ones.
        return this.mClass.getDeclaredFields();
    }

    /**
     * Get all methods
     *
     * @return Declared methods
     */
    public Method[] getAllMethods() {
        // Declared methods of this class only, with no inherited ones.
        return this.mClass.getDeclaredMethods();
    }

    /**
     * Invoke method
     *
     * @param args Args
     * @return object
     * @throws IllegalAccessException     IllegalAccessException
     * @throws InvocationTargetException  InvocationTargetException
     */
    public Object invoke(Object... args) throws IllegalAccessException,
        InvocationTargetException {
        // args is passed as the argument list, not as one array argument. A null mObject
        // works only for static methods.
        return this.mMethod.invoke(this.mObject, args);
    }

    /**
     * With
     *
     * @param parameterTypes ParameterTypes
     * @return Reflect
     * @throws NoSuchMethodException NoSuchMethodException
     */
    public Reflect with(Class<?>... parameterTypes) throws NoSuchMethodException {
        // Parameter types must match the constructor exactly. The chosen constructor is used by
        // create(args).
        this.mConstructor = this.mClass.getDeclaredConstructor(parameterTypes);
        this.mConstructor.setAccessible(true);
        return this;
    }

    /**
     * Reflect builder
     *
     */
    public static class Builder {
        /**
         * Get object
         *
         * @param name Name
         * @return Reflect
         * @throws ClassNotFoundException ClassNotFoundException
         */
        public static Reflect on(String name) throws ClassNotFoundException {
            return new Reflect(name);
        }

        /**
         * Get object
         *
         * @param name      Name
         * @param loader Target
         * @return Reflect
         * @throws ClassNotFoundException ClassNotFoundException
         */
        public static Reflect on(String name, ClassLoader loader) throws ClassNotFoundException {
            return new Reflect(name, loader);
        }

        /**
         * Get object
         *
         * @param object Object
         * @return Reflect
         */
        public static Reflect on(Object object) {
            return new Reflect(object);
        }
    }
}
