/*
 * Holds the delete target shown at the bottom while a capsule is dragged, and finds its lid image,
 * inner frame and both circle views by id once inflation finishes. It then gives each circle its
 * red drawable as the hidden foreground layer, so the red starts invisible behind the plain
 * backgrounds. Callers that fetch the circles through the getters can fade the red in with each
 * circle's alpha property.
 */
package com.hihonor.uikit.hnfloatingcapsule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.uikit.hnfloatingwindow.R;

/**
 * 胶囊拖拽时底部中上部分的背景容器
 */
public class CapsuleDeleteView extends FrameLayout {
    private CapsuleDeleteBigCircleView bigBackground;

    private CapsuleDeleteSmallCircleView smallBackground;

    private ImageView bucketLid;

    private FrameLayout deleteView;

    public CapsuleDeleteView(Context context) {
        super(context);
    }

    public CapsuleDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapsuleDeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The getters return null until this has run. The casts throw if the layout puts other view
     * types under these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bucketLid = (ImageView) findViewById(R.id.capsule_delete_lid);
        deleteView = (FrameLayout) findViewById(R.id.delete_view);
        bigBackground = (CapsuleDeleteBigCircleView) findViewById(R.id.delete_big_background);
        smallBackground = (CapsuleDeleteSmallCircleView) findViewById(R.id.delete_small_background);
        
        // 默认的背景图(红色)
        bigBackground.setImageDrawable(getResources().getDrawable(R.drawable.delete_big_background_red));
        smallBackground.setImageDrawable(getResources().getDrawable(R.drawable.delete_small_background_red));
    }

    public CapsuleDeleteBigCircleView getBigBackground() {
        return bigBackground;
    }

    public CapsuleDeleteSmallCircleView getSmallBackground() {
        return smallBackground;
    }

    public ImageView getBucketLid() {
        return bucketLid;
    }

    public FrameLayout getDeleteView() {
        return deleteView;
    }

    public String getHonorWidgetName() {
        return CapsuleDeleteView.class.getName();
    }
}
