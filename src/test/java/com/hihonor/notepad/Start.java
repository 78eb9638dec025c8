/*
 * Runs as a single Robolectric test that builds an Intent from system properties and launches one
 * activity through its lifecycle. It then lets the main looper settle and reports what the screen
 * shows. Finally it renders the activity's decor view to a PNG.
 */
package com.hihonor.notepad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (see README): boots the program under Robolectric as its host and starts one screen the way the
 * system starts it. System properties: start.component (class name; default: the manifest's launcher activity),
 * start.action, start.data, start.extras ("key=value;key2=value2", string extras), start.png (default target/start.png),
 * start.animations=off (the device's animations off, for a screen that animates without end, which idle would follow).
 * It prints the texts the screen shows, the screen it starts next (if any), and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        // An empty component means the launcher activity is looked up through the package manager.
        // The LAUNCHER category is added only in that case, so an explicit component gets just the
        // action.
        String component = System.getProperty("start.component", "");
        if (component.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest names no launcher activity; give -Dstart.component=");
            }
            // When several activities declare the launcher filter, the first match is taken.
            component = found.get(0).activityInfo.name;
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // The activity is addressed in the app's own package by its full class name, which is also
        // what Class.forName loads below.
        intent.setComponent(new ComponentName(context.getPackageName(), component));
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        // Pairs split at ';' and each pair at its first '=', so a value may contain '='. For
        // example, "a=1;b=x=y" gives a=1 and b=x=y. An empty string, or a piece with no key such
        // as "=x" or "flag", is skipped.
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        if ("off".equals(System.getProperty("start.animations"))) {
            // setDurationScale is hidden from the public ValueAnimator API, so it is called by
            // reflection. A scale of 0 makes animators finish at once, so idle() can drain the
            // looper.
            android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        }
        // asSubclass throws ClassCastException when the named class is not an Activity, before
        // anything is launched.
        Class<? extends Activity> type = Class.forName(component).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible in turn, so the activity
        // reaches the state the system would give it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the tasks posted during startup, so the printed texts and the picture show the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // "(finished)" marks an activity that called finish during startup, for example one that
        // only forwards to another screen.
        System.out.println("== " + component + (activity.isFinishing() ? " (finished)" : ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== it starts " + next);
        }
        printTexts(root);
        // Both sizes are at least 1 because createBitmap rejects a zero width or height, which a
        // view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first and prints each non-empty text. A view that is not shown is
     * skipped together with all its children, since isShown is false once any ancestor is hidden.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
