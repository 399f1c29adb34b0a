/*
 * Builds a two-button agreement dialog entirely in code: a 96dp text area whose policy and
 * agreement phrases are clickable spans, a hairline, and two buttons split by a short vertical
 * line. Colours, drawables, strings and the theme are looked up by name at runtime through
 * ResourceUtils and NativeLoader. The left button only dismisses, and the right one dismisses and
 * then calls onConfirm. AgreementLinkSpan reaches the listener field to report clicks through
 * onChoose.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;

/**
 * 协议对话框 - 双按钮形式
 */
public class AgreementDialog extends Dialog {

  /**
   * Receives the dialog's outcomes: the right button calls onConfirm, and AgreementLinkSpan calls
   * onChoose with 1.
   */
  public interface DialogCallback {
    void onChoose(int which);
    void onConfirm();
  }

  /**
   * Package-visible so the spans can reach it; it must be non-null, as onConfirm is called without
   * a check.
   */
  final DialogCallback listener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A tap outside the window cannot close the dialog and skip the choice.
    setCanceledOnTouchOutside(false);

    RelativeLayout root = new RelativeLayout(getContext());
    root.setBackground(ResourceUtils.getDrawable(getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));

    // This 0.67dp by 38dp line anchors the button row: it sits bottom-centre, the hairline goes
    // above it, and each button is pinned to one side of it.
    View middleLine = new View(getContext());
    int middleLineId = View.generateViewId();
    middleLine.setId(middleLineId);
    middleLine.setBackgroundColor(ResourceUtils.getColor(getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));
    RelativeLayout.LayoutParams veLp = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(getContext(), 0.67f), DisplayUtil.dpToPx(getContext(),
        38));
    veLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    veLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    root.addView(middleLine, veLp);

    View hLine = new View(getContext());
    hLine.setBackgroundColor(ResourceUtils.getColor(getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));
    RelativeLayout.LayoutParams hlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getContext(),
        0.67f));
    // Placing the hairline above the anchor puts it directly over the button row, 38dp from the
    // bottom.
    hlLp.addRule(RelativeLayout.ABOVE, middleLineId);
    root.addView(hLine, hlLp);

    TextView btnLeft = new TextView(getContext());
    btnLeft.setText(ResourceUtils.getStringId(getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));
    btnLeft.setTextColor(ResourceUtils.getColor(getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));
    btnLeft.setTextSize(14);
    btnLeft.setBackground(ButtonBackgrounds.create());
    btnLeft.setGravity(Gravity.CENTER);
    btnLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    // START_OF clips the MATCH_PARENT width to the half left of the divider, and ALIGN_TOP with
    // ALIGN_PARENT_BOTTOM stretch the button to the divider's 38dp height.
    RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    leftLp.addRule(RelativeLayout.ALIGN_TOP, middleLineId);
    leftLp.addRule(RelativeLayout.START_OF, middleLineId);
    leftLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    root.addView(btnLeft, leftLp);

    TextView btnRight = new TextView(getContext());
    btnRight.setText(ResourceUtils.getStringId(getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));
    btnRight.setTextColor(ResourceUtils.getColor(getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));
    btnRight.setTextSize(14);
    btnRight.setBackground(ButtonBackgrounds.create());
    btnRight.setGravity(Gravity.CENTER);
    btnRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismisses first, so onConfirm runs with the dialog already closed.
        dismiss();
        listener.onConfirm();
      }
    });
    RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    rightLp.addRule(RelativeLayout.ALIGN_TOP, middleLineId);
    rightLp.addRule(RelativeLayout.END_OF, middleLineId);
    rightLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    root.addView(btnRight, rightLp);

    TextView desc = new TextView(getContext());
    String str = desc.getResources().getString(ResourceUtils.getStringId(desc.getContext(), NativeLoader.readString(new byte[]{}, new byte[]
        {})));
    SpannableString ss = new SpannableString(str);
    String privacyPolicyText = desc.getResources().getString(ResourceUtils.getStringId(desc.getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));
    // Each clickable range is found by searching for the phrase inside the full text, so the
    // phrase must appear verbatim in the description string.
    int privacyPolicyIndex = str.indexOf(privacyPolicyText);
    ss.setSpan(new PolicyLinkSpan(this), privacyPolicyIndex, privacyPolicyIndex + privacyPolicyText.length(), Spannable
        .SPAN_EXCLUSIVE_EXCLUSIVE);
    String userServiceText = desc.getResources().getString(ResourceUtils.getStringId(desc.getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));
    int userServiceIndex = str.indexOf(userServiceText);
    ss.setSpan(new AgreementLinkSpan(this), userServiceIndex, userServiceIndex + userServiceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    desc.setText(ss);
    // LinkMovementMethod makes the TextView pass taps to the ClickableSpans, and the transparent
    // highlight hides the press tint.
    desc.setMovementMethod(LinkMovementMethod.getInstance());
    desc.setHighlightColor(Color.TRANSPARENT);
    desc.setTextSize(16);
    desc.setTextColor(ResourceUtils.getColor(getContext(), NativeLoader.readString(new byte[]{}, new byte[]{})));
    desc.setGravity(Gravity.CENTER);
    root.addView(desc, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getContext(),
        96)));

    setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    if (getWindow() != null) {
      // 292 by 136dp fits the content: 96dp of text, plus the 0.67dp line, plus the 38dp buttons
      // is about 134.7dp.
      getWindow().setLayout(DisplayUtil.dpToPx(getContext(), 292), DisplayUtil.dpToPx(getContext(), 136));
    }
  }


  public AgreementDialog(Context context, DialogCallback listener) {
    // The theme is resolved by name here, before onCreate builds any views.
    super(context, ResourceUtils.getStyleId(context, NativeLoader.readString(new byte[]{}, new byte[]{})));
    this.listener = listener;
  }


}
