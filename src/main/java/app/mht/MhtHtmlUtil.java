/*
 * Converts an MHT file into an HTML file reachable through a content URI, and copies streams to
 * files. convertMhtToHtml parses the file as a MIME message. For each text/html part it calls
 * detectEncoding, which reads the part's Content-Type header and falls back to getContentValue to
 * scan the HTML's meta tags for a charset. getHtmStrString and getHtmlText then decode the part
 * with that charset, or UTF-8 when none is found. saveHtmlFile appends the text to a single
 * timestamp-named file under the app's external collect/source directory. The helpers log failures
 * and return null, empty text or false instead of throwing checked exceptions.
 */
package app.mht;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.util.IoUtils2;

import jakarta.mail.Header;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import logging2.NotePadLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

public class MhtHtmlUtil{
    /**
     * Scans the part's markup with an XML pull parser for a meta tag whose http-equiv is
     * Content-Type and whose content mentions both text/html and charset, and returns that content
     * value, e.g. text/html; charset=gb2312. Returns null when no such tag exists or when parsing
     * throws, since any Throwable is caught.
     */
    private static String getContentValue(MimeBodyPart part) {
        NotePadLog.info("MhtHtmlUtil", "getContentValue");
        try (InputStream inputStream = part.getInputStream()){
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, null);
            int eventType = xmlPullParser.next();
            // The loop runs until the end of the document, so meta tags that come after closing
            // tags are examined too.
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // Tags without attributes cannot carry http-equiv, so they are skipped
                        // early.
                        if (xmlPullParser.getAttributeCount() == 0) {
                            break;
                        }
                        String tagName = xmlPullParser.getName();
                        if (tagName == null || !tagName.equalsIgnoreCase("meta")) {
                            break;
                        }
                        String attributeHttpEquiv = xmlPullParser.getAttributeValue((String) null, "http-equiv");
                        String attributeContent = xmlPullParser.getAttributeValue((String) null, "content");
                        // The test uses contains for charset, not charset=, so a value that writes
                        // charset another way still matches; detectEncoding then finds no charset=
                        // in it and returns null.
                        if (!TextUtils.isEmpty(attributeHttpEquiv) && attributeHttpEquiv.equalsIgnoreCase("Content-Type")
                                && !TextUtils.isEmpty(attributeContent) && attributeContent.contains("text/html") && attributeContent.contains("charset")) {
                            return attributeContent;
                        }
                    }
                    default: {
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Throwable e) {
            NotePadLog.warn("MhtHtmlUtil", "getContentValue catch Throwable");
        }
        return null;
    }
    /**
     * Returns the charset name for a part, taken from its Content-Type header or, failing that,
     * from an HTML meta tag. For example, text/html; charset="gb2312" yields gb2312 once the
     * quotes are removed, which is then mapped to gbk. Returns null for a null part, when neither
     * source holds charset=, or when reading headers throws MessagingException.
     */
    private static String detectEncoding(MimeBodyPart bodyPart) {
        if(bodyPart == null) {
            return null;
        }
        try {
            // 获取Content-Type消息头
            Enumeration enu = bodyPart.getAllHeaders();
            String strContent = null;
            // If the header appears more than once, the last value wins because the loop keeps
            // overwriting strContent.
            while (enu.hasMoreElements()) {
                Header mime = (Header) enu.nextElement();
                if (mime.getName().equalsIgnoreCase("Content-Type")) {
                    strContent = mime.getValue();
                }
            }
            // A header without charset= is treated like a missing one, so the body's meta tag is
            // consulted instead.
            if(TextUtils.isEmpty(strContent) || (!TextUtils.isEmpty(strContent) && strContent.indexOf("charset=") < 0)) {
                NotePadLog.info("MhtHtmlUtil", "getEncoding getContentValue.");
                strContent = getContentValue(bodyPart);
            }
            if(TextUtils.isEmpty(strContent)) {
                NotePadLog.warn("MhtHtmlUtil", "getEncoding content is null, return null");
                return null;
            }
            int intPos = strContent.indexOf("charset=");
            NotePadLog.info("MhtHtmlUtil", "getEncoding strType =" + strContent + ",pos=" + intPos);
            if (intPos >= 0) {
                // 8 is the length of charset=, so the substring starts at the value itself.
                strContent = strContent.substring(intPos + 8, strContent.length());
                int endPos = strContent.indexOf(';');
                if (endPos >= 0) {
                    strContent = strContent.substring(0, endPos);
                }
                strContent = strContent.trim();
                // Only one leading and one trailing quote are removed, so `"gb2312"` becomes
                // gb2312. Text after the value, such as "; x", is dropped.
                if (strContent.startsWith("\"") || strContent.startsWith("'")) {
                    strContent = strContent.substring(1, strContent.length());
                }
                if (strContent.endsWith("\"") || strContent.endsWith("'")) {
                    strContent = strContent.substring(0, strContent.length() - 1);
                }
                // gb2312 is widened to gbk, its superset, so characters outside gb2312 still
                // decode.
                if(strContent.toLowerCase().compareTo("gb2312") == 0) {
                    strContent = "gbk";
                }
                return strContent;
            }

        } catch (MessagingException Exception) {
            NotePadLog.error("MhtHtmlUtil", "getEncoding Exception.");
        }
        return null;
    }

    /**
     * Looks up part i again and decodes it with the detected charset, defaulting to UTF-8. Returns
     * an empty string on any exception, but passes through null when getHtmlText fails, so callers
     * test with TextUtils.isEmpty, which covers both.
     */
    private static String getHtmStrString(MimeMultipart multipart, int i) {
        try {
            MimeBodyPart bodyPart = (MimeBodyPart) multipart.getBodyPart(i);
            // 获取 枚举解释的编码格式
            NotePadLog.debug("MhtHtmlUtil", "global collection start get encode type");
            String encoding = detectEncoding(bodyPart);
            if(TextUtils.isEmpty(encoding)) {
                encoding = "UTF-8";
            }
            NotePadLog.info("MhtHtmlUtil", "global collection get encode type : " + encoding);
            return getHtmlText(bodyPart, encoding);
        } catch (Exception e) {
            NotePadLog.error("MhtHtmlUtil", "getHtmStrString Exception.");
        }
        return "";
    }

    /**
     * Reads the part's decoded content line by line in the given charset. readLine drops the
     * original terminators and each line gets \r\n, so every line ending becomes CRLF and
     * non-empty text always ends with one. An unknown charset name raises
     * UnsupportedEncodingException, an IOException, so the method returns null as for any read
     * failure.
     */
    private static String getHtmlText(MimeBodyPart bodyPart, String encoding) {
        try (InputStream inputStream = bodyPart.getInputStream()) {
            try(BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                InputStreamReader inputStreamReader = new InputStreamReader(bufferedInputStream, encoding); BufferedReader reader = new BufferedReader(inputStreamReader);) {
                StringBuffer htmlStr = new StringBuffer("");
                String lineStr = null;
                while ((lineStr = reader.readLine()) != null) {
                    lineStr += "\r\n";
                    htmlStr.append(lineStr);
                }
                return htmlStr.toString();
            }
        } catch (MessagingException | IOException Exception) {
            NotePadLog.error("MhtHtmlUtil", "getHtmlText Exception.");
        }
        return null;
    }

    /**
     * MHT转换HTM
     * @param context
     * @param mhtfile
     */
    public static Uri convertMhtToHtml( Context context, String mhtfile) {
        // Returns a FileProvider URI for the generated .htm file, or null when the file can't be
        // opened, its content isn't multipart, no text/html part is saved, or any step throws.
        String fileName = "";
        boolean blSuc = false;
        Uri contentUri = null;
        FileInputStream fis = null;
        MimeMultipart multipart = null;
        MimeMessage mimeMsg = null;
        try {
            fis = new FileInputStream(mhtfile);
        } catch (Exception Exception) {
            NotePadLog.error("MhtHtmlUtil", "mht2html Exception.");
            return contentUri;
        } catch (Throwable throwable) {
            NotePadLog.error("MhtHtmlUtil", "mht2html throwable.");
            return contentUri;
        }

        try {
            // The session is built from the JVM system properties and is used here only to parse
            // the stream.
            Properties props = System.getProperties();
            Session session = Session.getInstance(props, null);
            mimeMsg = new MimeMessage(session, fis);
            Object content = mimeMsg.getContent();
            // The name is built once, so every HTML part saved in this call goes into the same
            // file.
            fileName = System.currentTimeMillis() + ".htm";
            if (content instanceof Multipart) {
                multipart = (MimeMultipart) content;
                int count = multipart.getCount();
                for (int i = 0; i < count; i++) {
                    MimeBodyPart bodyPart = (MimeBodyPart) multipart.getBodyPart(i);
                    // ContentType
                    if(bodyPart.isMimeType("text/html")) {
                        // This encoding is the one the file is written in, so the saved bytes keep
                        // the source charset; getHtmStrString detects it again on its own for
                        // reading.
                        String encoding = detectEncoding(bodyPart);
                        if(TextUtils.isEmpty(encoding)) {
                            encoding = "UTF-8";
                        }
                        String htmStr = getHtmStrString(multipart, i);
                        if(TextUtils.isEmpty(htmStr)) {
                            NotePadLog.error("MhtHtmlUtil", "htmStr is empty");
                            return null;
                        } else {
                            NotePadLog.info("MhtHtmlUtil", "mht2html begin saveHtml");
                            // saveHtmlFile opens in append mode, so each saved part is added to
                            // the end of the same file.
                            blSuc = saveHtmlFile(htmStr, context.getExternalFilesDir("collect") + "/source/" + fileName, encoding);
                        }
                        if(!blSuc) {
                            NotePadLog.error("MhtHtmlUtil", "saveHtml fail.");
                            return null;
                        }
                        // A page without an iframe ends the loop after it is saved; when it has
                        // one, the loop goes on and later text/html parts are appended after it.
                        if(!htmStr.contains("<iframe")) {
                            break;
                        }
                    }
                }
                // blSuc stays false when no part is text/html, so a multipart message with no HTML
                // yields null.
                if (!blSuc) {
                    NotePadLog.error("MhtHtmlUtil", "no html part saved.");
                    return null;
                }
                // The URI is built with a fixed authority for the same path the HTML was written
                // to; a message whose content isn't multipart skips this block and returns null.
                contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad",
                                        new File(context.getExternalFilesDir("collect") + "/source/" + fileName));
            }
        } catch (Exception Exception) {
            NotePadLog.error("MhtHtmlUtil", "mht2html Exception.");
            return null;
        } catch (Throwable throwable) {
            NotePadLog.error("MhtHtmlUtil", "mht2html throwable.");
            return null;
        } finally {
            // The input file is closed on every path once it was opened, including the early
            // returns inside the try.
            IoUtils2.closeInputStream(fis);
        }
        return contentUri;
    }



    /**
     * Writes strData to fileUrl in the given charset, creating missing parent directories first.
     * The stream opens in append mode, so an existing file keeps its content and the new text goes
     * after it. Returns false when the charset is unsupported or writing fails, true otherwise.
     */
    public static boolean saveHtmlFile(String strData, String fileUrl, String encoding) {
        File file = new File(fileUrl);
        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Writer output = null;
        try {
            OutputStream outputStream = new FileOutputStream(fileUrl, true);
            OutputStreamWriter writer = null;
            try {
                writer = new OutputStreamWriter(outputStream, encoding);
                output = writer;
            } catch (Exception Exception) {
                NotePadLog.error("MhtHtmlUtil", "saveHtml Exception.");
                return false;
            }
            try {
                output.write(strData);
                output.flush();
                output.close();
            } catch (Exception Exception) {
                NotePadLog.error("MhtHtmlUtil", "saveHtml Exception.");
                return false;
            }
        } catch (Exception Exception) {
            NotePadLog.error("MhtHtmlUtil", "saveHtml Exception.");
            return false;
        } finally {
            IoUtils2.closeWriter(output);
        }
        return true;
    }





    /**
     * Copies all bytes from in to file through buffered streams in 1024-byte chunks, replacing any
     * existing content since the file is opened without append. Returns false for a null argument
     * or any copy error.
     */
    public static boolean saveStreamToFile(File file, InputStream in) {
        if(file == null || in == null) {
            return false;
        }
        DataOutputStream dos = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;                 // 缓冲流
        byte[] buf = new byte[1024];
        int    nLen = 0;
        BufferedInputStream bufs = null;
        try {
            bufs = new BufferedInputStream(in);
            fileOutputStream = new FileOutputStream(file);
            dos = new DataOutputStream(fileOutputStream);
            bos = new BufferedOutputStream(dos);
            while ((nLen = bufs.read(buf)) != -1) {
                bos.write(buf, 0, nLen);
            }
            bos.flush();
        } catch (Exception Exception) {
            NotePadLog.error("MhtHtmlUtil", "saveResourcesFile Exception.");
            return false;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if(fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if(bufs != null) {
                    bufs.close();
                }
                // The caller's input stream is closed here too, so it can't be reused after this
                // call.
                if(in != null) {
                    in.close();
                }
            } catch (Exception Exception) {
                // A failure while closing also returns false, even when every byte was already
                // written.
                NotePadLog.error("MhtHtmlUtil", "saveResourcesFile Exception2.");
                return false;
            }
        }
        return true;
    }
}
