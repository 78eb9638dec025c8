/*
 * Holds one recognized line of handwriting as an HnWord whose label and box span the whole line,
 * plus a list of per-character HnWord entries. Average word width and average gap combine into
 * getHnWordSpaceThreshold. getSubStringBoundingBox finds each occurrence of a text in the label
 * and unions the boxes of the words at the same positions, so label character i must match
 * rowWords entry i.
 */
package com.hihonor.featurelayer.sharedfeature.note.params;

import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Row
 */
public class Row extends HnWord {
    /**
     * Copy-on-write, so readers can iterate while another thread writes. getWords hands out this
     * same list, and setWords appends to it.
     */
    private List<HnWord> rowWords = new CopyOnWriteArrayList();

    /**
     * generate box for substr
     *
     * @param rectFS rect list
     * @return generated bounding box
     */
    private HnBoundingBox generateHnBoundingBoxFromRect(List<RectF> rectFS) {
        // Unions the rects by taking the smallest left and top and the largest right and bottom.
        // For example, (0,0,10,10) and (20,-5,30,8) give left 0, top -5, width 30 and height 15. A
        // null or empty list yields a default HnBoundingBox.
        HnBoundingBox unionHnBoundingBox = new HnBoundingBox();
        if (rectFS != null && !rectFS.isEmpty()) {
            RectF exBox = rectFS.get(0);
            float lt_x = exBox.left;
            float lt_y = exBox.top;
            float rb_x = exBox.right;
            float rb_y = exBox.bottom;

            for (RectF rectf : rectFS) {
                lt_x = Math.min(lt_x, rectf.left);
                lt_y = Math.min(lt_y, rectf.top);
                rb_x = Math.max(rb_x, rectf.right);
                rb_y = Math.max(rb_y, rectf.bottom);
            }
            unionHnBoundingBox.setLeftTopX(lt_x);
            unionHnBoundingBox.setLeftTopY(lt_y);
            unionHnBoundingBox.setWidth(rb_x - lt_x);
            unionHnBoundingBox.setHeight(rb_y - lt_y);
        }
        return unionHnBoundingBox;
    }

    public void clearWords() {
        this.rowWords.clear();
    }

    /**
     * check overlap contains hnword nor not
     *
     * @param curWord cur word
     * @return contains or not
     */
    public boolean contains(HnWord curWord) {
        // Both tests must pass: the word's label must be a substring of this row's label, and its
        // rect must lie inside the row's rect.
        if (label.contains(curWord.getLabel())
            && boundingBox.getRectF().contains(curWord.getBoundingBox().getRectF())) {
            return true;
        }
        return false;
    }

    /**
     * average hnword size
     *
     * @return ave size
     */
    public float getAverageHnWordSize() {
        // The sum and the average use int arithmetic, so fractions are dropped: widths 10 and 11
        // average to 10. An empty row returns 0.
        int averageHnWordSize = 0;
        List<HnWord> words = new ArrayList<>(rowWords);
        if (words.isEmpty()) {
            return averageHnWordSize;
        }
        int total = 0;
        for (HnWord c : words) {
            total += c.getBoundingBox().getWidth();
        }
        averageHnWordSize = total / words.size();
        return averageHnWordSize;
    }

    /**
     * get average Spacing
     *
     * @return ave spacing
     */
    public float getAverageHnWordSpacing() {
        int averageHnWordSpacing = 0;
        List<HnWord> words = new ArrayList<>(rowWords);
        if (words.isEmpty()) {
            return averageHnWordSpacing;
        }
        int total = 0;
        for (HnWord c : words) {
            total += c.getBoundingBox().getWidth();
        }
        // 只有一个汉字时，函数返回汉字的宽度
        if (words.size() == 1) {
            return total;
        }
        // The total gap is the row width minus the summed word widths, spread over size-1 gaps. A
        // row 100 wide with three words 20 wide gives 40/2 = 20. Overlapping words that make the
        // gap negative yield 0.
        float aveSpacing = getBoundingBox().getWidth() - total;
        if (aveSpacing < 0) {
            return 0;
        }
        return aveSpacing / (words.size() - 1);
    }

    /**
     * getHnWordSpaceThreshold
     *
     * @return ave word size
     */
    public float getHnWordSpaceThreshold() {
        // With an average width of 20 and an average gap of 20, the threshold is 60.
        float averageHnWordSize = getAverageHnWordSize();
        // 文字空格阈值=2*文字平均间距+文字平均宽度
        return averageHnWordSize + getAverageHnWordSpacing() * 2;
    }

    /**
     * 获取行间距
     *
     * @param preRowRect pre RowRect
     * @return horizontal distance between this row and the rect
     */
    public float getHorizontalDistanceOfRectF(RectF preRowRect) {
        // Here pre is this row and current is the argument. The gap runs from whichever box starts
        // further left to the other: this [0,50] and rect [60,100] give 10, and overlapping boxes
        // give a negative value.
        float preLeft = this.getBoundingBox().getRectF().left;
        float preRight = this.getBoundingBox().getRectF().right;
        float currentLeft = preRowRect.left;
        float currentRight = preRowRect.right;
        float rowDistance = 0;
        if (preLeft < currentLeft) {
            rowDistance = currentLeft - preRight;
        } else {
            rowDistance = preLeft - currentRight;
        }
        return rowDistance;
    }

    /**
     * getRowCentralY
     *
     * @return central y
     */
    public float getRowCentralY() {
        return boundingBox.getLeftTopY() + boundingBox.getHeight() / 2;
    }

    /**
     * getSubStringBoundingBox
     *
     * @param substr substr
     * @return bounding box list
     */
    public List<HnBoundingBox> getSubStringBoundingBox(String substr) {
        // An empty substr returns null, while an empty label or no match returns an empty list.
        // Each match reads words index to index+len-1, so get throws if rowWords is shorter than
        // the label. Words without a box are skipped. Label "abab" with "ab" yields two boxes.
        List<HnBoundingBox> subStringBox = new ArrayList<>();
        if (TextUtils.isEmpty(substr)) {
            return null;
        }
        if (TextUtils.isEmpty(label) || !label.contains(substr)) {
            return subStringBox;
        }
        int index = label.indexOf(substr);
        while (index != -1) {
            // 创建空容器，用于装载输出的RectF
            ArrayList<RectF> RectFlist = new ArrayList<>();
            // 依次获取每个汉字的RectF并装载进去
            for (int i = 0; i < substr.length(); i++) {
                HnWord curWord = rowWords.get(index + i);
                if (curWord != null && curWord.getBoundingBox() != null
                    && curWord.getBoundingBox().getRectF() != null) {
                    RectFlist.add(curWord.getBoundingBox().getRectF());
                }
            }
            // 1、生成并list输出某个HnWord内子字符串框
            HnBoundingBox unionHnBoundingBox = generateHnBoundingBoxFromRect(RectFlist);
            subStringBox.add(unionHnBoundingBox);
            // 2、查找下一个相同子字符串，需从 index + substr.length() 开始，否则还会找到当前的
            index = label.indexOf(substr, index + substr.length());
        }
        return subStringBox;
    }

    public HnWord getWordByIndex(int curIndex) {
        return rowWords.get(curIndex);
    }

    public List<HnWord> getWords() {
        return rowWords;
    }

    /**
     * 根据下标删除字符串的一个字符
     *
     * @param text source string
     * @param index index of the char to remove
     * @return string without that char, or the source string if index is out of range
     */
    public String removeWordAtIndex(String text, int index) {
        // Works only on the given string and leaves rowWords untouched.
        if (index < 0 || index >= text.length()) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text);
        sb.deleteCharAt(index);
        return sb.toString();
    }

    public void setWords(List<HnWord> list) {
        // Appends rather than replaces; call clearWords first to replace the words.
        this.rowWords.addAll(list);
    }

    @Override
    /**
     * 复制数据行
     */
    public Row clone() {
        // label must be non-null, since new String(null) throws. The box is cloned and the
        // candidates and words go into new lists, but the HnWord objects stay shared with the
        // original.
        Row row = new Row();
        row.setLabel(new String(label));

        if (boundingBox != null) {
            row.setBoundingBox(boundingBox.clone());
        }

        row.setWordSpace(wordSpace);
        if (null != candidates) {
            row.setCandidates(new ArrayList(candidates));
        }
        row.setForwardOffset(forwardOffset);

        row.setWords(new ArrayList(rowWords));
        return row;
    }
}
