package com.hihonor.notes.scan.bean;

import android.text.TextUtils;

import com.hihonor.notes.db.entity.EntityAttach;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging2.NotePadLog;

/*
 * The card type of a scanned card image. NoteImageManager keeps it as JSON in the attachDetails of
 * a card attachment; NotePadReporter reads it back for the card reports.
 */
public class CardPointBean {
    private static final String TAG = "CardPointBean";

    private static final String KEY_CARD_TYPE = "cardType";

    private final int cardType;

    public CardPointBean(int cardType) {
        this.cardType = cardType;
    }

    public static String getCardJsonData(CardPointBean cardPoint) {
        if (cardPoint == null) {
            return "";
        }
        try {
            return new JSONObject().put(KEY_CARD_TYPE, cardPoint.cardType).toString();
        } catch (JSONException e) {
            NotePadLog.error(TAG, "getCardJsonData failed");
            return "";
        }
    }

    /**
     * The card type kept in an attachment's details; 0 where there is none.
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
     * The value the reports carry for a card type.
     */
    public static int getCardTypeForPoint(int cardType) {
        return cardType;
    }

    /**
     * How the card attachments spread over the card types, as JSON of type to count; empty when
     * the list holds no card. For many notes the count is the number of notes holding that type,
     * for one note the number of its cards.
     */
    public static String getCardDistrData(List<EntityAttach> attachList, boolean isMultiNotes) {
        if (attachList == null || attachList.isEmpty()) {
            return "";
        }
        Map<Integer, Set<String>> notesByType = new HashMap<>();
        Map<Integer, Integer> countByType = new HashMap<>();
        for (EntityAttach attach : attachList) {
            int type = attach == null ? 0 : getCardType(attach.attachDetails);
            if (type == 0) {
                continue;
            }
            countByType.merge(type, 1, Integer::sum);
            notesByType.computeIfAbsent(type, key -> new HashSet<>()).add(String.valueOf(attach.parentUuid));
        }
        if (countByType.isEmpty()) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Integer, Integer> entry : countByType.entrySet()) {
                int count = isMultiNotes ? notesByType.get(entry.getKey()).size() : entry.getValue();
                json.put(String.valueOf(getCardTypeForPoint(entry.getKey())), count);
            }
        } catch (JSONException e) {
            NotePadLog.error(TAG, "getCardDistrData failed");
            return "";
        }
        return json.toString();
    }
}
