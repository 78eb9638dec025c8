package com.hihonor.notes.note.voicecard;

import static com.hihonor.notes.list.EditWebMenuTest.openFromList;
import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static com.hihonor.notes.note.NoteEditorActivityTest.leave;
import static com.hihonor.notes.note.NoteEditorActivityTest.newNoteEditor;
import static com.hihonor.notes.note.NoteEditorActivityTest.startList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.speech.RecognitionService;
import android.telephony.TelephonyManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.intellianalytics.unifiedaccess.auth.SignInGateway;
import com.hihonor.notepad.R;
import com.hihonor.baselib.util.SettingsUtils;
import app.pelrivex.util.PopupWindowUtils;
import com.hihonor.notepad.record.KillNotificationsService;
import com.hihonor.pelrivex.notification.PlaybackService;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.NoteEditorActivityTest;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.jsinterface.VoiceCardJsInterface;
import com.hihonor.notes.note.voicecard.manager.NoteVoiceDataFileStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.regex.Pattern;

/**
 * Voice cards in the web editor. The page runs no script under the host: the test answers as the page does, calling
 * the app's voice interface (hinoteAndroidVoice). The microphone is Robolectric's AudioRecord, fed a tone in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VoiceCardTest.DeviceMediaPlayer.class, VoiceCardTest.DeviceMetadataRetriever.class, VoiceCardTest.Page.class})
public class VoiceCardTest {
    /** The level the microphone's tone swings about: raised while a card starts, lowered once a test pauses it. */
    private static volatile int level;

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        Page.scripts.clear();
        DeviceMediaPlayer.started = null;
    }

    @Test
    public void voiceButtonRecordsACardIntoTheNote() throws Exception {
        EditWebFragment fragment = newNoteEditor(startList()).getEditWebFragment();
        recordCard(fragment);
        EntityAttach wav = recording(fragment.getNoteUuid());
        assertTrue(wav.fileName + " " + wav.size, wav.size > 32000);
    }

    @Test
    public void speechToTextFillsTheCardsTranscript() throws Exception {
        SignInGateway gateway = speechToText();
        EditWebFragment fragment = newNoteEditor(startList()).getEditWebFragment();
        String voiceUuid = startCard(fragment, "{\"on\":true,\"asrLanguage\":\"1\"}");
        try {
            // The recognizer's answer for each second goes into the card's transcript on its page. The recorder sends
            // its queued results from its own thread in a loop that comes back 50 ms later by the device's clock,
            // which moves on with the wait, as it does on a device.
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return transcript(voiceUuid).contains("Speech from 0.0 s to 1.0 s.");
            });
        } finally {
            stopCard(fragment, voiceUuid);
            gateway.stop();
        }
    }

    @Test
    public void failedSignInTurnsTheCardsSpeechToTextOff() throws Exception {
        SignInGateway gateway = speechToText();
        gateway.stop(); // the request fails: nothing answers at the gateway's address
        EditWebFragment fragment = newNoteEditor(startList()).getEditWebFragment();
        String voiceUuid = startCard(fragment, "{\"on\":true,\"asrLanguage\":\"1\"}");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals(
                fragment.getString(R.string.notepad_translate_tips_no_service_device)));
        stopCard(fragment, voiceUuid);
        assertTrue(transcript(voiceUuid).isEmpty());
    }

    /**
     * The user has agreed to speech to text's statement, on a device with a speech recognizer and a validated network;
     * the SDK's gateway address is the sign-in's.
     */
    private static SignInGateway speechToText() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        SettingsUtils.setVoicePrivacyAgree(app);
        ComponentName recognizer = new ComponentName("com.hihonor.asr", "com.hihonor.asr.RecognizerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        SignInGateway gateway = SignInGateway.start();
        ShadowSystemProperties.override("intelli_cloud_access_url", gateway.url());
        return gateway;
    }

    /** The recognition results the app gave the card's page. */
    private static String transcript(String voiceUuid) {
        return Page.scripts.stream().filter(script -> script.contains("onAsrResult('" + voiceUuid + "'"))
                .collect(Collectors.joining());
    }

    /** The editor's page: each script the app has it run. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    @Test
    public void cardPlaysItsRecording() throws Exception {
        EditWebFragment fragment = newNoteEditor(startList()).getEditWebFragment();
        String voiceUuid = recordCard(fragment);
        WebView webView = fragment.getJsWebBridge().getWebView();
        // The device's media player plays the 1.5 s wave file.
        startsWhenBound(PlaybackService.class);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        page(webView).playVoice(voiceUuid, "0", 1.0f);
        waitFor(() -> DeviceMediaPlayer.started != null && DeviceMediaPlayer.started.isPlaying());
        assertEquals(DataSource.toDataSource(fragment.getVoiceCardAudioUris().get(0)),
                shadowOf(DeviceMediaPlayer.started).getDataSource());
        page(webView).pauseVoice(voiceUuid);
        waitFor(() -> !DeviceMediaPlayer.started.isPlaying());
    }

    /** A note switch in the open editor gives the recorder and the page's voice interface that note's files. */
    @Test
    public void aNoteSwitchGivesTheVoiceCardsTheNewNotesFiles() throws Exception {
        saveNote("b", "Trip", "Tickets", 1_000L);
        EditWebFragment fragment = newNoteEditor(startList()).getEditWebFragment();
        fragment.onNewIntent(new Intent().putExtra("NOTE_UUID", "b"));
        Object noteFiles = ReflectionHelpers.getField(fragment, "mVoiceCardFileManager");
        assertSame(noteFiles, ReflectionHelpers.getField(fragment.getVoiceCardRecorderManager(), "mVoiceCardFileManager"));
        assertSame(noteFiles, ReflectionHelpers.getField(page(fragment.getJsWebBridge().getWebView()),
                "voiceCardFileManager"));
    }

    @Test
    public void callPausesTheRecordingAndItsEndResumesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        EditWebFragment fragment = newNoteEditor(startList()).getEditWebFragment();
        long begun = System.currentTimeMillis();
        String voiceUuid = startCard(fragment);
        live(1000);
        ShadowTelephonyManager telephony = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        waitFor(() -> fragment.getVoiceCardRecorderManager().isRecordPausingOrPaused());
        long paused = System.currentTimeMillis();
        level = -10000;
        live(2000);
        long resumed = System.currentTimeMillis();
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitFor(() -> !fragment.getVoiceCardRecorderManager().isRecordPausingOrPaused());
        live(1000);
        stopCard(fragment, voiceUuid);
        assertHoldsBothParts(fragment, System.currentTimeMillis() - begun - (resumed - paused));
    }

    @Test
    public void fullScreenViewPausesResumesAndStopsTheRecording() throws Exception {
        EditWebFragment fragment = newNoteEditor(startList()).getEditWebFragment();
        long begun = System.currentTimeMillis();
        String voiceUuid = startCard(fragment);
        // The card's full-screen button opens the recording view over the editor, with its own controls.
        page(fragment.getJsWebBridge().getWebView()).clickFullScreenBtn(voiceUuid);
        View window = fragment.getActivity().getWindow().getDecorView();
        View pauseAndResume = window.findViewById(R.id.memo_pause_and_resume_button);
        live(1000);
        pauseAndResume.performClick();
        waitFor(() -> fragment.getVoiceCardRecorderManager().isRecordPausingOrPaused()
                && !fragment.getVoiceCardRecorderManager().isRecordStopping());
        long paused = System.currentTimeMillis();
        level = -10000;
        live(2000);
        long resumed = System.currentTimeMillis();
        pauseAndResume.performClick();
        waitFor(() -> !fragment.getVoiceCardRecorderManager().isRecordPausingOrPaused());
        live(1000);
        window.findViewById(R.id.memo_save_button).performClick();
        waitFor(() -> !fragment.getVoiceCardRecorderManager().isRecording());
        long recorded = System.currentTimeMillis() - begun - (resumed - paused);
        waitFor(() -> recording(fragment.getNoteUuid()) != null);
        assertNull(window.findViewById(R.id.memo_save_button));
        assertHoldsBothParts(fragment, recorded);
    }

    @Test
    public void fullScreenViewOpensOverTheEditorAndItsBackButtonClosesIt() throws Exception {
        EditWebFragment fragment = newNoteEditor(startList()).getEditWebFragment();
        String voiceUuid = startCard(fragment);
        page(fragment.getJsWebBridge().getWebView()).clickFullScreenBtn(voiceUuid);
        View window = fragment.getActivity().getWindow().getDecorView();
        // The view's sheet opens whole: its controls are on the screen.
        waitFor(() -> window.findViewById(R.id.memo_save_button).getGlobalVisibleRect(new Rect()));
        ViewGroup toolbar = window.findViewById(R.id.bottom_sheet_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Its back button closes the view; the card goes on recording.
        waitFor(() -> window.findViewById(R.id.memo_save_button) == null);
        assertTrue(fragment.getVoiceCardRecorderManager().isRecording());
        stopCard(fragment, voiceUuid);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void backClosesTheFullScreenViewOverTheListsPane() throws Exception {
        saveNote("a", "Trip", "Tickets", 1_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "a") >= 0);
        tap(row(list, "a"));
        waitFor(() -> activity.getEditorFragment() != null && "a".equals(activity.getEditorFragment().getNoteUuid()));
        EditWebFragment fragment = (EditWebFragment) activity.getEditorFragment();
        String voiceUuid = startCard(fragment);
        page(fragment.getJsWebBridge().getWebView()).clickFullScreenBtn(voiceUuid);
        View window = activity.getWindow().getDecorView();
        waitFor(() -> window.findViewById(R.id.memo_save_button) != null);
        // On a wide screen the note is in the list's pane: back closes the view over it; the card goes on recording.
        activity.onBackPressed();
        assertNull(window.findViewById(R.id.memo_save_button));
        assertTrue(fragment.getVoiceCardRecorderManager().isRecording());
        stopCard(fragment, voiceUuid);
    }

    /**
     * The card's wave file (16 kHz, 16 bit, after 44 bytes of header) holds both parts: the tone fed before the pause
     * (above 16,000 at its peaks) and the one fed after it (below -16,000); and no more than the time the recording
     * was not paused (the tone is fed in real time at most; half a second is left for the pause to take effect).
     */
    static void assertHoldsBothParts(EditWebFragment fragment, long millis) throws Exception {
        File merged = new File(fragment.getVoiceCardAudioUris().get(0));
        waitFor(() -> holdsBothParts(merged));
        assertTrue(merged.length() + " bytes in " + millis + " ms", merged.length() < 44 + 32 * (millis + 500));
    }

    /**
     * Waits as a user does on a device, where the main thread goes on running what the recorder posts to it (a paused
     * segment's saved callback must run while the card is paused, not once a later stop is under way).
     */
    private static void live(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= until);
    }

    private static boolean holdsBothParts(File wave) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(wave.toPath());
        } catch (IOException e) {
            return false;
        }
        ShortBuffer samples = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        boolean before = false;
        boolean after = false;
        for (int i = 22; i < samples.limit(); i++) {
            before |= samples.get(i) > 16000;
            after |= samples.get(i) < -16000;
        }
        return before && after;
    }

    @Test
    public void notificationStopEndsTheRecording() throws Exception {
        // A device of magic API 40: the recording's notification is its status bar capsule's, with a stop button.
        ShadowSystemProperties.override("ro.build.magic_api_level", "40");
        EditWebFragment fragment = newNoteEditor(startList()).getEditWebFragment();
        startCard(fragment);
        // The recording's notification, shown in the shade: a tap on its stop button sends the button's PendingIntent.
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).getNotification(20000) != null);
        View shown = shadowOf(manager).getNotification(20000).contentView.apply(app, new FrameLayout(app), (view, tapped, response) -> {
            try {
                tapped.send();
            } catch (PendingIntent.CanceledException e) {
                throw new AssertionError(e);
            }
            return true;
        });
        shown.findViewById(R.id.record_audio_stop_btn).performClick();
        waitFor(() -> !fragment.getVoiceCardRecorderManager().isRecording());
        waitFor(() -> recording(fragment.getNoteUuid()) != null);
    }

    @Test
    public void cardMenuRenamesSharesAndDeletesTheCard() throws Exception {
        NoteEditorActivity editor = newNoteEditor(startList());
        EditWebFragment fragment = editor.getEditWebFragment();
        String voiceUuid = recordCard(fragment);
        WebView webView = fragment.getJsWebBridge().getWebView();
        // Rename: the card's new name is stored with its recording.
        openMenu(webView, voiceUuid, "id_audio_rename");
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.change_name_input)).setText("Lecture");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> recording(fragment.getNoteUuid()).attachDetails.contains("Lecture"));
        // Share, its audio: an app that takes audio gets a copy of the card's recording.
        ComponentName player = new ComponentName("com.example.player", "com.example.player.Receive");
        IntentFilter audio = new IntentFilter(Intent.ACTION_SEND);
        audio.addDataType("audio/*");
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(player, audio);
        shadowOf(editor).clearNextStartedActivities();
        openMenu(webView, voiceUuid, "id_share");
        menuItem("id_share_audio");
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(player, send.getComponent());
        try (InputStream copy = editor.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(new File(fragment.getVoiceCardAudioUris().get(0)).length(), copy.readAllBytes().length);
        }
        // Delete, confirmed: the page drops the card; the note saved without it holds no recording.
        openMenu(webView, voiceUuid, "id_audio_delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("deleteVoiceCard('" + voiceUuid));
        leave(editor, NoteEditorActivityTest.page("<p>Notes</p>", "Notes"));
        assertNull(recording(fragment.getNoteUuid()));
    }

    @Test
    public void cardMenuSharesTheTranscriptAsText() throws Exception {
        saveNote("a", "Trip", "Tickets", 1_000L);
        NoteEditorActivity editor = openFromList(startMain(), "a");
        EditWebFragment fragment = editor.getEditWebFragment();
        String voiceUuid = recordCard(fragment);
        WebView webView = fragment.getJsWebBridge().getWebView();
        ComponentName messages = new ComponentName("com.example.messages", "com.example.messages.Receive");
        IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
        text.addDataType("text/plain");
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(messages);
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(messages, text);
        shadowOf(editor).clearNextStartedActivities();
        // Share, its transcript (the page answers the card's two sentences): the app the user picks gets their text.
        openMenu(webView, voiceUuid, "{\"list\":[{\"content\":\"Meet at noon.\",\"sentenceIndex\":0},"
                + "{\"content\":\"Bring the tickets.\",\"sentenceIndex\":1}],\"version\":\"v2\"}", "id_share");
        menuItem("id_share_asr_text");
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Meet at noon." + System.lineSeparator() + "Bring the tickets.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void voiceIdHashesSavedBeforeARestartStillResolveAfterANewOne() throws Exception {
        // The file as an earlier run wrote it; a new hash is made before any lookup.
        File saved = new File(NoteVoiceDataFileStorage.Companion.getSUFFIX_VOICE_ID_HASH_PATH());
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "{\"42\":{\"noteId\":\"note-1\",\"voiceId\":\"voice-1\"}}".getBytes());
        NoteVoiceDataFileStorage.Companion.getNoteVoiceIdHash("note-2", "voice-2");
        assertEquals("voice-1", NoteVoiceDataFileStorage.Companion.getVoiceIdByHash("42"));
    }

    /** A card recorded for 1.5 s of the fed tone and stopped: the recording is saved under the note. Its uuid. */
    static String recordCard(EditWebFragment fragment) throws Exception {
        String voiceUuid = startCard(fragment);
        live(1500);
        stopCard(fragment, voiceUuid);
        return voiceUuid;
    }

    /**
     * The toolbar's voice button; the page's new card starts recording (its config says startRecording). Its uuid.
     */
    static String startCard(EditWebFragment fragment) throws Exception {
        return startCard(fragment, "{\"on\":false,\"asrLanguage\":\"1\"}");
    }

    /** The same, with the card's speech to text setting (asrResult). */
    static String startCard(EditWebFragment fragment, String asrResult) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        level = 10000;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    short sample = (short) (level + 8000 * Math.sin(i / 8.0));
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                try {
                    Thread.sleep(size / 32); // 16 kHz, 16 bit: 32 bytes a millisecond
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        startsWhenBound(KillNotificationsService.class);
        WebView webView = fragment.getJsWebBridge().getWebView();
        tap(fragment.getView().findViewById(R.id.menu_voice));
        waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("voice.insert('"));
        Matcher inserted = Pattern.compile("voice\\.insert\\('([^']+)'").matcher(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(inserted.find());
        String voiceUuid = inserted.group(1);
        page(webView).startRecording(voiceUuid, asrResult, "{}", "Mic");
        waitFor(() -> fragment.getVoiceCardRecorderManager().isRecording());
        return voiceUuid;
    }

    /** The card's stop button: the recording is saved under the note. */
    static void stopCard(EditWebFragment fragment, String voiceUuid) throws Exception {
        page(fragment.getJsWebBridge().getWebView()).stopRecording(voiceUuid);
        waitFor(() -> !fragment.getVoiceCardRecorderManager().isRecording());
        waitFor(() -> recording(fragment.getNoteUuid()) != null);
    }

    /** The device's media player: playback parameters with a speed start a prepared player. */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        @RealObject
        private MediaPlayer player;

        private PlaybackParams params = new PlaybackParams();

        static MediaPlayer started;

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams playbackParams) {
            params = playbackParams;
            if (playbackParams.getSpeed() > 0) {
                player.start();
                started = player;
            }
        }
    }

    /** The device's media framework: a wave file's duration (16 kHz, 16 bit, mono) from its length. */
    @Implements(MediaMetadataRetriever.class)
    public static class DeviceMetadataRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        protected void setDataSource(String path) {
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((new File(path).length() - 44) / 32));
            super.setDataSource(path);
        }
    }

    /** As the system does, the service is created when the app binds it (the recording's and playing's notifications). */
    static void startsWhenBound(Class<? extends Service> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                Robolectric.setupService(serviceClass).onBind(intent));
    }

    /** The page answers the app's script call that starts with call. */
    static void answer(WebView webView, String call, String value) throws Exception {
        waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript().contains(call));
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    /** The card's more button (the page answers its transcript, none, and its play state), then the item of that id. */
    static void openMenu(WebView webView, String voiceUuid, String id) throws Exception {
        openMenu(webView, voiceUuid, "null", id);
    }

    /** The same, the page answering that transcript (its asr map). */
    static void openMenu(WebView webView, String voiceUuid, String asrMap, String id) throws Exception {
        page(webView).onClickSimpleMoreBtn(voiceUuid, "{\"left\":10,\"top\":10,\"width\":40,\"height\":40}", "{}");
        answer(webView, "getAsrMap('", asrMap);
        answer(webView, "getVoiceCardStatus('", "{\"progress\":0}");
        menuItem(id);
    }

    /** The shown menu's item of that id is tapped. */
    static void menuItem(String id) throws Exception {
        waitFor(() -> itemAt(id) >= 0);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        list.performItemClick(list.getAdapter().getView(itemAt(id), null, list), itemAt(id), itemAt(id));
    }

    /** The position of the item of that id in the menu last shown, or -1. */
    static int itemAt(String id) {
        ListPopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        ListView list = menu == null || !menu.isShowing() ? null : menu.getListView();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (id.equals(((PopupWindowUtils.PopupItem) list.getItemAtPosition(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    /** The voice interface the editor gives its page. */
    static VoiceCardJsInterface page(WebView webView) {
        return (VoiceCardJsInterface) shadowOf(webView).getJavascriptInterface("hinoteAndroidVoice");
    }

    /** The note's recording (attachment type 19, a wave file), or null. */
    static EntityAttach recording(String noteUuid) {
        List<EntityAttach> attaches = onWorker(() -> AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteUuid));
        return attaches.stream().filter(attach -> attach.attachType == 19).findFirst().orElse(null);
    }
}
