/*
 * Stand-in for the dynamic animation library's view properties (outside code, not served). Each property
 * reads and writes one View float and knows the smallest change of it that shows on screen.
 */
package com.hihonor.dynamicanimation;

import android.view.View;

public abstract class DynamicAnimation {
    /** Smallest visible change of a property measured in pixels. */
    public static final float MIN_VISIBLE_CHANGE_PIXELS = 1f;

    /** Smallest visible change of a scale factor. */
    public static final float MIN_VISIBLE_CHANGE_SCALE = 1f / 500f;

    public abstract static class ViewProperty extends FloatPropertyCompat<View> {
        private final float minimumVisibleChange;

        ViewProperty(String name, float minimumVisibleChange) {
            super(name);
            this.minimumVisibleChange = minimumVisibleChange;
        }

        public float getMinimumVisibleChange() {
            return minimumVisibleChange;
        }
    }

    public static final ViewProperty X = new ViewProperty("x", MIN_VISIBLE_CHANGE_PIXELS) {
        @Override
        public float getValue(View view) {
            return view.getX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setX(value);
        }
    };

    public static final ViewProperty TRANSLATION_X = new ViewProperty("translationX", MIN_VISIBLE_CHANGE_PIXELS) {
        @Override
        public float getValue(View view) {
            return view.getTranslationX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationX(value);
        }
    };

    public static final ViewProperty SCALE_X = new ViewProperty("scaleX", MIN_VISIBLE_CHANGE_SCALE) {
        @Override
        public float getValue(View view) {
            return view.getScaleX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleX(value);
        }
    };
}
