/*
 * Drives the about screen the way a user reaches it. openAbout goes through the settings screen,
 * clicks the about row and builds the activity from the intent that click started. The link tests
 * click the declaration text's clickable spans and build each started screen from its captured
 * intent to check what it shows, with the region override choosing between the domestic and
 * overseas agreement. The consent test installs a security manager that turns System.exit into an
 * exception, then reads what was stored and what was started before the exit.
 */
package com.hihonor.notes.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.settings.services.AboutNotesActivity;
import com.hihonor.notes.settings.services.PrivacyStatementActivity;
import com.hihonor.notes.settings.services.UserAgreementActivity;
import com.hihonor.notes.settings.services.UserAgreementOverseaActivity;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AboutNotesActivityTest {
    @Test
    public void theAboutRowOpensAboutWhoseLinksOpenTheUserAgreementAndThePrivacyStatement() throws Exception {
        // The China build links both the user agreement and the privacy statement.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        AboutNotesActivity about = openAbout();
        TextView links = about.findViewById(R.id.use_declaration_text_view);
        // The spans are indexed as agreement at 0 and privacy at 1, so the order in which the
        // screen attaches them matters; with the CN region exactly two are expected.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);

        spans[0].onClick(links);
        // getNextStartedActivity takes the oldest intent the shadow recorded and removes it, so
        // each click is checked against the intent it started.
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // Building from the captured intent hands over its extras, so the agreement screen sees
        // exactly what the about screen sent.
        UserAgreementActivity agreementScreen = Robolectric.buildActivity(UserAgreementActivity.class, agreement)
                .setup().get();
        // The expected text is the about-us template filled with two string resources, resolved
        // through the same screen, so it matches in whatever locale the run uses.
        assertEquals(agreementScreen.getString(R.string.user_agreement_about_us_1,
                agreementScreen.getString(R.string.user_agreement_services_1),
                agreementScreen.getString(R.string.user_agreement_us_1)),
                ((TextView) agreementScreen.findViewById(R.id.location_appname_user_agreement_content_about_us))
                        .getText().toString());

        spans[1].onClick(links);
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyStatementActivity.class.getName(), privacy.getComponent().getClassName());
        // The statement is the page of the app's assets for the language (privacy/<language>/...).
        PrivacyStatementActivity statement = Robolectric.buildActivity(PrivacyStatementActivity.class, privacy)
                .setup().get();
        // Robolectric's default locale is English, which is why the language folder here is en.
        assertEquals("file:///android_asset/privacy/en/notes_privacy_statement.htm",
                shadowOf((WebView) statement.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void outsideChinaTheAgreementLinkOpensTheOverseasUserAgreement() throws Exception {
        // No region override is set here, and the first span opens the overseas agreement rather
        // than the domestic one.
        AboutNotesActivity about = openAbout();
        TextView links = about.findViewById(R.id.use_declaration_text_view);
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(UserAgreementOverseaActivity.class.getName(), agreement.getComponent().getClassName());

        UserAgreementOverseaActivity screen = Robolectric.buildActivity(UserAgreementOverseaActivity.class, agreement)
                .setup().get();
        // The overseas about-us template takes the tab_note string as its one format argument.
        assertEquals(screen.getString(R.string.global_user_agreement_content_about_us,
                screen.getString(R.string.tab_note)),
                ((TextView) screen.findViewById(R.id.global_user_agreement_content_about_us)).getText().toString());
    }

    @Test
    public void withdrawingConsentInAboutClearsItAndLeavesThroughTheNotesBeforeTheProcessEnds() throws Exception {
        AboutNotesActivity about = openAbout();
        SharedPreferences prefs = PreferenceUtil2.getCommonPreferences(about);
        // The offline key is written first so the check after withdrawal can show the key is
        // removed, not just set to false.
        prefs.edit().putBoolean("key_allow_offline", true).commit();
        about.findViewById(R.id.disable_button).performClick();
        // The disable button shows a confirmation; its positive button performs the withdrawal.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The step ends in System.exit; a security manager turns it into an exception for the test.
        SecurityManager previous = System.getSecurityManager();
        // On JVMs that refuse setSecurityManager with UnsupportedOperationException, the test is
        // skipped through Assume instead of failing.
        try {
            System.setSecurityManager(new NoExit());
        } catch (UnsupportedOperationException e) {
            Assume.assumeNoException("this JVM cannot stop System.exit", e);
        }
        try {
            // The click and the idled main looper run the withdrawal; if nothing along that path
            // calls System.exit, control reaches the AssertionError and the test fails.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            throw new AssertionError("the process was not ended");
        } catch (SecurityException exit) {
            // NoExit builds the message as "exit " plus the status, so this requires the exit
            // status to be 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally so a failed assertion cannot leave the exit guard installed for
            // later tests in the same JVM.
            System.setSecurityManager(previous);
        }

        // The blocked exit leaves everything written before it readable: consent off, the offline
        // key gone and a rejection time above 0.
        assertFalse(SettingsUtils.isUserAgreementAllowed(about));
        assertFalse(prefs.contains("key_allow_offline"));
        assertTrue(prefs.getLong("key_reject_agreement_time", 0) > 0);
        assertTrue(about.isFinishing());
        // The intent to NotePadActivity with the exit extra true is recorded before the exit, so
        // the notes screen is reached on the way out.
        Intent notes = shadowOf(about).getNextStartedActivity();
        assertEquals(NotePadActivity.class.getName(), notes.getComponent().getClassName());
        assertTrue(notes.getBooleanExtra("exit", false));
    }

    /**
     * Asserts that the about row really started AboutNotesActivity before building it, so a wrong
     * navigation fails here rather than later in a caller.
     */
    private static AboutNotesActivity openAbout() throws Exception {
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.row(settings, SettingsAbout.class).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutNotesActivity.class.getName(), intent.getComponent().getClassName());
        AboutNotesActivity about = Robolectric.buildActivity(AboutNotesActivity.class, intent).setup().get();
        return about;
    }

    /** Lets everything but ending the process. */
    private static final class NoExit extends SecurityManager {
        /**
         * Allowing every other permission keeps the installed manager from breaking anything
         * besides exiting.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        /**
         * Throwing instead of exiting unwinds the stack back to the catch in the consent test.
         */
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }
}
