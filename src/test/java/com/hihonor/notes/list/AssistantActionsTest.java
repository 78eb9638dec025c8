package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.fileservice.AigcFileService;
import com.hihonor.intellianalytics.unifiedaccess.auth.SignInGateway;
import com.hihonor.intelligent.llm.ModelServer;
import com.hihonor.intelligent.util.AccessUrlManager;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.office.aigc.ui.MindMapActivity;
import com.hihonor.office.aigc.ui.PptPreviewActivity;
import com.hihonor.office.aigc.web.JsAndroidBridge;
import com.hihonor.office.aigc.web.MindJsAndroidBridge;
import com.hihonor.notes.aigc.AigcAgent;
import com.hihonor.notes.note.fragment.EditWebFragment;

import app.webbridge.AiNoteJsInterface;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The AI actions the web editor's assistant offers go to the model (its stand-in on the loopback
 * address), are streamed back to the assistant's page and go into the note. The assistant's page (its script is not
 * in the tree) is played by the test through the interface the app gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = AssistantActionsTest.Pages.class)
public class AssistantActionsTest {
    private static final String NOTE = "The train leaves at nine from the north station. We meet at the cafe by the "
            + "platform an hour before. Anna brings the tickets and the maps for the whole group. Ben books the "
            + "hotel near the old harbour for three nights. Everyone packs light because the rooms are small.";

    private final Application app = RuntimeEnvironment.getApplication();

    private SignInGateway gateway;

    @Before
    public void clearPages() {
        Pages.scripts.clear();
        // The note's model client signs in once a process, and reads the gateway's address once (a test's own).
        ReflectionHelpers.setField(AigcAgent.getInstance(), "llmAbility", null);
        ReflectionHelpers.setField(AccessUrlManager.getInstance(), "accessUrl", "");
    }

    @After
    public void stopGateway() {
        if (gateway != null) {
            gateway.stop();
        }
    }

    /** (b) The abstract of the note: the model's answer streams to the assistant's page and goes into the note. */
    @Test
    public void theAbstractFromTheModelGoesIntoTheNote() throws Exception {
        online();
        ModelServer.serveOn(gateway);
        AiNoteJsInterface page = assistantOf(openNote());

        assertTrue(page.checkIsTaskValid("note-abstract-simple"));
        page.processMessageNoteAction("{}", "note-abstract-simple", "startTask");

        // The model answers the note's first sentence, a word at a time.
        String answer = "The train leaves at nine from the north station.";
        waitFor(() -> shown().contains("station."));
        for (String word : answer.split(" ")) {
            assertTrue(word, shown().contains(word));
        }
        page.processMessageNoteAction(answer, "text", "inserttext");
        // The panel hides (an animation) before the text goes in.
        waitAnimatedFor(() -> Pages.scripts.stream().anyMatch(script -> script.contains("insertFragment(")
                && script.contains("north station.")));
    }

    /** With no model at the gateway's address the request fails: the server error is told, nothing goes in. */
    @Test
    public void aFailedRequestTellsThePage() throws Exception {
        online();
        AiNoteJsInterface page = assistantOf(openNote());

        assertTrue(page.checkIsTaskValid("note-abstract-simple"));
        page.processMessageNoteAction("{}", "note-abstract-simple", "startTask");

        waitFor(() -> app.getString(R.string.toast_server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown().contains("station."));
    }

    /**
     * (c) A PPT of the note, asked on the assistant's page with a template: the file service's answer opens the PPT
     * preview with a slide a sentence.
     */
    @Test
    public void aPptOfTheNoteOpensItsPreview() throws Exception {
        online();
        JsAndroidBridge page = officePageOf(openNote());

        page.generatePPT("1", new JSONObject().put("instruction", NOTE).put("templateId", "t1")
                .put("fromYoYo", true).toString());

        Intent preview = started(PptPreviewActivity.class);
        assertEquals("t1", preview.getStringExtra("template_id"));
        assertEquals("slide-2-We-meet-at", preview.getStringArrayListExtra("imgUrls").get(1));
        PptPreviewActivity screen = Robolectric.buildActivity(PptPreviewActivity.class, preview).setup().get();
        assertEquals(5, screen.adapter.getItemCount());
    }

    /**
     * (c) A mind map of the note, asked on the assistant's page: the file service's answer (a markdown outline of the
     * note) streams to the page, whose mind map opens the mind map screen, which hands its page the mind data.
     */
    @Test
    public void aMindMapOfTheNoteOpensTheMindMapScreen() throws Exception {
        online();
        JsAndroidBridge page = officePageOf(openNote());

        page.startQuestion("Mind map", "", "mind", 0, NOTE, "", "en", "");

        String line = "## Ben books the hotel near the old harbour for three nights.";
        waitFor(() -> streamed("mind").contains(line));
        assertTrue(streamed("mind").startsWith("# The train leaves\n## The train leaves at nine"));
        page.processMessageAction(streamed("mind"), "mind", "mindmap_show");
        MindMapActivity screen = Robolectric.buildActivity(MindMapActivity.class, started(MindMapActivity.class))
                .setup().get();
        WebView mindPage = webView(screen.getWindow().getDecorView());
        ((MindJsAndroidBridge) shadowOf(mindPage).getJavascriptInterface("Android")).windowJsBridgeLoadFinish();
        waitFor(() -> Pages.scripts.stream().anyMatch(script -> script.contains("onReceiveMidData")
                && script.contains("Ben books the hotel")));
    }

    /**
     * Region China, a validated Wi-Fi network, the cloud gateway's address (the sign-in) is the SDK's setting, and the file
     * service app's AI service is there.
     */
    private void online() throws Exception {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        gateway = SignInGateway.start();
        ShadowSystemProperties.override("intelli_cloud_access_url", gateway.url());
        Intent bind = new Intent("com.hihonor.filservice.intelligent.aidl").setPackage("com.hihonor.fileservice");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.hihonor.fileservice", "com.hihonor.fileservice.AigcService"), new AigcFileService());
    }

    /** A note opened from the list on the wide screen. */
    private EditWebFragment openNote() throws Exception {
        saveNote("n1", "Trip", NOTE, 1_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);
        tap(row(list, "n1"));
        waitFor(() -> activity.getEditorFragment() != null && "n1".equals(activity.getEditorFragment().getNoteUuid()));
        return (EditWebFragment) activity.getEditorFragment();
    }

    /** The split bar's assistant button opens the panel; its page's interface to the app. */
    static AiNoteJsInterface assistantOf(EditWebFragment fragment) throws Exception {
        fragment.getView().findViewById(R.id.tool_bar_wisdom_notes).performClick();
        waitFor(fragment::isYoYoSideOrSheetShowing);
        ViewGroup panel = fragment.getView().findViewById(fragment.isAISidePanelShow()
                ? R.id.agent_side_frame_layout : R.id.wisdom_note_bottomsheet_container);
        waitFor(() -> webView(panel) != null
                && shadowOf(webView(panel)).getJavascriptInterface("hinoteAndroid") != null);
        return (AiNoteJsInterface) shadowOf(webView(panel)).getJavascriptInterface("hinoteAndroid");
    }

    /** The assistant's page's interface to the office AI (once its service is bound). */
    private static JsAndroidBridge officePageOf(EditWebFragment fragment) throws Exception {
        assistantOf(fragment);
        WebView assistant = webView(fragment.getView().findViewById(fragment.isAISidePanelShow()
                ? R.id.agent_side_frame_layout : R.id.wisdom_note_bottomsheet_container));
        shadowOf(Looper.getMainLooper()).idle();
        return (JsAndroidBridge) shadowOf(assistant).getJavascriptInterface("Android");
    }

    /** The screen of that class that the app has started. */
    private Intent started(Class<?> screen) {
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !screen.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(screen.getSimpleName() + " not started", started);
        return started;
    }

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper's time on (animations) until the condition holds, for 20 s at most. */
    static void waitAnimatedFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text of the answer of that type that the app has streamed to the assistant's page, chunk by chunk. */
    private static String streamed(String type) {
        StringBuilder text = new StringBuilder();
        for (String script : Pages.scripts) {
            if (script.contains("JsBridge.showLLMAnswer(") && script.contains("\"type\":\"" + type + "\"")) {
                try {
                    JSONObject shown = new JSONObject(script.substring(script.indexOf('(') + 1,
                            script.lastIndexOf(')')));
                    text.append(new JSONObject(shown.getString("answer")).optString("text"));
                } catch (JSONException e) {
                    throw new AssertionError(script, e);
                }
            }
        }
        return text.toString();
    }

    /** The answers the app has had the assistant's page show. */
    private static String shown() {
        return Pages.scripts.stream().filter(script -> script.contains("showLLMAnswer"))
                .collect(Collectors.joining("\n"));
    }

    /**
     * The pages (the editor's and the assistant's): each script the app has them run; the editor's page answers its
     * conversion of markdown text (getSlateValueFromMarkdown) with a paragraph of that text.
     */
    @Implements(WebView.class)
    public static class Pages extends ShadowWebView {
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
            int start = script.indexOf("getSlateValueFromMarkdown(") + "getSlateValueFromMarkdown(".length();
            if (callback != null && start >= "getSlateValueFromMarkdown(".length()) {
                String markdown = script.substring(start + 1, script.indexOf(script.charAt(start), start + 1));
                String slate = "[{\"type\":\"paragraph\",\"children\":[{\"text\":"
                        + JSONObject.quote(markdown) + "}]}]";
                new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(slate));
            }
        }
    }
}
