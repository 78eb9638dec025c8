/*
 * Renders note HTML, including voice-card attachments, in an off-screen WebView attached to the
 * top activity's window, then draws it into a scaled Bitmap thumbnail. A worker thread constructs
 * the instance and blocks until the WebView is created on the main thread and has loaded its first
 * page. getWebThumbnail then loads per-uuid voice data from the note folder into voiceResultMap,
 * truncates the HTML, prepends a font-test strip, lays the view out and asks the page to render.
 * The page calls back through the JavaScript-interface methods, which read voiceResultMap and
 * reply over the bridges on the main thread; onLoaded wakes the waiting worker. The worker redraws
 * until the test strip shows content, crops the strip away and tears the WebView down, so each
 * instance serves one thumbnail.
 */
package com.hihonor.notes.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.ActivityStackManager;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.appendnote.LinkNoteCardConfig;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.I18nMap;
import com.hihonor.notes.note.edit.webview.JsConfiguration;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceInterface;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardInfo;
import com.hihonor.notes.note.voicecard.manager.VoiceCardConstant;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;


/**
 * 生成Web缩略图
 */
public class WebThumbnailCreator implements AppendNoteManager.LinkNoteListener {
    private static final String TAG = "WebThumbnailCreator";

    /**
     * Closing tags appended by parseHtml after a cut, so the truncated last span, its h-text and
     * its paragraph stay closed; TEXT_END without its slash also serves as the opening h-text tag
     * in addTestFont.
     */
    private static final String TEXT_END = "</h-text>";

    private static final String FONT_START = "<font";

    private static final String FONT_END = "</font>";

    private static final String P_START = "<p";

    private static final String P_END = "</p>";

    private static final String END = ">";

    /**
     * Horizontal padding in dp added on both sides of the WebView width; getWebThumbnail shifts
     * the drawing left by this amount so the left padding does not appear in the bitmap.
     */
    private static final int WEB_PADDING = 22;

    /**
     * Width in dp at which the page is laid out; the output bitmap is this layout scaled by the
     * requested width divided by its pixel value.
     */
    private static final int THUMBNAIL_WIDTH = 244;

    /**
     * Height in dp of the font-test strip prepended to the content; init multiplies it by the
     * system font scale, and the strip is cropped off the final bitmap.
     */
    private static final int FOUNT_TEST_HEIGHT = 63;

    /**
     * Budget of 81 * 40 = 3240 px of summed single-line text width that parseHtml keeps before
     * cutting the HTML.
     */
    private static final float CONTENT_LENGTH_MAX = 81f * 40;

    /**
     * Settle delay in ms after onLoaded, before the first draw.
     */
    private static final int LOADED_MILLS_DELAY = 200;

    /**
     * 外链笔记存在时，等待时长
     */
    private static final int LOADED_MILLS_DELAY_DOUBLE = 400;

    /**
     * 等待onLoaded的最长时长
     */
    private static final int LOADED_MILLS_TIMEOUT = 5000;

    /**
     * Separates a voice group uuid from its numeric index in attachGroup, as in abc_2.
     */
    private static final String VOICE_ATTACH_GROUP_SPLIT_SYMBOL = "_";

    /**
     * 语音卡asr转写对应map的key
     */
    private static final String VOICE_CARD_ASR_MAP_KEY = "VoiceCardAsrMap";

    /**
     * 语音卡标记对应的key
     */
    private static final String VOICE_CARD_MARK_KEY = "VoiceCardMark";

    /**
     * 语音卡发言人对应的key
     */
    private static final String VOICE_CARD_SPERKER_INFO_KEY = "VoiceCardSpeakerInfo";

    /**
     * 语音卡数据对应的key
     */
    private static final String VOICE_CARD_INFO_KEY = "VoiceCardInfo";

    /**
     * 最多展示多少asr
     */
    private static final int MAX_ASR_LEN = 20;

    /**
     * Character cap on the text kept from the last font span in parseHtml; it is also passed as
     * the limit to cutAsrMapData in setAsrMap.
     */
    private static final int LAST_FONT_MAX = 1000;

    /**
     * Monitor that guards mIsLoaded and pairs the wait in waitingForLoad with the notify in
     * onLoaded.
     */
    private final Object mLock = new Object();

    /**
     * 页面是否已回调onLoaded
     */
    private boolean mIsLoaded = false;

    /**
     * Default TextPaint used only to measure span text in parseHtml; no text size is set on it
     * here.
     */
    private final TextPaint mDefaultPaint = new TextPaint();

    /**
     * Voice data per group uuid: each inner map holds up to four entries under the VOICE_CARD_*
     * keys, filled by fillVoiceDataMap before rendering and read by the page's request callbacks.
     */
    private final Map<String, Map<String, Object>> voiceResultMap = new ConcurrentHashMap<>();

    /**
     * Pixel values of WEB_PADDING, THUMBNAIL_WIDTH and the font-scaled test strip height, computed
     * once in init.
     */
    private int mWebPaddingPx;

    private int mThumbnailWidth;

    /**
     * Created on the main thread in init and destroyed by removeViewToDecorView; it is null
     * afterwards, which makes later getWebThumbnail calls fail fast.
     */
    private BaseWebView mWebView;

    private FrameLayout mWebViewParent;

    private JsWebBridge mJsWebBridge;

    private JsVoiceInterface mJsVoiceBridge;

    private int mFountTestHeight;

    /**
     * 是否存有外链笔记
     */
    private volatile boolean mIsHasLinkNote = false;

    /**
     * Posts the WebView creation, rendering, bridge replies and teardown to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AppendNoteManager mAppendNoteManager;

    /**
     * Runs the blocking init, so the instance must be created off the main thread.
     */
    private WebThumbnailCreator() {
        init();
    }

    /**
     * 此处比较耗时，不要在主线程执行
     */
    private synchronized void init() {
        // Returns early when the WebView and bridge already exist, so a repeated call does not
        // create a second WebView.
        if (mWebView != null && mJsWebBridge != null) {
            return;
        }
        NotePadLog.info(TAG, "start init");
        Context context = HnNotePadApplication.getInstance().getApplicationContext();
        mAppendNoteManager = new AppendNoteManager(this);
        mWebPaddingPx = CommonUtils2.dpToPx(context, WEB_PADDING);
        mThumbnailWidth = CommonUtils2.dpToPx(context, THUMBNAIL_WIDTH);
        float fontScale = context.getResources().getConfiguration().fontScale;
        // Example: at density 3 and font scale 1.0, 63dp gives 189 px; at font scale 1.3 it gives
        // 245 px after the int cast.
        mFountTestHeight = (int) (CommonUtils2.dpToPx(context, FOUNT_TEST_HEIGHT) * fontScale);

        // Released in onPageFinished of the new WebView; the worker waits on it below, so calling
        // init on the main thread would block the very looper that must run the posted task.
        CountDownLatch countDownLatch = new CountDownLatch(1);

        long millisecond = System.currentTimeMillis();
        // The WebView is created and configured on the main thread; the same object is exposed to
        // the page under two interface names, and both bridges wrap this WebView.
        mMainHandler.post(() -> {
            NotePadLog.info(TAG, "init on main thread");
            mWebView = new BaseWebView(context);
            // Attaches the view before the client is set; if no activity is on the stack, the
            // WebView stays detached.
            addViewToDecorView();
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished (WebView view, String url) {
                    NotePadLog.info(TAG, "init onPageFinished");
                    super.onPageFinished(view, url);
                    countDownLatch.countDown();
                }
            });
            mWebView.addJavascriptInterface(this, "hinoteAndroid");
            mWebView.addJavascriptInterface(this, "hinoteAndroidVoice");
            mWebView.setPadding(0, 0, 0, 0);

            mJsWebBridge = new JsWebBridge(mWebView);
            mJsVoiceBridge = new JsVoiceWebBridge(mWebView);
        });

        try {
            NotePadLog.info(TAG, "start countDownLatch await for init on ui thread");
            // Waits without a timeout; an interrupt is only logged, and init then returns even if
            // the page has not finished.
            countDownLatch.await();
            long cost = System.currentTimeMillis() - millisecond;
            NotePadLog.info(TAG, "init cost:" + cost);
        } catch (InterruptedException e) {
            NotePadLog.error(TAG, "init InterruptedException:" + e.getMessage());
        }
    }

    /**
     * 检查渲染是否成功
     *
     * @param bitmap 生成的图片
     * @param cropHeight 需要捕获的高度
     * @return 是否渲染成功
     */
    private boolean isBitMapError(Bitmap bitmap, int cropHeight) {
        // Scans rows of the font-test strip for colour changes. With cropHeight 94, unit is 4 and
        // rows 20, 24, ..., 92 are read left to right, carrying the last pixel across rows. More
        // than 20 changes means the strip shows drawn text, so the method returns false at once;
        // 20 or fewer, as on a blank strip, returns true and the caller redraws.
        NotePadLog.info(TAG, "start checkBitMapComplete");
        int w = bitmap.getWidth();
        int changeCount = 0;
        int lastPixel = 0;
        int unit = cropHeight / MAX_ASR_LEN;
        for (int h = unit * 5; h < cropHeight; h += unit) {
            for (int i = 0; i < w; i++) {
                int pixel = bitmap.getPixel(i, h);
                if (lastPixel != pixel) {
                    changeCount++;
                }
                // Each scanned pixel is painted red; every scanned row lies inside the strip that
                // getWebThumbnail crops off, so the marks never reach the returned thumbnail.
                bitmap.setPixel(i, h, 0xFFFF0000);
                lastPixel = pixel;
                if (changeCount > MAX_ASR_LEN) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Cuts long HTML after the font span whose text pushes the sum past CONTENT_LENGTH_MAX. Each
     * pass finds the next <font, skips to the > that closes its opening tag, and measures the text
     * up to the next </font>. Example: spans of 1500, 1500 and 400 px sum to 3400, so the loop
     * stops at the third span, and the result is the HTML up to its </font> plus the appended
     * closing tags.
     */
    private String parseHtml(String contentHtml) {
        try {
            NotePadLog.info(TAG, "start parseHtml:" + contentHtml.length());

            int start = 0;
            int fontEnd = 0;
            int toastPos = 0;
            float currentHeight = 0;
            // currentHeight sums single-line widths from getDesiredWidth, not laid-out heights.
            while (currentHeight < CONTENT_LENGTH_MAX) {
                start = contentHtml.indexOf(FONT_START, start);

                if (start < 0) {
                    break;
                }
                start += FONT_START.length();
                fontEnd = contentHtml.indexOf(END, start);
                int fontTextEnd = fontEnd + 1;
                int fontEndPos = contentHtml.indexOf(FONT_END, start);
                toastPos = fontEndPos;
                currentHeight += Layout.getDesiredWidth(contentHtml.substring(fontTextEnd, fontEndPos), mDefaultPaint);
            }
            // Caps the text kept from the last span at LAST_FONT_MAX characters past its opening
            // tag's >: with fontEnd 5000 and toastPos 7200, the cut moves to 6000.
            if (toastPos - fontEnd > LAST_FONT_MAX) {
                toastPos = fontEnd + LAST_FONT_MAX;
            }

            // Nothing is cut when no font span was found or all spans together stay under the
            // budget; the original HTML is then returned unchanged.
            if (toastPos == 0 || currentHeight < CONTENT_LENGTH_MAX) {
                return contentHtml;
            }

            String result = contentHtml.substring(0, toastPos);
            NotePadLog.info(TAG, "end parseHtml:" + result.length());
            return result + FONT_END + TEXT_END + P_END;
        } catch (Exception error) {
            NotePadLog.error(TAG, "parseHtml error" + error.getMessage());
            return contentHtml;
        }
    }

    /**
     * Prepends a paragraph holding FONT TEST in a size-16 font span, plus an empty-line paragraph;
     * isBitMapError checks this top strip to know text was drawn, and getWebThumbnail crops it
     * afterwards.
     */
    private String addTestFont(String contentHtml) {
        return P_START + " class=\"Nb h_n\">"
                + TEXT_END.replace("/", "") + FONT_START + " hsize=\"16\">FONT TEST" + FONT_END + TEXT_END
                + P_END
                + P_START + " class=\"Nb h_n\">"
                + "<br v=\"1\">"
                + P_END
                + contentHtml;
    }

    /**
     * Posts the render to the main thread with a fresh configuration and i18n map; the call is
     * skipped if teardown already cleared the bridge.
     */
    private void renderToWebView(String contentHtml) {
        mMainHandler.post(() -> {
            if (mJsWebBridge == null) {
                return;
            }
            NotePadLog.info(TAG, "mJsWebBridge.renderHiNotes");
            mJsWebBridge.renderHiNotes(
                    true, "", true, false, false, contentHtml,
                    true, 0, getConfiguration(),
                    false, "", "",
                    I18nMap.createI18nMap(HnNotePadApplication.getInstance().getApplicationContext()),
                    TAG, false, false, null);
        });
    }

    /**
     * 获取图片后，等webView加载完成后调用
     *
     * @param width 要生成的图片宽度
     * @param height 要生成的图片高度
     * @return 图片
     */
    public synchronized Bitmap getWebThumbnail(String contentHtml, int width, int height, String notePath, List<EntityAttach> attaches) {
        // Invalid arguments still tear down the WebView, so this instance cannot be reused after
        // any return.
        if (TextUtils.isEmpty(contentHtml) || width <= 0 || height <= 0) {
            NotePadLog.error(TAG, "Illegal parameter");
            mMainHandler.post(this::removeViewToDecorView);
            return null;
        }
        // The fields are null after removeViewToDecorView, so a second call on the same instance
        // always lands here.
        if (mWebView == null || mJsWebBridge == null || mJsVoiceBridge == null) {
            NotePadLog.error(TAG, "Not initialized");
            mMainHandler.post(this::removeViewToDecorView);
            return null;
        }
        // Voice data must be loaded before renderToWebView, since the page's request callbacks
        // read voiceResultMap while it renders.
        voiceResultMap.clear();
        fillVoiceDataMap(attaches, notePath);
        NotePadLog.info(TAG, "start getWebThumbnail");
        int fixWidth = mThumbnailWidth;
        String resultContent = parseHtml(contentHtml);
        resultContent = addTestFont(resultContent);
        // Scale from layout pixels to output pixels. Example at density 3: fixWidth 732 and width
        // 366 give radio 0.5; height 400 gives fixHeight 400 * 732 / 366 + 189 = 989.
        float radio = width * 1.0f / fixWidth;
        int fixHeight = height * fixWidth / width + mFountTestHeight;//由于字体是被裁减，所以高度要加上字体测试框高度
        long millisecond = System.currentTimeMillis();
        // The view is 732 + 2 * 66 = 864 px wide at density 3: the content width plus padding on
        // both sides, measured and laid out at exactly that size.
        int webWidthSpec = View.MeasureSpec.makeMeasureSpec(fixWidth + 2 * mWebPaddingPx, View.MeasureSpec.EXACTLY);
        int webHeightSpec = View.MeasureSpec.makeMeasureSpec(fixHeight, View.MeasureSpec.EXACTLY);
        mWebView.measure(webWidthSpec, webHeightSpec);
        mWebView.layout(0, 0, fixWidth + 2 * mWebPaddingPx, fixHeight);
        // Mirrors the same size into the layout params when the view has them.
        ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = fixWidth + 2 * mWebPaddingPx;
            layoutParams.height = fixHeight;
        }

        renderToWebView(resultContent);

        // Blocks this worker thread until the page reports onLoaded, or for LOADED_MILLS_TIMEOUT at
        // most, plus a short settle delay.
        waitingForLoad();

        // The bitmap covers the whole scaled layout, strip included: 366 x (int) (989 * 0.5) = 366
        // x 494, and cropHeight is (int) (189 * 0.5) = 94.
        Bitmap bitmap = Bitmap.createBitmap(width, (int) (fixHeight * radio), Bitmap.Config.ARGB_8888);
        int cropHeight = (int) (mFountTestHeight * radio);

        // Up to 20 attempts, 50 ms apart, to draw the page until the test strip shows text.
        int count = 0;
        int maxLimit = 20;
        Canvas canvas = new Canvas(bitmap);
        do {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                NotePadLog.error(TAG, "sleep 50 InterruptedException:" + e.getMessage());
            }
            canvas.save();
            // Clears the previous attempt, then shifts left by the scaled padding (33 px in the
            // example) before scaling, so the left padding falls outside the bitmap and the
            // content starts at x 0.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.translate(-mWebPaddingPx * radio, 0);
            canvas.scale(radio, radio);
            mWebView.draw(canvas);
            canvas.restore();
            count++;
        } while (isBitMapError(bitmap, cropHeight) && count < maxLimit);

        // Teardown is queued on the main thread whether or not the draw succeeded.
        mMainHandler.post(() -> {
            if (mJsWebBridge != null) {
                mJsWebBridge.resetData();
            }
            removeViewToDecorView();
        });
        NotePadLog.info(TAG, "end getWebThumbnail:" + (System.currentTimeMillis() - millisecond) + " count:" + count);
        // Twenty blank attempts count as a failed render.
        if (count >= maxLimit) {
            NotePadLog.error(TAG, "getWebThumbnail: count >= maxLimit, return null");
            return null;
        }
        // Drops the test strip: 494 - 94 = 400 rows remain, matching the requested height in the
        // example.
        Bitmap removeFountTest = Bitmap.createBitmap(bitmap, 0, cropHeight, bitmap.getWidth(),
                bitmap.getHeight() - cropHeight);
        //销毁bitmap对象
        bitmap.recycle();
        return removeFountTest;
    }

    /**
     * Waits on mLock until onLoaded has been called, before or during the wait, or for
     * LOADED_MILLS_TIMEOUT at most; a page that never drew then fails getWebThumbnail's draw
     * check, which returns null.
     */
    private void waitingForLoad() {
        synchronized (mLock) {
            try {
                NotePadLog.info(TAG, "start countDownLatch await for load html");
                // Skips the wait when onLoaded already fired; the flag is checked under the same
                // lock onLoaded takes, so a notify sent before the wait is not lost.
                if (!mIsLoaded) {
                    mLock.wait(LOADED_MILLS_TIMEOUT);
                }
                // onLoaded之后再额外延时，存在外链笔记时延时更长
                Thread.sleep(mIsHasLinkNote ? LOADED_MILLS_DELAY_DOUBLE : LOADED_MILLS_DELAY);
                // Reset so a later wait uses the short delay unless the page requests link data
                // again.
                mIsHasLinkNote = false;
                NotePadLog.info(TAG, "end countDownLatch await for load html");
            } catch (InterruptedException e) {
                NotePadLog.error(TAG, "waitingForLoad InterruptedException:" + e.getMessage());
            }
        }
    }

    /**
     * 把WebView加到DecorView中
     */
    private void addViewToDecorView() {
        // The WebView goes into the top activity's window; when there is none, nothing is added.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            mWebViewParent = new FrameLayout(activity);
            mWebViewParent.setClipChildren(true);
            if (mWebView != null) {
                mWebView.setBackgroundColor(Color.TRANSPARENT);
                // Shifted up by the status bar height; the empty parent frame and the WebView are
                // added side by side to the decor view.
                mWebView.setTranslationY(-CommonUtils2.getStatusBarHeight(activity));
                decorView.addView(mWebViewParent, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                decorView.addView(mWebView);
            }
        }
    }

    /**
     * 移除
     */
    private void removeViewToDecorView() {
        // Fully destroys the WebView and drops both bridges and the link-note manager; callbacks
        // posted after this see null bridges and do nothing.
        if (mWebView != null) {
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearView();
            mWebView.removeJavascriptInterface("hinoteAndroid");
            mWebView.removeJavascriptInterface("hinoteAndroidVoice");
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // The parent frame is removed only when it is attached; otherwise the field keeps its
        // reference.
        if (mWebViewParent != null && mWebViewParent.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebViewParent.getParent()).removeView(mWebViewParent);
            mWebViewParent = null;
        }
        mJsWebBridge = null;
        mJsVoiceBridge = null;
        mAppendNoteManager = null;
    }

    private JsConfiguration getConfiguration() {
        final Context context = HnNotePadApplication.getInstance().getApplicationContext();
        final int fontSize = CommonUtils2.getFontSizeRate(context);
        final boolean isNarrowScreen = CommonUtils2.isNarrowScreen(context);
        JsConfiguration configuration = new JsConfiguration();
        configuration.setFontSizeRate(fontSize);
        configuration.setScale(CommonUtils2.getScreenScale());
        configuration.setDpi(1.0f);
        // The direction value carries its own single quotes, as in 'rtl'.
        configuration.setDirection(CommonUtils2.isRtlLayout() ? "'rtl'" : "'ltr'");
        configuration.setLoadingPlaceholder(context.getResources().getString(R.string.loading));
        configuration.setPDFIconColor(CommonUtils2.getAttrColor(context, android.R.attr.colorSecondary));
        configuration.setSystemScript(CommonUtils2.getSystemScript());
        configuration.setPad(!isNarrowScreen);
        configuration.setBeta(true);
        //是否支持手写
        configuration.isSupportHandWrite = true;
        return configuration;
    }

    /**
     * Every call builds a new instance and runs the blocking init, so it must not be called on the
     * main thread.
     */
    public static WebThumbnailCreator getInstance() {
        return new WebThumbnailCreator();
    }

    /**
     * Link-note data arrives here from AppendNoteManager after requestNoteLinkData and is
     * forwarded to the page on the main thread if the bridge is still alive.
     */
    @Override
    public void onBuildLinkNoteFinish(int result, List<LinkNoteCardConfig> data) {
        NotePadLog.info(TAG, "link note: " + result);
        mMainHandler.post(() -> {
            if (mJsWebBridge != null) {
                mJsWebBridge.updateNoteLink(data);
            }
        });
    }

    /**
     * Called from the page's JS thread; marks the page loaded and wakes the worker blocked in
     * waitingForLoad.
     */
    @JavascriptInterface
    public void onLoaded() {
        NotePadLog.info(TAG, "onLoaded");
        synchronized (mLock) {
            mIsLoaded = true;
            mLock.notifyAll();
        }
    }

    @JavascriptInterface
    public String getAndroidImgPath(String name) {
        // Only the voice card background name maps to a bundled asset URL; any other name returns
        // an empty string.
        if ("voice-card-bg".equals(name)) {
            return "file:///android_asset/aianim/voice_card_bg.webp";
        }
        return "";
    }

    /**
     * @param voiceUuid 语音卡uuid(一个语音卡uuid相当于一组语音文件，又名目录group概念)
     */
    @JavascriptInterface
    public void requestVoiceAiTypes(String voiceUuid) {
        // Replies with the render tab configuration built for the ASR tab key only, serialized to
        // JSON; a null uuid is ignored.
        NotePadLog.warn(TAG, "requestVoiceAiTypes " + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestVoiceAiTypes error for voiceUuid is null");
            return;
        }
        mMainHandler.post(() -> {
            if (mJsVoiceBridge != null) {
                mJsVoiceBridge.syncVoiceAiTypes(voiceUuid,
                        JsonUtils2.toJson2(VoiceCardUtils.createRenderTabConfigs(RenderConfig.ETabKey.ASR.getValue())));
            }
        });
    }

    @JavascriptInterface
    public boolean isPortraitMode() {
        // Always reports portrait to the page.
        NotePadLog.info(TAG, "isPortraitMode");
        return true;
    }

    @JavascriptInterface
    public void requestAsrState(String voiceUuid) {
        // Each voice-card request below delegates to a set method that reads the entry stored for
        // the uuid and replies on the main thread; a uuid without stored data gets no reply.
        NotePadLog.info(TAG, "requestAsrState voiceUuid is " + voiceUuid);
        setAsrState(voiceUuid);
    }

    @JavascriptInterface
    public void requestAsrMap(String voiceUuid) {
        NotePadLog.info(TAG, "requestAsrMap " + voiceUuid);
        setAsrMap(voiceUuid);
    }

    @JavascriptInterface
    public void requestVoiceInfo(String voiceUuid) {
        NotePadLog.info(TAG, "requestVoiceInfo");
        setVoiceInfo(voiceUuid);
    }

    @JavascriptInterface
    public void requestSpeakerInfo(String voiceUuid) {
        NotePadLog.info(TAG, "requestSpeakerInfo voiceUuid:" + voiceUuid);
        setSpeakerInfo(voiceUuid);
    }

    @JavascriptInterface
    public void requestMarkInfo(String voiceUuid) {
        NotePadLog.info(TAG, "requestMarkInfo");
        setMarkInfo(voiceUuid);
    }

    @JavascriptInterface
    public void requestNoteLinkData(String noteId) {
        NotePadLog.info(TAG, "request note link data :" + noteId);
        if (mAppendNoteManager != null) {
            // Marks that link data was requested, which lengthens the settle delay in
            // waitingForLoad to 400 ms; after teardown the manager is null and nothing happens.
            mIsHasLinkNote = true;
            mAppendNoteManager.requestNoteLinkData(noteId);
        }
    }

    /**
     * Uses the ASR selection from the show state stored under the speaker key, the same object
     * setSpeakerInfo sends.
     */
    private void setAsrState(String voiceUuid) {
        if (voiceUuid == null || mJsVoiceBridge == null) {
            NotePadLog.warn(TAG, "requestAsrState error for voiceUuid is null");
            return;
        }
        Map<String, Object> map = voiceResultMap.get(voiceUuid);
        if (map != null) {
            Object asrStateObj = map.get(VOICE_CARD_SPERKER_INFO_KEY);
            if (asrStateObj != null && asrStateObj instanceof RecordVoiceCardShowState) {
                switchJsAsr(voiceUuid, ((RecordVoiceCardShowState) asrStateObj).getJsAsrSelection());
            }
        }
    }

    /**
     * The ASR map is stored as a JSON string; on the main thread it is parsed again and cut with
     * limit LAST_FONT_MAX, and the stored string is sent as is when that yields null.
     */
    private void setAsrMap(String voiceUuid) {
        if (voiceUuid == null || mJsVoiceBridge == null) {
            NotePadLog.warn(TAG, "requestAsrMap error for voiceUuid is null");
            return;
        }
        Map<String, Object> map = voiceResultMap.get(voiceUuid);
        if (map != null) {
            Object tmp = map.get(VOICE_CARD_ASR_MAP_KEY);
            if (tmp instanceof String) {
                mMainHandler.post(() -> {
                    if (mJsVoiceBridge != null) {
                        NotePadLog.warn(TAG, "syncAsrMap called");
                        RecordJsAsrMapData asrMapObj = VoiceCardUtils.cutAsrMapData(
                                JsonUtils2.fromJson2((String) tmp, RecordJsAsrMapData.class), LAST_FONT_MAX);
                        String curAsrMapJson = asrMapObj == null ? (String) tmp : JsonUtils2.toJson2(asrMapObj);
                        mJsVoiceBridge.syncAsrMap(voiceUuid, curAsrMapJson);
                    }
                });
            }
        }
    }

    /**
     * Sends the card info, then sends the card name separately when one was found in the
     * attachment details.
     */
    private void setVoiceInfo(String voiceUuid) {
        if (voiceUuid == null || mJsVoiceBridge == null) {
            NotePadLog.warn(TAG, "requestVoiceInfo error for voiceUuid is null");
            return;
        }
        Map<String, Object> map = voiceResultMap.get(voiceUuid);
        if (map != null) {
            Object infoObj = map.get(VOICE_CARD_INFO_KEY);
            if (infoObj != null && infoObj instanceof VoiceCardInfo) {
                mMainHandler.post(() -> {
                    if (mJsVoiceBridge == null) {
                        return;
                    }
                    mJsVoiceBridge.syncVoiceCardInfo(voiceUuid, (VoiceCardInfo)infoObj);
                    String voiceCardName = ((VoiceCardInfo) infoObj).getVoiceCardName();
                    if (!TextUtils.isEmpty(voiceCardName)) {
                        mJsVoiceBridge.updateVoiceName(voiceUuid, voiceCardName);
                    }
                });
            }
        }
    }

    /**
     * Sends the whole stored show state as JSON.
     */
    private void setSpeakerInfo(String voiceUuid) {
        if (voiceUuid == null || mJsVoiceBridge == null) {
            NotePadLog.warn(TAG, "requestSpeakerInfo voiceUuid is null");
            return;
        }
        Map<String, Object> map = voiceResultMap.get(voiceUuid);
        if (map != null) {
            Object showStateObj = map.get(VOICE_CARD_SPERKER_INFO_KEY);
            if (showStateObj instanceof RecordVoiceCardShowState) {
                mMainHandler.post(() -> {
                    if (mJsVoiceBridge != null) {
                        mJsVoiceBridge.syncSpeakerInfo(voiceUuid, JsonUtils2.toJson2(showStateObj));
                    }
                });
            }
        }
    }

    /**
     * Sends the stored mark list as loaded from the mark file.
     */
    private void setMarkInfo(String voiceUuid) {
        if (voiceUuid == null || mJsVoiceBridge == null) {
            NotePadLog.warn(TAG, "requestMarkInfo error for voiceUuid is null");
            return;
        }
        Map<String, Object> map = voiceResultMap.get(voiceUuid);
        if (map != null) {
            Object tmp = map.get(VOICE_CARD_MARK_KEY);
            if (tmp instanceof List) {
                mMainHandler.post(() -> {
                    if (mJsVoiceBridge != null) {
                        mJsVoiceBridge.syncMarkList(voiceUuid, (List) tmp);
                    }
                });
            }
        }
    }

    /**
     * True only when both languages are set, they differ, and the translate language is not "1".
     * Example: ASR "3" with translate "5" is true; translate "3" or "1" is false.
     */
    public boolean isTranslator(JsAsrTransResult jsAsrData) {
        return !TextUtils.isEmpty(jsAsrData.getAsrLanguage())
                && !TextUtils.isEmpty(jsAsrData.getTranslateLanguage())
                && !TextUtils.equals(jsAsrData.getAsrLanguage(), jsAsrData.getTranslateLanguage())
                && !TextUtils.equals(jsAsrData.getTranslateLanguage(), String.valueOf(1));
    }

    /**
     * Resolves both language ids to AsrItem entries, falls back to defaults from settings and
     * writes any fallback id back into jsAsrData, then sets the display name and sends the whole
     * object to the page. Both language fields must hold integer strings, or parseInt throws.
     */
    private void switchJsAsr(String voiceUuid, JsAsrTransResult jsAsrData) {
        if (jsAsrData == null) {
            return;
        }
        final Context context = HnNotePadApplication.getInstance();
        int asrFileId = Integer.parseInt(jsAsrData.getAsrLanguage());
        AsrItem item = AsrItem.getChildItem(asrFileId);
        if (item == null) {
            int identificationStartId = AsrItem.getTansDefaultStartId(SettingsUtils
                    .getIdentificationClickedPopWindow(), context);
            item = AsrItem.getChildItem(identificationStartId);
            if (item != null) {
                jsAsrData.setAsrLanguage(String.valueOf(item.mId));
            }
        }
        // Parsed again after the possible write-back, so this resolves the fallback item when the
        // stored id was unknown.
        AsrItem startTransAsrTitle = AsrItem.getChildItem(Integer.parseInt(jsAsrData.getAsrLanguage()));
        int translatorFileId = Integer.parseInt(jsAsrData.getTranslateLanguage());
        AsrItem transAsrTitle = AsrItem.getChildItem(translatorFileId);
        if (transAsrTitle == null) {
            int tranListSelectId = AsrItem.getTansDefaultEndId(SettingsUtils
                    .getAsrClickedPopWindow(), context);
            transAsrTitle = AsrItem.getChildItem(tranListSelectId);
            if (transAsrTitle != null) {
                jsAsrData.setTranslateLanguage(String.valueOf(transAsrTitle.mId));
            }
        }
        AsrItem finalTransAsrTitle = AsrItem.getChildItem(Integer.parseInt(jsAsrData.getTranslateLanguage()));
        // With translation on and both items found, the name is start → target, reversed with ← in
        // right-to-left layouts; otherwise it is the start language title, or the generic
        // voice-to-text label when that is unknown.
        if (jsAsrData.isOn() && isTranslator(jsAsrData) && startTransAsrTitle != null && finalTransAsrTitle != null) {
            String transStr = context.getResources().getString(startTransAsrTitle.mTitle)
                    + " → " + context.getResources().getString(finalTransAsrTitle.mTitle);
            jsAsrData.setDisplayName(CommonUtils2.isRtlLayout()
                    ? context.getResources().getString(finalTransAsrTitle.mTitle) + " ← "
                    + context.getResources().getString(startTransAsrTitle.mTitle)
                    : transStr);
        } else if (context.getResources() != null) {
            String voiceToText = context.getResources().getString(R.string.voice_to_text);
            jsAsrData.setDisplayName(startTransAsrTitle != null
                    ? context.getResources().getString(startTransAsrTitle.mTitle) : voiceToText);
        }
        mMainHandler.post(() -> {
            if (mJsVoiceBridge != null) {
                mJsVoiceBridge.switchAsrState(voiceUuid, JsonUtils2.toJson2(jsAsrData));
            }
        });
    }

    /**
     * Collects distinct group uuids from voice-record attachments, taking the part before the
     * first _ (abc_2 and abc_3 both give abc), then lets each put method add its entry for that
     * uuid.
     */
    private void fillVoiceDataMap(List<EntityAttach> attaches, String notePath) {
        if (attaches == null || attaches.isEmpty()) {
            return;
        }
        Set<String> groups = new HashSet<>();
        for (EntityAttach attach : attaches) {
            if (attach != null && VoiceCardConstant.Attach.VOICE_RECORD_ATTACH_TYPE_LIST.contains(attach.attachType)
                    && !TextUtils.isEmpty(attach.attachGroup)) {
                String group = attach.attachGroup;
                if (attach.attachGroup.contains(VOICE_ATTACH_GROUP_SPLIT_SYMBOL)) {
                    group = attach.attachGroup.split(VOICE_ATTACH_GROUP_SPLIT_SYMBOL)[0];
                }
                groups.add(group);
            }
        }
        if (groups.isEmpty()) {
            return;
        }
        for (String group : groups) {
            putVoiceInfo(group, attaches, notePath);
            putAsrMap(group, attaches, notePath);
            putMarkInfo(group, attaches, notePath);
            putSpeakerInfo(group, attaches, notePath);
        }
    }

    /**
     * Builds the card info. Attachments whose group contains the uuid are sorted by the number
     * after uuid_ and grouped by their full group in that order; each group's media durations from
     * existing files in the note folder are summed into one timeList entry.
     */
    private void putVoiceInfo(String voiceUuid, List<EntityAttach> attaches, String notePath) {
        if (voiceUuid == null || notePath == null || TextUtils.isEmpty(notePath)) {
            NotePadLog.warn(TAG, "putVoiceInfo error for something is null");
            return;
        }
        // The comparator parses what remains after removing uuid_ as an int, so abc_2 sorts before
        // abc_10; a group that leaves no integer makes parseInt throw.
        List<EntityAttach> correctData = attaches.stream()
                .filter(attach -> attach.attachGroup.contains(voiceUuid))
                .sorted(new Comparator<EntityAttach>() {
                    @Override
                    public int compare(EntityAttach o1, EntityAttach o2) {
                        return Integer.compare(
                                Integer.parseInt(o1.attachGroup.replace(voiceUuid + VOICE_ATTACH_GROUP_SPLIT_SYMBOL, "")),
                                Integer.parseInt(o2.attachGroup.replace(voiceUuid + VOICE_ATTACH_GROUP_SPLIT_SYMBOL, "")));
                    }
                }).collect(Collectors.toList());

        Map<String, List<EntityAttach>> groupData = new LinkedHashMap<>();
        for (EntityAttach attach : correctData) {
            groupData.computeIfAbsent(attach.attachGroup, group -> new ArrayList<>()).add(attach);
        }
        VoiceCardInfo informationObj = new VoiceCardInfo();
        ArrayList<Integer> timeList = new ArrayList<>();

        // Example: group abc_1 with files of 3000 and 2000 and group abc_2 with one file of 4000
        // give timeList [5000, 4000]; an attachment whose file is missing adds nothing but its
        // group still gets an entry.
        for (Map.Entry<String, List<EntityAttach>> entry : groupData.entrySet()) {
            List<EntityAttach> tmpAttaches = entry.getValue();
            int time = 0;
            for (EntityAttach attach : tmpAttaches) {
                if (attach == null) {
                    continue;
                }
                RecordVoiceCardEntity attachEntity =
                        JsonUtils2.fromJson2(attach.attachDetails, RecordVoiceCardEntity.class);
                // The last attachment whose details carry a non-empty name decides the card name.
                if (attachEntity != null && !TextUtils.isEmpty(attachEntity.getVoiceCardName())) {
                    informationObj.setVoiceCardName(attachEntity.getVoiceCardName());
                }
                File folder = NotesUtils.getNotesSubDir(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), notePath);
                if (!folder.isDirectory()) {
                    continue;
                }
                File targetFile = new File(folder, attach.fileName);
                if (targetFile.isDirectory() || !targetFile.exists()) {
                    continue;
                }
                time += VoiceCardUtils.getMediaDuration(targetFile);
            }

            timeList.add(time);
        }
        // When no attachment matches, timeList still gets one zero entry, so it is never empty.
        if (timeList.isEmpty()) {
            timeList.add(0);
        }
        informationObj.setModel(VoiceCardInfo.MODAL_CARD);
        informationObj.setUuid(voiceUuid);
        informationObj.setNoAsrContents(VoiceCardInfo.REMAIN_ASR_CONTENTS);
        informationObj.setTimeList(timeList);

        // Merges into the uuid's inner map, creating it on first use; the other put methods follow
        // the same pattern, so each key is added without dropping the others.
        if (voiceResultMap.containsKey(voiceUuid)) {
            Map<String, Object> map = voiceResultMap.get(voiceUuid);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                voiceResultMap.put(voiceUuid, map);
            }
            map.put(VOICE_CARD_INFO_KEY, informationObj);
        } else {
            Map<String, Object> tmp = new ConcurrentHashMap<>();
            tmp.put(VOICE_CARD_INFO_KEY, informationObj);
            voiceResultMap.put(voiceUuid, tmp);
        }
    }

    /**
     * Reads the ASR file found in the note folder by the uuid and the _card_asr_ marker; a missing
     * folder, file or text, a failed parse or an empty list stores nothing.
     */
    private void putAsrMap(String voiceUuid, List<EntityAttach> attaches, String notePath) {
        if (voiceUuid == null || notePath == null || TextUtils.isEmpty(notePath)) {
            NotePadLog.warn(TAG, "putVoiceInfo error for something is null");
            return;
        }
        File folder = NotesUtils.getNotesSubDir(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), notePath);
        if (!folder.isDirectory()) {
            return;
        }
        File file = VoiceCardUtils.findTypeFile(voiceUuid, folder, "_card_asr_");
        if (file == null) {
            return;
        }
        String jsonStr = VoiceCardUtils.readFileContentJsonStr(file);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        RecordJsAsrMapData asrMapObj = JsonUtils2.fromJson2(jsonStr, RecordJsAsrMapData.class);
        if (asrMapObj == null) {
            return;
        }
        ArrayList list = asrMapObj.getList();
        if (list == null || list.isEmpty()) {
            return;
        }

        // Keeps only the first MAX_ASR_LEN entries, so a list of 35 becomes 20; the result is
        // stored as JSON text, which setAsrMap expects.
        if (list.size() > MAX_ASR_LEN) {
            asrMapObj.setList(new ArrayList<>(list.subList(0, MAX_ASR_LEN)));
        }

        String curAsrMapJson = JsonUtils2.toJson2(asrMapObj);
        if (voiceResultMap.containsKey(voiceUuid)) {
            Map<String, Object> map = voiceResultMap.get(voiceUuid);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                voiceResultMap.put(voiceUuid, map);
            }
            map.put(VOICE_CARD_ASR_MAP_KEY, curAsrMapJson);
        } else {
            Map<String, Object> tmp = new ConcurrentHashMap<>();
            tmp.put(VOICE_CARD_ASR_MAP_KEY, curAsrMapJson);
            voiceResultMap.put(voiceUuid, tmp);
        }
    }

    /**
     * Loads the mark list from the _card_mark_info_ file and stores the list itself, which
     * setMarkInfo checks for with instanceof List; an empty list stores nothing.
     */
    private void putMarkInfo(String voiceUuid, List<EntityAttach> attaches, String notePath) {
        if (voiceUuid == null || notePath == null || TextUtils.isEmpty(notePath)) {
            NotePadLog.warn(TAG, "putVoiceInfo error for something is null");
            return;
        }
        File folder = NotesUtils.getNotesSubDir(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), notePath);
        if (!folder.isDirectory()) {
            return;
        }
        File file = VoiceCardUtils.findTypeFile(voiceUuid, folder, "_card_mark_info_");
        if (file == null) {
            return;
        }
        String jsonStr = VoiceCardUtils.readFileContentJsonStr(file);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        NotePadLog.info(TAG, "requestMarkInfo json str is " + jsonStr);
        ArrayList<RecordVoiceMarkEntity> list = (ArrayList<RecordVoiceMarkEntity>) JsonUtils2.fromJsonType(jsonStr,
                new TypeToken<ArrayList<RecordVoiceMarkEntity>>() {
        }.getType());
        if (list == null || list.isEmpty()) {
            return;
        }
        if (voiceResultMap.containsKey(voiceUuid)) {
            Map<String, Object> map = voiceResultMap.get(voiceUuid);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                voiceResultMap.put(voiceUuid, map);
            }
            map.put(VOICE_CARD_MARK_KEY, list);
        } else {
            Map<String, Object> tmp = new ConcurrentHashMap<>();
            tmp.put(VOICE_CARD_MARK_KEY, list);
            voiceResultMap.put(voiceUuid, tmp);
        }
    }

    /**
     * Loads the show state from the _card_show_state_ file and stores it under the speaker key,
     * which both setAsrState and setSpeakerInfo read.
     */
    private void putSpeakerInfo(String voiceUuid, List<EntityAttach> attaches, String notePath) {
        if (voiceUuid == null || notePath == null || TextUtils.isEmpty(notePath)) {
            NotePadLog.warn(TAG, "putVoiceInfo error for something is null");
            return;
        }
        File folder = NotesUtils.getNotesSubDir(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), notePath);
        if (!folder.isDirectory()) {
            return;
        }
        File file = VoiceCardUtils.findTypeFile(voiceUuid, folder, "_card_show_state_");
        if (file == null) {
            return;
        }
        String jsonStr = VoiceCardUtils.readFileContentJsonStr(file);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        RecordVoiceCardShowState showStateObj =
                JsonUtils2.fromJson2(jsonStr, RecordVoiceCardShowState.class);
        if (showStateObj == null) {
            return;
        }
        if (voiceResultMap.containsKey(voiceUuid)) {
            Map<String, Object> map = voiceResultMap.get(voiceUuid);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                voiceResultMap.put(voiceUuid, map);
            }
            map.put(VOICE_CARD_SPERKER_INFO_KEY, showStateObj);
        } else {
            Map<String, Object> tmp = new ConcurrentHashMap<>();
            tmp.put(VOICE_CARD_SPERKER_INFO_KEY, showStateObj);
            voiceResultMap.put(voiceUuid, tmp);
        }
    }
}
