package com.hihonor.notes.note.edit.webview;

import com.google.gson.annotations.SerializedName;
import com.hihonor.notes.hyperlink.HyperlinkBean;

import java.util.Arrays;

/**
 * Current style status reported by the web editor
 *
 */
public class JsCurrentStatus {
    /**
     * Fields are filled by Gson from the editor's status JSON, so a key missing from the message
     * leaves its field at the Java default (0, false or null).
     */
    private int heading;
    private boolean bold, italic, underline, del;
    private String color, bgColor;
    private HyperlinkBean link;
    private int redo, undo;
    private int minIndent, maxIndent;
    private int fontSize;
    private Align align;
    /**
     * The JSON keys contain hyphens, which are not valid Java identifiers, so they are mapped
     * explicitly.
     */
    @SerializedName(value = "o-list")
    private SymbolListItem oList;  // Ordered list
    @SerializedName(value = "u-list")
    private SymbolListItem uList;  // Unordered list
    @SerializedName(value = "checklist-item")
    private int checkListItem;
    /**
     * Lists the element kinds at the current selection; every is* check below treats null or empty
     * as "not that kind".
     */
    private String[] elementType;

    public int getHeading() {
        return heading;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isDel() {
        return del;
    }

    public String getColor() {
        return color;
    }

    public String getBgColor() {
        return bgColor;
    }

    public HyperlinkBean getLink() {
        return link;
    }

    public int getRedo() {
        return redo;
    }

    public int getUndo() {
        return undo;
    }

    public int getMinIndent() {
        return minIndent;
    }

    public int getMaxIndent() {
        return maxIndent;
    }

    public int getFontSize() {
        return fontSize;
    }

    public Align getAlign() {
        return align;
    }

    public SymbolListItem getOList() {
        return oList;
    }

    /**
     * A checklist item status is an int rather than a boolean, so it can carry more than two
     * states.
     */
    public int getCheckItemStatus() {
        return checkListItem;
    }

    public SymbolListItem getUList() {
        return uList;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * align may be absent from the status message, so each alignment check returns false rather
     * than throwing when it is null.
     */
    public boolean isRightAlign() {
        return align != null && align.getRight();
    }

    public boolean isLeftAlign() {
        return align != null && align.getLeft();
    }

    public boolean isTopAlign() {
        return align != null && align.isTop();
    }

    public boolean isMiddleAlign() {
        return align != null && align.isMiddle();
    }

    public boolean isBottomAlign() {
        return align != null && align.isBottom();
    }

    public boolean isJustifyAlign() {
        return align != null && align.getJustify();
    }

    public boolean isCenterAlign() {
        return align != null && align.getCenter();
    }

    public boolean isTable() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType).contains("table");
    }

    /**
     * Requires exactly three element types, which must be "table", "table-wrapper" and
     * "table-cell"; a selection reporting any additional type is not counted as a selected table.
     */
    public boolean isTableSelected() {
        return elementType != null && elementType.length != 0 && elementType.length == 3
                && isTable() && this.isTableWrapper() && Arrays.asList(elementType).contains("table-cell");
    }

    public boolean isTableWrapper() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType)
                .contains("table-wrapper");
    }

    public boolean isImage() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType)
                .contains("image");
    }

    public boolean isCalendarCard() {
        return this.elementType == null || this.elementType.length == 0 ? false : Arrays.asList(this.elementType)
                .contains("calendar");
    }

    public boolean isOfflineCard() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType)
                .contains("offline-collect");
    }

    /**
     * Ordinary paragraphs, checklist items and both list kinds all count as paragraph content.
     */
    public boolean isParagraph() {
        return elementType != null && elementType.length != 0 && (Arrays.asList(elementType)
                .contains("paragraph") || Arrays.asList(elementType)
                .contains("checklist-item") || Arrays.asList(elementType)
                .contains("u-list") || Arrays.asList(elementType).contains("o-list"));
    }

    public boolean isSplitLineSelected() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType).contains("hr");
    }

    /**
     * Matches either the voice card's text area or a plain voice element.
     */
    public boolean isVoiceCardText() {
        return elementType != null && elementType.length != 0 &&
                (Arrays.asList(elementType).contains("voice-card-text-area") ||
                        Arrays.asList(elementType).contains("voice"));
    }

    public boolean isCursor() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType).contains("cursor");
    }

    public boolean isCard() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType)
                .contains("readonly-card");
    }

    public boolean isImageWrapper() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType)
                .contains("image-wrapper");
    }

    public boolean isVideoVoiceText() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType)
                .contains("voice-text");
    }

    public boolean isVideoTitle() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType)
                .contains("video-title");
    }

    public boolean isVideoTimestampEdit() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType)
                .contains("video-timestamp");
    }

    public boolean isVideoMark() {
        return elementType != null && elementType.length != 0 && Arrays.asList(elementType)
                .contains("video-mark");
    }

    @Override
    public String toString() {
        return "JsCurrentStatus{" +
                "heading=" + heading +
                ", bold=" + bold +
                ", italic=" + italic +
                ", underline=" + underline +
                ", del=" + del +
                ", color='" + color + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", link=" + link +
                ", redo=" + redo +
                ", undo=" + undo +
                ", minIndent=" + minIndent +
                ", maxIndent=" + maxIndent +
                ", fontSize=" + fontSize +
                ", align=" + align +
                ", oList=" + oList +
                ", uList=" + uList +
                ", checkListItem=" + checkListItem +
                ", elementType=" + Arrays.toString(elementType) +
                '}';
    }

    public static class SymbolListItem {

        private boolean active;

        private String sign;

        public boolean getActive() {
            return active;
        }

        public String getSign() {
            return sign;
        }

        @Override
        public String toString() {
            return "SymbolListItem{" +
                    "active=" + active +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    /**
     * Private because callers only use the isXxxAlign wrappers on JsCurrentStatus.
     */
    private static class Align {
        private boolean left, center, right, justify, top, middle, bottom;

        public boolean getLeft() {
            return left;
        }

        public boolean getCenter() {
            return center;
        }

        public boolean getRight() {
            return right;
        }

        public boolean getJustify() {
            return justify;
        }

        public boolean isTop() {
            return top;
        }

        public boolean isMiddle() {
            return middle;
        }

        public boolean isBottom() {
            return bottom;
        }

        @Override
        public String toString() {
            return "Align{" +
                    "left=" + left +
                    ", center=" + center +
                    ", right=" + right +
                    ", justify=" + justify +
                    ", top=" + top +
                    ", middle=" + middle +
                    ", bottom=" + bottom +
                    '}';
        }
    }

    public String[] getElementType() {
        return elementType;
    }
}
