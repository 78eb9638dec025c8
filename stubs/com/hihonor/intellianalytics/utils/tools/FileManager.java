package com.hihonor.intellianalytics.utils.tools;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

/**
 * Stand-in for the intelli-analytics SDK's file helper (not in the tree): AccessUrlManager reads
 * its bundled URL configuration through it. read opens the named file of the app's assets and
 * hands the stream to the handler, closing it afterwards.
 */
public class FileManager {
    private final Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    public void read(String fileName, Consumer<InputStream> handler) throws IOException {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            handler.accept(inputStream);
        }
    }
}
