/*
 * Turns the notepad's HTML-like markup into a Spanned by running a SAX parser over it, with this
 * object as the content handler. Each opening tag places a zero-length marker object at the
 * current end of the shared builder. The matching end method finds the latest marker of that kind,
 * removes it and, if text was appended in between, sets the real span over that range: link,
 * color, typeface, size, alignment, header, element type or list/tab span. Markers are therefore
 * opened and closed in document order. The builder inherited from the base class collects all text
 * and spans, and convert returns it.
 */
package com.hihonor.notepad.notes.richedit.htmlconvert;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.notepad.notes.richedit.TabStringer;
import com.hihonor.notepad.notes.richedit.helper.BulletSpanHelper;
import com.hihonor.notepad.notes.richedit.helper.HtmlHelper;
import com.hihonor.notepad.notes.richedit.span.ArabicSpan;
import com.hihonor.notepad.notes.richedit.span.CellSpan;
import com.hihonor.notepad.notes.richedit.span.ElementSpan;
import com.hihonor.notepad.notes.richedit.span.HnBulletSpan;
import com.hihonor.notepad.notes.richedit.span.LetterSpan;
import com.hihonor.notepad.notes.richedit.span.NumberDawnSpan;
import com.hihonor.notepad.notes.richedit.span.NumberSpan;
import com.hihonor.notepad.notes.richedit.span.TabSpan;
import com.hihonor.penkit.impl.note.richedit.htmlconvert.HnBaseHtmlConverter;

import logging2.NotePadLog;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HtmlConverter extends HnBaseHtmlConverter {
    /**
     * Used only by endFont as the alpha mask for parsed colors: its top byte is 0xFF and the other
     * three bytes are zero.
     */
    private static final int TRANSPARENT = 0xff000000;

    /**
     * Builds the finished list/tab span for a closed HnTab marker. The tab type picks a span
     * class, BulletSpanHelper supplies the instance, and the level and number are copied onto it.
     * A null tab gives null.
     */
    private static TabSpan createFromHnTab(HnTab tab) {
        if (tab == null) {
            return null;
        }
        Class<? extends TabSpan> clz = null;
        // map the tab type to the matching span class
        switch (tab.getType()) {
            case HtmlHelper.TYPE_TAB:
                clz = TabSpan.class;
                break;
            case HtmlHelper.TYPE_NUMBER:
                clz = NumberSpan.class;
                break;
            case HtmlHelper.TYPE_LETTER:
                clz = LetterSpan.class;
                break;
            case HtmlHelper.TYPE_BULLET:
                clz = HnBulletSpan.class;
                break;
            case HtmlHelper.TYPE_CELL:
                clz = CellSpan.class;
                break;
            case HtmlHelper.TYPE_ARABIC:
                clz = ArabicSpan.class;
                break;
            case HtmlHelper.TYPE_NUMBER_DAWN:
                clz = NumberDawnSpan.class;
                break;
            default:
                break;
        }
        TabSpan span = BulletSpanHelper.getTabSpan(clz);
        span.setLevel(tab.getLevel());
        span.setNumber(tab.getNumber());
        // The record flag is 1 only when the type is 1 and the level is 1 together; every other
        // combination gets 0.
        if (tab.getType() == 1 && tab.getLevel() == 1) {
            span.setRecord(1);
        } else {
            span.setRecord(0);
        }
        return span;
    }

    @Override
    public Spanned convert(String source) {
        // Null or empty input returns the builder untouched, so a fresh converter yields empty
        // text.
        if (TextUtils.isEmpty(source)) {
            return mSpannableStringBuilder;
        }

        // <br> need a pair of </br>, add </br> manually
        String sourceBuilder = source.replaceAll("<br>", "<br></br>");
        // An XML parser knows only the five predefined XML entities, so an HTML &nbsp; would make
        // it throw; it is turned into an ordinary space first.
        sourceBuilder = sourceBuilder.replaceAll("&nbsp;", " ");
        StringReader reader = new StringReader(sourceBuilder);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handlers match tags by localName, which the parser fills in only when it is
            // namespace aware.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            // Parsing streams callbacks into this object, so by the time an exception is caught
            // the builder already holds everything appended before the error.
            parser.parse(new InputSource(reader), this);
        } catch (IOException e) {
            // Shouldn't happen with a string reader.
            NotePadLog.error("HnBaseHtmlToSpanned", "IOException");
        } catch (SAXException e) {
            NotePadLog.error("HnBaseHtmlToSpanned", "SAXException");
            // On a SAX error the prepared source, with both substitutions applied, is passed to
            // tryConvertForUtf16, and whatever the builder then holds is returned.
            tryConvertForUtf16(sourceBuilder);
        } catch (ParserConfigurationException e) {
            NotePadLog.error("HnBaseHtmlToSpanned", "ParserConfigurationException");
        } finally {
            IoUtils2.closeQuietly(reader);
        }

        return mSpannableStringBuilder;
    }

    /**
     * Generic close for markers set by start: it reads where the newest marker of that kind
     * begins, drops the marker and covers the appended text with repl. Example: a marker at 4 with
     * the text now 10 long gives repl the range 4 to 10. If nothing was appended (start == where),
     * no span is set, since a zero-length exclusive-exclusive span is rejected by
     * SpannableStringBuilder.
     */
    @Override
    protected <T> void end(SpannableStringBuilder text, Class kind,
                           T repl) {
        int where = text.length();
        Object mark = getLast(text, kind);
        int start = text.getSpanStart(mark);

        text.removeSpan(mark);

        if (start != where) {
            text.setSpan(repl, start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    protected void endA(SpannableStringBuilder text) {
        int where = text.length();
        Href h = getLast(text, Href.class);

        if (h != null) {
            int start = text.getSpanStart(h);

            text.removeSpan(h);

            // The link is set only when text was enclosed and the a tag carried an href; an empty
            // anchor or one without an href leaves nothing behind.
            if (start != where && h.getHref() != null) {
                text.setSpan(new URLSpan(h.getHref()), start, where,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void endElementSpan(SpannableStringBuilder text) {
        if (text == null) {
            return;
        }
        int where = text.length();
        Element ele = getLast(text, Element.class);
        if (ele == null) {
            return;
        }
        int start = text.getSpanStart(ele);
        // 创建属性绑定的SPAN
        text.removeSpan(ele);
        if (start < where) {
            text.setSpan(new ElementSpan(ele.getType()), start, where,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (start == where) {
            // 新建行时span处理逻辑
            text.setSpan(new ElementSpan(ele.getType()), start, where,
                    Spanned.SPAN_MARK_MARK);
        }
    }

    @Override
    protected void endFont(SpannableStringBuilder text) {
        int where = text.length();
        Font f = getLast(text, Font.class);

        if (f != null) {
            int start = text.getSpanStart(f);

            text.removeSpan(f);

            if (start != where) {
                if (!TextUtils.isEmpty(f.getColor())) {
                    // A color starting with "@" is read as the name of a color resource in the
                    // android system package; for example "@white" looks up android's white color,
                    // which becomes a TextAppearanceSpan.
                    if (f.getColor().startsWith("@")) {
                        Resources res = Resources.getSystem();
                        String name = f.getColor().substring(1);
                        int colorRes = res.getIdentifier(name, "color", "android");
                        // getIdentifier returns 0 when no such resource exists, and then no color
                        // span is set.
                        if (colorRes != 0) {
                            ColorStateList colors = res.getColorStateList(colorRes);
                            text.setSpan(new TextAppearanceSpan(null, 0, 0, colors, null),
                                    start, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        int color = getHtmlColorLocal(f.getColor());
                        // A value that getHtmlColorLocal reports as -1 sets no color span.
                        if (color != -1) {
                            // Or-ing with 0xFF000000 masks off any transparency
                            // by forcing opacity to be 255.
                            text.setSpan(new ForegroundColorSpan(color | TRANSPARENT), start, where,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // The face is applied independently of the color, so a font tag can carry either
                // or both.
                if (f.getFace() != null) {
                    text.setSpan(new TypefaceSpan(f.getFace()), start, where,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public void endFontSize(SpannableStringBuilder text) {
        if (text == null) {
            return;
        }

        int where = text.length();
        FontSize fontSize = getLast(text, FontSize.class);
        if (fontSize == null) {
            return;
        }
        int start = text.getSpanStart(fontSize);
        text.removeSpan(fontSize);
        // The size attribute is a multiplier, not a point size: "1.5" makes the range 1.5 times
        // the surrounding text. A value that isn't a float is logged and dropped without a span.
        if (start != where && !TextUtils.isEmpty(fontSize.getSize())) {
            try {
                float size = Float.valueOf(fontSize.getSize()).floatValue();
                text.setSpan(new RelativeSizeSpan(size), start, where,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException e) {
                NotePadLog.error("HnBaseHtmlToSpanned",
                        "endFontSize: fontSize.getSize: " + fontSize.getSize());
            }
        }
    }

    @Override
    protected void endGravitySpan(SpannableStringBuilder text) {
        if (text == null) {
            return;
        }
        int where = text.length();
        AlignmentSpan span = getLast(text, AlignmentSpan.class);
        if (span == null) {
            return;
        }
        int start = text.getSpanStart(span);
        // 创建属性绑定的SPAN
        text.removeSpan(span);
        // The marker placed by starAlimentSpan is itself an AlignmentSpan.Standard, so it is
        // replaced by a new one with the same alignment that now covers the enclosed text.
        if (start != where) {
            text.setSpan(new AlignmentSpan.Standard(span.getAlignment()), start, where,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    protected void endHeader(SpannableStringBuilder text) {
        int where = text.length();
        Header h = getLast(text, Header.class);

        if (h != null) {
            int start = text.getSpanStart(h);

            // Back off so that only the text is changed, not the trailing blank lines.
            while (where > start && text.charAt(where - 1) == '\n') {
                where--;
            }

            text.removeSpan(h);

            // With the text "Title\n\n" starting at 0, the loop stops at 5, so both spans cover
            // only the five letters. A header made only of newlines gets no span.
            if (start != where) {
                // HEADER_SIZES is indexed by the header level stored in the marker.
                text.setSpan(new RelativeSizeSpan(HEADER_SIZES[h.mLevel]), start, where,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new StyleSpan(Typeface.BOLD), start, where,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void endTabSpan(SpannableStringBuilder text) {
        if (text == null) {
            return;
        }
        int where = text.length();
        HnTab tab = getLast(text, HnTab.class);
        if (tab == null) {
            return;
        }
        int start = text.getSpanStart(tab);
        text.removeSpan(tab);
        if (start != where) {
            TabSpan what = createFromHnTab(tab);
            text.setSpan(what, start, where, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    protected <T> T getLast(Spanned text, Class<T> kind) {
        T[] nsObjs = text.getSpans(0, text.length(), kind);

        if (nsObjs == null || nsObjs.length == 0) {
            return null;
        }
        return kind.cast(nsObjs[nsObjs.length - 1]);
    }

    @Override
    protected void handleBr(SpannableStringBuilder text) {
        // Because convert rewrites each <br> as <br></br>, the parser sees a balanced element, and
        // this adds one newline per break.
        text.append('\n');
    }

    @Override
    public void starAlimentSpan(SpannableStringBuilder text, Attributes attributes) {
        if (text == null || attributes == null) {
            return;
        }
        String style = attributes.getValue("", "align");
        if (TextUtils.isEmpty(style)) {
            NotePadLog.error("HnBaseHtmlToSpanned", "starAlimentSpan style isEmpty");
            return;
        }

        int where = text.length();
        if (style.equalsIgnoreCase("center")) {
            text.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), where, where,
                    Spannable.SPAN_MARK_MARK);
        } else if (style.equalsIgnoreCase("right")) {
            text.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), where, where,
                    Spannable.SPAN_MARK_MARK);
        } else {
            text.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), where, where,
                    Spannable.SPAN_MARK_MARK);
        }
    }

    @Override
    protected <T> void start(SpannableStringBuilder text, T mark) {
        int len = text.length();
        // A zero-length mark-mark span at the end: text appended later goes after it, so the
        // marker's start keeps recording where the element opened.
        text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    @Override
    protected void startA(SpannableStringBuilder text, Attributes attributes) {
        String href = attributes.getValue("", "href");
        start(text, new Href(href));
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        // Lets the base class see the tag first, then passes the local name and attributes to
        // handleStartTag.
        super.startElement(uri, localName, qName, attributes);
        handleStartTag(localName, attributes);
    }

    @Override
    public void startElementSpan(SpannableStringBuilder text, Attributes attributes) {
        if (text == null || attributes == null) {
            return;
        }
        // The type travels on the marker into the ElementSpan built by endElementSpan; it is null
        // when the attribute is absent.
        String type = attributes.getValue("", "type");
        start(text, new Element(type));
    }

    @Override
    protected void startFont(SpannableStringBuilder text, Attributes attributes) {
        String color = attributes.getValue("", "color");
        String face = attributes.getValue("", "face");
        // Either value may be null; endFont checks each before use.
        start(text, new Font(color, face));
    }

    @Override
    public void startFontSize(SpannableStringBuilder text, Attributes attributes) {
        if (text == null || attributes == null) {
            return;
        }
        String size = attributes.getValue("", "size");
        start(text, new FontSize(size));
    }

    @Override
    protected void startImg(SpannableStringBuilder text, Attributes attributes) {
        // The src is not loaded. Every image is shown as the android system unknown_image drawable
        // at its intrinsic size, and the src is kept on the ImageSpan.
        String src = attributes.getValue("", "src");

        Resources res = Resources.getSystem();
        int drawableId = res.getIdentifier("unknown_image", "drawable", "android");
        Drawable d = res.getDrawable(drawableId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        int len = text.length();
        // The ImageSpan needs a character to cover, so one U+FFFC is appended and the span covers
        // just that character.
        text.append("\uFFFC"); // object replacement character

        text.setSpan(new ImageSpan(d, src), len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void startTabSpan(SpannableStringBuilder text, Attributes attributes) {
        if (text == null || attributes == null) {
            return;
        }
        // The whole style string is parsed by TabStringer.toHnTab into the HnTab marker that
        // endTabSpan later reads.
        String tab = attributes.getValue("", "style");
        int len = text.length();
        text.setSpan(TabStringer.toHnTab(tab), len, len, Spanned.SPAN_MARK_MARK);
    }
}
