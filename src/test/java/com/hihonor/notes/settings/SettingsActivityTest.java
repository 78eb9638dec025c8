/*
 * Tests of the settings screen plus the helpers that the other settings tests share: openSettings
 * starts the main screen, clicks its settings image and builds SettingsActivity from the started
 * intent, and row finds a preference's row by its class and scrolls it into view. The tests toggle
 * switches and check the readers other code consults, confirm an empty watermark and query the
 * switch-setting provider from another thread, and follow rows to the services model,
 * collected-information and sharing-list screens. A region override brings in the rows shown only
 * in China.
 */
package com.hihonor.notes.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.list.NotePadNewFragmentTest;
import com.hihonor.notes.settings.services.PrivacyStatementActivity;
import com.hihonor.notes.settings.services.ServicesModelActivity;
import com.hihonor.notes.settings.services.settings.CollectionListActivity;
import com.hihonor.notes.settings.services.settings.SharingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Each of these rows is expected to start checked and to hold a switch_widgets view; the first
     * test turns every one off in this order.
     */
    private static final Class<?>[] SWITCHES = {SettingsRecordPlaybackProgram.class, SettingsAutoLinkProgram.class,
            SettingsTodoListProgram.class, SettingsAutoSaveProgram.class};

    @Test
    public void settingsFromTheMainScreenStoreEachSwitchForItsReaders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = openSettings();
        // The readers start true, matching the checked switches the loop asserts before clicking.
        assertTrue(CommonUtils2.isRecordPlaybackNeeded());
        assertTrue(CommonUtils2.isAutoLinkEnabled());
        assertTrue(SettingsUtils.isAutoSaveEnabled(app));
        for (Class<?> title : SWITCHES) {
            CompoundButton toggle = row(settings, title).findViewById(R.id.switch_widgets);
            assertTrue(toggle.isChecked());
            toggle.performClick();
        }

        assertFalse(CommonUtils2.isRecordPlaybackNeeded());
        assertFalse(CommonUtils2.isAutoLinkEnabled());
        assertFalse(SettingsUtils.isAutoSaveEnabled(app));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_todo_list", true));
        // A second, freshly built screen binds its rows from storage, so unchecked switches there
        // show persisted values rather than leftover view state.
        SettingsActivity again = openSettings();
        for (Class<?> title : SWITCHES) {
            assertFalse(((CompoundButton) row(again, title).findViewById(R.id.switch_widgets)).isChecked());
        }
    }

    @Test
    public void anotherAppAsksForTheSwitchReportAndGetsTheWatermarkSwitch() throws Exception {
        SettingsActivity settings = openSettings();
        row(settings, SettingsWatermark.class).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.watermark_content_edittext)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the row reads that no watermark is set
        assertEquals(settings.getString(R.string.no_place_select), ((TextView) row(settings, SettingsWatermark.class)
                .findViewById(R.id.Watermark_open)).getText().toString());

        Uri provider = Uri.parse("content://com.hihonor.notepad.switchsetting");
        // The provider call runs on a separate thread and is awaited with get, so it does not run
        // on the main thread the way a call from another app would not.
        Bundle reply = Executors.newSingleThreadExecutor().submit(() -> RuntimeEnvironment.getApplication()
                .getContentResolver().call(provider, "notifyUploadUEEvent", null, null)).get();
        // IS_RECEIVED only acknowledges the call; the report is logged afterwards under the HiView
        // tag, so the log is polled until the event appears.
        assertTrue(reply.getBoolean("IS_RECEIVED"));
        NotePadNewFragmentTest.waitFor(() -> ShadowLog.getLogsForTag("HiView").stream()
                .anyMatch(log -> log.msg.startsWith("event 990710186")));
        // The first matching log line is the one checked; it must name the watermark switch
        // together with OPEN.
        String event = ShadowLog.getLogsForTag("HiView").stream()
                .filter(log -> log.msg.startsWith("event 990710186")).findFirst().get().msg;
        assertTrue(event, event.contains("SETTINGS_WATERMARK_SWITCH") && event.contains("OPEN"));
    }

    @Test
    public void theServiceModelRowOpensTheServicesWithTheirDescriptions() throws Exception {
        SettingsActivity settings = openSettings();
        row(settings, SettingsServiceModel.class).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ServicesModelActivity.class.getName(), intent.getComponent().getClassName());

        ServicesModelActivity services = Robolectric.buildActivity(ServicesModelActivity.class, intent).setup().get();
        // Both titles are compared with their string resources, while the summaries are only
        // required to be non-empty.
        assertEquals(services.getString(R.string.full_service_title),
                ((TextView) services.findViewById(R.id.full_services_title)).getText().toString());
        assertEquals(services.getString(R.string.base_service_title),
                ((TextView) services.findViewById(R.id.basic_services_title)).getText().toString());
        assertFalse(((TextView) services.findViewById(R.id.full_services_summary)).getText().toString().isEmpty());
        assertFalse(((TextView) services.findViewById(R.id.basic_services_summary)).getText().toString().isEmpty());
        // Full is the model chosen when the screen first opens.
        assertTrue(((CompoundButton) services.findViewById(R.id.full_radio)).isChecked());
    }

    @Test
    public void closingTheBasicModelNoticeWithBackKeepsTheFullModelChosen() throws Exception {
        SettingsActivity settings = openSettings();
        row(settings, SettingsServiceModel.class).performClick();
        ServicesModelActivity services = Robolectric.buildActivity(ServicesModelActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Choosing basic does not switch at once; it shows a notice first.
        services.findViewById(R.id.basic_radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // cancel is what the back key does to a dialog, so this is the back-key path, not a
        // button.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((CompoundButton) services.findViewById(R.id.full_radio)).isChecked());
        assertFalse(((CompoundButton) services.findViewById(R.id.basic_radio)).isChecked());
    }

    @Test
    public void inChinaSettingsOfferImageSearchAndTheCollectedAndSharedInformationLists() throws Exception {
        // The CN region override makes the image search, collection list and sharing list rows
        // available.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        SettingsActivity settings = openSettings();
        // Where pictures are searched, the image search switch is shown; its change is read by the search's checks.
        assertTrue(CommonUtils2.isImageSearchNeeded());
        ((CompoundButton) row(settings, SettingsImageSearchProgram.class).findViewById(R.id.switch_widgets)).setChecked(false);
        assertFalse(CommonUtils2.isImageSearchNeeded());

        row(settings, SettingsCollectionList.class).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CollectionListActivity.class.getName(), intent.getComponent().getClassName());
        CollectionListActivity collected = Robolectric.buildActivity(CollectionListActivity.class, intent).setup().get();
        TextView notice = collected.findViewById(R.id.collection_content);
        String statement = collected.getString(R.string.collection_privacy_statement);
        // The declaration template embeds the statement's name as its argument, and that embedded
        // name is the only clickable span.
        assertEquals(collected.getString(R.string.collection_list_declare_1, statement), notice.getText().toString());
        // The notice's privacy statement is a link to the statement's screen.
        ClickableSpan[] links = ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(notice);
        assertEquals(PrivacyStatementActivity.class.getName(),
                shadowOf(collected).getNextStartedActivity().getComponent().getClassName());

        row(settings, SettingsSharingList.class).performClick();
        intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SharingListActivity.class.getName(), intent.getComponent().getClassName());
        SharingListActivity shared = Robolectric.buildActivity(SharingListActivity.class, intent).setup().get();
        // The sharing declaration takes the app's user agreement name as its one argument.
        assertEquals(shared.getString(R.string.sharing_list_declare, shared.getString(R.string.user_agreement_honor_notes)),
                ((TextView) shared.findViewById(R.id.collection_content)).getText().toString());
    }

    /** Settings as the main screen's folder panel opens them. */
    static SettingsActivity openSettings() throws Exception {
        // Starting from the main screen gives settings the same intent it receives in normal use.
        NotePadActivity main = NotePadNewFragmentTest.startMain();
        main.findViewById(R.id.setting_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling runs work posted during setup so the preference list is filled before rows are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** The settings row of the preference, scrolled into view. */
    static View row(PreferenceActivity settings, Class<?> preference) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // List items are preference objects, so rows are matched by preference class rather
            // than by position or title; the first match is used.
            if (preference.isInstance(list.getItemAtPosition(i))) {
                // setSelection scrolls the row on screen and the idle lays it out; ListView keeps
                // only visible rows as children, so the child index is the adapter position minus
                // the first visible position.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // Reaching the end means no item is an instance of the class, which callers use as a
        // failed assertion.
        throw new AssertionError("no settings row " + preference.getSimpleName());
    }
}
