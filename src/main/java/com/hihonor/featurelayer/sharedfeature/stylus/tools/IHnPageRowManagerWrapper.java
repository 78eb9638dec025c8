package com.hihonor.featurelayer.sharedfeature.stylus.tools;

import android.graphics.RectF;

import com.hihonor.featurelayer.sharedfeature.note.editor.IPageRowChangedInterface;
import com.hihonor.featurelayer.sharedfeature.note.params.HnBoundingBox;
import com.hihonor.featurelayer.sharedfeature.note.params.HnWord;
import com.hihonor.featurelayer.sharedfeature.note.params.Paragraph;
import com.hihonor.featurelayer.sharedfeature.note.params.Row;

import java.util.List;

/**
 * Row and paragraph layout of a page. Listeners added here are notified through
 * notifyPageRowChanged.
 */
public interface IHnPageRowManagerWrapper {

    /**
     * add page row changed listener.
     *
     * @param interFace listener
     */
    void addPageRowChangedListener(IPageRowChangedInterface interFace);

    /**
     * remove page row changed listener.
     *
     * @param interFace listener
     */
    void removePageRowChangedListener(IPageRowChangedInterface interFace);

    /**
     * notify page row changed.
     */
    void notifyPageRowChanged(int width, RectF rowBound);

    /**
     * update paragraphs and rows.
     *
     * @param pagePath file path
     */
    void updatePageRow(String pagePath);

    /**
     * is feature enabled.
     *
     * @return is enable
     */
    boolean isFeatureEnable();

    /**
     * get all rows.
     *
     * @return list<row>
     */
    List<Row> getAllRows();

    /**
     * get all paragraphs.
     *
     * @return list<Paragraph>
     */
    List<Paragraph> getParagraphs();

    /**
     * get intersect rows.
     *
     * @param targetRect target rect
     * @return list<row>
     */
    List<Row> getIntersectRows(RectF targetRect);

    /**
     * clear duplicate rows.
     */
    void clearDuplicateRows();

    /**
     * insert page rows.
     * @param pagePath page path
     */
    void insertPageRow(String pagePath);

    /**
     * clear all row data.
     */
    void clearAllRowData();

    /**
     * clear page row data.
     */
    void clearPageRowData();

    /**
     * get hn words in area.
     *
     * @param area area bound
     * @return list<HnWord>
     */
    List<HnWord> getHnWordsInArea(RectF area);

    /**
     * get rect f.
     *
     * @param area area bound
     * @return rect
     */
    RectF getRecoginzeRectF(RectF area);

    /**
     * get hn words bounding box.
     *
     * @param pagePath page path
     * @return list<HnBoundingBox>
     */
    List<HnBoundingBox> getHnWordsBoundingBox(String pagePath);
}
