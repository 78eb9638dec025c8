/*
 * Creates random identifiers and checks an attachment's content URI. A valid URI must use an
 * allowed provider prefix, belong to the given user where one is set, and contain the attachment's
 * file name after decoding.
 */
package com.hihonor.baselib.util;

import android.text.TextUtils;

import com.hihonor.notes.db.entity.EntityAttach;

import logging2.NotePadLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

public class NoteUtil {
    /**
     * A random UUID with its four hyphens swapped for '$', giving 36 characters in an 8$4$4$4$12
     * pattern.
     */
    public static String generateUniqueId() {
        return UUID.randomUUID().toString().replace("-", "$");
    }

    public static boolean isAttachUriValid(EntityAttach attach, String userId) {
        if (attach == null || TextUtils.isEmpty(attach.contentUri)) {
            return false;
        }

        // URIs outside the collect-center prefix must start with userId, and an empty userId skips
        // this test.
        if (!(attach.contentUri.startsWith("content://com.hihonor.collectcenter"))
                && !TextUtils.isEmpty(userId)
                && !attach.contentUri.startsWith(userId)) {
            NotePadLog.error("NoteUtil", attach.fileName + " content uri is not current user.");
            return false;
        }

        // Runs after the user test and accepts only the two provider prefixes.
        if (!(attach.contentUri.startsWith("content://com.hihonor.notepad/"))
                && !(attach.contentUri.startsWith("content://com.hihonor.collectcenter"))) {
            NotePadLog.error("NoteUtil", attach.fileName + " content uri starts error.");
            return false;
        }

        // If the encoding is unsupported, the raw URI is used for the file-name check instead, so
        // validation continues rather than aborting. A malformed escape sequence rejects the URI.
        String decodedUrl = attach.contentUri;
        try {
            decodedUrl = URLDecoder.decode(attach.contentUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            NotePadLog.error("NoteUtil", "url UnsupportedEncodingException.");
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NoteUtil", attach.fileName + " content uri decode error.");
            return false;
        }
        // A plain substring test on the decoded text, so "%20" in the URI matches a space in the
        // file name.
        if (!decodedUrl.contains(attach.fileName)) {
            NotePadLog.error("NoteUtil", attach.fileName + " content uri is not contains file name." + attach.contentUri);
            return false;
        }
        return true;
    }
}
