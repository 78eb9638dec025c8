/*
 * Gson type token capturing ArrayList<OfflineTextEntity>, for deserializing lists of offline text
 * results.
 */
package app.asr;

import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.torvenix.entity.OfflineTextEntity;

import java.util.ArrayList;

public class OfflineTextListToken extends TypeToken<ArrayList<OfflineTextEntity>> {
}
