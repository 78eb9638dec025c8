/*
 * Describes one pen slot by three drawable resource ids (pen image, background and stroke preview)
 * and a PenBoxItemInfo holding color, size and menu id. A slot with every id 0 and no info counts
 * as empty, which PenBoxAdapter uses to keep placeholders out of the movable range. Equality and
 * hashing cover the same four fields.
 */
package com.hihonor.notes.penbox;

import java.util.Objects;

public class PenBoxItemBean {
    private int drawableRes;
    private int bgDrawableRes;
    private int strokeDrawableRes;
    private PenBoxItemInfo itemInfo;

    public PenBoxItemBean(int drawableRes, int bgDrawableRes, int strokeDrawableRes, PenBoxItemInfo itemInfo) {
        this.drawableRes = drawableRes;
        this.strokeDrawableRes = strokeDrawableRes;
        this.bgDrawableRes = bgDrawableRes;
        this.itemInfo = itemInfo;
    }

    public int getBgDrawableRes() {
        return bgDrawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public PenBoxItemInfo getItemInfo() {
        return itemInfo;
    }

    public int getStrokeDrawableRes() {
        return strokeDrawableRes;
    }

    /**
     * All four must be unset: a bean with ids 0 but a non-null itemInfo is not empty.
     */
    public boolean isEmpty() {
        return drawableRes == 0 && bgDrawableRes == 0 && strokeDrawableRes == 0 && itemInfo == null;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof PenBoxItemBean)) {
            return false;
        }
        PenBoxItemBean penBoxItemBean = (PenBoxItemBean) object;
        // Compares the three ids by value and itemInfo with Objects.equals, so two beans that both
        // hold null info count as equal.
        return Integer.valueOf(this.drawableRes).equals(Integer.valueOf(penBoxItemBean.drawableRes))
                && Integer.valueOf(this.strokeDrawableRes).equals(Integer.valueOf(penBoxItemBean.strokeDrawableRes))
                && Integer.valueOf(this.bgDrawableRes).equals(Integer.valueOf(penBoxItemBean.bgDrawableRes))
                && Objects.equals(this.itemInfo, penBoxItemBean.itemInfo);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal beans produce equal hash codes,
        // as HashMap and HashSet require.
        return Objects.hash(new Object[]{Integer.valueOf(this.drawableRes), Integer.valueOf(this.strokeDrawableRes), Integer.valueOf
                (this.bgDrawableRes), this.itemInfo});
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PenBoxItemBean{mDrawable=");
        stringBuilder.append(this.drawableRes);
        stringBuilder.append("mStrokeDrawable=");
        stringBuilder.append(this.strokeDrawableRes);
        stringBuilder.append("mBgDrawable=");
        stringBuilder.append(this.bgDrawableRes);
        stringBuilder.append("', mItemInfo=");
        stringBuilder.append(this.itemInfo);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
