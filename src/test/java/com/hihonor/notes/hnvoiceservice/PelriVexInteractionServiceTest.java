/*
 * Checks the Messenger interface that PelriVexInteractionService offers a voice assistant. Each
 * call binds the service under Robolectric and sends a Message with what 7 and JSON call params.
 * It then reads the JSON held under "serviceReply" in the first answer. A memo.create request is
 * expected to save the spoken text as a note in a fixed folder and answer with code 0. An empty
 * create is expected to answer code 2, and a view matching one note code 1. Notes are read from
 * the database on a separate thread.
 */
package com.hihonor.notes.hnvoiceservice;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelriVexInteractionServiceTest {
    @Test
    public void assistantCreateRequestSavesTheSpokenNoteAndReplies() throws Exception {
        // "event" carries the spoken text and "response" lists the reply templates by resultCode.
        // For code 0, responseText must be that template's displayText.
        JSONObject reply = ask("{\"command\":\"memo.create\",\"event\":\"buy milk at six\","
                + "\"response\":[{\"resultCode\":0,\"displayText\":\"Saved\",\"ttsText\":\"Saved\"}]}");

        EntityNote note = null;
        // Finds the saved note by its searchContent. If several match, the last one wins.
        for (EntityNote each : allNotes()) {
            if ("buy milk at six".equals(each.searchContent)) {
                note = each;
            }
        }
        assertTrue(note != null);
        assertEquals("eda801b5$0e24$4835$9288$cad0a537274a", note.folderUuid);
        assertEquals(0, reply.getInt("errorCode"));
        assertEquals("Saved", reply.getString("responseText"));
    }

    @Test
    public void createRequestWithNoSpokenTextRepliesWithTheTemplateForCode2() throws Exception {
        // An empty event must answer with code 2 and the text of the code-2 template.
        JSONObject reply = ask("{\"command\":\"memo.create\",\"event\":\"\","
                + "\"response\":[{\"resultCode\":2,\"displayText\":\"Say it again\",\"ttsText\":\"Say it again\"}]}");
        assertEquals(2, reply.getInt("errorCode"));
        assertEquals("Say it again", reply.getString("responseText"));
    }

    @Test
    public void viewRequestMatchingOneNoteRepliesWithoutATemplateForCode1() throws Exception {
        // A note is created first so the view request for "ferns" has exactly one match. The
        // request offers only a code-0 template, so only errorCode is checked.
        ask("{\"command\":\"memo.create\",\"event\":\"water the ferns\","
                + "\"response\":[{\"resultCode\":0,\"displayText\":\"Saved\",\"ttsText\":\"Saved\"}]}");
        JSONObject reply = ask("{\"command\":\"memo.view\",\"event\":\"ferns\","
                + "\"response\":[{\"resultCode\":0,\"displayText\":\"None\",\"ttsText\":\"None\"}]}");
        assertEquals(1, reply.getInt("errorCode"));
    }

    /** The assistant binds the service by its component and talks to the Messenger it gets back. */
    private static JSONObject ask(String callParams) throws Exception {
        // The service is bound by an explicit component, with the package name and the service's
        // class name.
        Intent bind = new Intent().setComponent(new ComponentName("com.hihonor.notepad",
                PelriVexInteractionService.class.getName()));
        ServiceController<PelriVexInteractionService> service =
                Robolectric.buildService(PelriVexInteractionService.class, bind).create();
        // The binder from onBind is wrapped in a Messenger, the same view of the service a remote
        // client gets.
        Messenger toService = new Messenger(service.get().onBind(bind));
        List<Message> replies = new ArrayList<>();
        // Each reply is copied with Message.obtain(msg) because Android recycles a Message once
        // its handler returns.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));
        // The request's what is 7, and the reply must carry the same what.
        Message request = Message.obtain(null, 7);
        request.replyTo = replyTo;
        Bundle data = new Bundle();
        data.putString("callParamsType", "json");
        data.putString("callParams", callParams);
        request.setData(data);
        toService.send(request);
        // Polls until a reply arrives, then destroys the service before checking it, so every call
        // starts with a fresh service.
        waitFor(() -> !replies.isEmpty());
        service.destroy();
        assertEquals(7, replies.get(0).what);
        return new JSONObject(replies.get(0).getData().getString("serviceReply"));
    }

    private static List<EntityNote> allNotes() throws InterruptedException {
        List<EntityNote> notes = new ArrayList<>();
        // The query runs on its own thread, which is joined before the list is returned, keeping
        // database work off the test thread.
        Thread reader = new Thread(() -> notes.addAll(AppDatabase.getDatabase().noteDao().getAllNoteEntities()));
        reader.start();
        reader.join();
        return notes;
    }
}
