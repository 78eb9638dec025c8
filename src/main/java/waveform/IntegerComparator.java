/*
 * Orders Integer values ascending through Float.compare; it is used to pick the largest pending
 * amplitude.
 */
package waveform;

import java.util.Comparator;

public final class IntegerComparator implements Comparator<Integer> 
{
    @Override
    public final int compare(Integer a, Integer b) 
    {
        return Float.compare(a, b);
    }
}
