/*
 * Applies SpeakerInfo delivered through PopupSpeakListener to the speaker popup. It shows the list
 * and header divider only when there are speakers and showSpeaker is set, and writes showSpeaker
 * back into the info. It then rebuilds the adapter rows, with each name selected when it appears
 * in the selected array.
 */
package app.pelrivex.util;

import android.view.View;

import com.hihonor.android.widget.ListView;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.views.SpeakerHeaderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import app.voice.util.CommonUtils2;
import app.qualanex.VoiceLogger;

public class SpeakerInfoConsumer implements Consumer {
    public final boolean showSpeaker;
    public final ListView listView;
    public final SpeakerHeaderView headerView;
    public final PopupWindowUtils.SpeakerAdapter adapter;

    public SpeakerInfoConsumer(boolean showSpeaker, ListView listView, SpeakerHeaderView headerView,
        PopupWindowUtils.SpeakerAdapter adapter) {
        this.showSpeaker = showSpeaker;
        this.listView = listView;
        this.headerView = headerView;
        this.adapter = adapter;
    }

    @Override
    public void accept(Object speakerInfo) {
        // The raw Consumer receives an Object, so any argument that is not a SpeakerInfo throws
        // ClassCastException here.
        SpeakerInfo info = (SpeakerInfo) speakerInfo;
        List<String> all = Arrays.asList(info.getAll());
        List<String> select = Arrays.asList(info.getSelected());
        VoiceLogger.logInfo("PopupWindowUtils", "getAllSpeakInfo  accept " + CommonUtils2.isEmpty(all));
        boolean isShowAll = CommonUtils2.isNotEmpty(all) && showSpeaker;
        if (listView != null) {
            listView.setVisibility(isShowAll ? View.VISIBLE : View.GONE);
        }
        if (headerView != null) {
            headerView.setDividerVisible(isShowAll);
        }
        info.setShowSpeaker(showSpeaker);
        VoiceLogger.logInfo("PopupWindowUtils", "getAllSpeakInfo  strings = " + all.size());
        List<PopupWindowUtils.SpeakerItem> speakerItems = new ArrayList<>();
        for (String name : all) {
            // A speaker is selected only if its exact name is in the selected array; duplicate
            // names each become separate rows.
            speakerItems.add(new PopupWindowUtils.SpeakerItem(name, CommonUtils2.isNotEmpty(select) && select.contains(name)));
        }
        adapter.setSpeakers(speakerItems);
    }
}
