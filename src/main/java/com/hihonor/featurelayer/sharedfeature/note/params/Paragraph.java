/*
 * Groups recognized text rows into a paragraph and works out what an erasing stroke removes.
 * addRow is called row by row in reading order and uses the paragraph's running bounds, average
 * row height and average character width to decide whether a row joins. calcIntersection tests a
 * path against every character box and records the first and last counted hits. It turns them into
 * delete rectangles and counts, then calls calcOffsetRange to compute how each later character
 * shifts to close the gap. Results stay in fields for the getters until the next calculation.
 */
package com.hihonor.featurelayer.sharedfeature.note.params;

import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** 段落的数据结构，包含一个行集合和一个段落范围 */
public class Paragraph {

    /** 下标点符号 */
    private static final String[] DOWN_PUNCTUATIONS =
            new String[] {"，", "。", "；", "、", ",", ".", ";", "..."};
    /** 最小平均字宽 */
    private static final float MIN_AVERAGE_WORD_WIDTH = 35f;
    /** 上标点符号 */
    private static final String[] UP_PUNCTUATIONS =
            new String[] {"\"", "\'", "\u201C", "\u201D"};
    private static final String TAG = "Paragraph";
    /** 删除的字符范围 */
    private List<RectF> mDeleteRange;
    /** 是否有路径相交 */
    private boolean isHavePathIntersecting;
    /** 删除字数 */
    private int mDeleteCount;
    /** 删除行数 */
    private int mDeleteRow;
    /** 最近加入段落的行 */
    private Row mLastRow;
    /** 待偏移的范围的集合 */
    private final ArrayList<OffsetBean> mOffsetBeans;
    /** 每行list */
    private final List<Row> mRowList;
    /** 段落范围 */
    private RectF mParagraphRange;
    /** 标记段落是否结束 */
    private boolean mParagraphEnd;

    /**
     * The range starts as an empty RectF, and a union with an empty RectF takes the other
     * rectangle whole, so the range equals the first row's box. mLastRow stays null until addRow
     * accepts a row.
     */
    public Paragraph(Row row) {
        this.mRowList = new ArrayList<>();
        this.mParagraphRange = new RectF();
        this.mParagraphEnd = false;
        this.mDeleteRange = new ArrayList<>();
        this.mOffsetBeans = new ArrayList<>();
        this.mRowList.add(row);
        this.mParagraphRange.union(row.getBoundingBox().getRectF());
    }

    /**
     * 求待偏移的范围的集合
     *
     * @param firstHit 开始编号
     * @param lastHit 结束编号
     */
    private void calcOffsetRange(int[] firstHit, int[] lastHit) {
        // Works in [row, column] pairs. count is the row being filled, starting at the first
        // deleted row, while possion and nextCol point at the next surviving character, just after
        // the last deleted one. Characters are placed left to right from the first delete
        // rectangle's left edge and wrap to the paragraph's left edge when the right edge is
        // reached.
        this.mOffsetBeans.clear();
        // 当前目标行
        int count = firstHit[0];
        // 当前待移动字符所在行
        int possion = lastHit[0];
        // 当前左边距
        float currentLeft = mDeleteRange.get(0).left;
        // 删除末尾之后的起始列
        int nextCol = lastHit[1] + 1;
        // 记录行首
        int[] firstCursorPosition = new int[]{firstHit[0], getCorrectIndex(firstHit)};
        // 累计的纵向偏移量
        float forwardPropet = 0;
        // Stops once either index passes the last row. A source row with nothing left at nextCol
        // is skipped.
        while (count < mRowList.size() && possion < mRowList.size()) {
            // 取出待移动字符所在行的字符集合
            List<HnWord> words = mRowList.get(possion).getWords();
            // 如果字符序号大于当前行字符集合大小则继续下一行
            if (nextCol >= words.size()) {
                possion++;
                nextCol = 0;
                continue;
            }

            // 取出待移动的起始字符
            HnWord word = mRowList.get(possion).getWords().get(nextCol);

            // 如果起始字符是标点且行首仍为删除开始位置，则改用其前方的非标点字符对齐
            if ((this.isDownPunctuation(word.getLabel()) || this.isUpPunctuation(word.getLabel())) && firstCursorPosition[0] == firstHit[0] && firstCursorPosition[1] == firstHit[1] && firstHit[1] > 0) {
                // If the moved character is punctuation and the reference is still the first
                // deleted character, the reference switches to the character before it. When that
                // is also punctuation, the nearest earlier non-punctuation character is used
                // instead, so the mark aligns against kept text.
                firstCursorPosition[1] = getCorrectIndex(new int[]{firstHit[0], firstHit[1] - 1});
            }

            // 取出行首字符
            HnWord headWord = mRowList.get(firstCursorPosition[0]).getWords().get(firstCursorPosition[1]);
            float top;
            float top2;
            // 是否是下部标点
            if (isDownPunctuation(word.getLabel())) {
                // 下部标点按底边对齐
                top = headWord.getBoundingBox().getRectF().bottom;
                top2 = word.getBoundingBox().getRectF().bottom;
            } else if (isUpPunctuation(word.getLabel())) {
                top = headWord.getBoundingBox().getRectF().top;
                top2 = word.getBoundingBox().getRectF().top;
            } else {
                // 取中线进行对齐
                top = headWord.getBoundingBox().getRectF().centerY();
                top2 = word.getBoundingBox().getRectF().centerY();
            }
            // Moves the character's reference line onto the head character's line. For example, a
            // head centre of 100, a moved centre of 160 and no accumulated offset give offsetY
            // -60.
            float newTop = top - top2 + forwardPropet;

            boolean hasChanged = false;
            for (int i = nextCol; i < words.size(); i++) {
                // 取出一个待移动的字符
                HnWord word2 = mRowList.get(possion).getWords().get(i);
                // Filling of this target row stops when the character plus its spacing no longer
                // fits before the paragraph's right edge. The same character is then retried at
                // the start of the next target row.
                if (word2.getBoundingBox().getRectF().width() + word2.getWordSpace() > (mParagraphRange.right - currentLeft)) {
                    hasChanged = true;
                    nextCol = i;
                    break;
                }
                // 生成偏移数据
                OffsetBean offsetBean = new OffsetBean();
                offsetBean.range = word2.getBoundingBox().getRectF();
                if (currentLeft == mDeleteRange.get(0).left || currentLeft == mParagraphRange.left) {
                    // 行头参考行头，不需要补偿字间距
                    offsetBean.offsetX = currentLeft - word2.getBoundingBox().getRectF().left;
                } else {
                    // 返回增加字间距给左边距
                    offsetBean.offsetX = currentLeft - word2.getBoundingBox().getRectF().left + word2.getWordSpace();
                }
                offsetBean.offsetY = newTop;
                mOffsetBeans.add(offsetBean);
                if (Float.compare(currentLeft, mDeleteRange.get(0).left) != 0 && Float.compare(currentLeft, mParagraphRange.left) != 0) {
                    // 行头参考行头，不需要补偿偏移量
                    forwardPropet += word2.getForwardOffset();
                }
                // The next slot starts at the moved character's right edge. For example, a box
                // from 200 to 240 with offsetX -80 leaves currentLeft at 160.
                currentLeft = offsetBean.range.right + offsetBean.offsetX;
            }
            // A wrap resets the left edge to the paragraph's left and makes the new row's first
            // character the alignment reference. It also clears the accumulated vertical offset.
            // Otherwise the source row is used up, and scanning goes on at column 0 of the next
            // row.
            if (hasChanged) {
                count++;
                currentLeft = mParagraphRange.left;
                firstCursorPosition = new int[]{count, 0};
                forwardPropet = 0;
            } else {
                possion++;
                nextCol = 0;
            }
        }
    }

    /** 返回段落的平均行高 */
    private float getAverageRowHeight() {
        // Divides the paragraph height by the row count, so a range 300 tall with 3 rows gives
        // 100. With no rows it returns 0, which avoids dividing by zero.
        if (mRowList.size() == 0) {
            return 0f;
        }
        return mParagraphRange.height() / mRowList.size();
    }

    /** 返回段落的平均字宽，不小于最小平均字宽 */
    private float getAverageWordWidth() {
        if (mRowList.size() == 0) {
            return MIN_AVERAGE_WORD_WIDTH;
        }
        float result = 0f;
        for (Row row : mRowList) {
            result += row.getAverageHnWordSize();
        }
        // Takes the mean of the rows' own averages, weighting each row equally. The floor of 35
        // keeps addRow's thresholds from shrinking toward zero.
        return Math.max(MIN_AVERAGE_WORD_WIDTH, result / mRowList.size());
    }

    /**
     * 若指定位置的字符是标点，返回其前方最近的非标点字符编号
     *
     * @param firstHit 字符的行列编号
     * @return 修正后的列编号
     */
    private int getCorrectIndex(int[] firstHit) {
        // 取出头位置index
        int count = firstHit[0];
        int hit1 = firstHit[1];
        // 取出字符
        HnWord word = mRowList.get(count).getWords().get(hit1);
        String label = word.getLabel();
        // Only punctuation after column 0 is adjusted. For example, labels A, B, "，", "。" with hit
        // 3 scan columns 2 and 1, then return 1.
        if ((isUpPunctuation(label) || isDownPunctuation(label)) && hit1 > 0) {
            // Searches back to index 0; if all earlier characters are punctuation, the original
            // index is kept.
            for (int i = hit1 - 1; i >= 0; i--) {
                HnWord word2 = mRowList.get(count).getWords().get(i);
                String label2 = word2.getLabel();
                if (!isUpPunctuation(label2) && !isDownPunctuation(label2)) {
                    return i;
                }
            }
        }
        return hit1;
    }

    /** 判断指定路径和指定的矩形范围是否有交集 */
    private boolean hasPathIntersectingRect(Path path, RectF rectF, float scaleRatio) {
        RectF scaledRect = new RectF(rectF.left * scaleRatio, rectF.top * scaleRatio, rectF.right * scaleRatio, rectF.bottom * scaleRatio);
        Path rectPath = new Path();
        rectPath.addRect(scaledRect, Path.Direction.CW);
        Path intersection = new Path();
        intersection.op(path, rectPath, Path.Op.INTERSECT);
        return !intersection.isEmpty();
    }

    /** 判断label是否为下部标点 */
    private boolean isDownPunctuation(String label) {
        // Uses an exact string match, so the "..." entry matches only a label that is exactly that
        // string, and a null label matches nothing.
        for (String punctuation : DOWN_PUNCTUATIONS) {
            if (punctuation.equals(label)) {
                return true;
            }
        }
        return false;
    }

    /** 判断两个浮点数之间的差值是否超出指定范围，超出返回true */
    private boolean isOverRange(float first, float second, float range) {
        return Math.abs(first - second) > range;
    }

    /** 判断label是否为上部标点 */
    private boolean isUpPunctuation(String label) {
        for (String punctuation : UP_PUNCTUATIONS) {
            if (punctuation.equals(label)) {
                return true;
            }
        }
        return false;
    }

    /** 将指定的Row添加到行集合，若段落未结束时，检测当前行能否合并到当前段落中 */
    public boolean addRow(Row row) {
        // Once a row has closed the paragraph, every later row is refused.
        if (this.mParagraphEnd) {
            return false;
        }
        RectF rectF = row.getBoundingBox().getRectF();
        float averageRowHeight = getAverageRowHeight();
        // Refuses a row whose top lies more than one average row height below the paragraph. For
        // example, a bottom of 400 and an average height of 100 reject a row starting at 501 but
        // accept one starting at 500.
        if (this.mParagraphRange.bottom + averageRowHeight < rectF.top) {
            this.mLastRow = null;
            return false;
        }
        float averageWordWidth = getAverageWordWidth();
        if (this.mRowList.size() == 1) {
            // The second row may start up to half a character right of the paragraph's left edge
            // or up to three characters left of it. For example, with an average width of 40 and a
            // paragraph left of 200, a second row starting anywhere from 80 to 220 is accepted.
            if (this.mParagraphRange.left - rectF.left < (-averageWordWidth) / 2.0f || this.mParagraphRange.left - rectF.left > 3.0f * averageWordWidth) {
                this.mLastRow = null;
                return false;
            }
        } else {
            // Later rows must line up within half a character with the last accepted row, or with
            // the paragraph's left edge if no row is recorded. Unlike the other refusals, this one
            // leaves mLastRow unchanged.
            float lastLeft = this.mLastRow != null ? this.mLastRow.getBoundingBox().getRectF().left : this.mParagraphRange.left;
            if (isOverRange(lastLeft, rectF.left, averageWordWidth / 2.0f)) {
                return false;
            }
        }
        if (this.mRowList.size() == 1) {
            // If the second row reaches a full character past the first row's right edge and
            // starts below it, the paragraph ends and that row does not join.
            if (rectF.right - this.mParagraphRange.right >= averageWordWidth && rectF.top > this.mParagraphRange.bottom) {
                this.mParagraphEnd = true;
                this.mLastRow = null;
                return false;
            }
        }
        // A row that ends two or more characters short of the right edge still joins but closes
        // the paragraph. For example, with a right edge of 800 and a width of 40, a row ending at
        // 720 or earlier closes it.
        if (this.mParagraphRange.right - rectF.right >= averageWordWidth * 2.0f) {
            this.mParagraphEnd = true;
        }
        this.mRowList.add(row);
        this.mLastRow = row;
        this.mParagraphRange.union(row.getBoundingBox().getRectF());
        return true;
    }

    /**
     * 计算指定路径和段落中所有字符的相交范围
     * @param record 轨迹路径
     * @param scale 录制路径时的ui尺寸与数据层尺寸的缩放系数
     */
    public void calcIntersection(Path record, float scale) {
        // Resets the ranges, offsets, counts and the flag before each calculation.
        this.mDeleteRange.clear();
        this.mOffsetBeans.clear();
        this.mDeleteCount = 0;
        this.mDeleteRow = 0;
        this.isHavePathIntersecting = false;
        if (record == null) {
            Log.w(TAG, "calcIntersection: path == null");
            return;
        }
        if (this.mRowList.isEmpty()) {
            Log.w(TAG, "calcIntersection: mRowList is empty");
            return;
        }
        RectF wordRange = new RectF();
        Path wordPath = new Path();
        Path intersectPath = new Path();
        // 统计指定路径和段落中字符相交的开始和结束行列编号
        int[] firstHit = null;
        int[] lastHit = null;
        for (int i = 0; i < this.mRowList.size(); i++) {
            Row currentRow = this.mRowList.get(i);
            if (currentRow == null) {
                continue;
            }
            List<HnWord> words = currentRow.getWords();
            if (words.isEmpty()) {
                continue;
            }
            for (int j = 0; j < words.size(); j++) {
                HnWord hnWord = words.get(j);
                if (hnWord == null || hnWord.getBoundingBox() == null) {
                    continue;
                }
                RectF stdBox = hnWord.getBoundingBox().getRectF();
                if (stdBox == null) {
                    continue;
                }
                // Character boxes are in data units, and multiplying by scale brings them into the
                // path's units. For example, scale 2 maps the span 10 to 30 onto 20 to 60.
                wordRange.set(stdBox.left * scale, stdBox.top * scale,
                        stdBox.right * scale, stdBox.bottom * scale);
                // 判断指定路径与字符矩形范围是否相交
                wordPath.rewind();
                wordPath.addRect(wordRange, Path.Direction.CW);
                intersectPath.rewind();
                intersectPath.op(record, wordPath, Path.Op.INTERSECT);
                if (intersectPath.isEmpty()) {
                    continue;
                }
                // Any overlap sets the flag, even one the size test below then drops from
                // deletion.
                isHavePathIntersecting = true;
                RectF bounds = new RectF();
                // A hit is dropped only if it covers both under 20% of the box's area and under
                // 80% of its width. For example, a 90 by 5 strip on a 100 by 100 box still counts,
                // because it fails the width test.
                intersectPath.computeBounds(bounds, true);
                // 如果计算到的相交面积和宽度都很小，不纳入删除统计
                if (bounds.width() * bounds.height() < wordRange.width() * wordRange.height() * 0.2 &&
                        bounds.width() < wordRange.width() * 0.8) {
                    continue;
                }
                // Characters are visited in reading order, so firstHit ends as the earliest
                // counted character and lastHit as the latest. With a single hit, both names point
                // at the same array.
                if (firstHit == null) {
                    firstHit = new int[]{i, j};
                    lastHit = firstHit;
                } else {
                    lastHit = new int[]{i, j};
                }
            }
        }
        // 根据统计结果计算实际删除的范围和字符数
        if (firstHit != null && lastHit != null) {
            // Reference equality here means exactly one character was counted, which gives one
            // rectangle, one character and one row.
            if (firstHit == lastHit) {
                List<HnWord> words = this.mRowList.get(firstHit[0]).getWords();
                this.mDeleteRange.add(words.get(firstHit[1]).getBoundingBox().getRectF());
                this.mDeleteCount = 1;
                this.mDeleteRow = 1;
            } else {
                // Rows with no characters add no rectangle and no row to the counts.
                for (int i=firstHit[0]; i<=lastHit[0]; i++) {
                    // 获取行中的所有字符
                    Row row = this.mRowList.get(i);
                    List<HnWord> words = row.getWords();
                    if (words.isEmpty()) {
                        continue;
                    }
                    if (firstHit[0] == lastHit[0]) {
                        RectF deleteRect = new RectF();
                        for (int j = firstHit[1]; j <= lastHit[1]; j++) {
                            deleteRect.union(words.get(j).getBoundingBox().getRectF());
                            this.mDeleteCount++;
                        }
                        this.mDeleteRange.add(deleteRect);
                        this.mDeleteRow++;
                    } else if (i == firstHit[0]) {
                        // 相交的开始行，从相交位置到行尾的所有字符范围合并为一个删除矩形
                        RectF deleteRect = new RectF();
                        for (int j = firstHit[1]; j < words.size(); j++) {
                            deleteRect.union(words.get(j).getBoundingBox().getRectF());
                            this.mDeleteCount++;
                        }
                        this.mDeleteRange.add(deleteRect);
                        this.mDeleteRow++;
                    } else if (i == lastHit[0]) {
                        // 相交的结束行，从行首到相交位置的所有字符范围合并为一个删除矩形
                        RectF deleteRect = new RectF();
                        for (int j = 0; j <= lastHit[1]; j++) {
                            deleteRect.union(words.get(j).getBoundingBox().getRectF());
                            this.mDeleteCount++;
                        }
                        this.mDeleteRange.add(deleteRect);
                        this.mDeleteRow++;
                    } else {
                        // 不需要精确计算的中间行范围，直接添加一个整行删除范围
                        this.mDeleteRange.add(row.getBoundingBox().getRectF());
                        this.mDeleteRow++;
                        this.mDeleteCount += row.getWords().size();
                    }
                }
            }
            // 删除引起的位移计算
            calcOffsetRange(firstHit, lastHit);
        }
    }

    /** 判断指定路径与段落内的文字是否有交点 */
    public boolean geHavePathIntersecting() {
        // True means the path touched some character during the last calculation, even if nothing
        // was counted for deletion.
        return this.isHavePathIntersecting;
    }

    /** 返回段落中字符的删除个数 */
    public int getDeleteCount() {
        return this.mDeleteCount;
    }

    /** 返回段落中字符的删除范围列表 */
    public List<RectF> getDeleteRangeList() {
        return this.mDeleteRange;
    }

    public int getDeleteRow() {
        // Gives the number of rows that contributed a delete rectangle in the last calculation, or
        // 0 when nothing was counted.
        return this.mDeleteRow;
    }

    public ArrayList<OffsetBean> getOffsetBeans() {
        // Returns the live list, with one entry per shifted character holding its original box and
        // its x and y shift. Each calcIntersection clears and refills it.
        return this.mOffsetBeans;
    }

    public RectF getParagraphRange() {
        // Returns the live range that addRow enlarges, so a change made through this reference
        // affects later addRow decisions.
        return this.mParagraphRange;
    }
}
