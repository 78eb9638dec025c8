/*
 * Walks the first launch end to end while the user agreement is not yet accepted. A launcher
 * intent to NotePadActivity starts PrivacyWelcomeActivity. Pressing agree records acceptance,
 * finishes that screen and starts WelcomeActivity, whose enter button starts NotePadActivity
 * again. Each hop reads the shadow's next started intent and builds that activity from it, so the
 * chain follows the order the screens hand over in. The final launch, with acceptance now stored,
 * is expected to start nothing further and stay open.
 */
package com.hihonor.notes.settings.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyWelcomeActivityTest {
    @Test
    public void firstStartAsksConsentAndAgreeingLeadsOnToTheNotes() {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the pair a home screen sends when the app icon is
        // tapped.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), NotePadActivity.class);
        Activity main = Robolectric.buildActivity(NotePadActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyWelcomeActivity.class.getName(), privacy.getComponent().getClassName());
        // Checked before the click, so the later assertTrue shows that the agree button is what
        // set the flag.
        assertFalse(SettingsUtils.isUserAgreementAccepted());

        Activity welcome = Robolectric.buildActivity(PrivacyWelcomeActivity.class, privacy).setup().get();
        welcome.findViewById(R.id.agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SettingsUtils.isUserAgreementAccepted());
        assertTrue(welcome.isFinishing());
        // On the first start the welcome pages come next; their enter button opens the notes.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        Activity pages = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        pages.findViewById(R.id.rectify_recover_button).performClick();
        Intent notes = shadowOf(pages).getNextStartedActivity();
        assertEquals(NotePadActivity.class.getName(), notes.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(NotePadActivity.class, notes).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A null next intent shows that, once the agreement is accepted, the main screen no longer
        // sends the user to the privacy page.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
    }
}
