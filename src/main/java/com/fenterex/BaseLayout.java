/*
 * Inflates a layout found by name into itself, then runs initView and initData, both before
 * subclass field initializers run.
 */
package com.fenterex;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class BaseLayout extends LinearLayout {

  protected Context context;

  public BaseLayout(Context context, String id) {
    super(context);
    this.context = context;
    LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, id), this);
    initView(context);
    initData();
  }

  public abstract void initView(Context context);

  public abstract void initData();
}
