/*
 * Checks how AnalyseBulletTab turns a run of list tabs into nested HTML list tags. Each
 * splicingBulletTab call appends to a shared StringBuilder, and the object keeps its open lists
 * between calls, so getTabTerminator must be appended last to close them. An HnTab's arguments are
 * type, level and number, the order in which TabStringer writes them.
 */
package com.hihonor.notepad.migration.utils;

import static org.junit.Assert.assertEquals;

import com.hihonor.penkit.impl.note.richedit.htmlconvert.HnBaseHtmlConverter.HnTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyseBulletTabTest {
    /**
     * Every list item, ordered or unordered, is expected to open with this same tag and to have no
     * closing tag.
     */
    private static final String LI = "<li class=\"Nc h_n\">";

    @Test
    public void consecutiveNumbersStayInOneListAndAGapReopensIt() {
        AnalyseBulletTab tab = new AnalyseBulletTab();
        StringBuilder sb = new StringBuilder();
        // Numbers 1 and 2 follow on, so both items sit in one ol with start 1. Number 5 skips 3
        // and 4, so that list closes and a new one opens with start 5.
        tab.splicingBulletTab(sb, new HnTab(2, 1, 1));
        tab.splicingBulletTab(sb, new HnTab(2, 1, 2));
        tab.splicingBulletTab(sb, new HnTab(2, 1, 5));
        sb.append(tab.getTabTerminator());
        assertEquals("<ol class=\"Nd h_n Pa\" start = \"1\">" + LI + LI
                + "</ol><ol class=\"Nd h_n Pa\" start = \"5\">" + LI + "</ol>", sb.toString());
        // Once the terminator has been taken no list is left open, so a second call returns an
        // empty string.
        assertEquals("", tab.getTabTerminator());
    }

    @Test
    public void threeConsecutiveNumbersStayInOneList() {
        AnalyseBulletTab tab = new AnalyseBulletTab();
        StringBuilder sb = new StringBuilder();
        tab.splicingBulletTab(sb, new HnTab(2, 1, 1));
        tab.splicingBulletTab(sb, new HnTab(2, 1, 2));
        tab.splicingBulletTab(sb, new HnTab(2, 1, 3));
        sb.append(tab.getTabTerminator());
        assertEquals("<ol class=\"Nd h_n Pa\" start = \"1\">" + LI + LI + LI + "</ol>", sb.toString());
    }

    @Test
    public void deeperLevelOpensPlaceholderListsAndUnorderedItemClosesAllOrderedOnes() {
        AnalyseBulletTab tab = new AnalyseBulletTab();
        StringBuilder sb = new StringBuilder();
        // A first item at level 2 numbered 4 opens a level-1 list with start 1 as a placeholder,
        // then its own list with start 4. The type 4 item after it closes both ol tags before
        // opening its ul.
        tab.splicingBulletTab(sb, new HnTab(3, 2, 4));
        tab.splicingBulletTab(sb, new HnTab(4, 1, 1));
        sb.append(tab.getTabTerminator());
        assertEquals("<ol class=\"Nd h_n Pb\" start = \"1\"><ol class=\"Nd h_n Pb\" start = \"4\">" + LI
                + "</ol></ol><ul class=\"Nh h_n Pf\">" + LI + "</ul>", sb.toString());
    }
}
