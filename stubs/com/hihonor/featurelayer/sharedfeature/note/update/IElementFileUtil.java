/* Stand-in for the stylus feature layer's element file helper (outside code, not served): rewrites element ids in an element file. */
package com.hihonor.featurelayer.sharedfeature.note.update;

import java.util.Map;

public interface IElementFileUtil {
    boolean updateElementId(String jsonFilePath, Map<String, String> oldToNewId);
}
