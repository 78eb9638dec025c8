/*
 * Write-only Gson adapter for PageParamsExpanded. It emits direction, width, height and three data
 * fields under fixed keys, and reading returns null instead of an object, so this adapter cannot
 * turn its own output back into PageParamsExpanded.
 */
package com.hihonor.notes.writenote;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PageParamsExpandedTypeAdapter extends TypeAdapter<PageParamsExpanded> {
    @Override
    public void write(JsonWriter out, PageParamsExpanded value) throws IOException {
        out.beginObject();
        out.name("mDirection").value(value.getDirection());
        out.name("mWidth").value(value.getWidth());
        out.name("mHeight").value(value.getHeight());
        out.name("data1").value(value.getData1());
        out.name("data2").value(value.getData2());
        out.name("data3").value(value.getData3());
        out.endObject();
    }

    @Override
    public PageParamsExpanded read(JsonReader in) {
        // Reading is not supported
        return null;
    }
}
