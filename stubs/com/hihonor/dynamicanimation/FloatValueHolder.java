/* Stand-in for the dynamic animation library's value holder (outside code, not served): a plain float that an animation drives. */
package com.hihonor.dynamicanimation;

public class FloatValueHolder {
    private float value;

    public FloatValueHolder(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
