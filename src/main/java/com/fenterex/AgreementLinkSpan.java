/*
 * Has two roles. As a ClickableSpan in AgreementDialog's text, a tap reports choice 1 through the
 * dialog's callback, and the link is drawn in a resource colour without underline. It also hosts
 * click listeners for AccountListAdapter rows, which select or delete a saved account. The static
 * helpers just read the adapter's fields for those listeners.
 */
package com.fenterex;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.AccountStore;

import java.util.List;

public class AgreementLinkSpan extends ClickableSpan {
  final AgreementDialog dialog;

  AgreementLinkSpan(AgreementDialog dialog) {
    this.dialog = dialog;
  }

  public class ViewHolder {
    public TextView leftText;
    public TextView rightText;
    private View divider;
  }

  @Override
  public void onClick(@NonNull View widget) {
    // The dialog stays open after this call.
    dialog.listener.onChoose(1);
  }

  @Override
  public void updateDrawState(@NonNull TextPaint ds) {
    ds.setColor(ResourceUtils.getColor(dialog.getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));
    ds.bgColor = 0;
  }


  // 下面两个监听器属于账号列表 AccountListAdapter（选中、删除一个账号），这些方法读取列表的状态
  static AccountListListener getSelectListener(AccountListAdapter adapter) {
    return adapter.selectListener;
  }

  static List<AccountInfo> getAccounts(AccountListAdapter adapter) {
    return adapter.accounts;
  }

  static PopupWindow getSelectDialog(AccountListAdapter adapter) {
    return adapter.popup;
  }

  static Context getContext(AccountListAdapter adapter) {
    return adapter.context;
  }

  static ConfirmDialog getDialog(AccountListAdapter adapter) {
    return adapter.confirmDialog;
  }

  static void showDialog(AccountListAdapter adapter, Context context, View.OnClickListener listener) {
    AccountListAdapter.showConfirmDialog(adapter, context, listener);
  }

  /**
   * As an inner class, it can only be created through an AgreementLinkSpan instance, and the row
   * position is fixed when it is made.
   */
  class AccountSelectListener implements View.OnClickListener {
    final int position;

    final AccountListAdapter adapter;

    AccountSelectListener(AccountListAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      // With no select listener the click does nothing and the popup stays open.
      if (getSelectListener(adapter) != null) {
        Bundle bundle = new Bundle();
        // Copies the row's account, password, app name and login time into a Bundle, under keys
        // read through NativeLoader.
        bundle.putString(NativeLoader.readString(new byte[]{}, new byte[]{}), getAccounts(adapter).get(position).getAccount());
        bundle.putString(NativeLoader.readString(new byte[]{}, new byte[]{}), getAccounts(adapter).get(position).getPassword());
        bundle.putString(NativeLoader.readString(new byte[]{}, new byte[]{}), getAccounts(adapter).get(position).getAppname());
        bundle.putLong(NativeLoader.readString(new byte[]{}, new byte[]{}), getAccounts(adapter).get(position).getLoginTime());
        getSelectListener(adapter).onAccountClicked(bundle);
        if (getSelectDialog(adapter) != null) {
          getSelectDialog(adapter).dismiss();
        }
      }
    }
  }


  class AccountDeleteListener implements View.OnClickListener {
    final int position;

    final AccountListAdapter adapter;

    AccountDeleteListener(AccountListAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      // The deletion runs only after the user confirms in the adapter's confirmation dialog.
      showDialog(adapter, getContext(adapter), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            boolean isCleared = false;
            // If this row is the account currently stored in SdkConfigHolder, its stored account,
            // password and token are reset first.
            if (getAccounts(adapter).get(position).getAccount().equals(SdkConfigHolder.getCurrentAccount(getContext(adapter)))) {
              isCleared = true;
              SdkConfigHolder.setAccount(getContext(adapter), "");
              SdkConfigHolder.setPassword(getContext(adapter), "");
              SdkConfigHolder.setToken(getContext(adapter), "");
            }
            AccountStore.removeAccount(getContext(adapter), getAccounts(adapter).get(position).getAccount());
            getAccounts(adapter).remove(position);
            adapter.notifyDataSetChanged();
            // If the current account is deleted from three, two are left: the new first row
            // replaces it and onFewAccountsLeft is not sent. Deleting the only account skips this
            // step, sends onAccountReplaced with blank values, then onFewAccountsLeft.
            if (isCleared && getAccounts(adapter).size() > 0) {
              String account = getAccounts(adapter).get(0).getAccount();
              String password = getAccounts(adapter).get(0).getPassword();
              long loginTime = getAccounts(adapter).get(0).getLoginTime();
              getSelectListener(adapter).onAccountReplaced(account, password, loginTime);
            }
            if (getAccounts(adapter).size() == 0) {
              getSelectListener(adapter).onAccountReplaced("", "", 0L);
            }
            if (getAccounts(adapter).size() < 2) {
              getSelectListener(adapter).onFewAccountsLeft();
            }

            getDialog(adapter).dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      });
    }
  }


}
