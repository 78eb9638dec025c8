package com.hihonor.featurelayer.sharedfeature.note.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;

import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;

import java.util.List;
import java.util.Set;

/**
 * 笔记编辑内容控制器接口
 */
public interface INoteEditor {
    /**
     * 修改当前展示页面
     *
     * @param uuid 页面的uuid
     */
    void setCurrentPageByUuid(String uuid);

    /**
     * 根据切换的页面，执行对应的操作
     *
     * @param preUuid  前一页的uuid
     * @param nextUuid 后一页的uuid
     */
    void switchPage(String preUuid, String nextUuid);

    /**
     * 获取页面编辑接口
     *
     * @return 页面编辑接口
     */
    IPageEditor getPageEditor();

    /**
     * 获取元素编辑接口
     *
     * @return 元素编辑接口
     */
    IElementEditor getElementEditor();

    /**
     * 获取套索编辑接口
     *
     * @return 套索编辑接口
     */
    ILassoEditor getLassoEditor();

    /**
     * 获取工具编辑接口
     *
     * @return 工具编辑接口
     */
    IToolBoxEditor getToolBoxEditor();

    /**
     * 获取编辑视图内容宽度
     *
     * @return 内容宽度
     */
    float getEditViewContentWidth();

    /**
     * 获取编辑视图内容高度
     *
     * @return 内容高度
     */
    float getEditViewContentHeight();

    /**
     * 保存页面状态
     *
     * @param isForce 是否强制保存
     * @return 是否成功保存
     */
    boolean save(boolean isForce);

    /**
     * 删除选中页面
     *
     * @param uuydList 列表id
     */
    void deletePageByUuid(List<String> uuydList);

    /**
     * 在当前页面粘贴页面
     *
     * @param pageParams 页面参数
     */
    void pastePage(PageParams pageParams);

    /**
     * 在当前页面粘贴页面
     *
     * @param pageParams       针对接受的页面的参数
     * @param pasteListener 针对变更的页面的回调
     */
    void pastePageOnAsync(PageParams pageParams, IPagePasteListener pasteListener);

    /**
     * 当前操作页面
     *
     * @return 当前页的id
     */
    String getCurrentPageUuid();

    /**
     * 获取页面缩略图
     *
     * @param uuid   页面的id
     * @param range  区域的范围
     * @param bitmap 展示的图片
     * @return 对应的图片
     */
    Bitmap getThumbnail(String uuid, RectF range, Bitmap bitmap);

    /**
     * 获取不含搜索结果的页面缩略图
     *
     * @param uuid   页面的id
     * @param range  区域的范围
     * @param bitmap 展示的图片
     * @return 对应的图片
     */
    Bitmap getThumbnailWithoutSearch(String uuid, RectF range, Bitmap bitmap);

    /**
     * 设置图片拖拽监听
     *
     * @param dragListener 实现的事件接口
     */
    void setDragListener(OnImageDragListener dragListener);

    /**
     * 设置草稿显示
     *
     * @param uuid    uuid
     * @param visible 当前的状态
     */
    void setDraftVisible(String uuid, boolean visible);

    /**
     * 设置数学编辑回调
     *
     * @param onMathEditListener 回调
     */
    void setOnMathEditListener(OnMathEditListener onMathEditListener);

    /**
     * 设置草稿编辑回调
     *
     * @param onDraftListener 回调
     */
    void setOnDraftEditListener(OnDraftListener onDraftListener);

    /**
     * 设置图片编辑回调
     *
     * @param onImageEditListener 回调
     */
    void setOnImageEditListener(OnImageEditListener onImageEditListener);

    /**
     * 获取剪贴板中的笔记数据
     *
     * @return 笔记数据
     */
    byte[] getNoteDataFromClip();

    /**
     * Queues a task to run as part of the save flow instead of running it at once.
     */
    void postSaveRunnable(Runnable task);

    /**
     * Adds a page built from pageParams; isJump selects whether the view then moves to that page.
     */
    void addPageAndIsJump(PageParams pageParams, boolean isJump);

    /**
     * 添加拖拽的草稿
     *
     * @param type    类型
     * @param pageId 页面Id
     * @return 草稿标识
     */
    String addDragDraft(String type, String pageId);

    /**
     * 添加拖拽的文本
     *
     * @param text    文本
     * @param x       x
     * @param y       y
     * @param pageId 页面Id
     */
    void addDragEditText(String text, float x, float y, String pageId);

    /**
     * 添加拖拽的图片
     *
     * @param imageUri 图片uri
     * @param x        x
     * @param y        y
     * @param image    图片
     * @param pageId  页面Id
     */
    void addDragImage(Uri imageUri, float x, float y, Bitmap image, String pageId);

    /**
     * 清除起始页内容范围
     */
    void clearStartPageContentRange();

    /**
     * 清除范围缩略图
     */
    void clearStartPageThumbnail();

    /**
     * 关闭草稿
     *
     * @param draftId 草稿id
     */
    void closeDraft(String draftId);

    /**
     * 设置点击画布监听器
     *
     * @param listener 对应的回调
     */
    void setOnCanvasTouchListener(OnCanvasTouchListener listener);

    /**
     * 设置手势删除监听
     *
     * @param gestureDeleteListener 回调
     */
    void setGestureDeleteListener(GestureDeleteListener gestureDeleteListener);

    /**
     * Adds an image at the given left and top; the Runnable is passed in to be run as part of that
     * work.
     */
    void addImageByThread(Uri imageUri, float left, float top, Runnable now);

    /**
     * Threaded form of dropping an image at a new position, with startPageUuid naming the page the
     * drag began on.
     */
    void addDragImageByThread(Uri imageUri, float newLeft, float newTop, String startPageUuid,
                              Runnable drawOnThread);

    /**
     * 添加拖拽的数学公式
     *
     * @param image    图片
     * @param uuid     页面id
     * @param texts    文本
     * @param result   结果
     * @param left     距离左边的距离
     * @param top      距离上边的距离
     */
    void addDragMath(Bitmap image, String uuid, String texts, String result,
                     float left, float top);

    /**
     * Adds the image at uri imageUri with its left and top at the given coordinates.
     */
    void addImage(Uri imageUri, float left, float top);

    /**
     * Adds a page built from pageParams, without the jump choice that addPageAndIsJump offers.
     */
    void addPage(PageParams pageParams);

    /**
     * Refreshes the single item at index; index is a list position, not a page uuid.
     */
    void notifyDataItemChanged(int index);

    /**
     * Refreshes every item, for use when a change cannot be tied to one index.
     */
    void notifyDataSetChanged();

    /**
     * 添加图片元素
     *
     * @param imageUri     图片uri
     * @param imgLeft      图片左边标
     * @param imgTop       图片上标
     * @param tmp          图片
     * @param value        附加值
     */
    void addImageElement(Uri imageUri, float imgLeft, float imgTop, Bitmap tmp, String value);

    /**
     * 删除数学相关的结构
     */
    void removeMathStub();

    /**
     * 删除图片相关的结构
     */
    void removeImgeStub();

    /**
     * Whether the editor content has changed.
     */
    boolean isChanged();

    /**
     * Whether the editor content is empty.
     */
    boolean isEmpty();

    /**
     * Replaces the image under edit with the one at path, shown at the given width and height.
     */
    void replaceEditImage(Uri path, float width, float height);

    /**
     * Replaces the math element under edit with a bitmap and its key and value, shown at the given
     * size.
     */
    void replaceEditMath(Bitmap bitmap, String key, String value, float width, float height);

    /**
     * Redraws the element whose id is elementId.
     */
    void refreshElement(String elementId);

    /**
     * 是否显示图片预测结构的编辑
     *
     * @return 显示的矩阵 left，top,width,height
     */
    int[] showImageStub();

    /**
     * 是否显示图片预测结构的编辑
     *
     * @return 显示的矩阵 left，top,width,height
     */
    int[] showMathStub();

    /**
     * 设置监听
     *
     * @param statusListener 状态回调
     */
    void setSaveStatusListener(ISaveStatusListener statusListener);

    /**
     * Removes the listeners set on this editor.
     */
    void removeListener();

    /**
     * Sets the listener for slide-to-add.
     */
    void setSlideToAddListener(ISlideToAddListener slideToAddListener);

    /**
     * Completes the save started earlier.
     */
    void finishSave();

    /**
     * Deprecated; the addImage or addImageByThread forms are the ones to use instead.
     */
    @Deprecated
    void addImageToPage(Uri path, String toPageUuid, float left, float top);

    /**
     * Uuids of the pages that have changed; as a Set, each page is listed once.
     */
    Set<String> getChangedPages();

    /**
     * 立即开始全部识别任务
     *
     * @param draftId 草稿的unique id
     */
    void startAllRecognizeTaskImmediately(String draftId);

    /**
     * Bounds of the draft named by drawId.
     */
    Rect getDraftRange(String drawId);

    /**
     * 判断当前界面的页面是否变化
     *
     * @param uuid 页面uuid
     * @return 是否变化
     */
    boolean isPageChanged(String uuid);

    /**
     * Content range of the start page, which clearStartPageContentRange clears.
     */
    Rect getStartPageContentRange();

    /**
     * Thumbnail of the start page, which clearStartPageThumbnail clears.
     */
    Bitmap getStartPageThumbnail();

    /**
     * Copies the page with id pageId.
     */
    void copyPage(String pageId);

    /**
     * Minimum page width and height held as a Point.
     */
    Point getPageMinSize();

    /**
     * Turns prediction on or off.
     */
    void setPredictEnable(boolean isPredictEnable);

    /**
     * Handles a key press; the return value tells whether it was consumed.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * 重新识别
     *
     * @param toUuid uuid
     */
    void startPartRecognizeTaskImmediately(String toUuid);

    /**
     * 设置当前选中的页
     *
     * @param position 页码
     */
    void setSelectPage(int position);

    /**
     * 页面是否载入完成
     *
     * @param uuid 页面uuid
     * @return 是否载入完成
     */
    boolean isPageLoadFinished(String uuid);

    /**
     * 添加拷贝数据到剪贴板
     *
     * @param data     数据
     */
    void addCopyDataToClip(byte[] data);

    /**
     * 设置数学画布点击监听
     *
     * @param listener 监听
     */
    void setOnCanvasTouchMathListener(OnCanvasTouchMathListener listener);

    /**
     * 显示颜色选择器
     *
     * @param handler    handler
     * @param isInk      是否笔迹
     * @param colorIndex 颜色索引
     */
    void showColorPicker(Handler handler,boolean isInk,int colorIndex);

    /**
     * 判断字体颜色选择器是否在前台展示
     * @param context 上下文
     * @return true字体颜色选择器展示, false字体颜色选择器不显示
     */
    boolean checkColorPickerAvailable(Context context);
}
