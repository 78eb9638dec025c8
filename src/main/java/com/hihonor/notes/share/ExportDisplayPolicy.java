/*
 * Renders a note into one off-screen bitmap for export. The nested implementation first takes the
 * note's content view in initView and keeps its context and sub-views (outer container, web view,
 * body frame, handwriting layer) in fields. exportBitmap then sizes and allocates the bitmap and
 * hands it to drawContent, which paints background, header, title, body and handwriting onto it in
 * that order. initView must run before exportBitmap, because the height math and the allocation
 * read context and allContainer. The title field is set by exportBitmap and read by drawContent,
 * so each export uses the title view passed to that call.
 */
package com.hihonor.notes.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.android.widget.EditText;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notepad.notes.ui.NotePadRecyclerLayout;
import com.hihonor.notes.handwriting.GraffitiCanvas;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import logging2.NotePadLog;
import notes.background.BackgroundItem;

import java.util.ArrayList;
import java.util.List;

public interface ExportDisplayPolicy {
    public View initView(NoteContentView notecontentView);
    public Bitmap exportBitmap(int lw, View headView, EditText et, int type);
    static class ExportDisplayPolicyImpl implements ExportDisplayPolicy,NotePadRecyclerLayout.DisplayElement{
        private List<NoteElement> list = new ArrayList<>();
        private View rootView;
        private Context context;
        private LinearLayout headLayout;
        private EditText et;
        private BaseWebView webView;
        private FrameLayout container;
        private RelativeLayout allContainer;
        private HandWritingLayout handWritingLayout;
        /**
         * Returns the field itself, not a copy, so changes a caller makes show up on later calls.
         */
        @Override
        public List<NoteElement> getElementsList(){
            return list;
        }

        /**
         * Only looks views up; nothing is measured or drawn here. A lookup that finds nothing
         * leaves its field null, which drawContent checks for the web view, container and
         * handwriting layer.
         */
        @Override
        public View initView(NoteContentView noteContentView) {
            context = noteContentView.getContext();
            rootView = noteContentView;
            handWritingLayout = noteContentView.findViewById(R.id.editor_view);
            allContainer = rootView.findViewById(R.id.all_container);
            webView = rootView.findViewById(R.id.webview);
            headLayout = rootView.findViewById(R.id.head_layout);
            container = rootView.findViewById(R.id.container);

            return rootView;
        }

        /**
         * Draws onto the given bitmap in place and returns that same bitmap; with no context or no
         * bitmap it returns the argument untouched. contenHeight and scaleRate must be the ones
         * used to allocate the bitmap, so the background fills it exactly. type is an index that
         * picks the background drawable by name, then by resource.
         */
        private Bitmap drawContent(View view, int type, int contenHeight, Bitmap bitmap, float scaleRate) {
            if (context != null && bitmap != null) {
                GraffitiCanvas graffitiCanvas = new GraffitiCanvas();
                graffitiCanvas.setBitmap(bitmap);
                graffitiCanvas.setMode(1000);
                String name = BackgroundItem.getNameByIndex(type);
                int drawableRes = BackgroundItem.getDrawableResByName(name);
                Drawable drawable = context.getResources().getDrawable(drawableRes);
                // 设置背景
                drawable.setBounds(0,0,(int) (allContainer.getWidth() * scaleRate), (int) (contenHeight * scaleRate));
                // The background is drawn before the canvas is scaled, so its bounds are
                // multiplied by scaleRate by hand; e.g. a 1080 px wide container at rate 0.9 gives
                // a 972 px wide background.
                drawable.draw(graffitiCanvas);
                // From here on every coordinate is in unscaled view pixels.
                graffitiCanvas.scale(scaleRate, scaleRate);

                // 设置左右边距
                int paddingLRAll = CommonUtils2.getDimensionPixelSize(context, 33620168);
                // These repeat exportBitmap's header height and 16 dp gap, so the offsets used
                // here match the height budgeted there.
                int dip16 = 0;
                int headHeight = 0;
                if (view != null) {
                    headHeight = view.getHeight();
                    dip16 = CommonUtils2.dpToPx(context, 16);
                }
                if (view != null) {
                    // 绘制头部数据
                    view.draw(graffitiCanvas);
                    // Moves down past the header.
                    graffitiCanvas.translate(0, headHeight);
                    // The 16 dp gap separates the header from the title; with no header view, both
                    // the header and the gap are skipped.
                    graffitiCanvas.translate(0, dip16);

                }
                // The title is laid out across the whole container width with a plain black paint, so
                // its on-screen colour and style are not kept.
                if (et != null && !TextUtils.isEmpty(et.getText())) {
                    TextPaint titlePaint = new TextPaint();
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(((TextView)et).getTextSize());
                    titlePaint.set(paint);
                    // Lines wrap at the container width with a spacing multiplier of 1 and no
                    // extra spacing; the canvas then moves down by the laid-out height, so the
                    // body starts under the last title line.
                    StaticLayout mStaticLayout = new StaticLayout(((TextView) et).getText(),
                            titlePaint, allContainer.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                    mStaticLayout.draw(graffitiCanvas);
                    graffitiCanvas.translate(0, mStaticLayout.getHeight());
                }

                // Moves right by the padding when there is no header and leaves a top margin of
                // the same size above the body.
                graffitiCanvas.translate(view != null ? 0 : paddingLRAll, paddingLRAll);
                // The export flag is raised only while the body and handwriting are drawn and is
                // lowered after them.
                CommonUtils2.setExportDrawing(true);

                // Only one body source is drawn: the web view when it is visible, otherwise the
                // frame container.
                if(webView != null && webView.getVisibility() == View.VISIBLE) {
                    webView.draw(graffitiCanvas);
                } else {
                    if (container != null) {
                        container.draw(graffitiCanvas);
                    }
                }

                // This shift adds to the earlier one, so handwriting sits one padding further
                // right than the body; with no header it ends up two paddings from the left edge.
                graffitiCanvas.translate(paddingLRAll, 0);
                if (handWritingLayout != null) {
                    // A cached handwriting bitmap is preferred, placed at its range's left edge
                    // and at the current top, level with the body; without one, the layout draws
                    // itself.
                    Bitmap mGrafficBitmap = handWritingLayout.getGrafficBitmap();
                    if (mGrafficBitmap != null) {
                        Paint paint = new Paint();
                        graffitiCanvas.drawBitmap(mGrafficBitmap, handWritingLayout.getGrafficRange().left,
                                0, paint);
                    } else {
                        handWritingLayout.draw(graffitiCanvas);
                    }
                }
                CommonUtils2.setExportDrawing(false);

            }
            return bitmap;
        }

        @Override
        public Bitmap exportBitmap(int lw, View view, EditText mTitleEditView, int type) {
            et = mTitleEditView;
            int dip16 = 0;
            int headHeight = 0;

            // 头部数据高度(如果有图片，包括图片) + 笔记数据 +16dp(如果有头部数据) + 内边距
            if (view != null) {
                headHeight = view.getHeight();
                dip16 = CommonUtils2.dpToPx(context, 16);
            }
            int dip40 = 0;
            if (handWritingLayout != null && !handWritingLayout.isEmpty()
                    && handWritingLayout.getViewType() == HandWritingLayout.ViewType.HnViewV2) {
                dip40 = context.getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
            }
            // Height budget: lw (body) + 40 dp when the handwriting layer is a non-empty V2 view +
            // header height + 16 dp when there is a header + one padding. E.g. lw 2000, no
            // handwriting, header 300, 16 dp at 48 px and padding P gives 2348 + P.
            int contenHeight = lw + //笔记数据
                    dip40  + headHeight + dip16 +
                    CommonUtils2.getDimensionPixelSize(context, 33620168);
            float scaleRate = 1;
            int creatCount = 0;
            Bitmap bitmap = null;
            // Allocation is tried up to 10 times, shrinking the scale by 10% after each
            // out-of-memory failure: 1, 0.9, 0.81 and so on, down to about 0.387 on the last try.
            // Width and height are truncated to ints after scaling.
            while (bitmap == null && creatCount < 10) {
                try {
                    bitmap = Bitmap.createBitmap((int) (allContainer.getWidth() * scaleRate), (int) (contenHeight * scaleRate), Bitmap.Config.ARGB_8888);
                    bitmap.setHasAlpha(true);
                } catch (OutOfMemoryError e) {
                    NotePadLog.info("DisplayPolicy", "create bitmap error with rate : " + scaleRate);
                    scaleRate *= 0.9F;
                }
                creatCount++;
            }
            // If all 10 tries fail, null is returned and nothing is drawn, so callers must handle
            // a null result.
            if (bitmap == null) {
                NotePadLog.error("DisplayPolicy", "Get export word bitmap, create bitmap is null.");
                return bitmap;
            } else {
                return drawContent(view, type, contenHeight, bitmap, scaleRate);
            }
        }
    }
}
