/*
 * Gson adapter for PageBackgroundParams. It writes twelve fixed keys and reads them back in any
 * order, skipping unknown keys and giving defaults to missing ones. When no non-zero colour is
 * stored, the colour is derived from colorId through the app's colour resources, which are
 * resolved with the application context.
 */
package com.hihonor.notes.writenote;

import android.content.Context;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;

import java.io.IOException;

public class PageBackgroundTypeAdapter extends TypeAdapter<PageBackgroundParams> {
    public static final int COLORID_EYE_YELLOW = 2;
    /**
     * the smartCover default color;
     */
    public static final int SMART_COVER_COLOR = 0;

    private Context getContext() {
        return HnNotePadApplication.getAppContext().getApplicationContext();
    }

    @Override
    public void write(JsonWriter out, PageBackgroundParams value) throws IOException {
        // value must be non-null because every getter is called on it, and the key names here must
        // match the cases in read.
        out.beginObject();
        out.name("type").value(value.getType());
        out.name("backgroundId").value(value.getBackgroundId());
        out.name("colorId").value(value.getColorId());
        out.name("color").value(value.getNewColor());
        out.name("smartCoverColorId").value(value.getSmartCoverColorId());
        out.name("smartCoverText").value(value.getSmartCoverText());
        out.name("smartCoverTitle").value(value.getSmartCoverTitle());
        out.name("likeStatus").value(value.getLikeStatus());
        out.name("isEditedSmartCover").value(value.isEditedSmartCover());
        out.name("backgroundAttachId").value(value.getBackgroundAttachId());
        out.name("imageSourcePath").value(value.getImageSourcePath());
        out.name("commonUuid").value(value.getCommonUuid());
        out.endObject();
    }

    @Override
    public PageBackgroundParams read(JsonReader in) throws IOException {
        PageBackgroundParams params = new PageBackgroundParams();
        // Absent keys take these defaults: numbers 0, strings empty, and the flag false, except
        // colorId, which defaults to COLORID_EYE_YELLOW.
        int type = 0;
        int backgroundId = 0;
        int newColor = 0;
        int colorId = 2;
        int smartCoverColorId = 0;
        String smartCoverText = "";
        String smartCoverTitle = "";
        String likeStatus = "";
        boolean isEditedSmartCover = false;
        String backgroundAttachId = "";
        String imageSourcePath = "";
        String commonUuid = "";

        in.beginObject();
        while (in.hasNext()) {
            String jsonTag = in.nextName();
            switch (jsonTag) {
                case "type":
                    type = in.nextInt();
                    break;
                case "backgroundId":
                    backgroundId = in.nextInt();
                    break;
                case "colorId":
                    colorId = in.nextInt();
                    break;
                case "color":
                    newColor = in.nextInt();
                    break;
                case "smartCoverColorId":
                    smartCoverColorId = in.nextInt();
                    break;
                case "smartCoverText":
                    smartCoverText = in.nextString();
                    break;
                case "smartCoverTitle":
                    smartCoverTitle = in.nextString();
                    break;
                case "likeStatus":
                    likeStatus = in.nextString();
                    break;
                case "isEditedSmartCover":
                    isEditedSmartCover = in.nextBoolean();
                    break;
                case "backgroundAttachId":
                    backgroundAttachId = in.nextString();
                    break;
                case "imageSourcePath":
                    imageSourcePath = in.nextString();
                    break;
                case "commonUuid":
                    commonUuid = in.nextString();
                    break;
                default:
                    // Unknown keys are skipped, so JSON with extra fields still reads.
                    in.skipValue();
                    break;
            }
        }

        params.setType(type);
        params.setBackgroundId(backgroundId);
        // A stored colour of exactly 0 is treated like a missing one. For example, {"colorId":3}
        // with no color gives the notepad_template_eye_green colour. colorId 7, or an object with
        // neither key, falls back to the eye-yellow colour.
        if (newColor == 0) {
            switch (colorId) {
                case 0:
                    newColor = getContext().getColor(R.color.notepad_template_white);
                    break;
                case 1:
                    newColor = getContext().getColor(R.color.notepad_template_deep_bg);
                    break;
                case COLORID_EYE_YELLOW:
                    newColor = getContext().getColor(R.color.notepad_template_eye_yellow);
                    break;
                case 3:
                    newColor = getContext().getColor(R.color.notepad_template_eye_green);
                    break;
                default:
                    newColor = getContext().getColor(R.color.notepad_template_eye_yellow);
                    break;
            }
        }
        params.setColorId(colorId);
        params.setNewColor(newColor);
        params.setSmartCoverColorId(smartCoverColorId);
        params.setSmartCoverText(smartCoverText);
        params.setSmartCoverTitle(smartCoverTitle);
        params.setLikeStatus(likeStatus);
        params.setEditedSmartCover(isEditedSmartCover);
        params.setBackgroundAttachId(backgroundAttachId);
        params.setImageSourcePath(imageSourcePath);
        params.setCommonUuid(commonUuid);

        // The closing brace must still be consumed here, after the fields are set, so that the
        // reader is positioned for whatever follows this object.
        in.endObject();

        return params;
    }
}
