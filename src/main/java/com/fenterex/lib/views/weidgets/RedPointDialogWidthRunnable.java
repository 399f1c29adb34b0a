/*
 * Resizes the owner's dialog window to a fraction of the screen width, chosen by the current
 * orientation, and leaves the height as it is. Being a Runnable, it can be posted to run later.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The owner is cast to Dialog through Object, so RedPointJsBridge must be a Dialog at run time.
 */
class RedPointDialogWidthRunnable implements Runnable
{
    final RedPointJsBridge owner;

    RedPointDialogWidthRunnable(RedPointJsBridge owner) { this.owner = owner; }

    @Override
    public void run()
    {
        final RedPointJsBridge owner = this.owner;
        double ratio;
        // Portrait uses 75% of the screen
        // width; any other orientation uses 46%.
        if(((Dialog) (Object) owner).getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ratio = 0.75;
        else ratio = 0.46;
        // getMetrics reports the width as the display currently stands, so in landscape
        // widthPixels is the long side. For example, a landscape width of 2340 px gives 2340 *
        // 0.46 = 1076.4, which is cut to 1076.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Dialog) (Object) owner).getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The window only picks up the new width once these attributes are set back.
        WindowManager.LayoutParams layoutParams = ((Dialog) (Object) owner).getWindow().getAttributes();
        // Example: a portrait screen 1080 px wide gives 810 px. intValue drops any fraction.
        layoutParams.width = Double.valueOf(displayMetrics.widthPixels * ratio).intValue();
        ((Dialog) (Object) owner).getWindow().setAttributes(layoutParams);
    }
}
