/*
 * Gives Gson the generic list type it needs to parse a JSON array of folder records.
 */
package com.hihonor.notes.clone;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FolderListTypeToken extends TypeToken<List<CloudFolderRecord>> {
    FolderListTypeToken() {
    }
}
