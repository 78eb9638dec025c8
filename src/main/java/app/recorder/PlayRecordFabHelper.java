/*
 * Installs animated icons on a floating action button. Each method maps a state number to a
 * resting icon plus up and down animation drawables, wraps them with shared animation settings in
 * a FloatingActionButtonDrawable and sets that on the button. Unknown states leave the button
 * untouched. The record variant also stores states 6 and 7 in a static field that getLastMode
 * exposes, so that value is process-wide and keeps the last such state until the other one
 * replaces it.
 */
package app.recorder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import com.hihonor.pelrivex.R;
import com.hihonor.hwfabengine.AnimationParams;
import com.hihonor.hwfabengine.FloatingActionButtonDrawable;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import java.util.HashMap;

public class PlayRecordFabHelper {
    /**
     * Starts at 0 and is written only by applyRecordState for states 6 and 7; other states never
     * reset it.
     */
    private static int lastMode;

    public static int getLastMode() {
        return lastMode;
    }

    /**
     * States 0, 3 and 4 share the play set, 1 uses the right-to-left play set and 2 the pause set;
     * state 8 passes the plain play icon for all three, so both animation slots show that still
     * image.
     */
    public static void applyPlayState(HwFloatingActionButton fab, int state, Context ctx) {
        int mainIcon;
        int upAnim;
        int downAnim;

        if (state == 0) {
            mainIcon = R.drawable.hnfab_play_item;
            upAnim = R.drawable.hnfab_play_up_animation;
            downAnim = R.drawable.hnfab_play_down_animation;
        } else if (state == 1) {
            mainIcon = R.drawable.hnfab_play_rtl_item;
            upAnim = R.drawable.hnfab_play_rtl_up_animation;
            downAnim = R.drawable.hnfab_play_rtl_down_animation;
        } else if (state == 2) {
            mainIcon = R.drawable.hnfab_pause_item;
            upAnim = R.drawable.hnfab_pause_up_animation;
            downAnim = R.drawable.hnfab_pause_down_animation;
        } else if (state == 3) {
            mainIcon = R.drawable.hnfab_play_item;
            upAnim = R.drawable.hnfab_play_up_animation;
            downAnim = R.drawable.hnfab_play_down_animation;
        } else if (state == 4) {
            mainIcon = R.drawable.hnfab_play_item;
            upAnim = R.drawable.hnfab_play_up_animation;
            downAnim = R.drawable.hnfab_play_down_animation;
        } else if (state == 8) {
            mainIcon = R.drawable.hnfab_play_item;
            upAnim = R.drawable.hnfab_play_item;
            downAnim = R.drawable.hnfab_play_item;
        } else {
            // Any other state, including 5, 6 and 7, returns before any drawable is loaded.
            return;
        }

        // These keys must match the names passed to setIconPath and setTitle below; changing one string without the
        // other breaks the pairing.
        HashMap<String, Drawable> iconMap = new HashMap<>(2);
        iconMap.put("downAnimation", ctx.getDrawable(downAnim));
        iconMap.put("upAnimation", ctx.getDrawable(upAnim));

        AnimationParams params = new AnimationParams();
        // Cubic Bezier easing with control points (0.4, 0) and (0.2, 1), paired below with a
        // duration of 150, a radius shrinking from 1.0 to 0.95 and the two-entry drawable map.
        params.setPathInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        params.setIconPath("upAnimation");
        params.setTitle("downAnimation");
        params.setDuration(150);
        params.setEndRadius(0.95f);
        params.setStartRadius(1.0f);
        params.setDrawables(iconMap);

        // The resting icon is the base drawable; the animation parameters are attached next, and
        // only then is the finished drawable handed to the button.
        FloatingActionButtonDrawable drawable =
                new FloatingActionButtonDrawable(ctx, ctx.getDrawable(mainIcon));
        drawable.setFloatingActionButtonAnimatorItem(params);
        fab.setImageDrawable(drawable);
    }

    /**
     * Same construction as applyPlayState with a wider state table: 0, 2 and 4 use the record set,
     * 1 combines the right-to-left play icon with record animations, 3 is save, 5 is voice edit, 6
     * is voice tag and 7 uses the still tag icon in all three slots.
     */
    public static void applyRecordState(HwFloatingActionButton fab, int state, Context ctx) {
        int mainIcon;
        int upAnim;
        int downAnim;

        if (state == 0) {
            mainIcon = R.drawable.hnfab_record_item;
            upAnim = R.drawable.hnfab_record_up_animation;
            downAnim = R.drawable.hnfab_record_down_animation;
        } else if (state == 1) {
            mainIcon = R.drawable.hnfab_play_rtl_item;
            upAnim = R.drawable.hnfab_record_up_animation;
            downAnim = R.drawable.hnfab_record_down_animation;
        } else if (state == 2) {
            mainIcon = R.drawable.hnfab_record_item;
            upAnim = R.drawable.hnfab_record_up_animation;
            downAnim = R.drawable.hnfab_record_down_animation;
        } else if (state == 3) {
            mainIcon = R.drawable.hnfab_save_item;
            upAnim = R.drawable.hnfab_save_up_animation;
            downAnim = R.drawable.hnfab_save_down_animation;
        } else if (state == 4) {
            mainIcon = R.drawable.hnfab_record_item;
            upAnim = R.drawable.hnfab_record_up_animation;
            downAnim = R.drawable.hnfab_record_down_animation;
        } else if (state == 5) {
            mainIcon = R.drawable.hnfab_voice_edit_item;
            upAnim = R.drawable.hnfab_voice_edit_up_animation;
            downAnim = R.drawable.hnfab_voice_edit_down_animation;
        } else if (state == 6) {
            lastMode = 6;
            mainIcon = R.drawable.hnfab_voice_tag_item;
            upAnim = R.drawable.hnfab_voie_tag_up_animation;
            downAnim = R.drawable.hnfab_voice_tag_down_animation;
        } else if (state == 7) {
            lastMode = 7;
            mainIcon = R.drawable.hnfab_voice_tag_item;
            upAnim = R.drawable.hnfab_voice_tag_item;
            downAnim = R.drawable.hnfab_voice_tag_item;
        } else {
            // Any other state returns without touching the button or lastMode.
            return;
        }

        HashMap<String, Drawable> iconMap = new HashMap<>(2);
        iconMap.put("downAnimation", ctx.getDrawable(downAnim));
        iconMap.put("upAnimation", ctx.getDrawable(upAnim));

        AnimationParams params = new AnimationParams();
        params.setPathInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        params.setIconPath("upAnimation");
        params.setTitle("downAnimation");
        params.setDuration(150);
        params.setEndRadius(0.95f);
        params.setStartRadius(1.0f);
        params.setDrawables(iconMap);

        FloatingActionButtonDrawable drawable =
                new FloatingActionButtonDrawable(ctx, ctx.getDrawable(mainIcon));
        drawable.setFloatingActionButtonAnimatorItem(params);
        fab.setImageDrawable(drawable);
    }
}
