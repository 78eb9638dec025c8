/*
 * Holds one recognised text block (an ID, its text, corner points and a list of Paragraph objects)
 * and moves it between components in two ways: fromBundle builds a block from a Bundle, and the
 * Parcel constructor and writeToParcel carry it through a Parcel. The Parcel constructor must read
 * fields in the same order writeToParcel writes them: blockId, value, paragraphs, then
 * cornerPoints. The no-argument constructor sets non-null empty defaults, so fromBundle with a
 * null Bundle returns a usable empty block.
 */
package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文本块信息类。
 */
public class TextBlock implements Parcelable {
    /**
     * Gson uses the annotation's key for this field in JSON, and the other annotated fields follow
     * the same rule.
     */
    @SerializedName("blockId")
    private int blockId;

    @SerializedName("value")
    private String value;

    @SerializedName("cornerPoints")
    private Point[] cornerPoints;

    @SerializedName("paragraphs")
    private List<Paragraph> paragraphs;

    public TextBlock() {
        this.value = "";
        this.cornerPoints = new Point[0];
        this.blockId = 0;
        this.paragraphs = new ArrayList<>(0);
    }

    /**
     * Each read must mirror writeToParcel in order; swapping any two lines shifts every later read
     * onto the wrong bytes.
     */
    protected TextBlock(Parcel in) {
        this.blockId = in.readInt();
        this.value = in.readString();
        this.paragraphs = in.createTypedArrayList(Paragraph.CREATOR);
        this.cornerPoints = in.createTypedArray(Point.CREATOR);
    }

    /**
     * Creates the list on demand because setParagraphs(null) or a Parcel holding a null list can
     * leave the field null.
     */
    private void addParagraph(Paragraph paragraph) {
        if (this.paragraphs == null) {
            this.paragraphs = new ArrayList<>(0);
        }
        this.paragraphs.add(paragraph);
    }

    /**
     * 从携带数据的bundle中解析元数据。
     *
     * @param bundle 携带元数据的数据结构
     * @return TextBlock
     */
    public static TextBlock fromBundle(Bundle bundle) {
        // Starting from defaults means that if the Bundle has no corner-point or paragraph entry,
        // the empty array or list stays in place.
        TextBlock block = new TextBlock();
        if (bundle == null) {
            return block;
        }
        // Bundle.getString returns null for a missing key, so value can become null here even
        // though the default is an empty string.
        block.setValue(bundle.getString("value"));
        Parcelable[] cornerArray = bundle.getParcelableArray("cornerPoints");
        if (cornerArray != null) {
            // The Bundle hands back a Parcelable[]; Arrays.copyOf with Point[].class retypes it
            // and throws ArrayStoreException if any element is not a Point.
            block.setCornerPoints(Arrays.copyOf(cornerArray, cornerArray.length, Point[].class));
        }
        // A missing key yields 0, the same as the default ID.
        block.setBlockId(bundle.getInt("blockId"));
        ArrayList<Parcelable> paragraphs = bundle.getParcelableArrayList("paragraph");
        if (paragraphs != null) {
            ArrayList<Paragraph> paragraphList = new ArrayList<>(paragraphs.size());
            for (Parcelable parcelable : paragraphs) {
                // Entries that are not Bundles are skipped, so three entries with one non-Bundle
                // among them give a two-paragraph list.
                if (parcelable instanceof Bundle) {
                    paragraphList.add(Paragraph.fromBundle((Bundle) parcelable));
                }
            }
            block.setParagraphs(paragraphList);
        }
        return block;
    }

    /**
     * 设置文本块唯一ID信息。
     *
     * @param blockId 文本块唯一ID信息
     */
    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    /**
     * 设置文本块字符信息。
     *
     * @param value 文本块字符信息
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 设置文本块四个角的坐标数组信息。
     *
     * @param corner 文本块四个角的坐标数组信息
     */
    public void setCornerPoints(Point[] corner) {
        // A null argument keeps the current points. Otherwise each Point is copied, so later edits
        // to the caller's array or points do not reach this block.
        if (corner != null) {
            this.cornerPoints = new Point[corner.length];
            for (int i = 0; i < corner.length; i++) {
                this.cornerPoints[i] = new Point(corner[i].x, corner[i].y);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format that the Parcel constructor reads back.
        dest.writeInt(this.blockId);
        dest.writeString(this.value);
        dest.writeTypedList(this.paragraphs);
        dest.writeTypedArray(this.cornerPoints, flags);
    }

    /**
     * 设置段落列表信息。
     *
     * @param paragraphs 段落列表
     */
    public void setParagraphs(List<Paragraph> paragraphs) {
        this.paragraphs = paragraphs;
    }

    /**
     * Used by Parcel to rebuild blocks, including when a TextBlock is nested in a typed list or
     * array.
     */
    public static final Creator<TextBlock> CREATOR = new Creator<TextBlock>() {
        @Override
        public TextBlock createFromParcel(Parcel in) {
            return new TextBlock(in);
        }

        @Override
        public TextBlock[] newArray(int size) {
            return new TextBlock[size];
        }
    };
}
