/*
 * Describes a search area built from a latitude, longitude and range, held in an ISearchBound
 * delegate looked up via MapLibEntry. getSearchBound returns the delegate's own bound object, and
 * equals and hashCode both compare through that object.
 */
package com.hihonor.maplibapi.services;

import android.util.Log;

import com.hihonor.maplibapi.ISearchBound;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * HnSearchBound
 *
 */
public class HnSearchBound
{

    private static final String TAG = "HnSearchBound";

    private ISearchBound mSearchBound = (ISearchBound) MapLibEntry.getMapLibInstance("com.hihonor.maplib",
        ISearchBound.class.getCanonicalName());

    public HnSearchBound(double latitude, double longitude, int range)
    {
        if (mSearchBound != null)
        {
            mSearchBound.init(latitude, longitude, range);
        }
        else
        {
            Log.e(TAG, "error, init HnSearchBound failed");
        }
    }

    public Object getSearchBound()
    {
        if (mSearchBound == null)
        {
            Log.e(TAG, "error, mSearchBound is null");
            return null;
        }
        return mSearchBound.getSearchBound();
    }

    /**
     * Two bounds are equal when they share the delegate. They are also equal when their delegates
     * are of one class and their inner bound objects are the same reference, both null, or of one
     * class and equal by that class's equals. Any other case is false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HnSearchBound)) {
            return false;
        }
        HnSearchBound other = ((HnSearchBound) obj);
        if (mSearchBound == other.mSearchBound) {
            return true;
        }
        if (mSearchBound != null && other.mSearchBound != null
                && mSearchBound.getClass() == other.mSearchBound.getClass()) {
            if (mSearchBound.getSearchBound() == other.mSearchBound.getSearchBound()) {
                return true;
            }

            if (mSearchBound.getSearchBound() != null
                    && other.mSearchBound.getSearchBound() != null && mSearchBound.getSearchBound()
                    .getClass() == other.mSearchBound.getSearchBound().getClass()) {
                return mSearchBound.getSearchBound().equals(other.mSearchBound.getSearchBound());
            }
        }
            return false;
    }

    /**
     * Uses the inner bound's hash, or 0 when it or the delegate is null, so bounds matched through
     * their inner objects share a hash if that class's equals and hashCode agree.
     */
    @Override
    public int hashCode() {
        if (getSearchBound() == null) {
            Log.e(TAG, "error, getSearchBound is null");;
            return 0;
        }
            return getSearchBound().hashCode();
    }
}
