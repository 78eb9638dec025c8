/*
 * Checks that BaseWebView reports the scroll state its page returned: one isScrollable call starts
 * a script evaluation, the test answers "true" through the captured callback, and a later call
 * must give that answer.
 */
package com.hihonor.office.aigc.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.ui.BaseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidJsBridgeTest {
    @Test
    public void isScrollableReturnsWhatThePageAnswered() {
        AigcApplication.attachBaseContext(RuntimeEnvironment.getApplication());
        BaseWebView webView = new BaseWebView(RuntimeEnvironment.getApplication());
        // This first call's result is ignored; it only starts the evaluation.
        webView.isScrollable();
        // the page answers later, on the WebView's thread
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");

        assertTrue(webView.isScrollable());
    }
}
