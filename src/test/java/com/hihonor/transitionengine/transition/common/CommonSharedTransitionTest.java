/*
 * Checks when CommonSharedTransition.createInterpolator builds a new spring from bundle values and
 * when it returns the shared defaultSpring instance. Traced: with only stiffness set, it returns
 * defaultSpring, and once damping is also set it returns a new interpolator. For the name "Linear"
 * it returns defaultSpring even with both values set. assertSame and assertNotSame compare
 * identity, not equality.
 */
package com.hihonor.transitionengine.transition.common;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonSharedTransitionTest {

    @Test
    public void springParametersFromTheBundleReplaceTheDefaultSpring() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonSharedTransition transition = new CommonSharedTransition(activity);

        Bundle values = new Bundle();
        values.putFloat("hn_shared_element:stiffness", 228f);
        assertSame(CommonSharedTransition.defaultSpring,
                transition.createInterpolator(values, "SpringInterpolator"));

        values.putFloat("hn_shared_element:damping", 30f);
        assertNotSame(CommonSharedTransition.defaultSpring,
                transition.createInterpolator(values, "SpringInterpolator"));
        assertSame(CommonSharedTransition.defaultSpring, transition.createInterpolator(values, "Linear"));
    }
}
