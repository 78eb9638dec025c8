package com.hihonor.penkit.impl.note;

/**
 * note reporter error code
 */
public class ReporterErrorCode {
    /**
     * 保存ink数据为.ent文件时，输入输出异常
     */
    public static final int HANDWRITING_SAVE_ENT_IO_ERROR = 0;

    /**
     * 保存ink数据为.ent文件时，集合为空的异常
     */
    public static final int HANDWRITING_SAVE_ENT_ERROR = 1;

    /**
     * 保存InkElement时，element==null和inkElement.getInkDataPackage（）为空抛出的异常
     */
    public static final int HANDWRITING_SAVE_ELEMENT_ERROR = 2;

    /**
     * 保存ink数据为.ent文件时，doc==null接下来抛出的异常
     */
    public static final int HANDWRITING_SAVE_PAGE_ERROR = 3;

    /**
     * 插入编辑文本时，text为空异常
     */
    public static final int INPUT_EDIT_TEXT_ERROR = 0;

    /**
     * 插入element时，element为空异常
     */
    public static final int INPUT_ELEMENT_NULL_ERROR = 1;

    /**
     * 插入element时，element的drawView为空异常
     */
    public static final int INPUT_ELEMENT_DRAWVIEW_ERROR = 2;

    /**
     * 插入图片时，bitmap为空异常
     */
    public static final int INPUT_IMAGE_NULLBITMAP_ERROR = 3;

    /**
     * 插入图片时，imageUri为空异常
     */
    public static final int INPUT_IMAGE_NULLURI_ERROR = 4;
}
