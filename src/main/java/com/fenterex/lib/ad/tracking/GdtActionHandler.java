/*
 * Runs GDT conversion reports on the looper it is given, choosing the action by the message's what
 * code 0 to 3 and ignoring any other code.
 */
package com.fenterex.lib.ad.tracking;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.nativeloader.NativeLoader;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

class GdtActionHandler extends Handler {
    /**
     * Supplies testMode, which is read again on each report.
     */
    final GdtManager owner;

    GdtActionHandler(GdtManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 0:
                    GDTAction.logAction(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    break;
                case 1:
                    GDTAction.logAction(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    break;
                case 2:
                    GDTAction.logAction(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    break;
                case 3:
                    // For code 3, arg1 is the amount. With arg1 600, the SDK gets 600 as a JSON
                    // value and the shared log gets 600. In test mode the SDK gets no parameters
                    // and the log gets 0.
                    GDTAction.logAction(NativeLoader.decode(new byte[]{}, new byte[]{}),
                            owner.testMode ? null :
                                    new JSONObject().put(NativeLoader.decode(new byte[]{}, new byte[]{}),
                                            msg.arg1));
                    ActionLogImp.logEvent(
                            owner.testMode ? 0 : msg.arg1, null);
                    break;
                default:
                    return;
            }
        } catch (Exception e) {
            // JSON or SDK failures are only printed, and the message is dropped.
            e.printStackTrace();
        }
    }
}
