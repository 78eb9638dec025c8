/*
 * Runs the same SAX pipeline to flatten the HTML into plain text in mSpannableStringBuilder
 * instead of styled spans. start, end and most style hooks do nothing, so the output holds
 * character data, line breaks from <br>, type prefixes and separators. A type prefix ("Text|",
 * "Bullet|" or "Attachment|") is added when an element's first attribute is type with a matching
 * value, and endElementSpan appends the separator "<>><><<<". Text inside an attachment element
 * also goes into mSbAttName and is stored in mAttList when the element ends. endDocument removes a
 * trailing separator and, if a handler was given, passes it the text and the attachment list.
 */
package com.hihonor.penkit.impl.note.richedit.htmlconvert;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.penkit.impl.note.richedit.Html;
import com.hihonor.baselib.util.IoUtils2;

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
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Converts html into plain hn text, element types separated by a marker,
 * and collects the attachment names.
 */

public class HtmlToHnTxtConverter extends HnBaseHtmlConverter {

    private static final String TAG = "HtmlToHnTxtConverter";
    // IhnTxtContentHandler
    private Html.IhnTxtContentHandler mContentHandler;

    /**
     * Holds attachment names in parse order. getAttList returns this list itself, not a copy.
     */
    private List<String> mAttList = new ArrayList<String>();
    /**
     * Starts as null and is replaced with a fresh buffer whenever an attachment element opens.
     */
    private StringBuffer mSbAttName = null;
    /**
     * Set only when an attachment element opens, and cleared on every later start or end tag. Only
     * character data that arrives before the next tag event counts toward the name.
     */
    private String mCurEleAttrType;

    /**
     * 构造函数,有IhnTxtContentHandler
     *
     * @param contentHandler 回调
     */
    public HtmlToHnTxtConverter(Html.IhnTxtContentHandler contentHandler) {
        // With a handler, results are delivered from endDocument rather than read only from
        // convert's return value.
        super();
        mContentHandler = contentHandler;
    }

    /**
     * 构造函数,没有回调
     */
    public HtmlToHnTxtConverter() {
        // Without a handler, callers read the text returned by convert and the names from
        // getAttList.
        mSbAttName = null;
        mAttList = new ArrayList<String>();
    }

    public List<String> getAttList() {
        return mAttList;
    }

    /**
     * 解析完成回调
     */
    @Override
    public void endDocument() {
        Log.i(TAG, "endDocument");

        // Removes only the last separator. For example "Text|a<>><><<<Bullet|b<>><><<<" becomes
        // "Text|a<>><><<<Bullet|b".
        if (mSpannableStringBuilder.toString().endsWith("<>><><<<")) {
            int pos = mSpannableStringBuilder.toString().lastIndexOf("<>><><<<");
            if (pos != -1) {
                mSpannableStringBuilder.delete(pos, mSpannableStringBuilder.length());
            }
        }
        if (mContentHandler != null) { // back call
            // The handler receives the builder and the list themselves, so later changes to this
            // converter's state are visible to it.
            mContentHandler.onHnTxtParsed(mSpannableStringBuilder);
            mContentHandler.onAttListParsed(mAttList);
        }
    }

    /**
     * Text<>><><<<Bullet<>><><<<...
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    protected void endElementSpan(SpannableStringBuilder spannableStringBuilder) {
        // The separator is appended for every element, even one whose type produced no prefix.
        spannableStringBuilder.append("<>><><<<");
    }

    /**
     * 开始解析html文档
     */
    @Override
    public void startDocument() {
        Log.i(TAG, "startDocument");
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        // Closing an attachment element stores its collected name if it is non-empty, then starts
        // a new empty buffer.
        if (mAttList != null && "Attachment".toLowerCase(Locale.getDefault()).equals(mCurEleAttrType)) {
            if (mSbAttName.toString().length() > 0) {
                mAttList.add(mSbAttName.toString());
            }
            mSbAttName = new StringBuffer();
        }
        mCurEleAttrType = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Cleared before dispatch so a previous element's type cannot carry over. startElementSpan
        // sets it again if this tag is an attachment.
        mCurEleAttrType = null;
        super.startElement(uri, localName, qName, attributes);
        handleStartTag(localName, attributes);
    }

    /**
     * This and the other empty hooks keep alignment, links, sizes, tabs, fonts, images and headers
     * out of the plain output; images add no placeholder character.
     */
    @Override
    protected void starAlimentSpan(SpannableStringBuilder spannableStringBuilder, Attributes attributes) {
    }

    /**
     * end of an alignment span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    protected void endGravitySpan(SpannableStringBuilder spannableStringBuilder) {
    }

    /**
     * start tag <a>
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    protected void startA(SpannableStringBuilder spannableStringBuilder, Attributes attributes) {
    }

    /**
     * end tag <a>
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    protected void endA(SpannableStringBuilder spannableStringBuilder) {
    }

    /**
     * start of an element span, appends its type
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    protected void startElementSpan(SpannableStringBuilder spannableStringBuilder, Attributes attributes) {
        if (spannableStringBuilder == null || attributes == null) {
            return;
        }
        // An element with no attributes adds no type prefix.
        if (attributes.getLength() < 1) { // 保护
            return;
        }
        // Only the attribute at index 0 is checked. In <x id="1" type="text">, the first local
        // name is id, so no prefix is added.
        String nameAtr1 = attributes.getLocalName(0);
        String valueAtr1 = attributes.getValue(0);
        nameAtr1 = nameAtr1.toLowerCase(Locale.getDefault());
        // Both name and value are lower-cased, so "TEXT", "Text" and "text" match alike.
        valueAtr1 = valueAtr1.toLowerCase(Locale.getDefault());
        if (!"type".toLowerCase(Locale.getDefault()).equals(nameAtr1)) {
            return;
        }
        if ("text".equals(valueAtr1)) {
            spannableStringBuilder.append("Text|");
        } else if ("Bullet".toLowerCase(Locale.getDefault()).equals(valueAtr1)) {
            spannableStringBuilder.append("Bullet|");
        } else if ("Attachment".toLowerCase(Locale.getDefault()).equals(valueAtr1)) {
            spannableStringBuilder.append("Attachment|");
            // Each attachment element starts collecting its name in an empty buffer.
            mSbAttName = new StringBuffer();
            mCurEleAttrType = valueAtr1;
        } else {
            // Other type values add no prefix, but the element's text is still written to the
            // output.
            Log.i(TAG, "unknown type");
        }
    }

    /**
     * start of a font size span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    protected void startFontSize(SpannableStringBuilder spannableStringBuilder, Attributes attributes) {
    }

    /**
     * end of a font size span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    protected void endFontSize(SpannableStringBuilder spannableStringBuilder) {
    }

    /**
     * start of a tab span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    protected void startTabSpan(SpannableStringBuilder spannableStringBuilder, Attributes attributes) {
    }

    /**
     * end of a tab span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    protected void endTabSpan(SpannableStringBuilder spannableStringBuilder) {
    }

    /**
     * start tag <font>
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    protected void startFont(SpannableStringBuilder spannableStringBuilder, Attributes attributes) {
    }

    /**
     * end tag <font>
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    protected void endFont(SpannableStringBuilder spannableStringBuilder) {
    }

    /**
     * start of an image
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    protected void startImg(SpannableStringBuilder spannableStringBuilder, Attributes attributes) {
    }

    @Override
    protected void endHeader(SpannableStringBuilder spannableStringBuilder) {
    }

    /**
     * Each <br> still becomes a newline, since characters drops newlines that appear in the
     * character data.
     */
    @Override
    protected void handleBr(SpannableStringBuilder spannableStringBuilder) {
        spannableStringBuilder.append('\n');
    }

    @Override
    protected <T> T getLast(Spanned text, Class<T> kind) {
        // No markers are ever placed in this converter, so there is never anything to look up.
        return null;
    }

    @Override
    public Spanned convert(String string) {
        if (TextUtils.isEmpty(string)) {
            return mSpannableStringBuilder;
        }
        // <br> is closed for XML and &nbsp; becomes a space, just as in HtmlConverter.convert.
        string = string.replaceAll("<br>", "<br></br>").replaceAll("&nbsp;", " ");
        StringReader stringReader = new StringReader(string);

        SAXParserFactory factories = SAXParserFactory.newInstance();
        factories.setNamespaceAware(true);
        try {
            String disallow = "http://apache.org/xml/features/disallow-doctype-decl";
            factories.setFeature(disallow, true);
        } catch (ParserConfigurationException | SAXNotRecognizedException
                | SAXNotSupportedException e) {
            Log.e(TAG, "setSaxFeature exception");
        }
        try {
            SAXParser parser = factories.newSAXParser();
            InputSource inputSource = new InputSource(stringReader);
            parser.parse(inputSource, this);
        } catch (IOException e) {
            Log.e(TAG, "IOException");
        } catch (SAXException e) {
            Log.e(TAG, "SAXException ");
            // A parse error hands the rewritten string to tryConvertForUtf16, and the builder is
            // still returned afterwards.
            tryConvertForUtf16(string);
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException");
        } finally {
            IoUtils2.closeQuietly(stringReader);
        }

        return mSpannableStringBuilder;
    }

    @Override
    protected <T> void start(SpannableStringBuilder spannableStringBuilder, T mark) {

    }

    @Override
    protected <T> void end(SpannableStringBuilder spannableStringBuilder, Class kind, T repl) {

    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Newline characters inside the text are dropped and other whitespace is kept. For example
        // "ab\ncd" is written as "abcd". The base class's characters is not called.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch1 = ch[i + start];
            if (ch1 != '\n') {
                stringBuilder.append(ch1);
            }
        }
        if (mAttList != null && "Attachment".toLowerCase(Locale.getDefault()).equals(mCurEleAttrType)) {
            // Each non-blank chunk is trimmed and joined to the name with no separator. Chunks " a
            // b " and "c" give "a bc"; how the parser splits text into chunks is up to the parser.
            if (!TextUtils.isEmpty(stringBuilder.toString().trim())) {
                mSbAttName.append(stringBuilder.toString().trim());
            }
        }
        // The untrimmed text, including attachment names, also goes into the main output.
        mSpannableStringBuilder.append(stringBuilder);
    }
}
