/*
 * Shows a modal permission-explanation dialog that is built entirely in code, with deny and agree
 * buttons that dismiss it and report the choice to a Callback. The static show() keeps at most one
 * tracked dialog through a WeakReference. It reuses that instance while its Context matches, and
 * otherwise cancels it and creates a new one. Before each show it swaps in the latest callback.
 * onCreate builds the layout: a rounded white card with a scrolling message area above a fixed
 * button row. The message depends on the SDK level and a permission check made when the layout is
 * built.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.PermissionHelper;
import com.fenterex.ResourceUtils;

import java.lang.ref.WeakReference;

public class PermissionsRequestTipsDialog extends Dialog implements View.OnClickListener {
    /**
     * Weak so that this static field alone does not keep a dialog, and through it its Context,
     * from being collected.
     */
    private static WeakReference<PermissionsRequestTipsDialog> currentDialog;

    /**
     * Not final, because show() replaces it on a reused instance, so clicks always reach the most
     * recent caller.
     */
    @NonNull
    private Callback callback;
    private TextView denyButton, agreeButton;
    @ColorInt
    private final int themeColor;

    private final Context context;

    public static void show(Context context, @NonNull Callback callback) {
        // A new dialog is built when none was tracked, when the tracked one was collected, or when
        // it belongs to a different Context (compared by identity).
        if (currentDialog == null || currentDialog.get() == null || currentDialog.get().context != context) {
            if (currentDialog != null) {
                PermissionsRequestTipsDialog oldDialog = currentDialog.get();
                // The reference is cleared before the old dialog is cancelled, and it is then
                // replaced, so the cancelled dialog is never returned again.
                currentDialog.clear();
                if (oldDialog != null) {
                    oldDialog.cancel();
                }
            }
            currentDialog = new WeakReference<>(new PermissionsRequestTipsDialog(context, callback));
        }
        PermissionsRequestTipsDialog dialog = currentDialog.get();
        dialog.callback = callback;
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets only the rounded card drawable show through,
        // without the theme's rectangular frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches will not dismiss it, so it closes only through the two
        // buttons.
        setCancelable(false);
        // main
        LinearLayout mainLayout = new LinearLayout(getContext());

        // dialog
        LinearLayout dialogLayout = new LinearLayout(getContext());
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) dpToPx(16f);
        dialogLayout.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(dialogLayout);
        GradientDrawable dialogDrawable = new GradientDrawable();
        int radius = (int) dpToPx(12f);
        dialogDrawable.setCornerRadius(radius);
        dialogDrawable.setColor(Color.WHITE);
        mainLayout.setBackground(dialogDrawable);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the scroll area take whatever space remains after the button
        // row, so a long message scrolls instead of pushing the buttons off screen.
        mainLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The card is a fixed 328dp wide; for example, at density 2.0 that is 656px.
        setContentView(mainLayout, new FrameLayout.LayoutParams((int) dpToPx(328f), ViewGroup.LayoutParams.WRAP_CONTENT));

        // title
        TextView titleView = new TextView(getContext());
        titleView.setTextSize(18f);
        titleView.setGravity(Gravity.CENTER);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 12dp corner radius is reused as the gap below the title and below the message.
        titleLayoutParams.setMargins(0, 0, 0, radius);
        dialogLayout.addView(titleView, titleLayoutParams);

        // message
        TextView messageView = new TextView(getContext());
        messageView.setTextColor(Color.GRAY);
        messageView.setTextSize(14f);
        // Each line except the last is followed by a newline, so the text never ends with an empty
        // line.
        StringBuffer permissionsMessage = new StringBuffer();
        permissionsMessage.append(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}))).append("\n");
        permissionsMessage.append(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}))).append("\n");
        // The extra line is added only below Android 10 (Q) and only when the checked permission
        // is not yet granted. Because onCreate runs once per instance, a reused dialog keeps the
        // text from its first show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !PermissionHelper.getInstance().hasPermission(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}))) {
            permissionsMessage.append(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}))).append("\n");
        }
        permissionsMessage.append(
                ResourceUtils.getString(getContext(), NativeLoader.decode(
                        new byte[]{},
                        new byte[]{}
                )));
        messageView.setText(permissionsMessage);
        LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        messageLayoutParams.setMargins(0, 0, 0, radius);
        dialogLayout.addView(messageView, messageLayoutParams);

        // buttons
        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        // The button row is 44dp tall, with side and bottom margins equal to the card padding, so
        // it lines up with the scrolled content above it.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dpToPx(44f));
        buttonLayoutParams.setMargins(padding, 0, padding, padding);
        mainLayout.addView(buttonLayout, buttonLayoutParams);
        //noClick
        denyButton = new TextView(getContext());
        GradientDrawable noClickBtnDrawable = new GradientDrawable();
        noClickBtnDrawable.setCornerRadius(dpToPx(6f));
        noClickBtnDrawable.setStroke((int) dpToPx(1f), Color.LTGRAY);
        denyButton.setBackground(noClickBtnDrawable);
        denyButton.setGravity(Gravity.CENTER);
        denyButton.setTextSize(18f);
        denyButton.setText(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        denyButton.setOnClickListener(this);
        // Width 0 with weight 1 on both buttons splits the row equally; the agree button's start
        // margin makes the gap between them.
        buttonLayout.addView(denyButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        //yesClick
        agreeButton = new TextView(getContext());
        float corner = dpToPx(6f);
        int baseColor = themeColor;
        // The pressed state is added first, because StateListDrawable uses the first entry that
        // matches the view's current state.
        int[][] states = {{android.R.attr.state_pressed}, {-android.R.attr.state_pressed}};
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadius(corner);
        pressedDrawable.setColor(baseColor);
        // An alpha of 0xBB (187 of 255, about 73% opacity) lightens the theme color while the
        // button is pressed.
        pressedDrawable.setAlpha(0xBB);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(corner);
        normalDrawable.setColor(baseColor);
        StateListDrawable yesBtnDrawable = new StateListDrawable();
        yesBtnDrawable.addState(states[0], pressedDrawable);
        yesBtnDrawable.addState(states[1], normalDrawable);
        agreeButton.setBackground(yesBtnDrawable);
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setTextSize(18f);
        agreeButton.setText(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        agreeButton.setOnClickListener(this);
        LinearLayout.LayoutParams yesButtonLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        yesButtonLayoutParams.setMarginStart(padding);
        buttonLayout.addView(agreeButton, yesButtonLayoutParams);

    }

    /**
     * dp 2 px
     */
    public float dpToPx(float dp) {
        // Multiplies dp by the display density, for example 16dp at density 3.0 gives 48px;
        // callers cast the result to int, which drops any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public PermissionsRequestTipsDialog(Context context, @NonNull Callback callback) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        // The theme color is read once here and fixed for this instance; the agree button's colors
        // are built from it in onCreate.
        themeColor = ResourceUtils.getColor(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v == denyButton) {
            // The dialog is dismissed before the callback runs, so the callback runs after the
            // dismiss request has been made and is free to show another dialog.
            dismiss();
            callback.onDenied();
        } else if (v == agreeButton) {
            dismiss();
            callback.onAgreed();
        }
    }

    public interface Callback {
        /**
         * agree
         */
        void onAgreed();

        /**
         * refuse
         */
        void onDenied();
    }

}
