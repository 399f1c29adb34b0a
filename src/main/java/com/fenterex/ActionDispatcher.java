/*
 * Keeps the web dialogs that the server pushes inside a single shared instance, with one
 * SparseArray per RedirectType keyed by index. saveRedirect creates or reuses the dialog in a slot
 * and loads the new address. showDialog does the same and then shows the dialog. reset and clear
 * empty every slot. Icon state reaches the game only through the IconCallback held by CoreData,
 * and nothing is sent when that callback is null.
 */
package com.fenterex;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.IconCallback;
import com.fenterex.lib.views.weidgets.WebViewDialog;

import java.util.EnumMap;
import java.util.Map;

/**
 * 保存服务器下发的网页弹窗，按类型和序号存放：公告类弹出即显示，且只能由页面关闭；
 * 图标类先保存，并通知游戏显示悬浮图标，游戏点击图标（GameCore.clickIcon）时再显示。
 */
public class ActionDispatcher {

    public enum RedirectType {
        NOTICE, ICON
    }

    private static final ActionDispatcher instance = new ActionDispatcher();

    /**
     * The EnumMap holds one array per type, created lazily; getDialogs returns null for a type
     * that has never been saved and after reset or clear.
     */
    private final Map<RedirectType, SparseArray<WebViewDialog>> dialogs = new EnumMap<>(RedirectType.class);

    private ActionDispatcher() {
    }

    public static ActionDispatcher getInstance() {
        return instance;
    }

    /**
     * 保存并立即显示；地址为空时不处理，返回 null。
     */
    public WebViewDialog showDialog(Context context, RedirectType type, int index, String url) {
        WebViewDialog dialog = saveRedirect(context, type, index, url);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 在该类型的 index 处保存（或换成新地址）一个弹窗。
     */
    public WebViewDialog saveRedirect(Context context, RedirectType type, int index, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        SparseArray<WebViewDialog> list = dialogs.get(type);
        if (list == null) {
            list = new SparseArray<>();
            dialogs.put(type, list);
        }
        WebViewDialog dialog = list.get(index);
        // 对话框的 context 是包着界面的主题包装；界面换了就重建
        if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
            dialog = new WebViewDialog(context);
            list.put(index, dialog);
        }
        dialog.setUrl(url);
        // 已创建过的弹窗直接换页面
        dialog.loadUrl(url);
        if (type == RedirectType.NOTICE) {
            dialog.lockDismiss();
            dialog.show();
        } else {
            notifyIcon(IconCallback.ICON_SHOW);
        }
        return dialog;
    }

    public SparseArray<WebViewDialog> getDialogs(RedirectType type) {
        return dialogs.get(type);
    }

    /**
     * 退出登录：关闭并丢弃保存的弹窗，通知游戏隐藏图标。
     */
    public void reset() {
        // reset only dismisses the dialogs and keeps their WebViews alive, unlike clear, and then
        // tells the game to hide the icon.
        for (SparseArray<WebViewDialog> list : dialogs.values()) {
            for (int i = 0; i < list.size(); i++) {
                list.valueAt(i).dismiss();
            }
        }
        dialogs.clear();
        notifyIcon(IconCallback.ICON_HIDE);
    }

    /**
     * 游戏销毁：关闭弹窗并释放其中的网页。
     */
    public void clear() {
        // Unlike reset, clear sends no ICON_HIDE.
        for (SparseArray<WebViewDialog> list : dialogs.values()) {
            for (int i = 0; i < list.size(); i++) {
                list.valueAt(i).dismiss();
                list.valueAt(i).destroyWebView();
            }
        }
        dialogs.clear();
    }

    private static void notifyIcon(int type) {
        IconCallback callback = CoreData.getInstance().getIconCallback();
        if (callback != null) {
            callback.callback(type);
        }
    }
}
