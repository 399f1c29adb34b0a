/*
 * Builds a dialog card in code: a centered vertical panel, 280dp wide, holding a title and a
 * confirm button, with an optional cancel button added on demand. The constructor lays out every
 * view, so the setters only change text and click listeners on views that already exist. Each
 * setter returns the same instance so calls can be chained before the view is attached.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;

public class DialogView extends FrameLayout {

    /**
     * Stays null until setCancelButton first gets a non-null listener; it is the only view not
     * created in buildLayout.
     */
    private TextView cancelButton;
    /**
     * Children stack in insertion order: title, then confirm button, then the cancel button if one
     * is added.
     */
    private LinearLayout container;
    private TextView titleView;
    private TextView confirmButton;

    public DialogView(Context context) {
        super(context);
        buildLayout();
    }

    private void buildLayout() {

        // Fills the parent so the FrameLayout can center the fixed-width card inside it.
        ViewGroup.LayoutParams vg = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(vg);

        container = new LinearLayout(getContext());
        container.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
                NativeLoader.decode(new byte[]{}, new byte[]{})));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        // Despite its name, this 12dp value is used as equal padding on all four sides of the
        // card.
        int radius = DisplayUtil.dpToPx(getContext(), 12f);
        container.setPadding(radius, radius, radius, radius);
        container.setMinimumHeight(DisplayUtil.dpToPx(getContext(), 180f));
        // The width is a fixed 280dp and -2 is WRAP_CONTENT, so height grows with the content but
        // never drops below the 180dp minimum set above.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(getContext(), 280f), -2, Gravity.CENTER);
        addView(container, flp);
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ResourceUtils.getColor(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        // The variable is reused for a 6dp shadow blur, offset by half that amount down and to the
        // right, in white.
        radius = DisplayUtil.dpToPx(getContext(), 6f);
        titleView.setShadowLayer(radius, radius / 2f, radius / 2f, Color.WHITE);
        container.addView(titleView);

        confirmButton = new TextView(getContext());
        confirmButton.setIncludeFontPadding(false);
        confirmButton.setTextColor(ResourceUtils.getColor(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        Context sdkLib = getContext();
         confirmButton.setBackground(ButtonBackgrounds.create());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same 12dp value gives both the gap above the button and its inner padding on every
        // side.
        int topMargin = DisplayUtil.dpToPx(getContext(), 12f);
        llp.topMargin = topMargin;
        confirmButton.setPadding(topMargin, topMargin, topMargin, topMargin);
        container.addView(confirmButton, llp);
    }

    public DialogView setCancelButton(OnClickListener lis) {
        // A null listener detaches the cancel button if it is attached, but keeps the instance in
        // the field.
        if (lis == null) {
            if (cancelButton != null && cancelButton.getParent() != null) {
                container.removeView(cancelButton);
            }

            return this;
        } else {
            // Built only on the first non-null call and appended below the confirm button; later
            // calls only replace the listener.
            if (cancelButton == null) {
                cancelButton = new TextView(getContext());
                cancelButton.setIncludeFontPadding(false);
                cancelButton.setText(ResourceUtils.getStringId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
                cancelButton.setTextColor(ResourceUtils.getColor(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
                Context sdkLib = getContext();
                cancelButton.setBackground(ButtonBackgrounds.create());
                int bPadding = DisplayUtil.dpToPx(getContext(), 12f);
                cancelButton.setPadding(bPadding, bPadding, bPadding, bPadding);
                container.addView(cancelButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            cancelButton.setOnClickListener(lis);
            return this;
        }
    }

    public DialogView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Replaces both text and listener on the button created in buildLayout, so it works at any
     * time after construction.
     */
    public DialogView setConfirmButton(String txt, OnClickListener lis) {
        confirmButton.setText(txt);
        confirmButton.setOnClickListener(lis);
        return this;
    }
}
