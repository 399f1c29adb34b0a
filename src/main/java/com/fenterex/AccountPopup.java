/*
 * Shows saved accounts in a drop-down list under an anchor view and reports the chosen one through
 * PopupListener. showPopup reloads the stored accounts on every call. It builds the PopupWindow,
 * list view and adapter only on the first call that finds accounts. Later calls toggle the window,
 * so a call while it is showing dismisses it. Item events from the adapter go through a
 * PopupItemHandler, which relies on popupWindow already being set.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.moudle.login.view.popview.DismissUncheckListener;

import java.util.List;
import java.util.Objects;

public class AccountPopup {
    public PopupWindow popupWindow;
    List<AccountInfo> accounts;
    private final Context context;
    private final String label;
    private AccountListAdapter adapter;
    private AccountListListener handler;

    public interface PopupListener {
        void onSelect(String account, String password, long loginTime);
        void onDismiss();
    }

    public void showPopup(View anchor, CheckBox rememberCheckBox, int maxHeightDp, PopupListener callback) {
        accounts = AccountStore.loadAccounts(context);
        // Nothing is built or shown when the store returns no accounts, so a first call with an
        // empty store leaves popupWindow null.
        if (accounts.isEmpty())
            return;
        if (popupWindow == null) {
            Objects.toString(accounts);
            for (int i = 0; i < accounts.size(); i++) {
                accounts.get(i).getAccount();
                accounts.get(i).getPassword();
            }
            if (rememberCheckBox != null) {
                rememberCheckBox.setChecked(true);
            }

            ListView listView = (ListView) View.inflate(context, ResourceUtils.getLayoutId(context, NativeLoader.decodeString(new byte[]{}, new byte[]{})), null);
            listView.setOnItemClickListener(new AccountItemClickListener(this, callback));

            // Fewer than three accounts let the list wrap its content, while three or more cap the
            // height at maxHeightDp converted to pixels; for example 2 accounts wrap and 5
            // accounts get the fixed height.
            int h = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (accounts.size() >= 3) {
                h = DisplayUtil.dpToPx(context, maxHeightDp);
            }
            // The window takes the anchor's width so the list lines up under it, and the true
            // argument makes it focusable.
            final PopupWindow popup = this.popupWindow = new PopupWindow(listView, anchor.getWidth(), h, true);
            // A background drawable is set so that touches outside the window can dismiss it.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setOnDismissListener(new DismissUncheckListener(this, rememberCheckBox));
            this.handler = new PopupItemHandler(this, callback);
            // The cast requires the context passed to the constructor to be an Activity.
            listView.setAdapter(this.adapter = new AccountListAdapter(context, popup, ((Activity) context).getLayoutInflater(), this.accounts, label, handler));
            adapter.notifyDataSetChanged();
        }

        if (!popupWindow.isShowing()) {
            if (rememberCheckBox != null) {
                rememberCheckBox.invalidate();
            }
            // Both branches show the list directly below the anchor with no offset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                popupWindow.showAsDropDown(anchor, 0, 0);
            } else {
                popupWindow.showAsDropDown(anchor);
            }
        } else {
            popupWindow.dismiss();
        }
    }

    public AccountPopup(Context context, String label) {
        this.context = context;
        this.label = label;
    }
}
