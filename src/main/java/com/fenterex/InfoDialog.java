/*
 * Builds a test dialog in code with buttons that send register and purchase events through
 * ActionLogImp, an amount field, optional extra buttons, and selectable rows of device and SDK
 * identifiers. onCreate stacks every view in a vertical layout inside a ScrollView, and onClick
 * works out which button was pressed by comparing the view with the stored fields. hideTipButton
 * is created only while FeatureFlags.enabled is false, and clicking it sets the flag, so dialogs
 * opened later leave it out. The switch button reopens the dialog on CoreData's context with
 * showSwitchButton false, so the new dialog has no switch button.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.tracking.ActionLogImp;
import com.fenterex.lib.core.GameCore;

public class InfoDialog extends Dialog implements View.OnClickListener {

    private Button closeButton;
    private Button switchButton;
    private Button hideTipButton;
    private Button registerButton;
    private Button purchaseButton;
    private EditText amountInput;
    /**
     * Fixed at construction, this decides in onCreate whether switchButton exists at all.
     */
    private final boolean showSwitchButton;

    public InfoDialog(@NonNull Context context, boolean showSwitchButton) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        this.showSwitchButton = showSwitchButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        // DisplayUtil.dpToPx turns 20 dp into pixels for this device, and the result is used as
        // padding on all four sides.
        int padding = DisplayUtil.dpToPx(getContext(), 20);
        rootLayout.setPadding(padding, padding, padding, padding);

        registerButton = new Button(getContext());
        registerButton.setText(NativeLoader.decodeString(new byte[]{},
                new byte[]{}));
        registerButton.setOnClickListener(this);
        rootLayout.addView(registerButton);

        amountInput = new EditText(getContext());
        amountInput.setGravity(Gravity.CENTER);
        amountInput.setHint(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        rootLayout.addView(amountInput);

        purchaseButton = new Button(getContext());
        purchaseButton.setText(NativeLoader.decodeString(new byte[]{},
                new byte[]{}));
        purchaseButton.setOnClickListener(this);
        amountInput.setTextSize(10f);
        // TYPE_CLASS_NUMBER gives a digit keyboard, so the text read in onClick is meant for
        // Integer.parseInt.
        amountInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        rootLayout.addView(purchaseButton);

        TextView notice = new TextView(getContext());
        notice.setHeight(DisplayUtil.dpToPx(getContext(), 60));
        notice.setText(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        notice.setGravity(Gravity.CENTER);
        notice.setLines(1);
        notice.setMaxLines(1);
        rootLayout.addView(notice);
        // While the flag is false, this button is added. Once onClick sets the flag to true, later
        // dialogs skip it and its field stays null.
        if (!FeatureFlags.enabled) {
            hideTipButton = new Button(getContext());
            hideTipButton.setText(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            hideTipButton.setOnClickListener(this);
            rootLayout.addView(hideTipButton);
        }
        if (showSwitchButton) {
            switchButton = new Button(getContext());
            switchButton.setText(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            switchButton.setOnClickListener(this);
            rootLayout.addView(switchButton);
        }
        closeButton = new Button(getContext());
        closeButton.setText(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        closeButton.setOnClickListener(this);
        rootLayout.addView(closeButton);

        // Each info row fills a format string from NativeLoader with one value, and each row has
        // its own shadow colour so the rows can be told apart.
        TextView sdkDevText = createShadowText(Color.RED);
        sdkDevText.setText(String.format(NativeLoader.decodeString(new byte[]{},
                new byte[]{}), GameCore.getSDKDev(getContext())));
        sdkDevText.setPadding(0, 12, 0, 0);
        rootLayout.addView(sdkDevText);

        TextView imeiText = createShadowText(Color.GREEN);
        imeiText.setText(String.format(NativeLoader.decodeString(new byte[]{},
                new byte[]{}), DeviceHelper.getImei(getContext())));
        rootLayout.addView(imeiText);

        TextView idText = createShadowText(Color.BLUE);
        idText.setText(String.format(NativeLoader.decodeString(new byte[]{},
                new byte[]{}), IdentityUtils.getIdentifier(getContext())));
        rootLayout.addView(idText);

        TextView referText = createShadowText(Color.YELLOW);
        referText.setText(String.format(NativeLoader.decodeString(new byte[]{},
                new byte[]{}), SdkGlobals.getRefer(getContext())));
        rootLayout.addView(referText);

        // If AppLog.getDid returns empty, or throws anything, only this row is skipped and the
        // dialog is still built.
        try {
            String did = AppLog.getDid();
            if (!TextUtils.isEmpty(did)) {
                TextView didText = createShadowText(Color.MAGENTA);
                didText.setText(String.format(NativeLoader.decodeString(new byte[]{}, new byte[]{}), did));
                rootLayout.addView(didText);
            }
        } catch (Throwable ignored) {

        }

        TextView packageText = createShadowText(Color.BLACK);
        packageText.setText(String.format(NativeLoader.decodeString(new byte[]{},
                new byte[]{}), getContext().getPackageName()));
        rootLayout.addView(packageText);

        // Wrapping the layout in a ScrollView keeps every row reachable when the content is taller
        // than the screen.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(rootLayout);

        setContentView(scrollView);
        // Touching outside the dialog does not dismiss it, so the close and switch buttons are the
        // ways out besides the back key.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Makes a row selectable so its value can be copied, with a text shadow of radius 2 offset by
     * 1 pixel right and 1 down.
     */
    private TextView createShadowText(@ColorInt int shadowColor) {
        TextView textView = new TextView(getContext());
        textView.setTextIsSelectable(true);
        textView.setShadowLayer(2f, 1, 1, shadowColor);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference. A button that was never created leaves its field null,
        // and null never equals the clicked view.
        if (v == registerButton) {
            ActionLogImp.logRegister(getContext(),
                    NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            Toast.makeText(getContext(), NativeLoader.decodeString(new byte[]{},
                    new byte[]{-67, 2}), Toast.LENGTH_LONG).show();
        } else if (v == purchaseButton) {
            String amount = amountInput.getText().toString();
            // The typed amount is multiplied by 100 before logging, so "25" is sent as 2500 and an
            // empty field sends 1000.
            ActionLogImp.logCompleteOrder(getContext(),
                    amount.isEmpty() ? 1000 : Integer.parseInt(amount) * 100);
            ActionLogImp.logPurchase(getContext(),
                    NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            Toast.makeText(getContext(), NativeLoader.decodeString(new byte[]{},
                    new byte[]{84, -102}), Toast.LENGTH_LONG).show();
        } else if (v == switchButton) {
            dismiss();
            // The current dialog is dismissed first, and its replacement is built with false, so
            // switching can happen only once per chain.
            Dialog dialog = new InfoDialog(CoreData.getInstance().getContext(), false);
            dialog.show();
        } else if (v == hideTipButton) {
            // Setting the flag, hiding the button at once and flushing pending logs through
            // ActionLogImp all happen in one click.
            FeatureFlags.enabled = true;
            hideTipButton.setVisibility(View.GONE);
            ActionLogImp.flushLogs();
        } else if (v == closeButton) {
            dismiss();
        }
    }
}
