/*
 * Drives one share from start to finish. The test runs a local HTTPS server for the page and lets
 * headless Chromium load it. The server answers every request except the page itself through the
 * sheet's WebViewClient, so Chromium runs the loader's injected script and the files the loader
 * serves. The order is fixed: Chromium starts and fetches the page, its request for the injected
 * script blocks on loaded until the sheet has run onPageFinished, and only then is Chromium's
 * dumped DOM read. The arguments the page recorded are parsed from that dump and replayed into the
 * Java bridge. After the checkbox and done taps, the stored note is polled from the database.
 */
package com.hihonor.notes.offlinecollect.view;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.UnifyReceiveShareActivity;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Another app shares a page's address; the collect sheet loads it and, the page loaded, injects its parsing script
 * (CollectionTaskLoader's own), which fetches Readability.js from the page's host as the loader serves it. The host's
 * WebView runs no script, so that page runs in headless Chromium (its host mapped to a local HTTPS server that answers
 * through the loader's shouldInterceptRequest); what the script hands to offlineCollectJs.completeTask goes to the
 * loader's Java bridge as the WebView would. The user ticks the note card and taps done: the page is stored as a
 * collected note in the collect folder. The host has no WebView service-worker controller: a stand-in that takes the
 * client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CollectionTaskLoaderTest.ShadowServiceWorkerController.class)
public class CollectionTaskLoaderTest {
    /**
     * Folder uuid that the stored note is looked up under; the collected note is expected in this
     * folder.
     */
    private static final String COLLECT_FOLDER = "57673149$72fd$48b3$a511$047c9d320a1b";

    /**
     * Holds the generated keystore for the HTTPS server; it is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sharedPageIsParsedAndStoredAsACollectedNote() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        // the page's site, in headless Chromium: its script tag for what the app injects once the page has loaded
        // waits for the sheet's WebView (Chromium starts first, so its start-up is outside the loader's time limit)
        CompletableFuture<WebView> loaded = new CompletableFuture<>();
        // One sentence, repeated four times, makes a paragraph; three such paragraphs make the
        // article, so the parsed text is expected to start with the sentence's opening words.
        String article = "<p>" + ("The tide comes in twice a day along this coast, and the harbour master posts the"
                + " times each morning before the boats go out. ").repeat(4) + "</p>";
        // The page defines offlineCollectJs itself, so whatever the injected script passes to
        // completeTask is written as a JSON array into a textarea with id out, which Chromium's
        // DOM dump then contains; the title here is the title checked at the end.
        String html = "<html><head><title>Tide tables for today</title></head><body><nav>Home | News</nav>"
                + "<article><h1>Tide tables for today</h1>" + article.repeat(3) + "</article><script>"
                + "window.offlineCollectJs = {getUniqueUuid: function () { return 'u'; }, completeTask: function () {"
                + " var out = document.createElement('textarea'); out.id = 'out';"
                + " out.textContent = JSON.stringify([].slice.call(arguments)); document.body.appendChild(out); }};"
                + "</script><script src=\"/app-injected.js\"></script></body></html>";
        // Port 0 lets the system pick a free port, which the Chromium host mapping reads back from
        // getAddress.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls("tides.example.org")));
        ExecutorService serving = Executors.newCachedThreadPool();
        server.setExecutor(serving);
        // A single handler for every path: the page path gets the page HTML, the injected-script
        // path gets the loader's script, and every other path is answered by the loader's
        // interceptor.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            if (!path.equals("/today")) {
                // Blocks this server thread until the sheet's WebView has finished loading, so
                // nothing is served from the loader before it exists.
                WebView page = loaded.join();
                Uri asked = Uri.parse("https://tides.example.org" + path);
                // Every method of the proxy request returns the asked Uri, which is what getUrl
                // needs to answer.
                WebResourceResponse served = shadowOf(page).getWebViewClient().shouldInterceptRequest(page,
                        (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> asked));
                // The script the loader last evaluated in the WebView is the one it injected; a
                // null interception gives an empty body.
                body = path.equals("/app-injected.js")
                        ? shadowOf(page).getLastEvaluatedJavascript().getBytes(StandardCharsets.UTF_8)
                        : served != null ? served.getData().readAllBytes() : new byte[0];
            }
            // For this server, a zero length means a chunked body, which close then ends empty.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The host rule sends the page's host name to the local server; certificate errors are
        // ignored because keytool's key is self-signed; the virtual-time budget lets the page's
        // scripts run for up to 10000 ms of page time before --dump-dom prints the DOM to standard
        // output.
        Process chromium = new ProcessBuilder("chromium", "--headless", "--no-sandbox", "--disable-gpu",
                "--disable-dev-shm-usage", "--ignore-certificate-errors", "--virtual-time-budget=10000",
                "--host-resolver-rules=MAP tides.example.org 127.0.0.1:" + server.getAddress().getPort(),
                "--dump-dom", "https://tides.example.org/today").redirectError(ProcessBuilder.Redirect.DISCARD).start();

        try {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                    .putExtra(Intent.EXTRA_TEXT, "Tide tables https://tides.example.org/today");
            UnifyReceiveShareActivity share = Robolectric.buildActivity(UnifyReceiveShareActivity.class,
                    send.setClass(app, UnifyReceiveShareActivity.class)).setup().get();
            // Lets the share activity post its notice dialog before the dialog is fetched.
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The collect sheet is built from the intent that the share activity started after the
            // notice was accepted.
            CollectionActivity sheet = Robolectric.buildActivity(CollectionActivity.class,
                    shadowOf(share).getNextStartedActivity()).setup().get();
            WebView page = sheet.findViewById(R.id.html_content);
            // The URL is loaded some time after setup, so the test polls until a load has been
            // recorded.
            waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
            assertEquals("https://tides.example.org/today", shadowOf(page).getLastLoadedUrl());

            // the engine has loaded the page (progress 100): the loader injects its script
            Object engine = ReflectionHelpers.getField(page, "mProvider");
            // Replaces the WebView's engine with a proxy over its interfaces that reports progress
            // 100 and passes every other call through; this must happen before onPageFinished.
            ReflectionHelpers.setField(page, "mProvider", Proxy.newProxyInstance(engine.getClass().getClassLoader(),
                    engine.getClass().getInterfaces(), (proxy, method, args) ->
                            "getProgress".equals(method.getName()) ? 100 : method.invoke(engine, args)));
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            // Releases the server thread that was waiting on the injected-script request; reading
            // Chromium's output before this line would wait on a page that cannot finish.
            loaded.complete(page);
            // Reads until Chromium closes its output, so the dump is complete before the exit
            // wait.
            String dom = new String(chromium.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(chromium.waitFor(60, TimeUnit.SECONDS));
            int start = dom.indexOf("<textarea id=\"out\">");
            // The DOM dump is the failure message, so a missing textarea shows what Chromium
            // rendered.
            assertTrue(dom, start >= 0);
            // The offset 19 is the length of the opening textarea tag. The entities are undone
            // with &amp; last, so a text such as &amp;lt; becomes &lt; and not <.
            Object[] parsed = new Gson().fromJson(dom.substring(start + 19, dom.indexOf("</textarea>", start))
                    .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"),
                    Object[].class);

            // the WebView hands the script's call to the Java bridge on its own thread
            CollectionTaskLoader.OfflineCollectJSInterface bridge = (CollectionTaskLoader.OfflineCollectJSInterface)
                    shadowOf(page).getJavascriptInterface("offlineCollectJs");
            // The eight JSON values are passed to the bridge by position: Gson gives strings for
            // the text values and a Boolean for the seventh.
            Thread javaBridge = new Thread(() -> bridge.completeTask((String) parsed[0], (String) parsed[1],
                    (String) parsed[2], (String) parsed[3], (String) parsed[4], (String) parsed[5], (Boolean) parsed[6],
                    (String) parsed[7]));
            javaBridge.start();
            javaBridge.join();
            // Runs on the main looper whatever the bridge call posted, so the note card exists
            // before it is tapped.
            shadowOf(Looper.getMainLooper()).idle();

            // the user keeps the page as a note card and taps done
            sheet.findViewById(R.id.online_collect_note_card_checkbox).performClick();
            // The done tap uses the framework id icon2.
            sheet.findViewById(android.R.id.icon2).performClick();
        } finally {
            // Chromium is shut down first; cancelling loaded then wakes any server thread still
            // blocked in join, so stopping the server and its pool does not hang.
            chromium.destroy();
            loaded.cancel(true);
            server.stop(0);
            serving.shutdownNow();
        }
        AtomicReference<EntityNote> collected = new AtomicReference<>();
        // Each poll runs the query on a new thread and waits for it; a null or empty list leaves
        // null, so polling goes on.
        waitFor(() -> {
            Thread reader = new Thread(() -> {
                List<EntityNote> notes = AppDatabase.getDatabase().noteDao()
                        .getNotesByFolderUuids(new String[] {COLLECT_FOLDER});
                collected.set(notes == null || notes.isEmpty() ? null : notes.get(0));
            });
            reader.start();
            try {
                reader.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return collected.get() != null;
        });
        assertEquals("Tide tables for today", collected.get().title);
        // The search text is the failure message, so a wrong parse shows what was stored.
        assertTrue(collected.get().searchContent, collected.get().searchContent.startsWith("The tide comes in"));
    }

    /** A TLS context for the page's host name, from a key keytool makes. */
    private SSLContext tls(String host) throws Exception {
        // A PKCS12 keystore in the temporary folder, protected by the password that both keytool
        // and the key manager use below.
        File keys = new File(folder.getRoot(), "page.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storepass", "secret", "-keyalg", "RSA", "-alias", "page",
                "-dname", "CN=" + host).redirectErrorStream(true).start();
        // Output is drained so keytool cannot block on a full pipe before the exit code is
        // checked.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyManagerFactory manager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        manager.init(KeyStore.getInstance(keys, "secret".toCharArray()), "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only the server key is supplied; null trust managers and randomness take the defaults.
        context.init(manager.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Replaces the controller: the settings it returns are null, and it takes the service-worker
     * client without keeping it.
     */
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                    return null;
                }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient client) {
                }
            };
        }
    }
}
