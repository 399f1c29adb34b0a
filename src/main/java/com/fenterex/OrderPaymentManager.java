/*
 * Submits a payment order to the server and handles its reply. submitOrder packs the session
 * token, the order's fields and the order name into a map. It posts that map to
 * PageUrlManager.orderUrl through SdkManager. The anonymous Callback parses the JSON reply: on
 * code zero it may cache a URL, set SdkGlobals.allowLogin, show notices, store the order number
 * and log the completed order. On another code, or on any exception, it toasts a message and
 * reports -1 to the listener.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.tracking.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.platform.BasePlatform;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.WebViewDialog;
import com.example.nativeloader.NativeLoader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPaymentManager {
    /**
     * Lazily created by getInstance under a lock on the class.
     */
    private static OrderPaymentManager instance = null;

    public static OrderPaymentManager getInstance() {
        if (instance == null) {
            synchronized (OrderPaymentManager.class) {
                if (instance == null) {
                    instance = new OrderPaymentManager();
                }
            }
        }
        return instance;
    }

    public void submitOrder(final Context context, final LSOrder lsOrder, String orderName) {
        SdkManager sdkManager = SdkManager.getInstance();
        // Runs when the post answers. It captures the context and order so the reply can update
        // the order and reach the user.
        Callback callback = new Callback() {
            @Override
            public void callback(String response) {
                LSOrder order = lsOrder;
                Context ctx = context;
                try {
                    // An empty response becomes an exception, so it takes the same failure path as
                    // a parse error.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject result = new JSONObject(response);
                        int code = result.getInt(NativeLoader.decode(new byte[]{}, new byte[]{}));
                        // Zero is the success code. Any other code carries a message that is
                        // toasted and passed to paySuccess with -1.
                        if (code == 0) {
                            JSONObject data = result.getJSONObject(NativeLoader.decode(new byte[]{}, new byte[]{}));
                            if (!data.isNull(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                                // Caches the URL in the static PageUrlManager.cachedXmlUrl. An
                                // empty value sets allowLogin false, which later routes into the
                                // platform's pay call.
                                PageUrlManager.cachedXmlUrl = data.optString(NativeLoader.decode(new byte[]{}, new byte[]{}));
                                if (PageUrlManager.cachedXmlUrl.equals("")) {
                                    SdkGlobals.allowLogin = false;
                                } else if (!data.isNull(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                                    JSONArray urls = data.getJSONArray(NativeLoader.decode(new byte[]{}, new byte[]{}));
                                    // If the array is empty or its first entry is blank, the
                                    // cached URL is shown as a notice instead. Otherwise one
                                    // notice dialog opens per URL, in array order, with its index.
                                    if (urls.length() <= 0 || TextUtils.isEmpty(urls.getString(0))) {
                                        Navigator.showNotice(ctx, PageUrlManager.cachedXmlUrl);
                                        SdkGlobals.allowLogin = true;
                                    } else {
                                        for (int index = 0; index < urls.length(); index++) {
                                            // Dialogs are created on the CoreData context rather
                                            // than the caller's context. setKeepOpen(true) is
                                            // applied only to dialogs that were actually returned.
                                            WebViewDialog dialog = ActionDispatcher.getInstance().showDialog(CoreData.getInstance().getContext(), ActionDispatcher.RedirectType.NOTICE, index, urls.getString(index));
                                            if (dialog != null) {
                                                dialog.setKeepOpen(true);
                                            }
                                        }
                                    }
                                } else {
                                    Navigator.showNotice(ctx, PageUrlManager.cachedXmlUrl);
                                    SdkGlobals.allowLogin = true;
                                }
                            }
                            // The order number is stored on the order only when the reply supplies
                            // it. This happens before the completed-order event is logged with the
                            // order's amount.
                            if (!data.isNull(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                                String osn = data.getString(NativeLoader.decode(new byte[]{}, new byte[]{}));
                                order.setOsn(osn);
                            }
                            ActionLogImp.logCompleteOrder(ctx, order.getMoney());
                        } else {
                            String message = result.optString(NativeLoader.decode(new byte[]{}, new byte[]{}));
                            ToastUtil.mctoast(ctx, message);
                            CoreData.getInstance().getListener().paySuccess(-1, message);
                        }
                    } else {
                        throw new NullPointerException(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    }
                } catch (Exception e) {
                    CrashReporter.getInstance().report(ctx, NativeLoader.decode(new byte[]{}, new byte[]{}), null, Log.getStackTraceString(e));
                    e.printStackTrace();
                    ToastUtil.mctoast(ctx, NativeLoader.decode(new byte[]{}, new byte[]{}));
                    CoreData.getInstance().getListener().paySuccess(-1, NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
                // Runs after both the success and failure paths. While allowLogin is false, the
                // platform's pay gets the original context, the order and the raw response.
                if (!SdkGlobals.allowLogin) {
                    ((BasePlatform) GameCore.sdkapi).pay(context, lsOrder, response);
                }
            }
        };
        sdkManager.getClass();
        // Untyped map of request parameters. Numeric amount and ratio values are turned into
        // strings with + "".
        HashMap hashMap = new HashMap();
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), GameCore.getToken(context));
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDsn());
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDsid());
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDsname());
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDext());
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDrid());
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDrname());
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDrlevel());
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getMoney() + "");
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDradio() + "");
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDpid());
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDpname());
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDpdesc());
        hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), orderName);
        // Optional fields are sent only when set: a non-null unit, a nonzero getDrce value, and
        // non-empty getDrvip and getDrmoney strings.
        if (lsOrder.getDunit() != null) {
            hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDunit());
        }
        if (lsOrder.getDrce() != 0) {
            hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), String.valueOf(lsOrder.getDrce()));
        }
        if (!TextUtils.isEmpty(lsOrder.getDrvip())) {
            hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDrvip());
        }
        if (!TextUtils.isEmpty(lsOrder.getDrmoney())) {
            hashMap.put(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder.getDrmoney());
        }
        // Posts the map to the order URL, and the reply is handled by the callback above.
        SdkManager.getInstance().postMap(context, PageUrlManager.orderUrl, hashMap, callback, true, false);
    }
}
