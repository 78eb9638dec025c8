/*
 * Reads the first item of the primary clip and hands back its text with a flag telling whether it
 * is HTML. An item with a URI whose clip label contains "EIOData Format Html_" is read from that
 * URI as HTML. Otherwise the item's HTML text is preferred, then its plain text. Any missing piece
 * gives the empty, non-HTML default.
 */
package com.hihonor.baselib.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.util.FileUtils2;

import logging2.NotePadLog;

/**
 * ClipboardUtils2.
 */
public class ClipboardUtils2 {

    /**
     * Get clipboard content and flag represent whether is html.
     * @param context context
     * @return ClipboardData
     */
    public static ClipboardData getClipboardContent(Context context) {
        // This one object is returned on every path; the branches below only fill it in.
        ClipboardData clipboardData = new ClipboardData("", false);

        if (context == null) {
            return clipboardData;
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || clipboard.getPrimaryClip() == null) {
            NotePadLog.info("ClipboardUtils", "htmlClip == " + clipboardData.isHtml());
            return clipboardData;
        }

        ClipDescription description = clipboard.getPrimaryClipDescription();
        if (description == null) {
            return clipboardData;
        }
        CharSequence label = description.getLabel();
        // Only the first item counts; any further items are ignored.
        if (clipboard.hasPrimaryClip() && (clipboard.getPrimaryClip().getItemCount() > 0)) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            if (item == null) {
                NotePadLog.info("ClipboardUtils", "htmlClip == " + clipboardData.isHtml());
                return clipboardData;
            } else if (item.getUri() != null && !TextUtils.isEmpty(label) && label.toString().contains("EIOData Format Html_")) {
                clipboardData.setText(FileUtils2.readStringFromUri(context, item.getUri()));
                clipboardData.setHtml(true);
                return clipboardData;
            } else {
                String htmlClip = item.getHtmlText();
                // An empty HTML string is treated as no HTML.
                if (!TextUtils.isEmpty(htmlClip)) {
                    clipboardData.setText(htmlClip);
                    clipboardData.setHtml(true);
                    return clipboardData;
                } else {
                    // A null text becomes an empty string here, so isTextEmpty reports true.
                    clipboardData.setText(item.getText() == null ? "" : item.getText().toString());
                    clipboardData.setHtml(false);
                }
            }
        }
        NotePadLog.info("ClipboardUtils", "htmlClip == " + clipboardData.isHtml());
        return clipboardData;
    }

    /**
     * ClipboardData.
     */
    public static class ClipboardData {
        /**
         * Starts as the constructor's text and is replaced by setText; it is null only when a
         * caller passes null.
         */
        private String text;

        private boolean isHtml;

        /**
         * ClipboardData.
         * @param text text
         * @param isHtml isHtml
         */
        public ClipboardData(String text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
        }

        public String getText() {
            return text;
        }

        /**
         * Text made only of whitespace also counts as empty, so a clip of spaces reads as empty.
         */
        public boolean isTextEmpty() {
            if (text == null) {
                return true;
            }

            if (TextUtils.isEmpty(text.trim())) {
                return true;
            }
            return false;
        }

        public boolean isHtml() {
            return isHtml;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setHtml(boolean isHtml) {
            this.isHtml = isHtml;
        }
    }

}
