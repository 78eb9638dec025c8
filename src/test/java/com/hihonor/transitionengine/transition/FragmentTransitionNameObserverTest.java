/*
 * Attaches a FragmentTransitionNameObserver with a tag to a fragment's lifecycle before the
 * fragment is added to a running activity. The test then checks that the fragment's root view
 * carries the tag as its transition name.
 */
package com.hihonor.transitionengine.transition;

import static org.junit.Assert.assertEquals;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTransitionNameObserverTest {
    @Test
    public void observedFragmentIsCreatedAndItsViewNamedAtStart() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment(android.R.layout.simple_list_item_1);
        FragmentTransitionNameObserver observer = new FragmentTransitionNameObserver();
        observer.tag = "note_card";
        fragment.getLifecycle().addObserver(observer);

        // commitNow runs the transaction at once, so the fragment has created its view and reached
        // the started state by the time the assertion reads the name.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        assertEquals("note_card", ViewCompat.getTransitionName(fragment.getView()));
    }
}
