/*
 * Checks what a SearchResultBean keeps through a Parcel round trip. The uuid and the title and
 * description key lists come back equal. The highlights come back as null, and the index comes
 * back as -1 although the bean was built with 3.
 */
package com.hihonor.notes.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.hihonor.smartsearch.dev.response.HighlightItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResultBeanTest {
    @Test
    public void parcelCarriesUuidAndMatchedKeysButNotHighlights() {
        // The arguments are the uuid, a highlight map with one title span, the title keys, the
        // description keys and an index of 3.
        SearchResultBean bean = new SearchResultBean("note-1",
                Collections.singletonMap("title", List.of(new HighlightItem(0, 4))),
                List.of("milk"), List.of("shop"), 3);
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SearchResultBean copy = SearchResultBean.CREATOR.createFromParcel(parcel);
        // Recycled only after createFromParcel has read everything it needs.
        parcel.recycle();

        assertEquals("note-1", copy.getUuid());
        assertEquals(List.of("milk"), copy.getTitleKeyList());
        assertEquals(List.of("shop"), copy.getDescKeyList());
        assertNull(copy.getHighlights());
        assertEquals(-1, copy.getIndex());
        assertFalse(copy.isEmpty());
    }
}
