package com.hihonor.notes.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.hihonor.notes.note.edit.webview.JsSaveData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/**
 * The editor's page (assets static/index.html) in headless Chromium, as the app's WebView runs it: a stand-in for the
 * app's hinoteAndroid bridge, the note rendered as the app renders it, a word typed, then the calls the app makes to
 * save it (toJSONContent, the JsSaveData it parses), to undo (history(-1)) and to mark the auto link's words.
 */
public class EditorPageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void typedTextIsInTheSavedContentAndUndoTakesItBack() throws Exception {
        Path page = Paths.get("src/main/assets/static");
        Path dir = folder.getRoot().toPath();
        for (String name : new String[] {"editor.js", "editor.css"}) {
            Files.copy(page.resolve(name), dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        }
        String app = "<script>var calls = [];"
                + "window.hinoteAndroid = {onLoaded: function () { calls.push('onLoaded'); }};</script>"
                + "<script src=\"editor.js\"></script><script>"
                + "renderHonorNote(true, '', true, false, false, \"&lt;div&gt;Eggs&lt;/div&gt;\", false, 0, {}, '', '', false, {},"
                + " '', false, false);"
                + "var content = document.getElementById('content');"
                + "content.focus();"
                + "getSelection().collapse(content.firstChild, 1);"
                + "document.execCommand('insertText', false, ' and bread');"
                + "calls.push(JSON.stringify(hinoteBridge.toJSONContent()));"
                + "hinoteBridge.history(-1);"
                + "calls.push(hinoteBridge.toHTMLContent());"
                + "hinoteBridge.setHtmlLinkData({phones: ['Eggs']});"
                + "calls.push(content.querySelectorAll('mark.link.phone').length + hinoteBridge.toHTMLContent());"
                + "var out = document.createElement('textarea'); out.id = 'out'; out.textContent = calls.join('|');"
                + "document.body.appendChild(out);</script>";
        String index = new String(Files.readAllBytes(page.resolve("index.html")), StandardCharsets.UTF_8);
        File wrapper = dir.resolve("index.html").toFile();
        Files.write(wrapper.toPath(), index.replace("<script src=\"editor.js\"></script>", app)
                .getBytes(StandardCharsets.UTF_8));

        Process chromium = new ProcessBuilder("chromium", "--headless", "--no-sandbox", "--disable-gpu",
                "--disable-dev-shm-usage", "--dump-dom", wrapper.toURI().toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String dom = new String(chromium.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(chromium.waitFor(60, TimeUnit.SECONDS));

        int start = dom.indexOf("<textarea id=\"out\">");
        assertTrue(dom, start >= 0);
        String[] calls = dom.substring(start + 19, dom.indexOf("</textarea>", start))
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").split("\\|");
        assertEquals("onLoaded", calls[0]);
        JsSaveData saved = new Gson().fromJson(calls[1], JsSaveData.class);
        assertEquals("<div>Eggs and bread</div>", saved.getHtmlContent());
        assertEquals("Eggs and bread", saved.getNoteTitle());
        assertTrue(saved.isDirty());
        assertEquals("<div>Eggs</div>", calls[2]);
        // The app's auto link (a JsLink) marks the phone number on the page, not in the saved note.
        assertEquals("1<div>Eggs</div>", calls[3]);
    }
}
