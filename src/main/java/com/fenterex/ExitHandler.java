/*
 * Handles exit requests on a given looper. Message 100 always shows the helper's exit dialog,
 * while 102 shows it only when no sdkapi is installed and otherwise asks the sdkapi to exit. Both
 * expect a Context in msg.obj.
 */
package com.fenterex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenterex.lib.core.GameCore;

class ExitHandler extends Handler {

    final ExitDialogHelper helper;

    ExitHandler(ExitDialogHelper helper, Looper looper) {
        super(looper);
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100: {
                Object obj = msg.obj;
                // A missing or non-Context obj drops the message silently; for example, a 100 sent
                // with a null obj shows nothing.
                if (!(obj instanceof Context)) return;
                helper.showExitDialog((Context) obj);
                break;
            }
            case 102: {
                Object obj = msg.obj;
                if (!(obj instanceof Context)) return;
                // The same null check as ExitClickListener, so a 102 without an sdkapi falls back
                // to the dialog rather than exiting directly.
                if (GameCore.sdkapi == null) {
                    helper.showExitDialog((Context) obj);
                } else {
                    GameCore.sdkapi.exit((Context) obj);
                }
                break;
            }
            default:
                break;
        }
    }
}
