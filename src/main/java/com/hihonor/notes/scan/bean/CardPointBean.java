package com.hihonor.notes.scan.bean;

import android.text.TextUtils;

import com.hihonor.notes.db.entity.EntityAttach;

import logging2.NotePadLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The card type of a scanned card attachment (attach type 6): kept as JSON in the attachment's
 * details, and counted by type for the card reports.
 */
public class CardPointBean {
    private static final String TAG = "CardPointBean";

    private static final String KEY_CARD_TYPE = "cardType";

    private static final int ATTACH_TYPE_CARD = 6;

    private final int mCardType;

    public CardPointBean(int cardType) {
        mCardType = cardType;
    }

    /**
     * The details JSON of a card attachment, e.g. {"cardType":2}; empty when it cannot be built.
     */
    public static String getCardJsonData(CardPointBean cardPoint) {
        if (cardPoint == null) {
            return "";
        }
        try {
            return new JSONObject().put(KEY_CARD_TYPE, cardPoint.mCardType).toString();
        } catch (JSONException e) {
            NotePadLog.error(TAG, "getCardJsonData failed");
            return "";
        }
    }

    /**
     * The card type kept in an attachment's details; 0 when they hold none.
     */
    public static int getCardType(String attachDetails) {
        if (TextUtils.isEmpty(attachDetails)) {
            return 0;
        }
        try {
            return new JSONObject(attachDetails).optInt(KEY_CARD_TYPE, 0);
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * The card type as the report's point names it: the type itself, 0 for none.
     */
    public static int getCardTypeForPoint(int cardType) {
        return Math.max(cardType, 0);
    }

    /**
     * How many card attachments of each type the list holds, e.g. {"multi":false,"1":2,"3":1};
     * empty when it holds no card. multi tells the list's notes apart from one note.
     */
    public static String getCardDistrData(List<EntityAttach> attachList, boolean isMulti) {
        if (attachList == null || attachList.isEmpty()) {
            return "";
        }
        Map<Integer, Integer> counts = new TreeMap<>();
        for (EntityAttach attach : attachList) {
            if (attach != null && attach.attachType == ATTACH_TYPE_CARD) {
                int point = getCardTypeForPoint(getCardType(attach.attachDetails));
                counts.put(point, counts.getOrDefault(point, 0) + 1);
            }
        }
        if (counts.isEmpty()) {
            return "";
        }
        try {
            JSONObject json = new JSONObject().put("multi", isMulti);
            for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
                json.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return json.toString();
        } catch (JSONException e) {
            NotePadLog.error(TAG, "getCardDistrData failed");
            return "";
        }
    }
}
