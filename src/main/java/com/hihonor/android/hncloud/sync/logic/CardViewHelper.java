/*
 * Lets an app ask whether it should show a guide card, dismiss the card and record page visits,
 * all through a CardViewManager built from the same context, app name and callback.
 * queryGuideCardView holds the main logic. It checks the agreement setting, sends a request Bundle
 * to HnCommonService and verifies that any returned RemoteViews contain the clickable text views.
 * It then reports the outcome by posting message codes 1000, 1001 or 1002 to the manager's
 * handler. The manager field is public and may be null, so each instance method rebuilds it before
 * use. isSupportGuideCard is a separate static capability check.
 */
package com.hihonor.android.hncloud.sync.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.hihonor.android.hncloud.CardViewManager;
import com.hihonor.android.hncloud.CountryCodeUtil;
import com.hihonor.android.hncloud.HnCommonService;
import com.hihonor.android.hncloud.SwitchStateQuery;
import com.hihonor.android.hncloud.aidl.ClickableInfo;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.ArrayList;

/**
 * CardViewHelper
 *
 */
public class CardViewHelper {
    public static final int MAGIC_UI_VERSION_11 = 11;

    public static final int MAGIC_UI_VERSION_10 = 10;

    public static final int MAGIC_UI_VERSION_9 = 9;

    private static final String TAG = "CardViewHelper";

    /**
     * Default reason used by the two-argument closeGuideCardView.
     */
    public static String CLOSE_CARD_REASON_APP_CLOSE = "appClose";

    public Context context;

    public CardViewManager guideCardManager;

    public CardViewInterface callback;

    public String appName;

    /**
     * Stays 9 when the constructor without a version is used, and is sent as cardMagicUiVersion in
     * every query.
     */
    public int magicUiVersion = MAGIC_UI_VERSION_9;

    /**
     * CardViewHelper constructor
     *
     * @param context context
     * @param appName sync app name
     * @param callback guide card callback
     */
    public CardViewHelper(Context context, String appName, CardViewInterface callback) {
        this.context = context;
        this.appName = appName;
        this.callback = callback;
        guideCardManager = new CardViewManager(this.context, this.appName, callback);
    }

    /**
     * CardViewHelper constructor
     *
     * @param context context
     * @param appName sync app name
     * @param magicUiVersion sync magicUiVersion
     * @param callback guide card callback
     */
    public CardViewHelper(Context context, String appName, int magicUiVersion, CardViewInterface callback) {
        this.context = context;
        this.appName = appName;
        this.magicUiVersion = magicUiVersion;
        this.callback = callback;
        guideCardManager = new CardViewManager(this.context, this.appName, callback);
    }

    /**
     * isSupportGuideCard
     *
     * @param context context
     * @return isSupportGuideCard
     */
    public static boolean isSupportGuideCard(Context context) {
        LogUtil.i(TAG, "App call: isSupportGuideCard");
        if (context == null) {
            LogUtil.w(TAG, "isSupportGuideCard context is null");
            return false;
        }
        String ret = SwitchStateQuery.querySupportMethod(context, "isSupportGuideCard");
        // Any non-empty answer counts as support, so null or "" from the query means the feature
        // is unsupported.
        return !TextUtils.isEmpty(ret);
    }

    /**
     * closeGuideCardView
     *
     * @param cardId card id of current app
     * @param cardName card name of current app
     */
    public void closeGuideCardView(long cardId, String cardName) {
        closeGuideCardView(cardId, cardName, CLOSE_CARD_REASON_APP_CLOSE);
    }

    /**
     * closeGuideCardView
     *
     * @param cardId card id of current app
     * @param cardName card name of current app
     * @param closeReason close card reason
     */
    public void closeGuideCardView(long cardId, String cardName, String closeReason) {
        LogUtil.i(TAG, "App call: closeGuideCardView cardId: " + cardId + ", cardName: " + cardName);
        // Rebuilt here from the stored context, app name and callback, because the public field
        // may have been cleared.
        if (guideCardManager == null) {
            guideCardManager = new CardViewManager(context, appName, callback);
        }
        // Only the id, name and reason carry values; the two middle arguments are empty strings.
        guideCardManager.updateGuideCardDb(cardId, "", "", cardName, closeReason);
    }

    /**
     * queryGuideCardView
     *
     * @param dataCount dataCount of current app
     */
    public void queryGuideCardView(long dataCount) {
        LogUtil.i(TAG, "App call: queryGuideCardView appDataCount=" + dataCount);
        if (guideCardManager == null) {
            guideCardManager = new CardViewManager(context, appName, callback);
        }
        CardViewManager manager = guideCardManager;
        try {
            LogUtil.i("CardViewManager", "queryGuideCardView startTime");
            // A missing setting gives -1 and the query goes on; only an explicit 0 stops it.
            int agreementConfirmedStatus = Settings.System.getInt(manager.context.getContentResolver(),
                    "HNCLOUD_IS_AGREEMENT_CONFIRMED", -1);
            LogUtil.i("CardViewManager", "isCardViewEnable agreementConfirmedStatus: " + agreementConfirmedStatus);
            if (agreementConfirmedStatus == 0) {
                LogUtil.i("CardViewManager", "queryGuideCardView is not enable");
                // With the agreement flag at 0, it reports 1002 with false and never calls the
                // service.
                manager.sendHandlerMessage(false, 1002);
                return;
            }
            Bundle request = new Bundle();
            request.putLong("appDataCount", dataCount);
            request.putString("appName", manager.appName);
            request.putInt("cardVersion", 1);
            request.putInt("cardMagicUiVersion", magicUiVersion);
            String languageCode = CountryCodeUtil.getLanguageCode();
            LogUtil.i("CardViewManager", "queryGuideCardView languageCode: " + languageCode);
            request.putString("language", languageCode);
            // A card id of -1 is treated as having no current card, so cardId and cardName are
            // added only when the manager holds another id.
            if (manager.cardId != -1L) {
                request.putLong("cardId", manager.cardId);
                request.putString("cardName", manager.cardName);
            }
            Bundle result = HnCommonService.getInstance(manager.context).queryGuideCard(request);
            if (result == null) {
                LogUtil.i("CardViewManager", "queryGuideCardView: result data is null");
            } else {
                // Without the manager's class loader, the Bundle could not unmarshal the
                // RemoteViews and ClickableInfo parcelables read below.
                result.setClassLoader(CardViewManager.class.getClassLoader());
                // A missing needRefresh key reads as false and falls through to the final 1002
                // report.
                if (!result.getBoolean("needRefresh")) {
                    LogUtil.i("CardViewManager", "queryGuideCardView: no need to update the guide card view");
                } else {
                    Parcelable parcelable = result.getParcelable("remoteViews");
                    // When a refresh is requested but no view comes back, the card is removed: it
                    // sends 1000, then 1002 with false, clears the card info and returns.
                    if (parcelable == null) {
                        LogUtil.i("CardViewManager", "queryGuideCardView: remove view");
                        manager.sendHandlerMessage(false, 1000);
                        manager.sendHandlerMessage(false, 1002);
                        manager.clearCardInfo();
                        return;
                    }
                    if (parcelable instanceof RemoteViews) {
                        ArrayList<Parcelable> clickableInfos = result.getParcelableArrayList("clickableInfo");
                        // Inflated without a parent only so the clickable view ids can be checked
                        // against a real view tree.
                        View view = ((RemoteViews) parcelable).apply(manager.context, null);
                        // every clickable info must point at a text view of the card
                        String invalidReason = null;
                        if (clickableInfos == null || clickableInfos.isEmpty()) {
                            invalidReason = "checkTextViewInfoValid: click text view info is empty";
                        } else {
                            // Null entries are skipped, so a list such as [null] leaves
                            // invalidReason null and the card is accepted. An item that is not a
                            // ClickableInfo, or an id that resolves to a non-TextView, throws
                            // ClassCastException, which is handled by the catch below.
                            for (Object item : clickableInfos) {
                                ClickableInfo info = (ClickableInfo) item;
                                if (info == null) {
                                    continue;
                                }
                                TextView textView = (TextView) view.findViewById(info.getViewId());
                                if (textView == null) {
                                    invalidReason = "checkTextViewInfoValid: get guide card view text view fail";
                                    break;
                                }
                            }
                        }
                        if (invalidReason == null) {
                            // The whole result Bundle travels with message 1001, and the return
                            // skips the final 1002 report.
                            Message message = Message.obtain();
                            message.setData(result);
                            message.what = 1001;
                            manager.handler.sendMessage(message);
                            return;
                        }
                        LogUtil.i("CardViewManager", invalidReason);
                        LogUtil.i("CardViewManager", "queryGuideCardView: all goto type not support");
                    } else {
                        LogUtil.i("CardViewManager", "queryGuideCardView: view is not RemoteView");
                    }
                }
            }
            // Any path that did not return earlier ends here and reports whether the manager still
            // holds a guide card.
            manager.sendHandlerMessage(manager.hasGuideCard(), 1002);
        } catch (Exception e) {
            // Any failure, including the service call or a cast above, is reported the same way as
            // a normal path that ends without a new card.
            LogUtil.i("CardViewManager", "queryGuideCardView exception :" + e);
            manager.sendHandlerMessage(manager.hasGuideCard(), 1002);
        }
    }

    /**
     * trackCardViewVisibility
     */
    public void trackCardViewVisibility() {
        // An empty page name is passed on when the caller gives none.
        this.trackCardViewVisibility("");
    }

    /**
     * trackCardViewVisibility
     *
     * @param pageName current page name
     */
    public void trackCardViewVisibility(String pageName) {
        LogUtil.i(TAG, "App call: trackCardViewVisibility");
        if (guideCardManager == null) {
            guideCardManager = new CardViewManager(context, appName, callback);
        }
        // The page name goes to the manager after the manager has been made non-null.
        guideCardManager.appendPageName(pageName);
    }
}
