/*
 * Callback for annotation background picking: one call refreshes the selected background index,
 * and the other hands over a background path.
 */
package com.hihonor.notes.annotation;

public interface AnnotationBgListener {
    void refreshSelectBgIndex();

    void setBackgroundPath(String path);
}
