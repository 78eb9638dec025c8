/*
 * Flattens the same markup into plain text plus a list of attachment names instead of styled
 * spans. The formatting callbacks are no-ops and getLast returns null, so only line breaks,
 * element spans and character data write into the shared builder. Each element span contributes a
 * type prefix such as "Text|" from startElementSpan, then its characters, then a separator from
 * endElementSpan. For attachment elements the characters are also gathered into a name, which
 * endElement adds to the list. At endDocument the final separator is stripped and, if a handler
 * was given, the text and the list are handed to it.
 */
package com.hihonor.notepad.notes.richedit.htmlconvert;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.notepad.notes.richedit.Html;
import com.hihonor.penkit.impl.note.richedit.htmlconvert.HnBaseHtmlConverter;

import logging2.NotePadLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HtmlToHnTxtConverter extends HnBaseHtmlConverter {
    private static final String TAG = "HtmlToHnTxtConverter";

    /**
     * Holds the current attachment's name. It is created when an attachment element span opens and
     * renewed after each end tag while the attachment type is active.
     */
    private StringBuffer mSbAttName = null;

    private Html.IhnTxtContentHandler mContentHandler;

    private List<String> mAttList = new ArrayList<>();

    /**
     * The lowercased type of the open element span, set only for attachments. It is reset at the
     * start of every start tag and after every end tag, so only text before the element's first
     * child tag or its close is collected.
     */
    private String mCurEleAttrType;

    /**
     * Without a handler, endDocument only logs; results come from convert's return value and
     * getAttList.
     */
    public HtmlToHnTxtConverter() {
    }

    public HtmlToHnTxtConverter(Html.IhnTxtContentHandler contentHandler) {
        mContentHandler = contentHandler;
    }

    @Override
    public void characters(char[] ch, int start, int length) {

        // Newlines inside character data are dropped, so line breaks in the output come only from
        // br tags via handleBr. For example, "ab\ncd" appends "abcd".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = ch[i + start];
            if (c != '\n') {
                sb.append(c);
            }
        }

        // mCurEleAttrType is stored lowercased, so this matches only the "attachment" state set by
        // startElementSpan. Runs that are blank after trimming add nothing to the name.
        if (mAttList != null && "Attachment".toLowerCase(Locale.getDefault()).equals(mCurEleAttrType)) {
            if (!TextUtils.isEmpty(sb.toString().trim())) {
                mSbAttName.append(sb.toString().trim());
            }
        }
        mSpannableStringBuilder.append(sb);
    }

    @Override
    public Spanned convert(String source) {
        if (TextUtils.isEmpty(source)) {
            return mSpannableStringBuilder;
        }

        // <br> need a pair of </br>, add </br> manually
        String sourceBuilder = source.replaceAll("<br>", "<br></br>");
        sourceBuilder = sourceBuilder.replaceAll("&nbsp;", " ");

        StringReader reader = new StringReader(sourceBuilder);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handlers match tags by localName, which the parser fills in only when it is
            // namespace aware.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            parser.parse(new InputSource(reader), this);
        } catch (IOException e) {
            // Shouldn't happen with a string reader.
            NotePadLog.error("HtmlToHnTxtConverter", "IOException");
        } catch (SAXException e) {
            NotePadLog.error("HtmlToHnTxtConverter", "SAXException ");
            tryConvertForUtf16(sourceBuilder);
        } catch (ParserConfigurationException e) {
            NotePadLog.error("HtmlToHnTxtConverter", "ParserConfigurationException");
        } finally {
            IoUtils2.closeQuietly(reader);
        }
        return mSpannableStringBuilder;
    }

    @Override
    protected <T> void end(SpannableStringBuilder text, Class kind, T out) {
        // do nothing
    }

    @Override
    protected void endA(SpannableStringBuilder text) {
        // do nothing
    }

    @Override
    public void endDocument() {
        NotePadLog.info(TAG, "endDocument");
        // strip the trailing element separator
        if (mSpannableStringBuilder.toString().endsWith("<>><><<<")) {
            int endPosition = mSpannableStringBuilder.toString().lastIndexOf("<>><><<<");
            if (endPosition != -1) {
                mSpannableStringBuilder.delete(endPosition, mSpannableStringBuilder.length());
            }
        }
        // 交由回调函数处理拼装后的结果
        if (mContentHandler != null) {
            mContentHandler.onHnTxtParsed(mSpannableStringBuilder);
            mContentHandler.onAttListParsed(mAttList);
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);

        // When an end tag arrives in attachment state, a non-empty collected name is added and the
        // buffer is renewed.
        if (mAttList != null && "Attachment".toLowerCase(Locale.getDefault()).equals(mCurEleAttrType)) {
            if (mSbAttName.toString().length() > 0) {
                mAttList.add(mSbAttName.toString());
            }
            mSbAttName = new StringBuffer();
        }

        mCurEleAttrType = null;
    }

    @Override
    protected void endElementSpan(SpannableStringBuilder text) {
        // Appended at the end of every element span, whether or not startElementSpan recognized
        // its type.
        text.append("<>><><<<");
    }

    @Override
    protected void endFont(SpannableStringBuilder text) {
        // do nothing
    }

    @Override
    protected void endFontSize(SpannableStringBuilder text) {
        // do nothing
    }

    @Override
    protected void endGravitySpan(SpannableStringBuilder text) {
        // do nothing
    }

    @Override
    protected void endHeader(SpannableStringBuilder text) {
        // do nothing
    }

    @Override
    protected void endTabSpan(SpannableStringBuilder text) {
        // do nothing
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getAttList() {
        return mAttList;
    }

    /**
     * Because start is a no-op, this class places no markers, and null stands for "nothing to
     * close".
     */
    @Override
    protected <T> T getLast(Spanned text, Class<T> kind) {
        // do nothing
        return null;
    }

    @Override
    protected void handleBr(SpannableStringBuilder text) {
        text.append('\n');
    }

    @Override
    protected void starAlimentSpan(SpannableStringBuilder text, Attributes attributes) {
        // do nothing
    }

    @Override
    protected <T> void start(SpannableStringBuilder text, T out) {
        // do nothing
    }

    @Override
    protected void startA(SpannableStringBuilder text, Attributes attributes) {
        // do nothing
    }

    @Override
    public void startDocument() {
        NotePadLog.info(TAG, "startDocument");
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Cleared before dispatch, so a child tag inside an attachment stops name collection;
        // startElementSpan sets it again only if this tag is itself an attachment span.
        mCurEleAttrType = null;
        super.startElement(uri, localName, qName, attributes);
        handleStartTag(localName, attributes);
    }

    // for an attachment element the file name is collected from the element's content
    @Override
    protected void startElementSpan(SpannableStringBuilder text, Attributes attributes) {
        if (text == null || attributes == null || attributes.getLength() < 1) {
            return;
        }
        // Only the first attribute is examined, and both its name and value are lowercased.
        // type="BULLET" therefore yields "Bullet|", while a type placed after another attribute is
        // not seen.
        String key = attributes.getLocalName(0).toLowerCase(Locale.getDefault());
        String value = attributes.getValue(0).toLowerCase(Locale.getDefault());
        // type
        if ("type".toLowerCase(Locale.getDefault()).equals(key)) {
            if ("text".equals(value)) {
                text.append("Text|");
            } else if ("Bullet".toLowerCase(Locale.getDefault()).equals(value)) {
                text.append("Bullet|");
            } else if ("Attachment".toLowerCase(Locale.getDefault()).equals(value)) {
                text.append("Attachment|");
                mSbAttName = new StringBuffer();
                mCurEleAttrType = value;
            } else {
                // An unknown type appends no prefix, though endElementSpan still appends the
                // separator.
                NotePadLog.info(TAG, "unknown type");
            }
        }
    }

    @Override
    protected void startFont(SpannableStringBuilder text, Attributes attributes) {
        // do nothing
    }

    @Override
    protected void startFontSize(SpannableStringBuilder text, Attributes attributes) {
        // do nothing
    }

    @Override
    protected void startImg(SpannableStringBuilder text, Attributes attributes) {
        // do nothing
    }

    @Override
    protected void startTabSpan(SpannableStringBuilder text, Attributes attributes) {
        // do nothing
    }
}
