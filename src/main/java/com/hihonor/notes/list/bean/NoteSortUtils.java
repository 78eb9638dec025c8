/*
 * Places a note into a time-based list group and gives that group's display title. Both methods
 * pick the same timestamp, modifyTime when sortType is 0 and createTime for any other value, and
 * walk the same ordered checks. A note's group id and group name therefore come from matching
 * branches, so keep the two chains in the same order when editing either one.
 */
package com.hihonor.notes.list.bean;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.bean.EntityNoteBean;

/**
 * 笔记排序
 */
public class NoteSortUtils {

    /**
     * 1. 置顶 组 id为1
     * 2. 修改/创建日晚于今天 组id 为 2
     * 3. 修改/创建日晚是是今天 组id 为 3
     * 4. 修改/创建日晚是是前 7天 组id 为 4
     * 5. 修改/创建日晚是是本月 组id 按月份计算
     * 6. 其他 组id 按年份计算
     * @param noteBean bean
     * @param sortType sort
     * @return 组id
     */
    public static int getGroupId(EntityNoteBean noteBean, long sortType) {
        // Pinned notes go to group 1 before any time check, whatever their timestamps.
        if (noteBean.isTop == 1) {
            return 1;
        }

        long noteTime;
        if (sortType == 0) {
            noteTime = noteBean.modifyTime;
        } else {
            noteTime = noteBean.createTime;
        }

        // The first matching check wins, so a time that fits more than one window lands in the
        // earliest one. For example, sortType 0, isTop 0 and a modifyTime of today gives 3 when
        // isAfterToday is false.
        if (CommonUtils2.isAfterToday(noteTime)) {
            return 2;
        } else if (com.hihonor.baselib.util.DateFormatUtils.isToday(noteTime)) {
            return 3;
        } else if (CommonUtils2.isWithinSevenDays(noteTime)) {
            return 4;
        } else if (CommonUtils2.isThisMonth(noteTime)) {
            // Ids for this month and for older notes come from CommonUtils2, so they are not the
            // fixed values 1 to 4 used above.
            return CommonUtils2.getMonthId(noteTime);
        } else {
            return CommonUtils2.getYearId(noteTime);
        }
    }

    /**
     * 根据便签内容返回分组
     * @param noteBean bean
     * @param sortType sort
     * @return 分组名称
     */
    public static String getGroupName(EntityNoteBean noteBean, long sortType) {
        long noteTime;
        if (sortType == 0) {
            noteTime = noteBean.modifyTime;
        } else {
            noteTime = noteBean.createTime;
        }

        // The pinned check comes first here as in getGroupId, so a pinned note is titled by
        // R.string.toolbar_pin_to_top even when its time is in the future.
        if (noteBean.isTop == 1) {
            return HnNotePadApplication.getInstance().getString(R.string.toolbar_pin_to_top);
        } else if (CommonUtils2.isAfterToday(noteTime)) {
            return HnNotePadApplication.getInstance().getString(R.string.subtitle_to_dos_later);
        } else if (com.hihonor.baselib.util.DateFormatUtils.isToday(noteTime)) {
            return HnNotePadApplication.getInstance().getString(R.string.subtitle_to_dos_today);
        } else if (CommonUtils2.isWithinSevenDays(noteTime)) {
            // getQuantityString uses 7 both to pick the plural form and as the format argument
            // inside the text.
            return HnNotePadApplication.getInstance().getResources()
                    .getQuantityString(R.plurals.past_few_some_days, 7, 7);
        } else if (CommonUtils2.isThisMonth(noteTime)) {
            return CommonUtils2.formatMonth(noteTime);
        } else {
            // The R.string.paper_wrong_question_book_year text is appended to the formatted year
            // only under Chinese, Tibetan or Uyghur settings; other languages get the bare
            // formatted year.
            return CommonUtils2.isChineseOrTibetanOrUyghur()
                    ? CommonUtils2.formatYear(noteTime)
                    + HnNotePadApplication.getInstance().getString(R.string.paper_wrong_question_book_year)
                    : CommonUtils2.formatYear(noteTime);
        }
    }
}
