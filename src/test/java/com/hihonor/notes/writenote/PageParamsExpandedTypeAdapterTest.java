/*
 * Checks that PageParamsExpanded, written by a Gson that carries PageParamsExpandedTypeAdapter and
 * serializes nulls, reads back through a plain Gson with direction, width and height intact and
 * data2 null.
 */
package com.hihonor.notes.writenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class PageParamsExpandedTypeAdapterTest {
    @Test
    public void writtenPageParamsReadBackWithPlainGson() {
        PageParamsExpanded params = new PageParamsExpanded();
        params.setDirection(1);
        params.setWidth(1920);
        params.setHeight(1080);
        Gson writer = new GsonBuilder()
                .registerTypeAdapter(PageParamsExpanded.class, new PageParamsExpandedTypeAdapter())
                .serializeNulls()
                .create();

        String json = writer.toJson(params);
        PageParamsExpanded read = new Gson().fromJson(json, PageParamsExpanded.class);

        assertEquals(1, read.getDirection());
        assertEquals(1920, read.getWidth());
        assertEquals(1080, read.getHeight());
        assertNull(read.getData2());
        // Reading the same JSON through the adapter-equipped Gson yields null, so only plain Gson
        // recovers the object.
        assertNull(writer.fromJson(json, PageParamsExpanded.class));
    }
}
