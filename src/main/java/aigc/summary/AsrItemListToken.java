/*
 * Gson type token for deserializing a list of JsAsrItem, holding a reference to its owning
 * AiSummaryManager.
 */
package aigc.summary;

import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.asr.entity.JsAsrItem;

import java.util.List;

public class AsrItemListToken extends TypeToken<List<JsAsrItem>> {
    public final AiSummaryManager owner;

    public AsrItemListToken(AiSummaryManager owner) {
        this.owner = owner;
    }
}
