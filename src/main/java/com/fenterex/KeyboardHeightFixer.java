/*
 * Resizes an activity's content view so it fits above the soft keyboard. attach builds an instance
 * whose constructor takes the first child of android.R.id.content, so it needs setContentView to
 * have run already, and registers a global layout listener on it. That listener is what keeps the
 * instance reachable. The first layout records the full height, and every layout after that
 * compares the visible window frame with the root view height and rewrites the view's layout
 * height.
 */
package com.fenterex;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightFixer {

    private final View contentView;

    /**
     * Visible frame height from the last adjustment. It starts at 0, so the first layout always
     * adjusts.
     */
    private int lastVisibleHeight;

    private int fullHeight;

    private boolean firstLayout = true;

    private final FrameLayout.LayoutParams contentLayoutParams;

    private KeyboardHeightFixer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height from the first layout pass, before any keyboard has shown, is stored
                // as the value to restore when the keyboard hides.
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });

        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new KeyboardHeightFixer(activity);
    }

    // Shrinks the content to the visible area while the soft keyboard covers more than a quarter of the screen
    private void adjustContentHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;

        // Acting only when the visible height changes stops a loop, because requestLayout sets off
        // another global layout callback.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootViewHeight - visibleHeight;
            // Example: a root of 2000 px with 1200 visible gives a diff of 800, which is over 500,
            // so the height becomes 1200. With 1800 visible the diff is 200 and the height goes
            // back to fullHeight.
            if (heightDiff > rootViewHeight / 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = rootViewHeight - heightDiff;
                } else {
                    contentLayoutParams.height = rootViewHeight - heightDiff;
                }
            } else {
                contentLayoutParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
