/*
 * Routes exit requests through the main thread and either hands them to the platform object in
 * GameCore.sdkapi or shows a confirm dialog. requestExit posts message 102 when such an object
 * exists and the game data asks for platform exit, and 100 otherwise. The handler on the main
 * looper then acts on that message. The single instance caches one dialog and reuses it while it
 * belongs to the same context. Confirming calls the platform object's exit, or superExit for a
 * CorePlatform, or the CoreData listener's exit when there is no platform object.
 */
package com.fenterex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.platform.CorePlatform;
import com.example.nativeloader.NativeLoader;

public class ExitDialogHelper {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * share one instance.
     */
    private static ExitDialogHelper instance;

    /**
     * Last dialog built; it is replaced whenever showExitDialog gets a context it was not built
     * for.
     */
    private AlertDialog dialog;

    // 100: show the built-in exit dialog, 102: hand the exit over to the platform
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102:
                    if (msg.obj instanceof Context) {
                        Context context = (Context) msg.obj;
                        // sdkapi is read again here because it may have changed after requestExit
                        // posted the message; if it is now null, the built-in dialog is shown
                        // instead.
                        ILSApi sdkapi = GameCore.sdkapi;
                        if (sdkapi != null) {
                            sdkapi.exit(context);
                            return;
                        }
                        showExitDialog(context);
                    }
                    break;
                case 100:
                    if (msg.obj instanceof Context)
                        showExitDialog((Context) msg.obj);
                    break;
            }
        }
    };

    public static synchronized ExitDialogHelper getInstance(){
        if (instance == null){
            instance = new ExitDialogHelper();
        }
        return instance;
    }

    private ExitDialogHelper(){

    }

    public void showExitDialog(final Context context) {
        // The cached dialog is reused when its context is the requested one, or a
        // ContextThemeWrapper whose base is that context, since the themed builder can wrap the
        // given context; any other context gets a new dialog.
        if (dialog == null ||
                (dialog.getContext() != context && (!(dialog.getContext() instanceof ContextThemeWrapper) || ((ContextThemeWrapper) dialog.getContext()).getBaseContext() != context))) {

            dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                    .setMessage(NativeLoader.decodeString(new byte[] {},new byte[] {})).setPositiveButton(NativeLoader.decodeString(new byte[] {},new byte[] {}), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ILSApi sdkapi = GameCore.sdkapi;
                    if (sdkapi == null) {
                        if (CoreData.getInstance().getListener() != null)
                            CoreData.getInstance().getListener().exit();
                    } else {
                        if (sdkapi instanceof CorePlatform) {
                            ((CorePlatform) sdkapi).superExit(context);
                        } else {
                            sdkapi.exit(context);
                        }
                    }
                }
            }).setNegativeButton(NativeLoader.decodeString(new byte[] {},new byte[] {}), null).create();
        }
        // Shown on every call, whether the dialog was just built or reused.
        dialog.show();
    }

    public void requestExit(Context context) {
        // Both conditions are needed for the platform route; with no platform object, or a
        // usePlatformExit value other than 1, the built-in dialog is used.
        if (GameCore.sdkapi != null && GameData.get(context).getUsePlatformExit() == 1) {
            // Posting instead of acting directly lets requestExit be called from any thread, with
            // the dialog built on the main looper.
            handler.obtainMessage(102, context).sendToTarget();
        } else {
            handler.obtainMessage(100, context).sendToTarget();
        }
    }
}
