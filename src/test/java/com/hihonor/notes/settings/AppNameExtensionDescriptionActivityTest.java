/*
 * Each test reaches the extended services screen through the settings' extension row, clicks one
 * switch, answers the notice dialog the click raises, and then checks both the switch's state and
 * the consent stored behind it as read through SettingsUtils. The main looper is idled after each
 * click and after each dialog answer so that posted work, such as the dialog showing and its
 * result being applied, runs before the next step reads anything.
 */
package com.hihonor.notes.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CompoundButton;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.settings.services.AppNameExtensionDescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/** The settings' extension row opens the extended services, whose switches ask their notices. */
@RunWith(RobolectricTestRunner.class)
public class AppNameExtensionDescriptionActivityTest {
    @Test
    public void theOfflineSwitchStoresTheConsentOnceItsNoticeIsAgreed() throws Exception {
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.row(settings, ExtensionDescription.class).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppNameExtensionDescriptionActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent the row started, so it receives the same extras as
        // in normal navigation.
        AppNameExtensionDescriptionActivity screen = Robolectric.buildActivity(AppNameExtensionDescriptionActivity.class,
                intent).setup().get();
        CompoundButton offline = screen.findViewById(R.id.offline_switch);
        assertFalse(offline.isChecked());
        // Offline consent starts unset, so the unchecked switch and the store agree before the
        // click.
        assertFalse(SettingsUtils.isOfflineAllowed(screen, false));

        // Consent is only read after the notice's positive button is pressed, the path the
        // switch's click leads through.
        offline.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SettingsUtils.isOfflineAllowed(screen, false));
        assertTrue(offline.isChecked());
    }

    @Test
    public void turningSmartHandwritingBackOnAsksItsNoticeAndCancellingItTurnsTheSwitchOff() throws Exception {
        // The property override makes smart handwriting available on this device; the first click
        // turns it off, as the following assertion shows.
        ShadowSystemProperties.override("ro.config.hn_notepad.smart_handwriting", "true");
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.row(settings, ExtensionDescription.class).performClick();
        AppNameExtensionDescriptionActivity screen = Robolectric.buildActivity(AppNameExtensionDescriptionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        CompoundButton handwriting = screen.findViewById(R.id.smart_handwriting_switch);
        handwriting.performClick();
        assertFalse(SettingsUtils.isSmartHandwritingAllowed(screen));

        // Turning it back on raises the notice again; the negative button declines it, so the
        // switch must fall back to off and nothing may be stored.
        handwriting.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(handwriting.isChecked());
        assertFalse(SettingsUtils.isSmartHandwritingAllowed(screen));
    }

    @Test
    public void turningVideoCollectOnWithTheCollectAppInstalledAsksItsNoticeAndStoresTheConsent() throws Exception {
        // An enabled package under the collect app's name is installed so the screen treats the
        // collect app as present.
        PackageInfo collect = new PackageInfo();
        collect.packageName = "com.hihonor.collect";
        collect.applicationInfo = new ApplicationInfo();
        collect.applicationInfo.packageName = "com.hihonor.collect";
        collect.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(collect);
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.row(settings, ExtensionDescription.class).performClick();
        AppNameExtensionDescriptionActivity screen = Robolectric.buildActivity(AppNameExtensionDescriptionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        CompoundButton videoCollect = screen.findViewById(R.id.video_collect_switch);
        // Video collect starts off, so the one click plus the agreed notice must account for both
        // the checked switch and the stored consent.
        assertFalse(videoCollect.isChecked());

        videoCollect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SettingsUtils.isVideoCollectAllowed(screen, false));
        assertTrue(videoCollect.isChecked());
    }
}
