/*
 * Shows and wires a guide card built from a RemoteViews bundle, then records the user's click on
 * it. A bundle delivered to mHandler with REFRESH_UPDATE_GUIDE_CARD_CODE goes through
 * updateGuideCardView. That method inflates the view, attaches click handling to rich-text spans
 * and plain views, stores the card id and name, and passes the view to
 * CardViewInterface.showGuideCard; the outcome reaches the host through onQueryGuideEnd. A click
 * ends in onTextViewClick, which opens the target through OpenAbility; updateGuideCardDb then
 * queues the card's removal, writes the click to a content provider and resets the card state.
 * Exposure reports run on the single-thread executor, while view callbacks run on the main looper.
 */
package com.hihonor.android.hncloud;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.hihonor.android.hncloud.ability.OpenAbility;
import com.hihonor.android.hncloud.aidl.ClickableInfo;
import com.hihonor.android.hncloud.sync.bean.GuideCardInfo;
import com.hihonor.android.hncloud.sync.logic.CardViewInterface;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CardViewManager {

    /**
     * Message code for a guide-card bundle carried in the Message data; it is handled by
     * updateGuideCardView followed by the query callback.
     */
    private static final int REFRESH_UPDATE_GUIDE_CARD_CODE = 1001;

    /**
     * Message code whose obj is passed straight to callbackQueryResult, so anything other than a
     * Boolean is reported as false.
     */
    private static final int REFRESH_CALLBACK_CODE = 1002;

    static final String TAG = "CardViewManager";

    /**
     * Suffix added to the card name to form the page name of the display exposure report.
     */
    private static final String DISPLAY_KEY = "Display";

    /**
     * Action value stored in the guide-card row when the user clicks the card.
     */
    private static final String USER_CLICK = "userClick";

    /**
     * Used to apply the RemoteViews, create OpenAbility, reach the content resolver and report
     * exposures; updateGuideCardDb skips its write when this is null.
     */
    public Context mContext;

    /**
     * Created on the first card in updateGuideCardView; while it is null, browser and deeplink
     * clicks only log.
     */
    public OpenAbility mOpenAbility;

    /**
     * May be null; every use checks it and only logs when it is missing.
     */
    public CardViewInterface mViewCallback;

    /**
     * 业务开卡id
     */
    public long mCardId;

    /**
     * 业务开卡名称
     */
    public String mCardName;

    /**
     * Taken from the cid query parameter of a deeplink target in updateClickView, extended by
     * appendPageName, and written back into deeplink URLs on click; reset() clears it to an empty
     * string.
     */
    public String mCid;

    /**
     * Set only by appendPageName; a non-empty value enables cid rewriting for deeplink clicks and
     * is stored with the click record.
     */
    public String mPageName;

    public String mAppName;

    /**
     * 发送操作状态Message到主线程code
     */
    private static final int REFRESH_REMOVE_CODE = 1000;

    /**
     * Single worker thread for exposure reports, so they run one at a time, in submission order,
     * away from the calling thread.
     */
    public ExecutorService mExecutor;

    /**
     * Bound to the main looper, so card removal, card display and query callbacks run on the UI
     * thread whichever thread sends the message.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case REFRESH_REMOVE_CODE:
                    // 移除开卡页面
                    removeCardView();
                    break;
                case REFRESH_UPDATE_GUIDE_CARD_CODE:
                    // 刷新配置，成功则更新开卡页面
                    boolean bIfHasGuide =
                        CardViewManager.updateGuideCardView(CardViewManager.this, message.getData());
                    // The Boolean from updateGuideCardView is passed on: true once the card is
                    // shown, otherwise whether a card id is still recorded.
                    callbackQueryResult(CardViewManager.this, bIfHasGuide);
                    LogUtil.i(TAG, "queryGuideCardView endTime");
                    break;
                case REFRESH_CALLBACK_CODE:
                    // 直接回调查询结果
                    callbackQueryResult(CardViewManager.this, message.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param appName 业务包名
     * @param viewCallback 业务和SDK交互接口，获取业务配置和开卡关卡页更新、移除
     */
    public CardViewManager(Context context, String appName, CardViewInterface viewCallback) {
        this.mExecutor = Executors.newSingleThreadExecutor();
        // -1 is the value hasCardId treats as "no card shown".
        this.mCardId = -1;
        this.mContext = context;
        this.mAppName = appName;
        this.mViewCallback = viewCallback;
    }

    /**
     * Forwards result to onQueryGuideEnd only when it is a Boolean; null or any other type is
     * reported as false, and nothing is called when the callback is missing.
     */
    public static void callbackQueryResult(CardViewManager manager, Object result) {
        if (manager.mViewCallback != null) {
            if (result instanceof Boolean) {
                LogUtil.i(TAG, "callbackQueryResult result is: " + result);
                manager.mViewCallback.onQueryGuideEnd((Boolean) result);
            } else {
                manager.mViewCallback.onQueryGuideEnd(false);
                LogUtil.i(TAG, "callbackQueryResult result isn't Boolean");
            }
        } else {
            LogUtil.i(TAG, "callbackQueryResult interface is null");
        }
    }

    /**
     * Ends the current card after a click. It queues removal of the card view, writes one update
     * with the card fields to the guide-card provider URI, logs the row count (or -1 if the update
     * threw) and finally clears the card state.
     */
    public final void updateGuideCardDb(long cardId, String gotoType, String clickData, String cardName,
        String notice) {
        // Posted rather than called directly so removeCardView runs on the main looper even when
        // this runs elsewhere; the false put in obj is not read by the remove case.
        sendStateMessage(false, REFRESH_REMOVE_CODE);
        Context context = mContext;
        String appName = mAppName;
        // The page name is captured here, before reset() at the end clears the field.
        String pageName = mPageName;
        String result;
        if (context == null) {
            result = "updateGuideCardDb context is null";
        } else {
            LogUtil.i("QueryhnCloudApp", "updateGuideCardDb appName: " + appName + ", cardId: " + cardId
                + ", pageName: " + pageName);
            ContentResolver contentResolver = context.getContentResolver();
            int update;
            try {
                ContentValues values = new ContentValues();
                values.put("cardId", Long.valueOf(cardId));
                values.put("cardName", cardName);
                values.put("appName", appName);
                values.put("gotoType", gotoType);
                values.put("pageName", pageName);
                values.put("url", clickData);
                values.put("action", notice);
                // Null selection and arguments pass no filter, so which rows change is left to the
                // provider.
                update = contentResolver.update(QueryhnCloudApp.GUIDE_CARD_URI, values, null, null);
            } catch (Exception e) {
                LogUtil.e("QueryhnCloudApp", "updateGuideCardDb error", e);
                // -1 in the log marks a failed update, distinct from a count of zero rows.
                update = -1;
            }
            result = "updateGuideCardDb result: " + update;
        }
        LogUtil.i("QueryhnCloudApp", result);
        // Runs on every path, including a null context, so hasCardId is false afterwards.
        reset();
    }

    /**
     * Asks the host to drop the card view; it is reached from the main-looper handler and from
     * updateGuideCardView when a previous card is replaced.
     */
    public final void removeCardView() {
        if (mViewCallback != null) {
            LogUtil.i(TAG, "removeGuideCardView");
            mViewCallback.removeGuideCardView();
        } else {
            LogUtil.i(TAG, "removeGuideCardView: remove card view interface is empty");
        }
    }

    /**
     * Returns the card state to "no card": id -1 and an empty name, cid and page name; mAppName,
     * mContext and the callback are kept.
     */
    public final void reset() {
        mCardId = -1;
        mCardName = "";
        mCid = "";
        mPageName = "";
    }

    /**
     * Click listener for plain views; the clicked view is unused, and the info's URL and goto type
     * take the same path as rich-text span clicks.
     */
    private void handleClick(ClickableInfo info, View clickView) {
        onTextViewClick(info.getUrl(), info.getGotoType());
    }

    /**
     * Exposure for a browser jump; it is queued on mExecutor only after startHnCloudActivity
     * reports success.
     */
    private void reportSystemBrowser() {
        PageExposureReporter.reportPageExposure(mContext, mAppName, "systemBrowser", mCid);
    }

    /**
     * Display exposure whose page name is mCardName plus "Display", e.g. a card named Backup gives
     * BackupDisplay.
     */
    private void reportDisplay() {
        PageExposureReporter.reportPageExposure(mContext, mAppName, mCardName + DISPLAY_KEY, mCid);
    }

    /**
     * Records the host page and extends mCid with it: with mCid "abc" and pageName "home", mCid
     * becomes "abc_home", and a later call with "set" gives "abc_home_set". An empty pageName
     * changes nothing, yet the display exposure is still queued.
     */
    public final void appendPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            mPageName = pageName;
            mCid = (mCid == null ? "" : mCid) + "_" + mPageName;
        }
        // The task reads mCardName and mCid when it runs on the executor, not when it is
        // submitted.
        mExecutor.execute(() -> reportDisplay());
    }

    /**
     * One SpannableString is built per matching view, taken from that view's text. Spans are set
     * on the string of their own view, and each result is written back to its view.
     */
    public final void makeRichTextClickable(ArrayList<ClickableInfo> clickableInfos, View view) {
        TextView mRichTextView = null;
        SpannableString spannableString = null;
        Map<TextView, SpannableString> spannables = new HashMap<>();
        // 调用开卡业务UI图，设置开卡组件富文本点击跳转功能
        for (ClickableInfo info : clickableInfos) {
            // Plain entries are wired by updateClickView. The checks below skip an entry, apart
            // from a log line, when its text, URL, view or view text is missing, or when the view
            // text lacks the clickable text.
            if (!info.isRichText()) {
                continue;
            }
            if (TextUtils.isEmpty(info.getClickableText())) {
                LogUtil.i(TAG, "updateRichTextView: click rich text is empty");
                continue;
            }

            if (TextUtils.isEmpty(info.getUrl())) {
                LogUtil.i(TAG, "updateRichTextView: click rich url is empty");
                continue;
            }

            mRichTextView = view.findViewById(info.getViewId());
            if (mRichTextView == null) {
                LogUtil.i(TAG, "updateRichTextView: rich text view is null");
                continue;
            }

            // Text is read from the view on each pass but is only replaced after the loop, so
            // every entry sees the original text.
            CharSequence charSequence = mRichTextView.getText();
            String richText = "";
            if (charSequence != null) {
                richText = charSequence.toString();
            }
            if (TextUtils.isEmpty(richText)) {
                LogUtil.i(TAG, "updateRichTextView: rich text is null");
                continue;
            }

            if (!richText.contains(info.getClickableText())) {
                LogUtil.i(TAG, "updateRichTextView: rich text isn't contains click text");
                continue;
            }

            spannableString = spannables.get(mRichTextView);
            if (spannableString == null) {
                spannableString = new SpannableString(richText);
                spannables.put(mRichTextView, spannableString);
            }
            // indexOf finds only the first occurrence: in "Read the terms", a clickable text
            // "terms" gets the span over indices 9 to 14, and any later "terms" stays plain.
            int startPose = richText.indexOf(info.getClickableText());
            spannableString.setSpan(new GuideClickableSpan(this, info), startPose,
                startPose + info.getClickableText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (Map.Entry<TextView, SpannableString> entry : spannables.entrySet()) {
            entry.getKey().setText(entry.getValue());
            // LinkMovementMethod routes touches to ClickableSpan.onClick; without it the spans are
            // drawn but do not respond.
            entry.getKey().setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * Opens the click target by goto type, then always records the click through
     * updateGuideCardDb, which also removes the card and resets state, whatever the type or the
     * jump outcome. "browser" opens the URL and reports an exposure only on success, "deeplink"
     * may rewrite the URL first, and an empty type only logs.
     */
    public final void onTextViewClick(String url, String gotoType) {
        boolean isJumpSuccess = false;
        switch (gotoType) {
            case "browser":
                if (mOpenAbility != null) {
                    isJumpSuccess = mOpenAbility.startHnCloudActivity(url);
                } else {
                    LogUtil.i(TAG, "onTextViewClick mOpenAbility is null");
                }
                if (isJumpSuccess) {
                    mExecutor.execute(() -> reportSystemBrowser());
                }
                break;
            case "deeplink":
                if (mOpenAbility != null) {
                    String uri = url;
                    // Rewriting needs both a URL and a page name, so until appendPageName has set
                    // one, the deeplink opens as given.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mPageName)) {
                        Uri realUri = Uri.parse(url);
                        Set<String> pKeys = realUri.getQueryParameterNames();
                        Map<String, String> map = new HashMap<>();
                        for (String key : pKeys) {
                            // Only the cid value is replaced, by mCid: with mCid "abc_home",
                            // ?cid=abc&x=1 becomes a query with cid=abc_home and x=1. Other keys
                            // keep their first value, so repeated keys collapse to one.
                            if (TextUtils.equals(key, "cid")) {
                                map.put("cid", mCid);
                            } else {
                                String value = realUri.getQueryParameter(key);
                                map.put(key, value);
                            }
                        }

                        // Parameters are re-added from a HashMap, so their order is not kept;
                        // values decoded by getQueryParameter are encoded again by
                        // appendQueryParameter.
                        Uri.Builder newUri = realUri.buildUpon().clearQuery();
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            newUri.appendQueryParameter(entry.getKey(), entry.getValue());
                        }
                        uri = newUri.build().toString();
                    }
                    mOpenAbility.startHnCloudActivity(uri);
                } else {
                    LogUtil.i(TAG, "onTextViewClick mOpenAbility is null");
                }
                break;
            case "":
                LogUtil.i(TAG, "onTextViewClick: remove guide card view");
                break;
            default:
                LogUtil.i(TAG, "onTextViewClick: Unsupported goto type");
                break;
        }
        // The card id and name are read here as arguments, before updateGuideCardDb resets them.
        updateGuideCardDb(mCardId, gotoType, url, mCardName, USER_CLICK);
    }

    /**
     * Wires each non-rich entry whose view is found: it applies the host's text color when that is
     * non-zero, takes mCid from a deeplink target, and sets a click listener that goes through
     * onTextViewClick.
     */
    public final void updateClickView(ArrayList<ClickableInfo> clickableInfos, View view) {
        // 调用开卡业务UI图，设置开卡组件点击跳转功能
        for (ClickableInfo info : clickableInfos) {
            if (info.isRichText()) {
                continue;
            }
            TextView updateView = view.findViewById(info.getViewId());
            if (updateView == null) {
                LogUtil.i(TAG, "updateClickView: get guide card view text view fail");
                continue;
            }

            // Zero from getGuideCardTextViewColor means no color is set; the host is asked twice,
            // and a missing resource only logs.
            if (mViewCallback != null && mViewCallback.getGuideCardTextViewColor() != 0) {
                try {
                    updateView.setTextColor(mViewCallback.getGuideCardTextViewColor());
                } catch (Resources.NotFoundException e) {
                    LogUtil.i(TAG, "updateClickView: update text color exception: " + e);
                }
            } else {
                LogUtil.i(TAG, "updateClickView: update text color interface is empty");
            }

            String updateUrl = info.getUrl();
            // contains("cid") is a substring test, so mCid gets the cid parameter, or null if the
            // URL mentions cid only outside the query keys; with several deeplink entries, the
            // last one wins.
            if (TextUtils.equals(info.getGotoType(), "deeplink") && !TextUtils.isEmpty(updateUrl)
                && updateUrl.contains("cid")) {
                Uri url = Uri.parse(updateUrl);
                mCid = url.getQueryParameter("cid");
            }

            // The lambda captures this loop's info, so each view keeps its own target.
            updateView.setOnClickListener((v) -> {
                handleClick(info, v);
            });
        }
    }

    /**
     * Sends code state to the main-looper handler with active boxed as a Boolean in obj; the
     * REFRESH_CALLBACK_CODE case passes that to callbackQueryResult.
     */
    public final void sendStateMessage(boolean active, int state) {
        Message message = Message.obtain();
        message.obj = active;
        message.what = state;
        mHandler.sendMessage(message);
    }

    /**
     * -1 is the "no card" value set by the constructor and by reset().
     */
    public final boolean hasCardId() {
        return mCardId != -1;
    }

    /**
     * Builds and shows one guide card from the bundle keys remoteViews, clickableInfo, cardId,
     * cardName and position. It returns true once showGuideCard is called. Otherwise, after a
     * missing or wrong remoteViews value, a missing callback or an exception, it returns whether a
     * card id is still recorded.
     */
    public static boolean updateGuideCardView(CardViewManager manager, Bundle guideBundle) {
        LogUtil.i(TAG, "updateGuideCardView");
        Parcelable parcelable = guideBundle.getParcelable("remoteViews");
        if (parcelable instanceof RemoteViews) {
            try {
                // OpenAbility is made on the first card so that clicks can open their targets.
                if (null == manager.mOpenAbility) {
                    manager.mOpenAbility = new OpenAbility(manager.mContext);
                }
                ArrayList<ClickableInfo> clickableInfos = guideBundle.getParcelableArrayList("clickableInfo");
                View view = ((RemoteViews) parcelable).apply(manager.mContext, null);
                // An earlier card is removed and reset before wiring, because reset() clears mCid,
                // which updateClickView then fills for the new card.
                if (manager.mCardId != -1) {
                    manager.removeCardView();
                    manager.reset();
                }
                manager.makeRichTextClickable(clickableInfos, view);
                manager.updateClickView(clickableInfos, view);
                // Id and name are stored only after the view is wired; a missing cardId gives -1.
                manager.mCardId = guideBundle.getLong("cardId", -1L);
                manager.mCardName = guideBundle.getString("cardName");
                String position = guideBundle.getString("position");
                if (manager.mViewCallback != null) {
                    manager.mViewCallback.showGuideCard(view,
                        new GuideCardInfo(manager.mCardId, manager.mCardName, position));
                    return true;
                }
                LogUtil.i(TAG, "updateGuideCardView: show card view interface is empty");
            } catch (Exception e) {
                LogUtil.w(TAG, "updateGuideCardView exception: " + e);
            }
        }
        return manager.hasCardId();
    }
}
