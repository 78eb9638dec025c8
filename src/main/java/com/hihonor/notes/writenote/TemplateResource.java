/*
 * Holds the built-in cover and paper-template catalogue and maps a menu position onto the value
 * returned for it. Builders such as getColorCovers and getStudyPaperList fill a static cache list
 * on their first call and return a fresh ArrayList copy every time. getCoverSubList and
 * getPaperListByType choose one of these builders by a menu id. getCoverThumbResId and
 * getSmartCoverResId index the arrays in CoverIconIds and SmartCoverIconIds by list position,
 * orientation and fold state, so each array must stay as long as the list it serves. Custom covers
 * come from coverList, which is keyed by id into coverById when the class loads, while
 * coverCloudInit and isCloudCoverReady gate CoverFinder on a stored version string.
 */
package com.hihonor.notes.writenote;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.dataupdate.DataUpdateApi;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import app.notes.util.NoteLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 系统预置模板
 */
public class TemplateResource {
    /**
     * 轻智能封面名称
     */
    public static final int[] smartCoverNames = {
            R.string.smart_cover_flow,
            R.string.smart_cover_colorful,
            R.string.smart_cover_order,
            R.string.smart_cover_peak,
            R.string.smart_cover_clearday,
            R.string.smart_cover_rippling,
            R.string.smart_cover_happy,
            R.string.smart_cover_base,
            R.string.smart_cover_looseleaf
    };
    /**
     * Four entries whose names follow the same white, deep, yellow, green order as templateColors.
     */
    public static final int[] eyeColorBackgrounds = new int[]{
            R.drawable.eye_white_color_bg,
            R.drawable.eye_deep_color_bg,
            R.drawable.eye_yellow_color_bg,
            R.drawable.eye_green_color_bg,

    } ;
    /**
     * Index 0 is Color.WHITE, which is a colour value itself, while indices 1 to 4 are the same
     * four colour resource ids as templateColors. So paperColors[i] equals templateColors[i - 1]
     * for i from 1 to 4.
     */
    public static final int[] paperColors = new int[]{
            Color.WHITE,
            R.color.notepad_template_white,//默认，关闭护眼色
            R.color.notepad_template_deep_bg,//深色
            R.color.notepad_template_eye_yellow,//护眼黄色
            R.color.notepad_template_eye_green,//护眼绿色
    };

    /**
     * Seven entries, like each of the five smart-cover arrays that follow. Their names number them
     * 1 to 7 or list the same colours in the same order.
     */
    public static final int[] smartCoverColors = {
            R.color.template_smartcover_color_1,
            R.color.template_smartcover_color_2,
            R.color.template_smartcover_color_3,
            R.color.template_smartcover_color_4,
            R.color.template_smartcover_color_5,
            R.color.template_smartcover_color_6,
            R.color.template_smartcover_color_7,

    };
    public static final int[] smartCoverColorDrawables = {
            R.color.template_smartcover_color_1_drawable,
            R.color.template_smartcover_color_2_drawable,
            R.color.template_smartcover_color_3_drawable,
            R.color.template_smartcover_color_4_drawable,
            R.color.template_smartcover_color_5_drawable,
            R.color.template_smartcover_color_6_drawable,
            R.color.template_smartcover_color_7_drawable,

    };
    /**
     * smartCoverBottomsHor holds the _hor counterpart of each entry at the same index.
     */
    public static final int[] smartCoverBottoms = {
            R.drawable.smart_cover_bottom1, R.drawable.smart_cover_bottom2,
            R.drawable.smart_cover_bottom3, R.drawable.smart_cover_bottom4,
            R.drawable.smart_cover_bottom5, R.drawable.smart_cover_bottom6,
            R.drawable.smart_cover_bottom7
    };
    public static final int[] smartCoverBottomsHor = {
            R.drawable.smart_cover_bottom1_hor, R.drawable.smart_cover_bottom2_hor,
            R.drawable.smart_cover_bottom3_hor, R.drawable.smart_cover_bottom4_hor,
            R.drawable.smart_cover_bottom5_hor, R.drawable.smart_cover_bottom6_hor,
            R.drawable.smart_cover_bottom7_hor
    };
    /**
     * Colour order is red, orange, yellow, green, cyan, blue, purple, and smartCoverDrawablesLand
     * keeps that order with its landscape variants.
     */
    public static final int[] smartCoverDrawables = {
            R.drawable.note_cover_red, R.drawable.note_cover_orange,
            R.drawable.note_smart_cover_yellow, R.drawable.note_cover_green,
            R.drawable.note_cover_cyan, R.drawable.note_cover_blue,
            R.drawable.note_cover_purple
    };
    public static final int[] smartCoverDrawablesLand = {
            R.drawable.note_cover_red_land, R.drawable.note_cover_orange_land,
            R.drawable.note_smart_cover_yellow_hor, R.drawable.note_cover_green_land,
            R.drawable.note_cover_cyan_land, R.drawable.note_cover_blue_land,
            R.drawable.note_cover_purple_land
    };

    /**
     * Maps CoverItem.id to its item and is filled once by the static block below from coverList.
     * getCoverThumbResId reads it for subID 5, and SparseArray.get returns null for an id that was
     * never put.
     */
    private static final SparseArray<CoverItem> coverById = new SparseArray<>();

    /**
     * One built-in cover: its id, the drawables for portrait and landscape, and its name.
     */
    public static class CoverItem {
        /**
         * Used as the key in coverById and copied into both pageId and thumbIndex by
         * getCoverCustomCovers. It must therefore be unique across coverList, because a duplicate
         * would replace the earlier entry in coverById.
         */
        public final int id;
        public final int portraitResId;
        public final int landResId;
        public final int nameResId;

        public CoverItem(int id, int portraitResId, int landResId, int nameResId) {
            this.id = id;
            this.portraitResId = portraitResId;
            this.landResId = landResId;
            this.nameResId = nameResId;
        }
    }



    /**
     * A fixed-size list from Arrays.asList, so add or remove throws UnsupportedOperationException.
     * This order is the order getCustomCovers produces, which is not id order: the first entry has
     * id 8. Ids 0 to 13 each appear exactly once.
     */
    public static final List<CoverItem> coverList
            = Arrays.asList(
            new CoverItem(8, R.drawable.note_cover_horse_1, R.drawable.note_cover_horse_1_land, R.string.handwriting_cover_horse_1),
            new CoverItem(9, R.drawable.note_cover_horse_2, R.drawable.note_cover_horse_2_land, R.string.handwriting_cover_horse_2),
            new CoverItem(10, R.drawable.note_cover_horse_3, R.drawable.note_cover_horse_3_land, R.string.handwriting_cover_horse_3),
            new CoverItem(11, R.drawable.note_cover_horse_4, R.drawable.note_cover_horse_4_land, R.string.handwriting_cover_horse_4),
            new CoverItem(12, R.drawable.note_cover_horse_5, R.drawable.note_cover_horse_5_land, R.string.handwriting_cover_horse_5),
            new CoverItem(13, R.drawable.note_cover_horse_6, R.drawable.note_cover_horse_6_land, R.string.handwriting_cover_horse_6),
            new CoverItem(6, R.drawable.note_cover_lucky_year, R.drawable.note_cover_lucky_year_land, R.string.art_cover_lucky_year),
            new CoverItem(7, R.drawable.note_cover_wealthy, R.drawable.note_cover_wealthy_land, R.string.art_cover_wealthy),
            new CoverItem(0, R.drawable.note_cover_snake_greetings_1, R.drawable.note_cover_snake_greetings_1_land, R.string.art_cover_snake_greetings_1),
            new CoverItem(1, R.drawable.note_cover_snake_greetings_2, R.drawable.note_cover_snake_greetings_2_land, R.string.art_cover_snake_greetings_2),
            new CoverItem(2, R.drawable.note_cover_snake_greetings_3, R.drawable.note_cover_snake_greetings_3_land, R.string.art_cover_snake_greetings_3),
            new CoverItem(3, R.drawable.note_cover_snake_greetings_4, R.drawable.note_cover_snake_greetings_4_land, R.string.art_cover_snake_greetings_4),
            new CoverItem(4, R.drawable.note_cover_snake_greetings_5, R.drawable.note_cover_snake_greetings_5_land, R.string.art_cover_snake_greetings_5),
            new CoverItem(5, R.drawable.note_cover_snake_greetings_6, R.drawable.note_cover_snake_greetings_6_land, R.string.art_cover_snake_greetings_6)
    );

    //静态化注册的封面
    static {
        // Static initialisers run in textual order, so this block must stay below the coverList
        // declaration. Placed above it, coverList would still be null here and the loop would
        // throw. Each put is keyed by id, which leaves 14 entries in the map.
        for (CoverItem cover : coverList) {
            coverById.put(cover.id, cover);
        }
    }

    /**
     * Values that getCoverThumbResId and getDefaultCoverResId return as they are, one portrait and
     * one landscape array per category. Each landscape array matches its portrait array in length.
     * Colour arrays hold 8 (matching coverTypeNames), business 7, art 12 (matching artCoverNames)
     * and smart 9 (matching smartCoverNames).
     */
    public static class CoverIconIds {
        /**
         * 纯色封面（竖屏）
         */
        public static final int[] colorPortrait = {2131234880, 2131234886, 2131234882, 2131234923, 2131234862,
                2131234860, 2131234844, 2131234884};
        /**
         * 纯色封面（横屏）
         */
        public static final int[] colorLand = {2131234881, 2131234887, 2131234883, 2131234924, 2131234863,
                2131234861, 2131234845, 2131234885};
        /**
         * 商务封面（竖屏）
         */
        public static final int[] businessPortrait = {2131234846, 2131234852, 2131234856, 2131234848, 2131234850,
                2131234854, 2131234858};
        /**
         * 商务封面（横屏）
         */
        public static final int[] businessLand = {2131234847, 2131234853, 2131234857, 2131234849, 2131234851,
                2131234855, 2131234859};
        /**
         * 艺术封面（竖屏）
         */
        public static final int[] artPortrait = {2131234830, 2131234842, 2131234838, 2131234826, 2131234824,
                2131234834, 2131234832, 2131234820, 2131234828, 2131234836, 2131234822, 2131234840};
        /**
         * 艺术封面（横屏）
         */
        public static final int[] artLand = {2131234831, 2131234843, 2131234839, 2131234827, 2131234825,
                2131234835, 2131234833, 2131234821, 2131234829, 2131234837, 2131234823, 2131234841};
        /**
         * 轻智能封面（竖屏）
         */
        public static final int[] smartPortrait = {2131234896, 2131234894, 2131234902, 2131234904, 2131234892,
                2131234906, 2131234898, 2131234890, 2131234900};
        /**
         * 轻智能封面（横屏）
         */
        public static final int[] smartLand = {2131234897, 2131234895, 2131234903, 2131234905, 2131234893,
                2131234907, 2131234899, 2131234891, 2131234901};
    }

    /**
     * Resolves the path through the application context rather than a caller's context. It passes
     * two fixed keys to DataUpdateApi.getUpdateResPath and returns the result unchanged.
     */
    public static String getTemplateResPath() {
        return DataUpdateApi.getInstance(HnNotePadApplication.getAppContext())
                .getUpdateResPath("NPT", "TEMPLATE-CM");
    }

    /**
     * 已有资源版本时，加载封面数据
     *
     * @param context 上下文
     */
    public static void coverCloudInit(Context context) {
        // A null context, or a null or empty value under key_res_current_version, skips loading.
        // CoverFinder.loadCoverData therefore runs only after a version string has been stored.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(CommonUtils2.getString(context,
                "key_res_current_version", ""))) {
            return;
        }
        CoverFinder.getInstance().loadCoverData();
    }

    public static int getDefaultCoverResId(int orientation) {
        // Only orientation 0 gives the first portrait colour thumbnail. Every other value,
        // including 1 and any unexpected number, gives the first landscape one. getCoverThumbResId
        // falls back to this value on every early exit.
        if (orientation == 0) {
            return CoverIconIds.colorPortrait[0];
        } else {
            return CoverIconIds.colorLand[0];
        }
    }

    /**
     * 二级菜单
     *
     * @param subID 点击菜单id
     * @return 二级菜单list
     */
    public static List<PaperItemEntity> getCoverSubList(int subID) {
        // Menu ids map as 0 colour, 1 special, 2 business, 3 art, 4 smart and 5 custom. Each
        // builder fills its cache on first use and returns a copy. Any other id is logged and
        // returns null, which callers must check, as getCoverThumbResId does.
        switch (subID) {
            case 0:
                return getColorCovers();
            case 4:
                return getSmartCovers();
            case 2:
                return getBusinessCovers();
            case 3:
                return getArtCovers();
            case 1:
                return getSpecialCovers();
            case 5:
                return getCustomCovers();
            default:
                NoteLog.error("TemplateResource",
                        "不支持的封面二级菜单:subID=" + subID);
                return null;
        }
    }

    /**
     * 获取二级菜单封面缩略图资源id
     *
     * @param idx         角标
     * @param subID       按钮id
     * @param orientation 屏幕方向，1为横屏
     * @return 二级菜单封面小图
     */
    public static int getCoverThumbResId(int idx, int subID, int orientation) {
        // Computed first so every exit below has a fallback. getCoverSubList also fills the cache
        // for that category if this is the first request for it.
        int defaultResIdItem = getDefaultCoverResId(orientation);
        List<PaperItemEntity> list = getCoverSubList(subID);
        if (list == null) {
            NoteLog.error("TemplateResource",
                    "getCoverThumbResId:不支持的二级菜单类型:subType=" + subID);
            return defaultResIdItem;
        }
        // Rejects positions outside the list: for example, idx 8 on the 8-entry colour list
        // returns the default. An empty list rejects every idx, since size - 1 is -1.
        if (idx < 0 || idx > list.size() - 1) {
            return defaultResIdItem;
        }
        PaperItemEntity dataItem = list.get(idx);
        // The subID 1 list holds a single entry with no normalEntity, so subID 1 always ends here
        // with an error log and the default.
        if (dataItem == null || dataItem.normalEntity == null) {
            NoteLog.error("TemplateResource",
                    "getCoverThumbResId:不支持的二级菜单ID:index=" + idx);
            return defaultResIdItem;
        }

        //通用硬编码封面
        if (subID == 0) {
            if (orientation == 1) {
                return TemplateResource.CoverIconIds.colorLand[idx];
            } else {
                return TemplateResource.CoverIconIds.colorPortrait[idx];
            }
        } else if (subID == 2) {
            if (orientation == 1) {
                return TemplateResource.CoverIconIds.businessLand[idx];
            } else {
                return TemplateResource.CoverIconIds.businessPortrait[idx];
            }
        } else if (subID == 3) {
            if (orientation == 1) {
                return TemplateResource.CoverIconIds.artLand[idx];
            } else {
                return TemplateResource.CoverIconIds.artPortrait[idx];
            }
        } else if (subID == 4) {
            if (orientation == 1) {
                return TemplateResource.CoverIconIds.smartLand[idx];
            } else {
                return TemplateResource.CoverIconIds.smartPortrait[idx];
            }
             //自定义横竖屏封面
        } else if (subID == 5 && coverById.get(idx) != null) {
            if (orientation == 1) {
                return TemplateResource.coverById.get(idx).landResId;
            } else {
                return TemplateResource.coverById.get(idx).portraitResId;
            }
        }
        // Reached only when subID is 5 and coverById has no entry for idx, because every other
        // accepted subID returns earlier.
        return defaultResIdItem;
    }

    /**
     * Backing lists for the cover menus, filled lazily. Each public builder checks isEmpty, fills
     * its list once and then returns a new ArrayList copy. Callers may add or remove elements
     * without touching the cache, but the PaperItemEntity objects are shared, so changing a field
     * changes what later calls see. The artCovers list is reached through getBasicPapers.
     */
    private static class TemplateListCache {
        private static final List<PaperItemEntity> colorCovers = new ArrayList<>();
        private static final List<PaperItemEntity> businessCovers = new ArrayList<>();
        private static final List<PaperItemEntity> artCovers = new ArrayList<>();
        private static final List<PaperItemEntity> specialCovers = new ArrayList<>();
        private static final List<PaperItemEntity> smartCovers = new ArrayList<>();
        private static final List<PaperItemEntity> customCovers = new ArrayList<>();

        static List getColorCovers() {
            return colorCovers;
        }

        static List getBusinessCovers() {
            return businessCovers;
        }

        static List getBasicPapers() {
            return artCovers;
        }

        static List getSpecialCovers() {
            return specialCovers;
        }

        static List getSmartCovers() {
            return smartCovers;
        }

        static List getCustomCovers() {
            return customCovers;
        }
    }

    /**
     * Uses the same fill-once, return-a-copy pattern as TemplateListCache, here for the
     * paper-template menus. Its getBasicPapers returns basicPapers, a different list from the one
     * TemplateListCache.getBasicPapers returns.
     */
    private static class PaperTemplateCache {
        private static final List<PaperItemEntity> basicPapers = new ArrayList<>();
        private static final List<PaperItemEntity> studyPapers = new ArrayList<>();
        private static final List<PaperItemEntity> workPapers = new ArrayList<>();
        private static final List<PaperItemEntity> blankPapers = new ArrayList<>();

        static List getBasicPapers() {
            return basicPapers;
        }

        static List getStudyPapers() {
            return studyPapers;
        }

        static List getWorkPapers() {
            return workPapers;
        }

        static List getBlankPapers() {
            return blankPapers;
        }
    }

    public static final int[] templateColors = new int[]{
                R.color.notepad_template_white,//默认，关闭护眼色
                R.color.notepad_template_deep_bg,//深色
                R.color.notepad_template_eye_yellow,//护眼黄色
                R.color.notepad_template_eye_green,//护眼绿色
    };

    /**
     * Eight names, the first for no colour. getColorCovers makes one item per entry, so this
     * length sets the size of the colour menu. It must not exceed colorPortrait or colorLand
     * (eight each), which getCoverThumbResId indexes by the same position.
     */
    private static final int[] coverTypeNames = new int[] {
            R.string.note_temp_cover_no,//空
            R.string.note_temp_cover_red,//红
            R.string.note_temp_cover_orange,//橙
            R.string.note_temp_cover_yellow,//黄
            R.string.note_temp_cover_green,//绿
            R.string.note_temp_cover_bluegreen,//青（蓝绿）
            R.string.note_temp_cover_blue,//蓝
            R.string.note_temp_cover_purple//紫
    };

    /**
     * One name shared by every business cover, because getBusinessCovers always reads index 0.
     */
    private static final int[] businessCoverNames = new int[]{
            R.string.note_tab_cover_business_number
    };

    /**
     * getArtCovers loops over CoverIconIds.artPortrait and reads artCoverNames[i], so this array
     * needs at least as many entries; both hold 12 now.
     */
    private static final int[] artCoverNames = new int[]{
            R.string.art_cover_one,
            R.string.art_cover_two,
            R.string.art_cover_three,
            R.string.art_cover_four,
            R.string.art_cover_five,
            R.string.art_cover_six,
            R.string.art_cover_seven,
            R.string.art_cover_eight,
            R.string.art_cover_nine,
            R.string.art_cover_ten,
            R.string.art_cover_eleven,
            R.string.art_cover_twelve
    };

    /**
     * 纯色封面
     */
    public static List<PaperItemEntity> getColorCovers() {
        // pageId and thumbIndex both equal the position. So item 3 gets nameRes coverTypeNames[3],
        // and getCoverThumbResId draws it from colorPortrait[3] or colorLand[3].
        if (TemplateListCache.getColorCovers().isEmpty()) {
            for (int i = 0; i < coverTypeNames.length; i++){
                PaperItemEntity itemEntity = new PaperItemEntity();
                itemEntity.type = 0;
                itemEntity.subType = 0;
                itemEntity.normalEntity = new PaperItemEntity.NormalEntity();
                itemEntity.normalEntity.pageId = i;
                itemEntity.normalEntity.nameRes = coverTypeNames[i];
                itemEntity.normalEntity.thumbIndex = i;
                TemplateListCache.getColorCovers().add(itemEntity);
            }
        }
        return new ArrayList<>(TemplateListCache.getColorCovers());
    }

    /**
     * 商务封面
     */
    public static List<PaperItemEntity> getBusinessCovers() {
        if (TemplateListCache.getBusinessCovers().isEmpty()) {
            // The count comes from businessPortrait (7), not from businessCoverNames, which has a
            // single entry.
            for (int i = 0; i < CoverIconIds.businessPortrait.length; i++) {
                PaperItemEntity itemEntity = new PaperItemEntity();
                itemEntity.type = 0;
                itemEntity.subType = 2;
                itemEntity.normalEntity = new PaperItemEntity.NormalEntity();
                itemEntity.normalEntity.pageId = i;
                itemEntity.normalEntity.thumbIndex = i;
                itemEntity.normalEntity.nameRes = businessCoverNames[0];
                TemplateListCache.getBusinessCovers().add(itemEntity);
            }
        }
        return new ArrayList<>(TemplateListCache.getBusinessCovers());
    }

    /**
     * 艺术封面
     */
    public static List<PaperItemEntity> getArtCovers() {
        // Art covers are cached in the list that TemplateListCache.getBasicPapers returns. Their
        // positions run 0 to 11, with names taken from artCoverNames at the same index.
        if (TemplateListCache.getBasicPapers().isEmpty()) {
            for (int i = 0; i < CoverIconIds.artPortrait.length; i++){
                PaperItemEntity itemEntity = new PaperItemEntity();
                itemEntity.type = 0;
                itemEntity.subType = 3;
                itemEntity.normalEntity = new PaperItemEntity.NormalEntity();
                itemEntity.normalEntity.nameRes = artCoverNames[i];
                itemEntity.normalEntity.pageId = i;
                itemEntity.normalEntity.thumbIndex = i;
                TemplateListCache.getBasicPapers().add(itemEntity);
            }
        }
        return new ArrayList<>(TemplateListCache.getBasicPapers());
    }

    /**
     * A single entry with no normalEntity, marked only by subType 1 and flag 2 (the add-cover entry).
     */
    public static List<PaperItemEntity> getSpecialCovers() {
        // Builds the single subType 1 entry with flag 2 and leaves normalEntity null. That null is
        // why getCoverThumbResId returns the default for this menu.
        if (TemplateListCache.getSpecialCovers().isEmpty()) {
            PaperItemEntity itemEntity = new PaperItemEntity();
            itemEntity.type = 0;
            itemEntity.subType = 1;
            itemEntity.flag = 2;
            TemplateListCache.getSpecialCovers().add(itemEntity);
        }
        return new ArrayList<>(TemplateListCache.getSpecialCovers());
    }


    /**
     * 基础模板
     */
    public static List<PaperItemEntity> getBasicPaperList() {
        // Eight fixed entries whose second argument, 0, matches the default branch of
        // getPaperListByType. The last argument runs 0 to 7 in list order, while the fourth takes
        // 0, 1, 2, 3, 6, 7, 8 and 16. The basic arrays in SmartCoverIconIds also hold eight
        // values, indexed by this position.
        if (PaperTemplateCache.getBasicPapers().isEmpty()) {
            PaperTemplateCache.getBasicPapers().add(new PaperItemEntity(1, 0
                    , 0, 0, R.string.note_temp_paper_blank, 0));
            PaperTemplateCache.getBasicPapers().add(new PaperItemEntity(1, 0
                    , 0, 1, R.string.note_temp_paper_1, 1));
            PaperTemplateCache.getBasicPapers().add(new PaperItemEntity(1, 0
                    , 0, 2, R.string.note_temp_paper_2, 2));
            PaperTemplateCache.getBasicPapers().add(new PaperItemEntity(1, 0
                    , 0, 3, R.string.note_temp_paper_3, 3));
            PaperTemplateCache.getBasicPapers().add(new PaperItemEntity(1, 0
                    , 0, 6, R.string.note_temp_paper_6, 4));
            PaperTemplateCache.getBasicPapers().add(new PaperItemEntity(1, 0
                    , 0, 7, R.string.note_temp_paper_7, 5));
            PaperTemplateCache.getBasicPapers().add(new PaperItemEntity(1, 0
                    , 0, 8, R.string.note_temp_paper_8, 6));
            PaperTemplateCache.getBasicPapers().add(new PaperItemEntity(1, 0
                    , 0, 16, R.string.note_temp_paper_dot, 7));
        }
        return new ArrayList<>(PaperTemplateCache.getBasicPapers());
    }

    /**
     * 学习分类
     */
    public static List<PaperItemEntity> getStudyPaperList() {
        if (PaperTemplateCache.getStudyPapers().isEmpty()) {
            // Nine entries, the same count as each study array in SmartCoverIconIds, which
            // getSmartCoverResId indexes by position. The second argument, 2, matches case 2 of
            // getPaperListByType. A new entry here needs a value added to all four study arrays at
            // the same index.
            PaperTemplateCache.getStudyPapers().add(new PaperItemEntity(1, 2, 0, 4, R.string.note_temp_paper_4, 0));
            PaperTemplateCache.getStudyPapers().add(new PaperItemEntity(1, 2, 0, 5, R.string.note_temp_paper_5, 1));
            PaperTemplateCache.getStudyPapers().add(new PaperItemEntity(1, 2, 0, 9, R.string.note_temp_paper_accent, 2));
            PaperTemplateCache.getStudyPapers().add(new PaperItemEntity(1, 2, 0, 10, R.string.note_temp_paper_readbook, 3));
            PaperTemplateCache.getStudyPapers().add(new PaperItemEntity(1, 2, 0, 11, R.string.note_tab_study_word_book, 4));
            PaperTemplateCache.getStudyPapers().add(new PaperItemEntity(1, 2, 0, 12, R.string.note_tab_study_wrong_question_book, 5));
            PaperTemplateCache.getStudyPapers().add(new PaperItemEntity(1, 2, 0, 20, R.string.note_temp_paper_staff, 6));
            PaperTemplateCache.getStudyPapers().add(new PaperItemEntity(1, 2, 0, 22, R.string.note_temp_paper_english, 7));
            PaperTemplateCache.getStudyPapers().add(new PaperItemEntity(1, 2, 0, 21, R.string.note_temp_paper_graph, 8));
        }
        return new ArrayList<>(PaperTemplateCache.getStudyPapers());
    }

    /**
     * 办公分类
     */
    public static List<PaperItemEntity> getWorkPaperList() {
        if (PaperTemplateCache.getWorkPapers().isEmpty()) {
            // Six entries, matching the six values in each work array of SmartCoverIconIds. The
            // second argument, 3, matches case 3 of getPaperListByType.
            PaperTemplateCache.getWorkPapers().add(new PaperItemEntity(1, 3, 0, 13, R.string.note_temp_paper_taskplan, 0));
            PaperTemplateCache.getWorkPapers().add(new PaperItemEntity(1, 3, 0, 14, R.string.note_tab_work_four_quadrant, 1));
            PaperTemplateCache.getWorkPapers().add(new PaperItemEntity(1, 3, 0, 15, R.string.note_temp_paper_meeting, 2));
            PaperTemplateCache.getWorkPapers().add(new PaperItemEntity(1, 3, 0, 17, R.string.note_tab_work_swot, 3));
            PaperTemplateCache.getWorkPapers().add(new PaperItemEntity(1, 3, 0, 18, R.string.note_tab_work_weekly_plan, 4));
            PaperTemplateCache.getWorkPapers().add(new PaperItemEntity(1, 3, 0, 19, R.string.note_tab_work_monthly_plan, 5));
        }
        return new ArrayList<>(PaperTemplateCache.getWorkPapers());
    }

    /**
     * 空白模板
     */
    public static List<PaperItemEntity> getBlankPaperList() {
        if (PaperTemplateCache.getBlankPapers().isEmpty()) {
            // One entry with type 1, subType 1, flag 1 and no normalEntity; getPaperListByType
            // returns it for type 1.
            PaperItemEntity itemEntity = new PaperItemEntity();
            itemEntity.type = 1;
            itemEntity.subType = 1;
            itemEntity.flag = 1;
            PaperTemplateCache.getBlankPapers().add(itemEntity);
        }
        return new ArrayList<>(PaperTemplateCache.getBlankPapers());
    }

    /**
     * 自定义封面
     */
    public static List<PaperItemEntity> getCustomCovers() {
        // Unlike the other cover menus, pageId and thumbIndex take the cover's id, not its
        // position. The first item therefore gets 8 for both, and the list follows coverList order
        // rather than id order.
        if (TemplateListCache.getCustomCovers().isEmpty() && !coverList.isEmpty()) {
            for (int i = 0; i < coverList.size(); i++) {
                PaperItemEntity itemEntity = new PaperItemEntity();
                itemEntity.type = 0;
                itemEntity.subType = 5;
                itemEntity.normalEntity = new PaperItemEntity.NormalEntity();
                itemEntity.normalEntity.nameRes = coverList.get(i).nameResId;
                itemEntity.normalEntity.pageId = coverList.get(i).id;
                itemEntity.normalEntity.thumbIndex = coverList.get(i).id;
                TemplateListCache.getCustomCovers().add(itemEntity);
            }
        }
        return new ArrayList<>(TemplateListCache.getCustomCovers());
    }

    /**
     * 轻智能封面
     */
    public static List<PaperItemEntity> getSmartCovers() {
        if (TemplateListCache.getSmartCovers().isEmpty()) {
            // Nine items, set by the length of smartPortrait, each named from smartCoverNames by
            // the same index, so both arrays must keep at least that length.
            for (int i = 0; i < CoverIconIds.smartPortrait.length; i++) {
                PaperItemEntity itemEntity = new PaperItemEntity();
                itemEntity.type = 0;
                itemEntity.subType = 4;
                itemEntity.normalEntity = new PaperItemEntity.NormalEntity();
                itemEntity.normalEntity.nameRes = smartCoverNames[i];
                itemEntity.normalEntity.pageId = i;
                itemEntity.normalEntity.thumbIndex = i;
                TemplateListCache.getSmartCovers().add(itemEntity);
            }
        }
        return new ArrayList<>(TemplateListCache.getSmartCovers());
    }

    /**
     * Type 0 and any unknown type fall through to the basic list, so this never returns null,
     * unlike getCoverSubList.
     */
    public static List<PaperItemEntity> getPaperListByType(int type) {
        switch (type) {
            case 2:
                return getStudyPaperList();
            case 3:
                return getWorkPaperList();
            case 1:
                return getBlankPaperList();
            default:
                return getBasicPaperList();
        }
    }

    /**
     * 获取模板资源id
     *
     * @param idx         角标
     * @param sub         子菜单
     * @param orientation 屏幕方向，0为竖屏
     * @param fold        折叠状态
     * @return 模板资源id
     */
    public static int getSmartCoverResId(int idx, int sub, int orientation, int fold) {
        boolean isFoldWide = CommonUtils2.isFoldWide(fold);

        // Only sub 0, 2 and 3 use idx; any other sub, including 1, returns entry 0 of a basic
        // array whatever idx is. For those three subs idx is not range-checked and must lie within
        // the matching list: 0–7 basic, 0–8 study, 0–5 work. Outside that range the array access
        // throws ArrayIndexOutOfBoundsException. Orientation 0 means portrait and any other value
        // means landscape. Example: sub 2, orientation 1, not fold-wide, idx 3 returns
        // studyLand[3].
        switch (sub) {
            case 0: {//基础模板
                if (orientation == 0) {
                    return isFoldWide ? TemplateResource.SmartCoverIconIds.basicPortraitWide[idx]
                            : TemplateResource.SmartCoverIconIds.basicPortrait[idx];
                } else {
                    return isFoldWide ? TemplateResource.SmartCoverIconIds.basicLandWide[idx]
                            : TemplateResource.SmartCoverIconIds.basicLand[idx];
                }
            }
            case 2: {//学习分类
                if (orientation == 0) {
                    return isFoldWide ? TemplateResource.SmartCoverIconIds.studyPortraitWide[idx]
                            : TemplateResource.SmartCoverIconIds.studyPortrait[idx];
                } else {
                    return isFoldWide ? TemplateResource.SmartCoverIconIds.studyLandWide[idx]
                            : TemplateResource.SmartCoverIconIds.studyLand[idx];
                }
            }
            case 3: {//办公分类
                if (orientation == 0) {
                    return isFoldWide ? TemplateResource.SmartCoverIconIds.workPortraitWide[idx]
                            : TemplateResource.SmartCoverIconIds.workPortrait[idx];
                } else {
                    return isFoldWide ? TemplateResource.SmartCoverIconIds.workLandWide[idx]
                            : TemplateResource.SmartCoverIconIds.workLand[idx];
                }
            }
            default: {
                if (orientation == 0) {
                    return isFoldWide ? TemplateResource.SmartCoverIconIds.basicPortraitWide[0]
                            : TemplateResource.SmartCoverIconIds.basicPortrait[0];
                } else {
                    return isFoldWide ? TemplateResource.SmartCoverIconIds.basicLandWide[0]
                            : TemplateResource.SmartCoverIconIds.basicLand[0];
                }
            }
        }
    }

    /**
     * Four arrays per category (portrait, landscape, wide portrait, wide landscape) that share one
     * length and one order. Basic arrays hold 8, study 9 and work 6, matching the sizes of
     * getBasicPaperList, getStudyPaperList and getWorkPaperList.
     */
    public static class SmartCoverIconIds {
        /**
         * 基础模板（竖屏）
         */
        public static final int[] basicPortrait = {2131234939, 2131234975, 2131234979, 2131234983, 2131234955,
                2131234959, 2131234963, 2131234935};
        /**
         * 基础模板（横屏）
         */
        public static final int[] basicLand = {2131234946, 2131234978, 2131234982, 2131234986, 2131234958,
                2131234962, 2131234966, 2131234938};
        /**
         * 基础模板（展开宽屏-竖屏）
         */
        public static final int[] basicPortraitWide = {2131234940, 2131234976, 2131234980, 2131234984, 2131234956,
                2131234960, 2131234964, 2131234936};
        /**
         * 基础模板（展开宽屏-横屏）
         */
        public static final int[] basicLandWide = {2131234941, 2131234977, 2131234981, 2131234985, 2131234957,
                2131234961, 2131234965, 2131234937};
        /**
         * 学习分类（竖屏）
         */
        public static final int[] studyPortrait = {2131234971, 2131234942, 2131234929, 2131234995, 2131235015,
                2131235019, 2131234999, 2131234947, 2131234967};
        /**
         * 学习分类（横屏）
         */
        public static final int[] studyLand = {2131234974, 2131234945, 2131234932, 2131234998, 2131235018,
                2131235022, 2131235002, 2131234950, 2131234970};
        /**
         * 学习分类（展开宽屏-竖屏）
         */
        public static final int[] studyPortraitWide = {2131234972, 2131234943, 2131234930, 2131234996, 2131235016,
                2131235020, 2131235000, 2131234948, 2131234968};
        /**
         * 学习分类（展开宽屏-横屏）
         */
        public static final int[] studyLandWide = {2131234973, 2131234944, 2131234931, 2131234997, 2131235017,
                2131235021, 2131235001, 2131234949, 2131234969};
        /**
         * 办公分类（竖屏）
         */
        public static final int[] workPortrait = {2131235007, 2131234951, 2131234987, 2131235003, 2131235011,
                2131234991};
        /**
         * 办公分类（横屏）
         */
        public static final int[] workLand = {2131235010, 2131234954, 2131234990, 2131235006, 2131235014,
                2131234994};
        /**
         * 办公分类（展开宽屏-竖屏）
         */
        public static final int[] workPortraitWide = {2131235008, 2131234952, 2131234988, 2131235004, 2131235012,
                2131234992};
        /**
         * 办公分类（展开宽屏-横屏）
         */
        public static final int[] workLandWide = {2131235009, 2131234953, 2131234989, 2131235005, 2131235013,
                2131234993};
    }

    /**
     * 云端封面是否已经加载完成
     *
     * @param context 上下文
     * @return true:已加载完成，false:未加载完成
     */
    public static boolean isCloudCoverReady(Context context) {
        if (context == null) {
            return false;
        }
        // All three conditions must hold and are checked in order with short-circuiting: cloud
        // covers not disabled, a non-empty value under key_res_current_version, then a valid
        // CoverFinder cache. CoverFinder.getInstance is reached only when the first two pass.
        return !CommonUtils2.isCloudCoverDisabled()
                && !TextUtils.isEmpty(CommonUtils2.getString(context,
                "key_res_current_version", ""))
                && CoverFinder.getInstance().isCacheValid();
    }
}
