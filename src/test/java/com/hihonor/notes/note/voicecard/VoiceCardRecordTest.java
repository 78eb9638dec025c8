package com.hihonor.notes.note.voicecard;

import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static com.hihonor.notes.note.NoteEditorActivityTest.newNoteEditor;
import static com.hihonor.notes.note.NoteEditorActivityTest.startList;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.hihonor.notepad.R;
import com.hihonor.notepad.record.KillNotificationsService;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.jsinterface.VoiceCardJsInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Voice cards in the web editor. The page runs no script under the host: the test answers as the page does, calling
 * the app's voice interface (hinoteAndroidVoice). The microphone is Robolectric's AudioRecord, fed a tone in real time.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCardRecordTest {
    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void voiceButtonRecordsACardIntoTheNote() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    short sample = (short) (8000 * Math.sin(i / 8.0));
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
        // The system creates the recording's foreground service when the app binds it.
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, KillNotificationsService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.setupService(KillNotificationsService.class).onBind(service));
        NoteEditorActivity editor = newNoteEditor(startList());
        EditWebFragment fragment = editor.getEditWebFragment();
        WebView webView = fragment.getJsWebBridge().getWebView();

        tap(editor.findViewById(R.id.menu_voice));
        waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("voice.insert('"));
        Matcher inserted = Pattern.compile("voice\\.insert\\('([^']+)'").matcher(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(inserted.find());
        String voiceUuid = inserted.group(1);
        // The new card starts recording (its config says startRecording): the page calls the app.
        VoiceCardJsInterface page = (VoiceCardJsInterface) shadowOf(webView).getJavascriptInterface("hinoteAndroidVoice");
        page.startRecording(voiceUuid, "{\"on\":false,\"asrLanguage\":\"1\"}", "{}", "Mic");
        waitFor(() -> fragment.getVoiceCardRecorderManager().isRecording());
        Thread.sleep(1500);
        page.stopRecording(voiceUuid);

        waitFor(() -> recording(fragment.getNoteUuid()) != null);
        EntityAttach wav = recording(fragment.getNoteUuid());
        assertTrue(wav.fileName + " " + wav.size, wav.size > 32000);
    }

    /** The note's recording (attachment type 19, a wave file), or null. */
    static EntityAttach recording(String noteUuid) {
        List<EntityAttach> attaches = onWorker(() -> AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteUuid));
        return attaches.stream().filter(attach -> attach.attachType == 19).findFirst().orElse(null);
    }
}
