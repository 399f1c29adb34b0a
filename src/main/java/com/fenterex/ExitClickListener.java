/*
 * Dialog button handler that ends the game. Without an installed sdkapi, it calls exit on the
 * listener registered in CoreData, if there is one; otherwise it uses CorePlatform's superExit
 * when possible, or the sdkapi's own exit.
 */
package com.fenterex;

import android.content.Context;
import android.content.DialogInterface;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.platform.CorePlatform;

class ExitClickListener implements DialogInterface.OnClickListener {

    final Context context;

    ExitClickListener(ExitDialogHelper helper, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (GameCore.sdkapi == null) {
            if (null != CoreData.getInstance().getListener()) {
                CoreData.getInstance().getListener().exit();
            }
        } else {
            // A CorePlatform is sent to superExit rather than exit, and both paths get the stored
            // context rather than the dialog.
            if (GameCore.sdkapi instanceof CorePlatform) {
                CorePlatform platform = (CorePlatform) GameCore.sdkapi;
                platform.superExit(context);
            } else {
                GameCore.sdkapi.exit(context);
            }
        }
    }
}
