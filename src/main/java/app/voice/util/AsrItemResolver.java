package app.voice.util;

import android.content.Context;

import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.manager.storage.PelriVexPreferenceUtils;

/**
 * Resolves the language ids a voice card saved into the registry's AsrItem entries. A registered
 * id gives its item. An unknown id is replaced by the user's saved choice, then by the default of
 * the locale, unless the recording was already converted (to text or translated): then null is
 * returned and the callers keep the values they have.
 */
public final class AsrItemResolver {
    private AsrItemResolver() {
    }

    /**
     * The speech-to-text language item of asrId.
     */
    public static AsrItem getAsrItem(Context context, int asrId, boolean isAsrToTexted) {
        if (AsrItem.isSupport(asrId)) {
            return AsrItem.getChildItem(asrId);
        }
        if (isAsrToTexted) {
            return null;
        }
        int savedId = PelriVexPreferenceUtils.getSavedAsrItemId();
        if (AsrItem.isSupport(savedId)) {
            return AsrItem.getChildItem(savedId);
        }
        return AsrItem.getChildItem(AsrItem.getAsrDefaultId(context));
    }

    /**
     * The translation pair the recording is translated from.
     */
    public static AsrItem getTransSrcItem(Context context, int asrId, int transSrcId, boolean isTranslated,
            boolean isAsrToTexted) {
        if (AsrItem.isSupport(transSrcId)) {
            return AsrItem.getChildItem(transSrcId);
        }
        if (isTranslated || isAsrToTexted) {
            return null;
        }
        AsrItem savedItem = SaveAsrBeanUtils.getTransStartAsrItemById(false,
                PelriVexPreferenceUtils.getSavedTransStartItemId());
        if (savedItem != null) {
            return savedItem;
        }
        return AsrItem.getChildItem(AsrItem.getTansDefaultStartId(asrId, context));
    }

    /**
     * The speech-to-text language item of a cooperative recording: its registered id, else (when not
     * yet converted) the default of the locale; this device's saved choice does not apply to it.
     */
    public static AsrItem getCooperateAsrItem(Context context, int asrId, boolean isAsrToTexted) {
        if (AsrItem.isSupport(asrId)) {
            return AsrItem.getChildItem(asrId);
        }
        if (isAsrToTexted) {
            return null;
        }
        return AsrItem.getChildItem(AsrItem.getAsrDefaultId(context));
    }

    /**
     * The translation pair a cooperative recording is translated from: its registered id, else
     * (when not yet translated) the default start pair of the locale.
     */
    public static AsrItem getCooperateTransSrcItem(Context context, int transSrcId, boolean isTranslated) {
        if (AsrItem.isSupport(transSrcId)) {
            return AsrItem.getChildItem(transSrcId);
        }
        if (isTranslated) {
            return null;
        }
        return AsrItem.getChildItem(AsrItem.getTansDefaultStartId(context));
    }

    /**
     * The translation pair the recording is translated to, chosen against the source item.
     */
    public static AsrItem getTransDstItem(Context context, AsrItem srcItem, int transDstId, boolean isTranslated) {
        if (AsrItem.isSupport(transDstId)) {
            return AsrItem.getChildItem(transDstId);
        }
        if (isTranslated) {
            return null;
        }
        if (srcItem != null) {
            return SaveAsrBeanUtils.getTransEndAsrItem(srcItem.mId);
        }
        return AsrItem.getChildItem(AsrItem.getTansDefaultEndId(AsrItem.INVALID_ASR_ID, context));
    }
}
