/* Stand-in for the dynamic animation library's float property (outside code, not served): a named float of an object that an animation reads and writes. */
package com.hihonor.dynamicanimation;

public abstract class FloatPropertyCompat<T> {
    private final String propertyName;

    public FloatPropertyCompat(String name) {
        propertyName = name;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);
}
