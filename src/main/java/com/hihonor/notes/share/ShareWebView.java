package com.hihonor.notes.share;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.notes.note.edit.webview.BaseWebView;

/**
 * Loads static/share_index.html
 */
public class ShareWebView extends BaseWebView {

    
    /**
    * class constructor
    * @param context of entrance
    */
    public ShareWebView(Context context) {
        super(context);
    }

    /**
    * class constructor
    * @param context of entrance
    * @param attrs belong to the <Declare-styleable> node index array
    */
    public ShareWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * class constructor
     *
     * @param context  of entrance
     * @param attrs    belong to the <Declare-styleable> node index array
     * @param defStyle is optional
     */
    public ShareWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Static path of loading shared HTML files
     */
    @Override
    public void loadSpecifiedUrl() {
        // Fixed asset path; the page is loaded from the APK assets, not from the network.
        loadUrl("file:///android_asset/static/share_index.html");
    }
}
