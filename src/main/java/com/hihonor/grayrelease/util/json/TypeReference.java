/*
 * Captures the type argument of an anonymous subclass: new TypeReference<List<String>>() {}
 * returns List<String>, and a subclass that extends it raw returns Object.class.
 */
package com.hihonor.grayrelease.util.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeReference<T> {
    public Type genericParamType() {
        Type mySuperClass = getClass().getGenericSuperclass();
        if (mySuperClass instanceof Class) {
            return Object.class;
        }
        return ((ParameterizedType) mySuperClass).getActualTypeArguments()[0];
    }
}
