/*
 * Picks random guide prompts from several string-array resources, preferring prompts not yet shown
 * in the current round. The constructor joins the arrays, meeting guides first, and wraps each
 * string in a QaItem with a marked flag. getQaGuideList keeps only items in the caller's allowed
 * list and clears every mark once no allowed item is unmarked. It then draws unmarked items first
 * without replacement, marking each one, and fills any remaining slots from already marked items.
 * Picks use SecureRandom, and mark state persists across calls on the same instance.
 */
package com.hihonor.notes.aigc.yoyoassistant.manager;

import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;

import logging2.NotePadLog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RandomQaSelector {
    /**
     * Field initializers run before the constructor body, so all six arrays are loaded from the
     * application context when the constructor runs.
     */
    private final List<String> writingGuides =
            Arrays.asList(
                    HnNotePadApplication.getAppContext().getResources().getStringArray(R.array.qa_guide_array_writing));

    private final List<String> guideArray1 =
            Arrays.asList(
                    HnNotePadApplication.getAppContext().getResources().getStringArray(R.array.qa_guide_array_1));

    private final List<String> guideArray2 =
            Arrays.asList(
                    HnNotePadApplication.getAppContext().getResources().getStringArray(R.array.qa_guide_array_2));

    private final List<String> guideArray100 =
            Arrays.asList(
                    HnNotePadApplication.getAppContext().getResources().getStringArray(R.array.qa_guide_array_100));

    private final List<String> guideArray200 =
            Arrays.asList(
                    HnNotePadApplication.getAppContext().getResources().getStringArray(R.array.qa_guide_array_200));

    private final List<String> meetingGuides =
            Arrays.asList(
                    HnNotePadApplication.getAppContext()
                            .getResources()
                            .getStringArray(R.array.qa_guide_array_meeting));

    private final List<String> allGuides;
    /**
     * One item per string in allGuides; a string repeated across arrays becomes separate items
     * with separate marks.
     */
    private List<QaItem<String>> qaItems = new ArrayList<QaItem<String>>();
    private final SecureRandom random;

    public RandomQaSelector() {
        List<String> list = new ArrayList<>();
        list.addAll(this.meetingGuides);
        list.addAll(new ArrayList<>(writingGuides));
        list.addAll(new ArrayList<>(guideArray1));
        list.addAll(new ArrayList<>(guideArray2));
        list.addAll(new ArrayList<>(guideArray100));
        list.addAll(new ArrayList<>(guideArray200));
        this.allGuides = new ArrayList<>(list);
        random = new SecureRandom();
        for (String item : allGuides) {
            qaItems.add(new QaItem<>(item));
        }
    }

    /**
     * Returns an empty list for a null allowed list; num must not be negative, since the result
     * list is created with capacity showQaNumber.
     */
    public List<String> getQaGuideList(int num, List<String> canShowQaList) {
        if (canShowQaList == null) {
            NotePadLog.error("RandomQaSelector", "getQaGuideList canShowQaList is null");
            return new ArrayList<>();
        }
        // Counts every allowed string, including ones that match no item, so the result can be
        // shorter than showQaNumber.
        int showQaNumber = Math.min(num, canShowQaList.size());
        boolean isAllShown = true;
        // Also stays true when no item matches the allowed list, which clears every mark even
        // though nothing can be picked.
        for (QaItem<String> item : qaItems) {
            if (!item.marked && canShowQaList.contains(item.text)) {
                isAllShown = false;
                break;
            }
        }
        // once every showable item has been shown, start a new round
        if (isAllShown) {
            for (QaItem<String> item : qaItems) {
                item.marked = false;
            }
        }
        final List<QaItem<String>> unmarked = new ArrayList<>();
        final List<QaItem<String>> marked = new ArrayList<>();
        for (QaItem<String> item : qaItems) {
            if (canShowQaList.contains(item.text)) {
                if (!item.marked) {
                    unmarked.add(item);
                } else {
                    marked.add(item);
                }
            }
        }
        // Example: num 3 with 5 allowed items, 1 of them unmarked, gives showQaNumber 3,
        // unmarkedNumber 1 and markedNumber min(2, 4) = 2.
        int unmarkedNumber = Math.min(showQaNumber, unmarked.size());
        int markedNumber = Math.min(showQaNumber - unmarkedNumber, marked.size());
        List<String> ret = new ArrayList<>(showQaNumber);
        NotePadLog.info(
                "RandomQaSelector",
                "getQaGuideList showQaNumber:"
                        + showQaNumber
                        + " unmarkedCount:"
                        + unmarkedNumber
                        + " markedCount:"
                        + markedNumber);
        // Removing each pick from its pool prevents the same item being returned twice in one
        // call.
        for (int i = 0; i < unmarkedNumber; i++) {
            int index = random.nextInt(unmarked.size());
            QaItem<String> item = unmarked.remove(index);
            item.marked = true;
            ret.add(item.text);
        }
        // Marked picks only fill the remaining slots and keep their mark.
        for (int i = 0; i < markedNumber; i++) {
            int index = random.nextInt(marked.size());
            QaItem<String> item = marked.remove(index);
            ret.add(item.text);
        }
        NotePadLog.info("RandomQaSelector", "getQaGuideList get result");
        return ret;
    }

    /**
     * Pairs a guide string with the flag showing it was returned as an unmarked pick in the
     * current round.
     */
    private static class QaItem<T> {
        T text;
        boolean marked;

        QaItem(T text) {
            this.text = text;
            this.marked = false;
        }
    }
}
