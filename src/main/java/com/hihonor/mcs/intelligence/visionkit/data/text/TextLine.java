/*
 * Holds one recognised text line: its text, direction, language type, IDs placing it within a
 * block and paragraph, corner points and a list of TextElement objects. fromBundle fills a line
 * from a Bundle and turns each nested element Bundle into a TextElement through
 * TextElement.fromBundle. writeToParcel and the Parcel constructor carry a line through a Parcel
 * with the field order blockId, paragraphId, lineId, direction, value, elements, cornerPoints,
 * languageType. Nested elements are written and rebuilt through TextElement.CREATOR.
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
 * 文本行信息类。
 */
public class TextLine implements Parcelable {
    @SerializedName("languageType")
    private int languageType;

    @SerializedName("value")
    private String value;

    @SerializedName("direction")
    private int direction;

    @SerializedName("elements")
    private List<TextElement> elements;

    @SerializedName("cornerPoints")
    private Point[] cornerPoints;

    /**
     * When Gson reads JSON it also accepts the key with a leading space, but it always writes the
     * key without one.
     */
    @SerializedName(value = "paragraphId", alternate = {" paragraphId"})
    private int paragraphId;

    @SerializedName("lineId")
    private int lineId;

    @SerializedName("blockId")
    private int blockId;

    /**
     * Every int field starts at 0 and every reference field is non-null, and these values are what
     * fromBundle returns for a null Bundle.
     */
    public TextLine() {
        this.value = "";
        this.cornerPoints = new Point[0];
        this.elements = new ArrayList<>(0);
        this.languageType = 0;
        this.direction = 0;
        this.lineId = 0;
        this.blockId = 0;
        this.paragraphId = 0;
    }

    /**
     * The read order must match writeToParcel exactly; languageType is read last because it is
     * written last.
     */
    protected TextLine(Parcel in) {
        this.blockId = in.readInt();
        this.paragraphId = in.readInt();
        this.lineId = in.readInt();
        this.direction = in.readInt();
        this.value = in.readString();
        // If the writer passed a null list, this returns null, so elements may be null after
        // unparcelling.
        this.elements = in.createTypedArrayList(TextElement.CREATOR);
        this.cornerPoints = in.createTypedArray(Point.CREATOR);
        this.languageType = in.readInt();
    }

    /**
     * 从携带数据的bundle中解析元数据。
     *
     * @param bundle 携带元数据的数据结构
     * @return TextLine
     */
    public static TextLine fromBundle(Bundle bundle) {
        // Starts from defaults, so elements and cornerPoints stay empty when the Bundle does not
        // carry those keys.
        TextLine line = new TextLine();
        if (bundle == null) {
            return line;
        }
        // Each getInt yields 0 for a missing key, matching the defaults.
        line.setLineId(bundle.getInt("lineId"));
        line.setParagraphId(bundle.getInt("paragraphId"));
        line.setBlockId(bundle.getInt("blockId"));
        line.setDirection(bundle.getInt("direction"));
        // A missing "value" key replaces the default empty string with null.
        line.setValue(bundle.getString("value"));
        line.setLanguageType(bundle.getInt("languageType"));
        Parcelable[] cornerArray = bundle.getParcelableArray("cornerPoints");
        if (cornerArray != null) {
            // Retypes the Parcelable array to Point[]. An element that is not a Point throws
            // ArrayStoreException.
            line.setCornerPoints(Arrays.copyOf(cornerArray, cornerArray.length, Point[].class));
        }
        ArrayList<Parcelable> elements = bundle.getParcelableArrayList("elements");
        if (elements != null) {
            ArrayList<TextElement> elementList = new ArrayList<>(elements.size());
            for (Parcelable parcelable : elements) {
                // Non-Bundle entries are passed as null and become default empty elements rather
                // than being dropped. So three entries, one of them not a Bundle, still give three
                // elements, one of them empty, and the list length always equals the source size.
                elementList.add(TextElement.fromBundle((parcelable instanceof Bundle) ? (Bundle) parcelable : null));
            }
            line.setElements(elementList);
        }
        return line;
    }

    /**
     * 设置所属文本块唯一ID信息。
     *
     * @param blockId 文本块唯一ID信息
     */
    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    /**
     * 设置元素列表信息。
     *
     * @param elements 元素列表
     */
    public void setElements(List<TextElement> elements) {
        // Stores the caller's list as given, so later changes to that list show through this line.
        this.elements = elements;
    }

    /**
     * 设置文本语言类型。
     *
     * @param languageType 文本语言类型
     */
    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    /**
     * 设置文本行唯一ID信息。
     *
     * @param lineId 文本行唯一ID信息
     */
    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    /**
     * 设置段落编号。
     *
     * @param paragraphId 段落编号
     */
    public void setParagraphId(int paragraphId) {
        this.paragraphId = paragraphId;
    }

    /**
     * 设置文本行字符信息。
     *
     * @param value 文本行字符信息
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 设置文本行四个角的坐标数组信息。
     *
     * @param corner 文本行四个角的坐标数组信息
     */
    public void setCornerPoints(Point[] corner) {
        // A null argument keeps the existing points. Each point is otherwise copied, so the
        // caller's array and Point objects stay independent.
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
        // The constructor reads these fields back in exactly this order.
        dest.writeInt(this.blockId);
        dest.writeInt(this.paragraphId);
        dest.writeInt(this.lineId);
        dest.writeInt(this.direction);
        dest.writeString(this.value);
        // writeTypedList writes each element through TextElement.writeToParcel, and the
        // constructor rebuilds them with TextElement.CREATOR.
        dest.writeTypedList(this.elements);
        dest.writeTypedArray(this.cornerPoints, flags);
        dest.writeInt(this.languageType);
    }

    /**
     * 设置文本行方向。
     *
     * @param direction 文本行方向
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public static final Creator<TextLine> CREATOR = new Creator<TextLine>() {
        @Override
        public TextLine createFromParcel(Parcel in) {
            return new TextLine(in);
        }

        @Override
        public TextLine[] newArray(int size) {
            return new TextLine[size];
        }
    };
}
