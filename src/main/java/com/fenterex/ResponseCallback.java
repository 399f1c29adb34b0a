/*
 * Handles the initialization response for an SdkInitializer by parsing the body as config and
 * showing the splash when one JSON field is zero.
 */
package com.fenterex;

import android.content.Context;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.example.nativeloader.NativeLoader;

import org.json.JSONObject;

class ResponseCallback implements Callback {
    final Context context;
    final SdkInitializer owner;

    ResponseCallback(SdkInitializer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void callback(String str) {
        try {
            ConfigParser.parseConfig(context, str);
            // The body is parsed a second time here; a non-JSON body or a missing field throws
            // into the catch.
            if (new JSONObject(str).getInt(NativeLoader.readString(new byte[0], new byte[0])) == 0) {
                SdkInitializer.showSplash(owner);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure reports code -1 with the exception message to the listener. The toast
            // appears only when a game-data property differs from a fixed value, but the crash
            // report is always sent.
            CoreData.getInstance().getListener().init(-1, e.getMessage());
            if (!NativeLoader.readString(new byte[0], new byte[0]).equals(CoreData.getInstance().getGameData(context).getProperty(NativeLoader.readString(new byte[0], new byte[0])))) {
                ToastUtil.mctoast(context, NativeLoader.readString(new byte[0], new byte[0]));
            }
            CrashReporter.getInstance().report(context, NativeLoader.readString(new byte[0], new byte[0]), null, Log.getStackTraceString(e));
        }
    }
}
