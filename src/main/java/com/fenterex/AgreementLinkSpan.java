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
    dialog.listener.onChoose(1);
  }

  @Override
  public void updateDrawState(@NonNull TextPaint ds) {
    ds.setColor(ResourceUtils.getColor3(dialog.getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));
    ds.bgColor = 0;
  }


  // 下面两个监听器属于账号列表 AccountListAdapter（选中、删除一个账号），这些方法读取列表的状态
  static LoginCallback getLoginListener(AccountListAdapter adapter) {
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

  class AccountSelectListener implements View.OnClickListener {
    final int position;

    final AccountListAdapter span;

    AccountSelectListener(AccountListAdapter span, int position) {
      this.span = span;
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      if (getLoginListener(span) != null) {
        Bundle bundle = new Bundle();
        bundle.putString(NativeLoader.readString(new byte[]{}, new byte[]{}), getAccounts(span).get(position).getAccount());
        bundle.putString(NativeLoader.readString(new byte[]{}, new byte[]{}), getAccounts(span).get(position).getPassword());
        bundle.putString(NativeLoader.readString(new byte[]{}, new byte[]{}), getAccounts(span).get(position).getAppname());
        bundle.putLong(NativeLoader.readString(new byte[]{}, new byte[]{}), getAccounts(span).get(position).getLoginTime());
        getLoginListener(span).onLoginResult(bundle);
        if (getSelectDialog(span) != null) {
          getSelectDialog(span).dismiss();
        }
      }
    }
  }


  class AccountDeleteListener implements View.OnClickListener {
    final int position;

    final AccountListAdapter span;

    AccountDeleteListener(AccountListAdapter span, int position) {
      this.span = span;
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      showDialog(span, getContext(span), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            boolean isCleared = false;
            if (getAccounts(span).get(position).getAccount().equals(SdkConfigHolder.getCurrentAccount(getContext(span)))) {
              isCleared = true;
              SdkConfigHolder.setAccount(getContext(span), "");
              SdkConfigHolder.setPassword(getContext(span), "");
              SdkConfigHolder.setToken(getContext(span), "");
            }
            AccountStore.removeAccount(getContext(span), getAccounts(span).get(position).getAccount());
            getAccounts(span).remove(position);
            span.notifyDataSetChanged();
            if (isCleared && getAccounts(span).size() > 0) {
              String account = getAccounts(span).get(0).getAccount();
              String password = getAccounts(span).get(0).getPassword();
              long loginTime = getAccounts(span).get(0).getLoginTime();
              getLoginListener(span).onLoginRequest(account, password, loginTime);
            }
            if (getAccounts(span).size() == 0) {
              getLoginListener(span).onLoginRequest("", "", 0L);
            }
            if (getAccounts(span).size() < 2) {
              getLoginListener(span).onLoginSuccess();
            }

            getDialog(span).dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      });
    }
  }


}
