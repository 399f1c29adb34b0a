/*
 * Backs a list of saved accounts shown in a popup window, reversing the supplied list once at
 * construction so its last entries appear first. Each row shows the account and, if the layout has
 * one, how long ago it logged in. Tapping the account packs its account, password, app name and
 * login time into a Bundle for the select listener and closes the popup. Tapping delete asks for
 * confirmation through one lazily created dialog, then removes the account from storage and the
 * list, blanks the stored current account if it was the one removed, and tells the listener about
 * the replacement and a low count.
 */
package com.fenterex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;

import java.util.Collections;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    final Context context;
    final PopupWindow popup;
    private final LayoutInflater inflater;
    /**
     * Reversed in place by the constructor, so the caller's list object is changed too, and
     * confirmed deletes remove entries from it.
     */
    List<AccountInfo> accounts;
    final AccountListListener selectListener;

    private final String layoutName;

    /**
     * Null until the first delete tap; one dialog is then shared by all rows.
     */
    ConfirmDialog confirmDialog;

    /**
     * The dialog keeps the context from the first call; later calls only swap in the new confirm
     * listener before showing it again.
     */
    static void showConfirmDialog(AccountListAdapter adapter, Context context, View.OnClickListener listener) {
        if (adapter.confirmDialog == null) {
            adapter.confirmDialog = new ConfirmDialog(context);
        }
        adapter.confirmDialog.setOnConfirmListener(listener);
        adapter.confirmDialog.show();
    }

    public AccountListAdapter(Context context, PopupWindow popup, LayoutInflater inflater, List<AccountInfo> accounts, String layoutName, AccountListListener selectListener) {
        this.context = context;
        this.popup = popup;
        this.inflater = inflater;
        // Reverses in place: for [a, b, c] the list becomes [c, b, a], so position 0 is the last
        // entry supplied. A null or empty list is kept as given, and getCount reports 0 for null.
        if (accounts != null && accounts.size() > 0)
            Collections.reverse(accounts); //反转列表
        this.accounts = accounts;
        this.selectListener = selectListener;
        this.layoutName = layoutName;
    }

    @Override
    public int getCount() {
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; an out-of-range position on a non-null list throws from
        // List.get.
        return accounts != null ? accounts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled: only a new row inflates the layout named at construction and looks up
        // its three views, caching them in a ViewHolder stored as the view's tag; a recycled row
        // reads that holder back.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId(context, layoutName), null);
            holder = new ViewHolder();
            holder.accountView = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            holder.timeView = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            holder.deleteView = convertView.findViewById(ResourceUtils.getViewId(context, NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.accountView.setText(accounts.get(position).getAccount());
        // The time view is optional: findViewById returns null when the layout lacks it, and the
        // row then shows only the account.
        if (holder.timeView != null) {
            holder.timeView.setText(DeviceHelper.formatTimeAgo(context, accounts.get(position).getLoginTime()));
        }
        // Listeners are reattached on every bind because a recycled row may have served another
        // position; each one captures the position of this bind.
        holder.accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a select listener the tap does nothing and the popup stays open.
                if (selectListener != null) {
                    Bundle bundle = new Bundle();
                    // Each value goes under its own decoded key, so the receiver must read the
                    // Bundle with the same keys.
                    bundle.putString(NativeLoader.decodeString(new byte[]{}, new byte[]{}), accounts.get(position).getAccount());
                    bundle.putString(NativeLoader.decodeString(new byte[]{}, new byte[]{}), accounts.get(position).getPassword());
                    bundle.putString(NativeLoader.decodeString(new byte[]{}, new byte[]{}), accounts.get(position).getAppname());
                    bundle.putLong(NativeLoader.decodeString(new byte[]{}, new byte[]{}), accounts.get(position).getLoginTime());

                    selectListener.onAccountClicked(bundle);

                    if (popup != null)
                        popup.dismiss();
                }
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(AccountListAdapter.this, context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored current account is compared before the entry is removed,
                        // because the entry at this position is gone afterwards.
                        try {
                            boolean needSwitch = false;
                            // If the deleted account is the one saved as current, the saved
                            // account and password are blanked so it is not used again.
                            if (accounts.get(position).getAccount().equals(SettingsStore.loadAccount(context))) {
                                needSwitch = true;
                                SettingsStore.saveAccount(context, "");
                                SettingsStore.savePassword(context, "");
                            }
                            AccountStore.removeAccount(context, accounts.get(position).getAccount());
                            accounts.remove(position);
                            notifyDataSetChanged();
                            // The new current account is the first remaining entry, which after
                            // the constructor's reversal is the last one originally supplied; an
                            // empty list instead reports a blank account and password with time 0.
                            if (needSwitch && accounts.size() > 0) {
                                selectListener.onAccountReplaced(accounts.get(0).getAccount(), accounts.get(0).getPassword(), accounts.get(0).getLoginTime());
                            }
                            if (accounts.size() == 0) {
                                selectListener.onAccountReplaced("", "", 0);
                            }
                            // Fires when one or zero entries remain, so after the last delete both
                            // the empty replacement call and this one run.
                            if (accounts.size() < 2) {
                                selectListener.onFewAccountsLeft();
                            }
                            confirmDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation; timeView may be null.
     */
    public class ViewHolder {
        public TextView timeView;
        public TextView accountView;
        private View deleteView;
    }

}
