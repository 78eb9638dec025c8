/*
 * Static factories that turn voice-note data into export records. Each factory builds a Content
 * with a fixed content type and MIME type; text goes into textContent and files go into fileUri as
 * a URI string. createVoiceCardMaterial groups non-null contents into a "voiceCard"
 * MaterialWithRel, and createSharedMaterials groups non-null materials into a SharedMaterials.
 * Every factory returns null when its required input is missing, and both grouping methods drop
 * nulls, so a factory's result can be passed straight into the next stage.
 */
package export;

import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.pelrivex.export.entity.Content;
import com.hihonor.notes.globalcollect.struct.MaterialWithRel;
import com.hihonor.pelrivex.export.entity.SharedMaterials;

import app.pelrivex.util.CollectionUtils;
import app.qualanex.VoiceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ExportContents {
    /**
     * TextUtils.isEmpty treats null and "" alike, so both give null. The insert type is always
     * "text" and the JSON is carried inline.
     */
    public static Content createAiSummaryAstContent(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Content content = new Content();
        content.setTextContent(text);
        content.setContentType("aiSummaryASTJson");
        content.setInsertType("text");
        content.setMimeType("application/json");
        return content;
    }

    /**
     * Only an exact "text" keeps text insertion. Anything else falls through to "card": for
     * example "Text", "card" or null.
     */
    public static Content createAiSummaryContent(String text, String insertType) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Content content = new Content();
        content.setTextContent(text);
        content.setContentType("aiSummary");
        if ("text".equals(insertType)) {
            content.setInsertType("text");
        } else {
            content.setInsertType("card");
        }
        content.setMimeType("application/json");
        return content;
    }

    /**
     * The insert type is checked before the text, so a call with insertType "card" logs the
     * warning even when the text is empty. An empty text with "text" returns null without logging.
     */
    public static Content createAiSummaryTodoContent(String text, String insertType) {
        if (!"text".equals(insertType)) {
            VoiceLogger.logWarning("ExportVoiceHelper", "createAiSummaryTodoContent only support text");
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Content content = new Content();
        content.setTextContent(text);
        content.setContentType("aiSummaryTodo");
        content.setInsertType("text");
        content.setMimeType("application/json");
        return content;
    }

    /**
     * File-backed contents store uri.toString() rather than the Uri object, so the record holds
     * plain strings only.
     */
    public static Content createAsrMapContent(Uri uri) {
        if (uri == null) {
            return null;
        }
        Content content = new Content();
        content.setMimeType("application/json");
        content.setFileUri(uri.toString());
        content.setContentType("asrMap");
        return content;
    }

    public static Content createAsrSpeakerContent(Uri uri) {
        if (uri == null) {
            return null;
        }
        Content content = new Content();
        content.setFileUri(uri.toString());
        content.setContentType("asrSpeaker");
        content.setMimeType("application/json");
        return content;
    }

    public static void export(SharedMaterials sharedMaterials) {
    }

    /**
     * Only fileUri and contentType are set here; no MIME type is assigned.
     */
    public static Content createSpeakerAvatarContent(Uri uri) {
        if (uri == null) {
            return null;
        }
        Content content = new Content();
        content.setFileUri(uri.toString());
        content.setContentType("speakerAvatar");
        return content;
    }

    public static Content createScreenshotContent(Uri uri) {
        if (uri == null) {
            return null;
        }
        Content content = new Content();
        content.setMimeType("application/json");
        content.setFileUri(uri.toString());
        content.setContentType("screenshotInfo");
        return content;
    }

    /**
     * A null varargs array, or one holding only nulls, gives null rather than an empty
     * SharedMaterials. For example (a, null, b) keeps [a, b] in order.
     */
    public static SharedMaterials createSharedMaterials(MaterialWithRel... materials) {
        if (materials == null) {
            return null;
        }
        List list = Arrays.stream(materials).filter(Objects::nonNull).collect(Collectors.toList());
        // A list size is never negative, so this is an emptiness test.
        if (list.size() <= 0) {
            return null;
        }
        SharedMaterials sharedMaterials = new SharedMaterials();
        sharedMaterials.setMaterialsWithRel(list);
        return sharedMaterials;
    }

    /**
     * Sets only the text and "text/plain"; no content type or insert type is assigned.
     */
    public static Content createPlainTextContent(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Content content = new Content();
        content.setTextContent(text);
        content.setMimeType("text/plain");
        return content;
    }

    /**
     * An empty list, or one holding only nulls, yields no material.
     */
    public static MaterialWithRel createVoiceCardMaterial(List<Content> contents) {
        if (CollectionUtils.isEmpty(contents)) {
            return null;
        }
        // The non-null items are collected into a new ArrayList, so later changes to the caller's
        // list do not reach the material.
        ArrayList nonNullContents = contents.stream().filter(Objects::nonNull).collect(Collectors.toCollection(ArrayList::new));
        if (nonNullContents.size() <= 0) {
            return null;
        }
        MaterialWithRel materialWithRel = new MaterialWithRel();
        // Every material built here is marked as a voice card.
        materialWithRel.unitType = "voiceCard";
        materialWithRel.setContents(nonNullContents);
        return materialWithRel;
    }

    /**
     * Unlike the JSON-backed contents, the MIME type comes from the caller, and an empty one makes
     * the call return null.
     */
    public static Content createAudioContent(Uri uri, String mimeType) {
        if (uri == null || TextUtils.isEmpty(mimeType)) {
            return null;
        }
        Content content = new Content();
        content.setMimeType(mimeType);
        content.setFileUri(uri.toString());
        content.setContentType("audio");
        return content;
    }

    /**
     * Returns null unless both the uri and a non-empty unitType are given. The MIME type is fixed
     * to JSON.
     */
    public static Content createVoiceMarkContent(Uri uri, String unitType) {
        if (uri == null || TextUtils.isEmpty(unitType)) {
            return null;
        }
        Content content = new Content();
        content.setMimeType("application/json");
        content.setFileUri(uri.toString());
        content.setContentType("voiceMark");
        return content;
    }
}
