/*
 * Builds the attachment entries and small icon keys of a linked-note card from a note's HTML.
 * parseHtmlAndFillConfig maps each attachment uuid to its content uri and walks the top-level body
 * elements with Jsoup. Each recognized card element adds an image or video entry to the config's
 * image list, or a draw or voice key to its icon set. getCidFromElement supplies the src value
 * that an "Nk" element is matched by. With no HTML, the method falls back to the note's first
 * attachment.
 */
package com.hihonor.notes.note.appendnote;

import android.text.TextUtils;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;

import org.jsoup.nodes.Element;

public class AppendHtmlParse {

    private static final String TAG = "AppendHtmlParse";

    /**
     * Depth-first, pre-order search for the first non-empty src attribute, starting with the
     * element itself. Jsoup returns "" for a missing attribute, so the method returns "" when no
     * element in the subtree has one.
     */
    private String getCidFromElement(Element element) {
        String cid = element.attributes().get("src");
        if (!TextUtils.isEmpty(cid)) {
            return cid;
        }
        int childCount = element.childNodeSize();
        if (childCount > 0) {
            ArrayList<Element> children = element.children();
            for (Element child : children) {
                cid = getCidFromElement(child);
                if (!TextUtils.isEmpty(cid)) {
                    return cid;
                }
            }
        }
        return "";
    }

    /**
     * Image and video entries keep document order. Icons pass through a HashSet, so each key
     * appears at most once and their order is not fixed.
     */
    public void parseHtmlAndFillConfig(String html,
            LinkNoteCardConfig config, EntityNoteBean intentBean) {
        if (TextUtils.isEmpty(html)) {
            int type = intentBean.type;
            // Only types 6 and 5 get the first-attachment image and the draw icon. Other types
            // leave config untouched, and the draw icon is set even when there is no first
            // attachment.
            if (type == 6 || type == 5) {
                //无法从HTML中获取图片
                if (intentBean.getFirstAttach() != null) {
                    ArrayList<NoteLinkAttach> imageUrls = new ArrayList<>();
                    NoteLinkAttach noteLinkAttach = new NoteLinkAttach();
                    noteLinkAttach.setType(NoteLinkAttach.NOTE_LINK_ATTACH_TYPE_IMAGE);
                    noteLinkAttach.setSrc(intentBean.getFirstAttach().contentUri);
                    //这里的targetId只是占位，其他的imageUrl也要占位
                    noteLinkAttach.setTargetId("");
                    imageUrls.add(noteLinkAttach);
                    config.setImageUrl(imageUrls);
                }

                List<String> icons = new ArrayList<>();
                icons.add(LinkNoteCardConfig.LINK_NOTE_LITTLE_ICON_DRAW);
                config.setIcon(icons);
            }

            NotePadLog.info(TAG, "AppendHtmlParse parseHtmlAndFillConfig");
            return;
        }
        List<EntityAttach> attList = intentBean.getAttList();
        //建立uuid与uri的映射
        HashMap<String, String> uuidToUri = new HashMap<>();
        for (EntityAttach att : attList) {
            uuidToUri.put(att.uuid, att.contentUri);
        }

        ArrayList<NoteLinkAttach> imageUrls = new ArrayList<>();
        Set<String> icons = new HashSet<>();

        // Only direct children of body are examined, so card elements nested deeper are not
        // matched.
        ArrayList<Element> nodes = Jsoup.parse(html).body().children();
        String uri;
        String uuid;
        for (Element node : nodes) {
            String elementClass = node.attributes().get("class");
            if (elementClass.contains("Nk")) {
                String cid = getCidFromElement(node);
                if (!TextUtils.isEmpty(cid) && cid.contains(":")) {
                    // The uuid is the text between the first and second colon of src: both "x:abc"
                    // and "x:abc:1" give "abc".
                    uuid = cid.split(":")[1];
                    // A uuid not in the attachment map yields a null uri, and the entry is still
                    // added with that null src.
                    uri = uuidToUri.get(uuid);
                    NoteLinkAttach noteLinkAttach = new NoteLinkAttach();
                    noteLinkAttach.setType(NoteLinkAttach.NOTE_LINK_ATTACH_TYPE_IMAGE);
                    noteLinkAttach.setSrc(uri);
                    noteLinkAttach.setTargetId(uuid);
                    imageUrls.add(noteLinkAttach);
                }
                // a drawing card is marked by the hcardtype of its first child
                List<Element> children = node.children();
                if (!CollectionUtils.isEmpty(children)) {
                    Element child = children.get(0);
                    if (TextUtils.equals("draw",
                            child.attributes().get("hcardtype"))) {
                        icons.add(LinkNoteCardConfig.LINK_NOTE_LITTLE_ICON_DRAW);
                    }
                }
            } else if (elementClass.contains("Np")) {
                // the first child tells a video (Nx, with hid and hposterid) from a voice record (N0)
                List<Element> children = node.children();
                if (!CollectionUtils.isEmpty(children)) {
                    Element child = children.get(0);
                    String childClass = child.attributes().get("class");
                    // A first child of class "Nx" without hid fails this test and goes on to the
                    // "N0" test. One with hid but no hposterid adds nothing and is not tested for
                    // "N0".
                    if (childClass.contains("Nx") &&
                            !TextUtils.isEmpty(child.attributes().get("hid"))) {
                        String videoUuid = child.attributes().get("hid");
                        String posterId = child.attributes().get("hposterid");

                        if (!TextUtils.isEmpty(videoUuid) &&
                                !TextUtils.isEmpty(posterId)) {
                            // The poster id is looked up like any attachment uuid. The entry
                            // stores the poster's uri as src and the video's hid as targetId.
                            String posterUrl = uuidToUri.get(posterId);
                            NoteLinkAttach noteLinkAttach = new NoteLinkAttach();
                            noteLinkAttach.setType(NoteLinkAttach.NOTE_LINK_ATTACH_TYPE_VIDEO);
                            noteLinkAttach.setSrc(posterUrl);
                            noteLinkAttach.setTargetId(videoUuid);
                            imageUrls.add(noteLinkAttach);
                        }
                    } else if (childClass.contains("N0")) {
                        icons.add(LinkNoteCardConfig.LINK_NOTE_LITTLE_ICON_VOICE);
                    }
                }
            }
        }
        // Both setters run even when nothing matched, leaving config with an empty image list and
        // no icons.
        config.setImageUrl(imageUrls);
        config.setIcon(icons);

    }
}
