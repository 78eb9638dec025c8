/*
 * Checks the curve shapes of SpringInterpolator and FlingInterpolator by sampling getInterpolation
 * at hundredths of the input. One spring parameter pair must rise from 0 to 1 without passing 1,
 * and the other must overshoot above 1.1 and then settle near 1. A fling must be past half its
 * progress at half time and reach 1 at the end.
 */
package com.hihonor.dynamicanimation.interpolator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpringInterpolatorTest {
    @Test
    public void dampedSpringRisesToOneWithoutOvershoot() {
        SpringInterpolator spring = new SpringInterpolator(228f, 30f);

        assertTrue(spring.getDuration() > 100f);
        assertEquals(0f, spring.getInterpolation(0f), 1e-4f);
        // A zero tolerance pins the end point exactly at 1, not merely near it.
        assertEquals(1f, spring.getInterpolation(1f), 0f);
        float previous = 0f;
        for (int i = 1; i < 100; i++) {
            float value = spring.getInterpolation(i / 100f);
            // The 1e-4 slack lets float noise pass as non-decreasing; the 1.001 ceiling is the
            // no-overshoot check.
            assertTrue(value >= previous - 1e-4f && value <= 1.001f);
            previous = value;
        }
        // After the loop, previous holds the value at input 0.99, which must already be within
        // 0.01 of 1.
        assertEquals(1f, previous, 0.01f);
    }

    @Test
    public void looseSpringOvershootsThenSettles() {
        SpringInterpolator spring = new SpringInterpolator(800f, 15f);

        float max = 0f;
        for (int i = 0; i <= 100; i++) {
            max = Math.max(max, spring.getInterpolation(i / 100f));
        }
        assertTrue(max > 1.1f);
        // At input 0.99 the overshoot has decayed back to within 0.01 of 1.
        assertEquals(1f, spring.getInterpolation(0.99f), 0.01f);
    }

    @Test
    public void flingSlowsDownToItsEnd() {
        FlingInterpolator fling = new FlingInterpolator(1000f, 4f);

        assertEquals(250f, fling.getEndOffset(), 0.01f);
        float half = fling.getInterpolation(0.5f);
        // A value above 0.5 at half the input means most of the distance is covered early, which
        // is the slowing down.
        assertTrue(half > 0.5f && half < 1f);
        assertEquals(1f, fling.getInterpolation(1f), 0.01f);
    }
}
