/*
 * Handles exec calls from ActivityWebDialog page script by driving the shared FloatWindowManager.
 * One action sets the floating icon's URL, one forwards a progress value, and one shows or removes
 * the float view, each reading its params from a JSON string.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.JsBridge;
import com.nativeloader.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class JsBridgeHandler implements JsBridge.ExecHandler {
    @Override
    public String handleExec(String action, String params) {
        if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            try {
                JSONObject object = new JSONObject(params);
                FloatWindowManager manager = FloatWindowManager.InstanceHolder.instance;
                // The icon is disabled before its URL is replaced.
                manager.setIconEnabled(false);
                manager.setIconUrl(object.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                int progress = jsonObject.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                FloatWindowManager.InstanceHolder.instance.setProgress(progress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                int index = jsonObject.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // 1 shows the float view and 0 removes it; any other index does nothing.
                if (index == 1) {
                    FloatWindowManager.InstanceHolder.instance.showFloatView();
                } else if (index == 0) {
                    FloatWindowManager.InstanceHolder.instance.removeFloatView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    JsBridgeHandler(ActivityWebDialog dialog) {}
}
