/*
 * Shows a modal consent dialog for a privacy policy, built entirely in code, and reports the
 * user's choice through a Callback. The static show method first checks isAgreedPrivacyPolicy and
 * either calls onAgreed at once or reuses or creates one dialog for the given Context, held
 * through a weak reference. onCreate builds a scrollable body with a title, linkified policy text,
 * a note and optional feature rows parsed from JSON, plus a fixed row with decline and agree
 * buttons. Agreeing writes the SharedPreferences flag that isAgreedPrivacyPolicy reads, starts a
 * tag fetch, dismisses and calls onAgreed. Declining opens a nested ConfirmDialog, and only its
 * exit choice leads to dismissal, a status query and then onDenied.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenterex.lib.ad.tracking.ActionLogImp;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.SdkManager;
import com.fenterex.IdCallback;
import com.fenterex.ResourceUtils;
import com.fenterex.ButtonBackgrounds;
import com.fenterex.IdentityUtils;
import com.example.nativeloader.NativeLoader;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both of its buttons; onClick tells them apart by comparing
 * identity with the fields assigned in onCreate, so those fields must be set before any click
 * arrives.
 */
public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {

    /**
     * Held weakly so this static slot does not keep the dialog, and through it the Context, alive;
     * if the dialog has been collected, show builds a new one.
     */
    private static WeakReference<PrivacyPolicyDialog> instance;
    private final String title;
    /**
     * Used both as the link text color and as the agree button's fill, so links and the agree
     * action share one color.
     */
    @ColorInt
    private final int linkColor;
    private final Context context;
    private TextView declineButton;
    private TextView agreeButton;
    /**
     * Created lazily by showDetail and reused for later calls on the same dialog.
     */
    private TitledWebViewDialog detailDialog;
    /**
     * Not final because show replaces it when it reuses an existing dialog, so the most recent
     * caller receives the result.
     */
    @NonNull
    private Callback callback;
    /**
     * Created on the first decline click and kept, so later declines reuse the same confirmation
     * dialog.
     */
    private ConfirmDialog confirmDialog;


    /**
     * Contexts are compared by reference: a different Context cancels and clears the old dialog
     * and builds a fresh one, while the same Context reuses the existing instance with the new
     * callback.
     */
    public static void show(Context context, @NonNull Callback callback) {
        if (!isAgreedPrivacyPolicy(context)) {
            // Rebuilds when there is no reference, the dialog was collected, or it belongs to
            // another Context; any one of the three is enough.
            if (instance == null || instance.get() == null || instance.get().context != context) {
                if (instance != null) {
                    if (instance.get() != null) {
                        instance.get().cancel();
                    }
                    instance.clear();
                }
                instance = new WeakReference<>(new PrivacyPolicyDialog(context, callback));
            }
            PrivacyPolicyDialog dialog = instance.get();
            dialog.callback = callback;
            dialog.show();
        } else {
            // Already agreed, so no dialog is shown and onAgreed runs synchronously inside show.
            callback.onAgreed();
        }
    }

    /**
     * Builds the detail dialog on the policy dialog's own Context only once, then pushes new text
     * and link text into it on every call.
     */
    static void showDetail(PrivacyPolicyDialog dialog, String text, String linkText) {
        if (dialog.detailDialog == null){
            dialog.detailDialog = new TitledWebViewDialog(dialog.getContext());
        }
        dialog.detailDialog.updateContent(text,linkText);
    }

    public interface Callback {
        void onAgreed();

        void onDenied();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent window background lets the rounded white GradientDrawable set below define
        // the visible shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back press and outside touches cannot close it, so the dialog only ends through the
        // agree or decline path.
        setCancelable(false);
        // Outer vertical layout holds the scrolling body and the button row; the buttons sit
        // outside the ScrollView so they stay visible however long the text is.
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = (int)dpToPixels(16);
        container.setPadding(padding,padding,padding,padding);

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(container);

        GradientDrawable background = new GradientDrawable();
        int radius = (int) dpToPixels(12);
        background.setCornerRadius(radius);
        background.setColor(Color.WHITE);
        layout.setBackground(background);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Height 0 with weight 1 gives the scroll area whatever space remains after the button row
        // is measured.
        layout.addView(scrollView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1));

        setContentView(layout,new FrameLayout.LayoutParams((int) dpToPixels(328), ViewGroup.LayoutParams.WRAP_CONTENT));


        TextView titleView = new TextView(getContext());
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(title);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin reuses the 12dp corner radius value as spacing.
        titleParams.setMargins(0,0,0,radius);
        container.addView(titleView,titleParams);

        TextView contentView = new TextView(getContext());
        // LinkMovementMethod is what routes taps to the clickable spans set below; without it the
        // links render but do nothing.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(0x30000000);
        contentView.setLinkTextColor(linkColor);
        contentView.setTextColor(Color.GRAY);
        contentView.setTextSize(14);
        // A non-empty property from GameData takes priority and is parsed as HTML; otherwise the
        // text comes from a string resource with two phrases made clickable.
        String contentHtml = GameData.get(getContext()).getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}));
        Spannable spannable;
        if (!TextUtils.isEmpty(contentHtml)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The cast relies on Html.fromHtml returning a mutable spanned text, so existing
                // spans can be removed and replaced.
                spannable = (Spannable) Html.fromHtml(contentHtml,Html.FROM_HTML_MODE_LEGACY);
            } else {
                spannable = (Spannable) Html.fromHtml(contentHtml);
            }
            URLSpan[] urlSpans = spannable.getSpans(0, contentHtml.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();
                int start = spannable.getSpanStart(urlSpan);
                int end = spannable.getSpanEnd(urlSpan);
                spannable.removeSpan(urlSpan);
                // Each URLSpan is swapped for a PolicyClickSpan over the same range with the same
                // URL, so taps go to that span and this dialog rather than URLSpan's default link
                // handling.
                spannable.setSpan(new PolicyClickSpan(this,url),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            String text = getContext().getResources().getString(ResourceUtils.getStringId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
            Spannable sp = new SpannableString(text);
            String privacy = ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));
            // The span reaches one character either side of the found phrase; for a phrase of
            // length 4 found at index 5 it covers 4 to 10, taking in the surrounding characters.
            int privacyIndex = text.indexOf(privacy);
            sp.setSpan(new PolicyLinkSpan(this,privacy),privacyIndex-1,privacyIndex+privacy.length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String serviceService = ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));
            int serverIndex = text.indexOf(serviceService);
            // The second phrase gets an AgreementClickSpan using the same one-character widening
            // as the first.
            sp.setSpan(new AgreementClickSpan(this,serviceService),serverIndex-1,serverIndex+serviceService.length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable = sp;
        }
        contentView.setText(spannable);
        container.addView(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView keepView= new TextView(getContext());
        keepView.setTextColor(Color.GRAY);
        keepView.setTextSize(14);
        keepView.setText(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        LinearLayout.LayoutParams keepParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,1);
        keepParams.setMargins(0,0,0,radius);
        container.addView(keepView,keepParams);

        // Expected to hold a JSON array of objects, each giving an icon name, a lead text and a
        // detail text for one row built by createItemView.
        String features = ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));

        if (!TextUtils.isEmpty(features)) {
            try {
                JSONArray array = new JSONArray(features);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    View view = createItemView(jsonObject.getString(NativeLoader.decode(new byte[]{}, new byte[]{})),jsonObject.getString(NativeLoader.decode(new byte[]{}, new byte[]{})),jsonObject.getString(NativeLoader.decode(new byte[]{}, new byte[]{})));
                    container.addView(view);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LinearLayout btnLayout = new LinearLayout(getContext());
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setGravity(Gravity.CENTER);

        // The button row is 44dp high with the same 16dp margin used for the body padding.
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)dpToPixels(44));
        btnLayoutParams.setMargins(padding,padding,padding,padding);
        layout.addView(btnLayout, btnLayoutParams);

        declineButton = new TextView(getContext());
        GradientDrawable declineBackground = new GradientDrawable();
        declineBackground.setCornerRadius(dpToPixels(6));
        declineBackground.setStroke((int)dpToPixels(1), 0xffcccccc);
        declineButton.setBackground(declineBackground);
        declineButton.setGravity(Gravity.CENTER);
        declineButton.setTextSize(18);
        declineButton.setText(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        declineButton.setOnClickListener(this);
        // Width 0 with weight 1 on both buttons splits the row into equal halves; the agree
        // button's start margin forms the gap between them.
        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
        btnLayout.addView(declineButton , l1);

        agreeButton = new TextView(getContext());
        // Unlike the outlined decline button, agree is filled with linkColor and dims while
        // pressed.
        agreeButton.setBackground(createPressableBackground(dpToPixels(6),linkColor));
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setTextSize(18);
        agreeButton.setText(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
        agreeButton.setOnClickListener(this);
        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        l2.setMarginStart(padding);
        btnLayout.addView(agreeButton,l2);
    }


    /**
     * Static form of the dp conversion for code without a dialog instance, such as ConfirmDialog;
     * for example 16dp at density 2.0 gives 32px.
     */
    static float dpToPx(Context context, float dipValue) {
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Order matters: StateListDrawable uses the first matching entry, so the pressed entry is
     * added before the not-pressed one; pressed alpha 187 of 255 makes it about 73% opaque.
     */
    static Drawable createPressableBackground(float radius, @ColorInt int bgColor) {

        final int[][] stateList = {new int[]{android.R.attr.state_pressed}, new int[]{-android.R.attr.state_pressed}};
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        pressed.setColor(bgColor);
        pressed.setAlpha(187);
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setColor(bgColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(stateList[0], pressed);
        stateListDrawable.addState(stateList[1], normal);
        return stateListDrawable;

    }

    /**
     * Uses the dialog's own Context metrics; callers cast the float result to int, which
     * truncates.
     */
    public float dpToPixels(float dp) {
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public PrivacyPolicyDialog(Context context, @NonNull Callback callback) {
        // Title and link color are resolved once here, so a dialog reused by show keeps the values
        // read when it was constructed.
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        title = ResourceUtils.getString(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        linkColor = ResourceUtils.getColor(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        this.callback = callback;
        this.context = context;
    }


    /**
     * Agreed if the GameData property equals the decoded constant; otherwise the stored flag is
     * read with a default of true and negated, so a missing preference counts as not agreed.
     */
    public static boolean isAgreedPrivacyPolicy(Context context) {
        boolean b = NativeLoader.decode(new byte[]{}, new byte[]{}).equals(GameData.get(context).getProperty(NativeLoader.decode(new byte[]{}, new byte[]{})));
        if (!b){
            // the stored flag stays true until the user has agreed
            b = !context.getApplicationContext().getSharedPreferences(NativeLoader.decode(new byte[]{}, new byte[]{}),Context.MODE_PRIVATE).getBoolean(NativeLoader.decode(new byte[]{}, new byte[]{}),true);
        }
        return b;
    }

    /**
     * Concatenates text and detail into one TextView, coloring the first text.length() characters
     * black and the rest gray; with text "Camera" and detail " for scanning", characters 0 to 6
     * are black.
     */
    private  View createItemView(String iconName,String text, String detail) {
        TextView item = new TextView(getContext());
        item.setTextColor(Color.GRAY);
        SpannableString ssb = new SpannableString(text + detail);
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK),0,text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setText(ssb);
        // The icon is looked up by name and drawn at the left, 6dp from the text.
        item.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(getContext(),iconName),null,null,null);
        ViewGroup.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(itemParams);
        item.setCompoundDrawablePadding((int) dpToPixels(6));
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextSize(14);
        int padding =  (int) dpToPixels(3);
        item.setPadding(0,padding,0,padding);
        return item;
    }

    @Override
    public void onClick(View v) {
        if (v == declineButton) {
            if (confirmDialog == null){
                confirmDialog = new ConfirmDialog(getContext());
            }
            // A fresh callback is installed on every decline click; its onAgreed is empty, so
            // choosing return only closes the confirmation and leaves the policy dialog open.
            confirmDialog.setCallback(new Callback() {
                @Override
                public void onAgreed() {
                }

                @Override
                public void onDenied() {
                    // The policy dialog is dismissed first, but onDenied waits until the status
                    // query answers, and the result string is ignored.
                    dismiss();
                    SdkManager.getInstance().queryStatus(context, new com.fenterex.lib.http.Callback() {
                        @Override
                        public void callback(String result) {
                            // Reads the outer dialog's callback field when the response arrives,
                            // so a callback replaced by a later show call is the one notified.
                            callback.onDenied();
                        }
                    });
                }
            });
            confirmDialog.show();
        } else if (v == agreeButton) {
            // Writing false is what isAgreedPrivacyPolicy negates into "agreed"; apply makes the
            // new value readable in memory at once while the disk write happens asynchronously.
            SharedPreferences.Editor editor = getContext().getApplicationContext().getSharedPreferences(NativeLoader.decode(new byte[]{}, new byte[]{}),Context.MODE_PRIVATE).edit();
            editor.putBoolean(NativeLoader.decode(new byte[]{}, new byte[]{}),false);
            editor.apply();
            Context applicationContext = getContext().getApplicationContext();
            // Fire-and-forget: a successful tag is reported, errors are dropped, and dismissal and
            // onAgreed do not wait for either.
            IdentityUtils.fetchTag(applicationContext, new IdCallback() {
                @Override
                public void onSuccess(@NonNull String taginfo) {
                    ActionLogImp.reportTag(taginfo);
                }

                @Override
                public void onError(@NonNull Exception e) {
                }
            });
            dismiss();
            callback.onAgreed();
        }
    }


    /**
     * Second-step confirmation shown when declining: the return button maps to onAgreed and the
     * exit button to onDenied, and both dismiss this dialog before notifying.
     */
    private static class ConfirmDialog extends Dialog implements View.OnClickListener {
        private TextView returnButton;
        private TextView exitButton;
        /**
         * May be null until setCallback is called; onClick checks for that before notifying.
         */
        private Callback callback;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout root = new LinearLayout(getContext());
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius((int) PrivacyPolicyDialog.dpToPx(getContext(), 8));
            background.setColor(Color.WHITE);
            root.setBackground(background);
            root.setOrientation(LinearLayout.VERTICAL);
            // Fixed 250dp width with 8dp rounded corners on a transparent window.
            setContentView(root, new FrameLayout.LayoutParams((int) PrivacyPolicyDialog.dpToPx(getContext(),250), ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView textView = new TextView(getContext());
            String string = ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(string,Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setText(Html.fromHtml(string));
            }
            int padding = (int) PrivacyPolicyDialog.dpToPx(getContext(), 24);
            textView.setPadding(padding,padding,padding,padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(11);
            root.addView(textView);

            View h_divider = new View(getContext());
            h_divider.setBackgroundColor(Color.GRAY);
            // The divider height is 1 raw pixel, not 1dp, so it stays a hairline on every density.
            root.addView(h_divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);

            LinearLayout horizontal = new LinearLayout(getContext());
            horizontal.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(horizontal, ViewGroup.LayoutParams.MATCH_PARENT, (int) PrivacyPolicyDialog.dpToPx(getContext(), 32));

            returnButton = new TextView(getContext());
            returnButton.setText(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
            returnButton.setGravity(Gravity.CENTER);
            returnButton.setBackground(ButtonBackgrounds.create());
            returnButton.setOnClickListener(this);
            returnButton.setTextColor(Color.GRAY);
            returnButton.setTextSize(12);
            horizontal.addView(returnButton, new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1));
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.GRAY);
            // A 1-pixel vertical divider between the two equal-weight buttons.
            horizontal.addView(divider, 1,ViewGroup.LayoutParams.MATCH_PARENT);

            exitButton = new TextView(getContext());
            exitButton.setText(ResourceUtils.getString(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{})));
            exitButton.setGravity(Gravity.CENTER);
            exitButton.setBackground(ButtonBackgrounds.create());
            exitButton.setOnClickListener(this);
            exitButton.setTextColor(Color.GRAY);
            exitButton.setTextSize(12);
            horizontal.addView(exitButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1));
        }

        /**
         * Uses the default dialog theme and stays cancelable, so back dismisses it without calling
         * either callback method, leaving the policy dialog showing.
         */
        public ConfirmDialog(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onClick(View v) {
            if (v == returnButton) {
                dismiss();
                if (callback != null) {
                    callback.onAgreed();
                }
            } else if (v == exitButton) {
                dismiss();
                if (callback != null) {
                    callback.onDenied();
                }
            }
        }

        /**
         * Replaces any earlier callback; only the latest one is notified.
         */
        public void setCallback(Callback callback) {
            this.callback = callback;
        }
    }
}
