package com.hihonor.baselib.animation;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The views of a list card that the open-note transition animates (card, title, content, ...),
 * handed from the list to the screen that opens the note.
 */
public class AnimatedViews {
    private final List<View> views = new ArrayList<>();

    public AnimatedViews(View... animatedViews) {
        if (animatedViews != null) {
            for (View view : animatedViews) {
                if (view != null) {
                    views.add(view);
                }
            }
        }
    }

    public List<View> getViews() {
        return Collections.unmodifiableList(views);
    }
}
