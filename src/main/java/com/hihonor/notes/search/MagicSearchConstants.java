package com.hihonor.notes.search;

/**
 * 便签搜索相关常量
 *
 */

public class MagicSearchConstants {

    /** 整个笔记文档的最大长度 **/
    public static final int NOTE_BIG_SIZE = 400;

    /**正文最大长度**/
    public static final int SUB_LENGTH = 200;

    /**正文截取偏移量**/
    public static final int SUB_OFFSET = 100;

    /**新增手写文件索引**/
    public static final int ONE_PART_INDEX_SIZE = 100;

    /**搜索时新增部分文档结果数**/
    public static final int QUERY_ONE_PART_SIZE = 200;

    /**搜索时新增部分起始部分**/
    public static final int QUERY_FIRST_PART_SIZE = 50;

    /**搜索时新增部分索引**/
    public static final int QUERY_FIRST_PART_INDEX = 49;

    /**索引文件路径字段**/
    public static final String INDEX_FILE_PATH = "file_path";

    /**原始标题字段**/
    public static final String FIELD_TITLE_ORIGINAL = "title_original";

    /**正文boast**/
    public static final float CONTENT_BOAST = 0.0f;

    /**标题boast**/
    public static final float TITLE_BOAST = 2.0f;

    /**searchkit索引版本号**/
    public static final int SEARCH_VERSION = 18;

    /**旧的搜索版本号**/
    public static final int OLD_SEARCH_VERSION = 14;

    /**搜索版本号17**/
    public static final int SEARCH_VERSION_17 = 17;

    /**上一次的搜索版本**/
    public static final int LAST_SEARCH_VERSION = 14;

    /**上一次的搜索版本**/
    public static final int LAST_SEARCH_VERSION_8 = 15;

    /**查询的起始位置**/
    public static final int MIN_NUM = 0;

    /**记录searchkit索引版本号的键**/
    public static final String SEARCHKIT_INDEX_VERSION= "searchkit_index_version";

    /**最大索引数目**/
    public static final int MAX_INDEX_NUM = 5000;

    /**查询的最大数目**/
    public static final int MAX_NUM = 200;

    /**图片查询的最大数目**/
    public static final int PICTURE_MAX_NUM = 2000;

    /**pdf查询的最大数目**/
    public static final int PDF_MAX_NUM = 100;

    /**PDF超时时间**/
    public static final int PDF_OVERTIME = 400;

    /**图片超时时间**/
    public static final int PICTURE_OVERTIME = 200;

    /**旧数据查询超时时间**/
    public static final int MAX_PICTURE_OVERTIME = 400;

    /**magicApi 查询响应超时时间**/
    public static final int RESPONSE_TIME_OUT_MILLS = 1000;

    /**包名**/
    public static final String PACKAGE_NAME = "com.hihonor.notepad";

    /**图片最大字节数**/
    public static final int MAX_IMG_LENGTH = 20 * 1024 * 1024;

    /**搜索标记动画播放时间*/
    public static final long SEARCH_MARK_ANIM_TIME = 200L;

    /**手写的搜索限制长度**/
    public static final int HAND_WRITING_MAX_LENGTH = 10;

    /**定时器更新索引部分版本号**/
    public static final int UPDATE_PART_VERSION = 16;

}
