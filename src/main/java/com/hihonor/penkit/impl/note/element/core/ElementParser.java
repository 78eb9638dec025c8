/*
 * Converts note elements to and from their bean form, and stores a whole layer of beans as UTF-8
 * JSON through Gson. The static getBean and getElement hand each element or bean to a parser
 * chosen by its type. load reads a file, tags each bean with a workspace, converts it and gives
 * each element a context. save stamps a layer bean with the format version and writes it.
 * parseToBean and parseToElement do the same conversions without touching files.
 */
package com.hihonor.penkit.impl.note.element.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerBean;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerInfo;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.EditTextElement;
import com.hihonor.penkit.impl.note.element.classify.ImageElement;
import com.hihonor.penkit.impl.note.element.classify.InvalidElement;
import com.hihonor.penkit.impl.note.element.core.parser.ImageElementParser;
import com.hihonor.penkit.impl.note.element.core.parser.InvalidElementParser;
import com.hihonor.penkit.impl.note.element.core.parser.TextElementParser;
import com.hihonor.penkit.impl.utils.ReporterTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Convert between element and ElementBean
 *
 */
public class ElementParser {
    /**
     * Stamped into every layer bean by save just before it is serialized, overwriting whatever
     * version the bean held.
     */
    private static final String VERSION = "1.0.0";
    /**
     * Used only by load, which attaches it to the position of each loaded element.
     */
    private Context mContext;
    public ElementParser(Context context) {
        this.mContext = context;
    }
    /**
     * Dispatches on the runtime class. A null element yields null, and a subclass other than the
     * three handled ones throws rather than being dropped.
     */
    public static ElementBean getBean(AbsElement element) {
        if (element == null) {
            return null;
        }
        if (element instanceof EditTextElement) {
            return (new TextElementParser()).getBean(element);
        } else if (element instanceof ImageElement) {
            return (new ImageElementParser()).getBean(element);
        } else if (element instanceof InvalidElement) {
            return (new InvalidElementParser()).getBean(element);
        } else {
            throw new RuntimeException("Unrecognized type:" + element.getClass().getSimpleName());
        }
    }

    /**
     * Type 1 goes to the text parser and type 2 to the image parser. Every other type, such as 0
     * or 7, becomes an InvalidElement that keeps its type and content, so unknown data survives a
     * load and a later save.
     */
    public static AbsElement getElement(ElementBean elementBean) {
        if (elementBean == null) {
            return null;
        }
        int type = elementBean.getType();
        switch (type) {
            case 1:
                return (new TextElementParser()).getElement(elementBean);
            case 2:
                return (new ImageElementParser()).getElement(elementBean);
            default:
                return (new InvalidElementParser()).getElement(elementBean);
        }
    }

    /**
     * Load from JSON text file
     *
     * @return List of elements, or null on read error
     */
    public List<AbsElement> load(String path, String  workSpace) {
        // An empty path, a missing file, or JSON that yields no layer or no element list all give
        // this empty list rather than null.
        List<AbsElement> lists = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return lists;
        }
        File file = new File(path);
        if (!file.exists()) {
            return lists;
        }
        try (
                FileInputStream fis = new FileInputStream(path);
                InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8)) {
            Gson gson = new Gson();
            // Convert to java Bean
            ElementLayerBean elementLayerBean = gson.fromJson(isr, ElementLayerBean.class);
            if (elementLayerBean == null || elementLayerBean.getElements() == null) {
                return lists;
            }
            for (ElementBean elementBean : elementLayerBean.getElements()) {
                // Set before getElement is called, so the workspace is already on the bean while
                // it is converted.
                elementBean.setWorkSpace(workSpace);
                AbsElement absElement = getElement(elementBean);
                absElement.getPosition().setContext(mContext);
                lists.add(absElement);
            }
        } catch (IOException e) {
            // Null comes only from an IOException while opening or reading, which lets callers
            // tell a read failure from an empty note.
            return null;
        }
        return lists;
    }

    /**
     * Convert elements to ElementLayerBean.
     */
    public ElementLayerBean parseToBean(List<AbsElement> elements) {
        // The order of the input list is kept. A null entry becomes a null bean, because getBean
        // returns null for it.
        List<ElementBean> beans = new ArrayList<>();
        for (AbsElement absElement : elements) {
            ElementBean elementBean = getBean(absElement);
            beans.add(elementBean);
        }
        return new ElementLayerBean(beans);
    }

    /**
     * Parsed from ElementLayerBean
     */
    public List<AbsElement> parseToElement(ElementLayerBean elementLayerBean) {
        List<AbsElement> elements = new ArrayList<>();
        if (elementLayerBean == null) {
            return elements;
        }

        for (ElementBean elementBean : elementLayerBean.getElements()) {
            AbsElement element = getElement(elementBean);
            elements.add(element);
        }
        return elements;
    }


    /**
     * Writes only to a file that already exists and returns false otherwise. Opening the stream
     * truncates the old contents before the JSON is written. On IOException a save error is
     * reported and false is returned.
     */
    public boolean save(String path, ElementLayerInfo elementLayerInfo) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        try (
                FileOutputStream fos = new FileOutputStream(path);
                OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
            Gson gson = new Gson();
            ElementLayerBean elementLayerBean = elementLayerInfo.getElementLayerBean();
            // This changes the bean held by elementLayerInfo, so the caller sees the new version
            // as well.
            elementLayerBean.setVersion(VERSION);
            gson.toJson(elementLayerBean, osw);
        } catch (IOException e) {
            ReporterTool.reportHandWritingNoteSaveError(2);
            return false;
        }
        return true;
    }
}
