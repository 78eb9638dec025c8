/*
 * Builds note elements from stored element data. The public createElement maps an ElementSpan
 * integer code to a NoteElement.Type, builds the element through getNoteElement and stamps the
 * span start on it. getNoteElement first offers Attachment data to an old-content transformer, if
 * one is given. It falls back to getCompatibleElement, which picks a class per type and uses
 * Attachment for every type it does not list. getExtendElement is a separate path for Audio and
 * Graffiti elements that need a file path, and it returns null for other types.
 */
package com.hihonor.notepad.notes.note;

import com.hihonor.baselib.ui.BulletElement;
import com.hihonor.notepad.notes.richedit.span.ElementSpan;

import logging2.NotePadLog;

import attachment.AudioAttachment;
import attachment.GraffitiAttachment;

public class NoteElementFactory {
    private static final String TAG = "NoteElementFactory";

    /**
     * 创建 element
     *
     * @param type   类型
     * @param dbText 内容
     * @return 获取 element
     */
    public static NoteElement getCompatibleElement(NoteElement.Type type, CharSequence dbText) {
        NoteElement noteElement;

        // Any type outside the four listed cases, such as Reminder, Form, Video or unknown,
        // becomes an Attachment built with that type and text, and the type is logged as an error.
        // This method therefore never returns null.
        switch (type) {
            case Text:
                noteElement = new TextNote(type, dbText);
                break;

            case Attachment:
                noteElement = new Attachment(type, dbText);
                break;

            case Bullet:
                noteElement = new BulletElement(type, dbText);
                break;

            case DistributeAttachmet:
                noteElement = new DistributeAttachment(type, dbText);
                break;

            default:
                noteElement = new Attachment(type, dbText);
                NotePadLog.error(TAG, "NoteElementFactory: unkown type " + type);
                break;
        }

        return noteElement;
    }

    /**
     * 扩展类型占据复杂情况 一般会关联文件，所以必须需要文件路径
     *
     * @param type     类型
     * @param dbText   存储的字段
     * @param filePath 文件路径
     * @return note element
     */
    public static NoteElement getExtendElement(NoteElement.Type type, CharSequence dbText, String filePath) {
        NoteElement noteElement;

        switch (type) {

            case Audio:
                // dbText is converted with toString() unchecked, so it must be non-null for Audio
                // and Graffiti.
                noteElement = new AudioAttachment(dbText.toString(), filePath);
                break;

            case Graffiti:
                noteElement = new GraffitiAttachment(dbText.toString(), filePath);
                break;

            // Unlike getCompatibleElement, unlisted types yield null here, so callers must check
            // the result.
            default:
                noteElement = null;
                NotePadLog.error(TAG, "NoteElementFactory: unkown type " + type);
                break;
        }

        return noteElement;
    }

    /**
     * 创建元素
     *
     * @param type          该字段实际为Text or Attachment中的值
     * @param textOrJSONStr 该文本内容
     * @param spanStart     加密笔记中在note画廊中截取的位置，其余类型的记事在note画廊中不传递该字段
     * @param path          加密笔记文件路径或存储importType,为的是无论哪种笔记模式，都按原意创建相同的元素
     * @return
     */
    public NoteElement createElement(int type, CharSequence textOrJSONStr, int spanStart, String path, OldContentExtendTransformer oldContentExtendTransformer) {
        // Delegates to the private overload and then records spanStart; an element created with
        // spanStart 12 later reports 12 from getSpanStart.
        NoteElement noteElement = createElement(type, textOrJSONStr, path, oldContentExtendTransformer);

        if (noteElement != null) {
            noteElement.setSpanStart(spanStart);
        }

        return noteElement;

    }

    public NoteElement getNoteElement(NoteElement.Type type, CharSequence dbtext, String path, OldContentExtendTransformer transformer) {
        NoteElement noteElement = null;

        //处理旧扩展
        if (NoteElement.Type.Attachment == type && transformer != null) {
            noteElement = transformer.getTransformedElement(type, dbtext.toString(), path);
        }

        if (noteElement == null) {
            noteElement = getCompatibleElement(type, dbtext);
        }

        return noteElement;
    }


    /**
     * 创建元素
     *
     * @param type                        1 文本，2 附件，3 小圆点，其余为未知类型
     * @param text
     * @param path
     * @param oldContentExtendTransformer
     */
    private NoteElement createElement(int type, CharSequence text, String path, OldContentExtendTransformer oldContentExtendTransformer) {
        NoteElement noteElement;

        // ElementSpan codes map to Text, Attachment and Bullet. Any other code becomes
        // Type.unknown, which getCompatibleElement turns into an Attachment.
        switch (type) {
            case ElementSpan.TYPE_TEXT:
                noteElement = getNoteElement(NoteElement.Type.Text, text, path, oldContentExtendTransformer);
                break;

            case ElementSpan.TYPE_ATTACHMENT:
                noteElement = getNoteElement(NoteElement.Type.Attachment, text, path, oldContentExtendTransformer);
                break;

            case ElementSpan.TYPE_BULLET:
                noteElement = getNoteElement(NoteElement.Type.Bullet, text, path, oldContentExtendTransformer);
                break;

            default:
                noteElement = getNoteElement(NoteElement.Type.unknown, text, path, oldContentExtendTransformer);
                break;
        }

        return noteElement;

    }
}
