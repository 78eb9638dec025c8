/*
 * Supplies reusable shared-element transition pieces: two SharedElementCallback instances, two
 * Rect-valued animation Properties, a Rect TypeEvaluator and a float tolerance check.
 * snapshotCallback draws ImageView elements into a bitmap as their snapshot.
 * sharedElementStartCallback then tags each element with its snapshot view under
 * R.id.share_element_info so later code can read it. boundsProperty and ltrbProperty pair with
 * rectEvaluator to animate a drawable's bounds or a view's layout edges from one Rect to another.
 * Every animation that uses these static objects shares their mutable Rects.
 */
package anim.transition;

import android.animation.TypeEvaluator;
import android.app.SharedElementCallback;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.Property;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.transitionengine.R;

import java.util.List;

public class SharedElementHelper {
    /**
     * Screenshot callbacks are used to define screenshots of shared elements
     */
    public static final android.app.SharedElementCallback snapshotCallback =
            new android.app.SharedElementCallback() {
                // Only an ImageView is drawn by hand; its bitmap takes the width and height of
                // screenBounds truncated to int, so 120.7 by 80.2 gives 120 by 80. Both must be at
                // least 1, because createBitmap rejects zero sizes. Other views get the framework
                // snapshot, and null bounds give no snapshot.
                @Override
                public Parcelable onCaptureSharedElementSnapshot(
                        View sharedElement,
                        Matrix viewToGlobalMatrix,
                        RectF screenBounds
                ) {
                    if (screenBounds != null) {
                        if (sharedElement instanceof ImageView) {
                            ImageView element = (ImageView) sharedElement;

                            Bitmap snapshot = Bitmap.createBitmap((int) (screenBounds.right - screenBounds.left), (int) (screenBounds.bottom - screenBounds.top), Bitmap.Config.ARGB_8888);
                            Canvas cv = new Canvas(snapshot);
                            // The view draws at its own origin on the canvas; viewToGlobalMatrix
                            // is not applied.
                            element.draw(cv);
                            return snapshot;
                        } else {
                            return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
                        }
                    }
                    return null;
                }
            };


    /**
     * Tags each shared element with its snapshot view before the transition starts.
     */
    public static final android.app.SharedElementCallback sharedElementStartCallback = new android.app.SharedElementCallback() {
        // Pairs elements and snapshots by index and stops at the shorter list, so with three
        // elements and two snapshots only the first two are tagged. A null snapshot leaves that
        // element's old tag in place. The framework callback runs last on both paths, including
        // when either list is null.
        @Override
        public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
            if (sharedElements == null || sharedElementSnapshots == null) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                return;
            }
            int i = 0;
            while (i < sharedElements.size() && i <= sharedElementSnapshots.size() - 1) {
                View snapshot = sharedElementSnapshots.get(i);
                if (snapshot != null) {
                    sharedElements.get(i).setTag(R.id.share_element_info, snapshot);
                }
                i++;
            }
            super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
        }
    };

    /**
     * Animatable property for the bounds of a drawable.
     */
    public static final Property<Drawable, Rect> boundsProperty =
        new Property<Drawable, Rect>(Rect.class, "boundsOrigin") {

            // One Rect reused by get and set. get still returns a new Rect, so an animator holding
            // it is not changed by the next call. A null drawable reads as an empty Rect.
            private Rect cachedRect = new Rect();

            @Override
            public Rect get(Drawable drawable) {
                cachedRect.setEmpty();
                if (drawable != null) {
                    drawable.copyBounds(cachedRect);
                }

                return new Rect(cachedRect.left, cachedRect.top, cachedRect.right, cachedRect.bottom);
            }

            @Override
            public void set(Drawable drawable, Rect value) {
                if (drawable != null && value != null) {
                    cachedRect.setEmpty();
                    cachedRect.set(value.left, value.top, value.right, value.bottom);
                    drawable.setBounds(cachedRect);
                }
            }
        };

    /**
     * Interpolates each edge linearly and truncates toward zero, so left 0 to 10 at fraction 0.33
     * gives 3. The same result Rect comes back from every call, so callers must copy it to keep a
     * value. A null start or end returns it unchanged.
     */
    public static final TypeEvaluator rectEvaluator  = new TypeEvaluator<Rect>() {
            Rect result = new Rect();

            @Override
            public Rect evaluate(float fraction, Rect startCrop, Rect endCrop) {
                if (startCrop == null || endCrop == null) {
                    return result;
                }

                result.set((int) (startCrop.left + ((endCrop.left - startCrop.left) * fraction)),
                        (int) (startCrop.top + ((endCrop.top - startCrop.top) * fraction)),
                        (int) (startCrop.right + ((endCrop.right - startCrop.right) * fraction)),
                        (int) (startCrop.bottom + ((endCrop.bottom - startCrop.bottom) * fraction))
                );
                return result;
            }
        };

    /**
     * Utility function, returns true if the input value is near to zero
     */
    public static boolean isNearZero(float value) {
        // The tolerance is 0.00001, so 0.000005 counts as zero and 0.0001 does not.
        return Math.abs(value) < 0.00001f;
    }

    /**
     * An rect based property with the same semantics as Left,Top,Right,Bottom 4 value animator.
     */
    static public final Property<View, Rect> ltrbProperty =
            new Property<View, Rect>(Rect.class, "ltrb") {

                @Override
                public Rect get(View view) {
                    // A null view reads as an empty Rect, and set ignores a null view or a null
                    // value.
                    if (view == null) {
                        return new Rect();
                    }

                    return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                }

                @Override
                public void set(View view, Rect value) {
                    if (view != null && value != null) {
                        // Sets all four layout edges in one call instead of separate setLeft,
                        // setTop, setRight and setBottom calls.
                        view.setLeftTopRightBottom(value.left, value.top, value.right,
                                value.bottom);
                    }
                }
            };
}
