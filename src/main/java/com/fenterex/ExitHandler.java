package com.fenterex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenterex.lib.core.GameCore;

class ExitHandler extends Handler {

    final ExitDialogHelper writer;

    ExitHandler(ExitDialogHelper writer, Looper looper) {
        super(looper);
        this.writer = writer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100: {
                Object obj = msg.obj;
                if (!(obj instanceof Context)) return;
                writer.showExitDialog((Context) obj);
                break;
            }
            case 102: {
                Object obj = msg.obj;
                if (!(obj instanceof Context)) return;
                if (GameCore.sdkapi == null) {
                    writer.showExitDialog((Context) obj);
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
