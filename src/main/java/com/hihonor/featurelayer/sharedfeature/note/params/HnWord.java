/*
 * Holds one recognized character: its box, the candidate strings, its label, a forward offset and
 * a spacing value used when text is shifted. Equality depends on the label and the box only, so
 * candidates, offset and spacing are ignored.
 */
package com.hihonor.featurelayer.sharedfeature.note.params;

import java.util.ArrayList;
import java.util.Objects;

public class HnWord {
    /**
     * 包围盒
     */
    protected HnBoundingBox boundingBox;
    /**
     * 候选结果
     */
    protected ArrayList<String> candidates;
    /**
     * 汉字标签
     */
    protected String label;

    /**
     * 前进宽度
     */
    protected float forwardOffset = 0;

    /**
     * 字符间距
     */
    protected float wordSpace = 1;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        HnWord hnWord = (HnWord) obj;
        return hnWord.getLabel().equals(label) && hnWord.getBoundingBox().equals(boundingBox);
    }

    public HnBoundingBox getBoundingBox() {
        return boundingBox;
    }

    public ArrayList<String> getCandidates() {
        return candidates;
    }

    public float getForwardOffset() {
        return forwardOffset;
    }

    public String getLabel() {
        return label;
    }

    public float getWordSpace() {
        return wordSpace;
    }

    @Override
    public int hashCode() {
        // While either the label or the box is null, identity hashing is used. Once both are set,
        // an equal label and an equal box give equal hashes, which matches equals. A word stored
        // as a hash key should keep these two fields unchanged from then on, or its hash moves.
        return  (label != null && boundingBox != null) ? Objects.hash(label, boundingBox.hashCode()) : super.hashCode();
    }

    public void setBoundingBox(HnBoundingBox hnBoundingBox) {
        this.boundingBox = hnBoundingBox;
    }

    public void setCandidates(ArrayList<String> arrayList) {
        this.candidates = arrayList;
    }

    public void setForwardOffset(float forwardOffset) {
        this.forwardOffset = forwardOffset;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setWordSpace(float wordSpace) {
        this.wordSpace = wordSpace;
    }
}
