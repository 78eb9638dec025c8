package com.hihonor.notes.scan;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Receives what SmartValvoNoManager made of a scan: the pictures to insert with their recognised
 * texts, texts alone, or a scanned card.
 */
public interface SmartValvoNoListener {
    /**
     * @param isNewScan true for the result of a fresh scan, false for one coming back from the
     *                  document preview
     */
    void addTextsForScanResult(boolean isNewScan, ArrayList<String> ocrTexts);

    void onPreviewFinish(boolean isEdited, String ocrText, ArrayList<Uri> uris, ArrayList<String> ocrTexts);

    void onCardScanFinish(ArrayList<Uri> uris, String cardText, String waterMarkContent, int cardType);

    void onValvoNoFinish(ArrayList<Uri> uris, ArrayList<String> ocrTexts);
}
