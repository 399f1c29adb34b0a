/*
 * Shows a rating prompt dialog and, when the user agrees, opens a store or other target app
 * through an ACTION-style intent built from a LaunchTarget. showIfNeeded reads a remote config
 * object and stored preferences, builds the dialog with build(), attaches the remind handler and
 * records each display. The rate button calls launchTarget, which uses the target set by
 * showIfNeeded or else the first entry of the static targets list that matches this app's package
 * name. If no target resolves or the activity fails to start, a MessageDialog is shown instead.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingDialog extends Dialog {

    private Button rateButton;

    /**
     * remindButton gets no listener in build(); showIfNeeded assigns it after building.
     */
    private Button remindButton, dismissButton;
    private ViewGroup messageLayout;
    /**
     * Shared by every RatingDialog instance; each constructor call appends to it, and launchTarget
     * scans it in insertion order, so the first matching entry wins.
     */
    private static final List<LaunchTarget> targets = new ArrayList<>();

    /**
     * Set by showIfNeeded from remote config after build(); null makes launchTarget fall back to
     * the matching entries in targets.
     */
    private LaunchTarget target = null;

    /**
     * Resolves a target, builds a view intent from its uri and package and starts it; any
     * exception along the way, including a deliberate one when nothing resolves, ends in an
     * explanatory MessageDialog.
     */
    static void launchTarget(RatingDialog dialog) {
        Context context = dialog.getContext();
        Context activity = dialog.getContext();
        LaunchTarget target = dialog.target;
        if(target == null) {
            // fall back to the first known target matching this app's package
            String packageName = activity.getPackageName();
            for (LaunchTarget lt : targets) {
                if(lt.matches(packageName)) {
                    target = lt;
                    break;
                }
            }
        }
        String packageName = dialog.getContext().getPackageName();
        try {
            if(target == null) {
                // Thrown so that the catch block below shows the fallback message rather than
                // starting an intent with no data.
                throw new RuntimeException(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            }
            String url = target.getUri();
            // A null or empty uri from config is replaced by a fixed prefix followed by this app's
            // own package name.
            if(TextUtils.isEmpty(url)) {
                url = NativeLoader.decrypt(new byte[]{}, new byte[]{}) + packageName;
            }
            Intent intent = new Intent(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            // The intent is pinned to a package only when the target names one; otherwise the
            // system may resolve any handler for the uri.
            if(!TextUtils.isEmpty(target.getPackageName())) {
                intent.setPackage(target.getPackageName());
            }
            intent.setData(Uri.parse(url));
            // Throws if no activity can handle the intent, which skips the preference write below.
            context.startActivity(intent);
            // Recorded only after startActivity returned without throwing.
            PrefsHelper.putBoolean(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), true);
        } catch (Exception e) {
            e.printStackTrace();
            // A target without a label is dropped so the message uses the generic text instead of
            // an empty name.
            if(target == null || TextUtils.isEmpty(target.getLabel())) {
                target = null;
            }
            MessageDialog dlg = new MessageDialog(context).buildContentView()
                    .setTitleText(NativeLoader.decrypt(new byte[]{}, new byte[]{}))
                    .setMessage(NativeLoader.decrypt(new byte[]{}, new byte[]{}) + (target == null ? NativeLoader.decrypt(new byte[]{}, new byte[]{}) : target.getLabel()) + NativeLoader.decrypt(new byte[]{}, new byte[]{}))
                    .setMessageGravity(Gravity.CENTER)
                    .setButtonText(NativeLoader.decrypt(new byte[]{}, new byte[]{}))
                    .setListener(new DismissAdapter());
            dlg.show();
        }
    }

    /**
     * Must run before the dialog is used: it fills the button and layout fields that showIfNeeded
     * and the click handlers rely on, and returns this for chaining.
     */
    public RatingDialog build() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int layout = ResourceUtils.getLayoutId(getContext(), NativeLoader.decrypt(new byte[]{}, new byte[]{}));
        View view = inflater.inflate(layout, null);
        rateButton = view.findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decrypt(new byte[]{}, new byte[]{})));
        // create() is called once per button, so each button gets its own background object.
        rateButton.setBackground(ButtonBackgrounds.create());
        messageLayout = view.findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decrypt(new byte[]{}, new byte[]{})));
        remindButton = view.findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decrypt(new byte[]{}, new byte[]{})));
        remindButton.setBackground(ButtonBackgrounds.create());
        dismissButton = view.findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decrypt(new byte[]{}, new byte[]{})));
        dismissButton.setBackground(ButtonBackgrounds.create());
        TextView textView = view.findViewById(ResourceUtils.getViewId(getContext(), NativeLoader.decrypt(new byte[]{}, new byte[]{})));
        // The looked-up text is a format string whose argument is the app name.
        textView.setText(String.format(NativeLoader.decrypt(new byte[]{}, new byte[]{}), DeviceHelper.getAppName(getContext())));

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launchTarget runs first because it reads this dialog's context and target before
                // dismissal.
                launchTarget(RatingDialog.this);
                RatingDialog.this.dismiss();
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingDialog.this.dismiss();
            }
        });
        setContentView(view);
        return this;
    }

    /**
     * Shows the dialog only when every display rule passes, then records the display; missing
     * config or a null global makes it log and return without showing anything.
     */
    public static void showIfNeeded(final Context context, final JSONObject root) {
        try {
            // getJSONObject and getString throw JSONException when the keys are absent; that
            // exception and a null remoteConfig both reach the catch at the end.
            JSONObject configs = SdkGlobals.remoteConfig.getJSONObject(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            String str = configs.getString(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            final String message = wrap(str);
            // optLong returns 0 for a missing key, so with both versions absent latestV >= oldestV
            // still holds.
            final long latestV = root.optLong(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            long oldestV = configs.optLong(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            LaunchTarget target = null;
            try {
                JSONObject ot = configs.getJSONObject(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
                // The label is required (getString throws), while package and uri default to empty
                // strings; a null filter means matches() is false, so this target is used only
                // through dlg.target.
                target = new LaunchTarget(ot.getString(NativeLoader.decrypt(new byte[]{}, new byte[]{})), ot.optString(NativeLoader.decrypt(new byte[]{}, new byte[]{})), ot.optString(NativeLoader.decrypt(new byte[]{}, new byte[]{})), null);
            } catch(JSONException e) {
                // no custom launch target configured
            }
            // AtomicInteger lets the anonymous Runnable below update a count captured from this
            // scope.
            final AtomicInteger rates = new AtomicInteger(PrefsHelper.getInt(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), 0));

            // show once per version, at most three times in total and at most once a day
            if((PrefsHelper.getLong(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), 0) != latestV &&
            latestV >= oldestV) &&
                    !(PrefsHelper.getBoolean(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), false)) &&
                    !(rates.intValue() >= 3)
                    && !(DateUtils.isToday(PrefsHelper.getLong(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), 0)))) {
                final RatingDialog dlg = new RatingDialog(context).build();
                // Assigned after build(); launchTarget reads it only when the rate button is
                // clicked.
                dlg.target = target;
                // Tests the raw config string, since wrap() always adds text around it.
                if (!str.isEmpty()) {
                    dlg.messageLayout.setVisibility(View.VISIBLE);
                } else {
                    dlg.messageLayout.setVisibility(View.GONE);
                }
                View.OnClickListener local = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageDialog dlg = new MessageDialog(context).buildContentView()
                                .setTitleText(NativeLoader.decrypt(new byte[]{}, new byte[]{}))
                                .setMessage(message)
                                .setMessageGravity(Gravity.CENTER)
                                .setButtonText(NativeLoader.decrypt(new byte[]{}, new byte[]{}))
                                .setListener(new MessageDialog.OnButtonClickListener() {
                                    @Override
                                    public void onConfirm(MessageDialog d) {
                                        d.dismiss();
                                    }
                                });
                        dlg.show();
                    }
                };
                // The remind button opens a secondary dialog with the wrapped config message;
                // DismissingClickListener receives both this dialog and that handler.
                dlg.remindButton.setOnClickListener(new DismissingClickListener(dlg, local));

                Runnable onShow = new Runnable() {
                    @Override
                    public void run() {
                        // Stores the shown version, display count and time that the conditions
                        // above check on later calls.
                        PrefsHelper.putLong(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), latestV);
                        rates.incrementAndGet();
                        PrefsHelper.putLong(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis());
                        PrefsHelper.putInt(context, NativeLoader.decrypt(new byte[]{}, new byte[]{}), rates.intValue());
                    }
                };
                dlg.show();
                // Runs right after show(), so a display is counted whichever button the user later
                // presses.
                onShow.run();
            }
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
        }
    }

    public RatingDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, NativeLoader.decrypt(new byte[]{}, new byte[]{})));
        // Appends the built-in targets again on every construction.
        registerTargets();
    }

    /**
     * Each entry pairs a label and a package with a predicate on this app's package name; most
     * test a suffix, one tests a prefix.
     */
    private static void registerTargets() {
        targets.add(new LaunchTarget(NativeLoader.decrypt(new byte[]{}, new byte[]{}), NativeLoader.decrypt(new byte[]{}, new byte[]{}), new Filter<String>() {
            @Override
            public boolean test(String s) {
                return s.endsWith(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            }
        }));
        // The package argument depends on the API level: above Android 9 (API 28) one value is
        // used, otherwise the other.
        targets.add(new LaunchTarget(NativeLoader.decrypt(new byte[]{}, new byte[]{}), Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? NativeLoader.decrypt(new byte[]{}, new byte[]{-125, 113}) : NativeLoader.decrypt(new byte[]{}, new byte[]{73, 75}), new Filter<String>() {
            @Override
            public boolean test(String s) {
                return s.endsWith(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            }
        }));
        targets.add(new LaunchTarget(NativeLoader.decrypt(new byte[]{}, new byte[]{}), NativeLoader.decrypt(new byte[]{}, new byte[]{}), new Filter<String>() {
            @Override
            public boolean test(String s) {
                return s.endsWith(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            }
        }));targets.add(new LaunchTarget(NativeLoader.decrypt(new byte[]{}, new byte[]{}), NativeLoader.decrypt(new byte[]{}, new byte[]{}), new Filter<String>() {
            @Override
            public boolean test(String s) {
                return s.endsWith(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            }
        }));
        targets.add(new LaunchTarget(NativeLoader.decrypt(new byte[]{}, new byte[]{}), NativeLoader.decrypt(new byte[]{}, new byte[]{}), new Filter<String>() {
            @Override
            public boolean test(String s) {
                return s.startsWith(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            }
        }));
        targets.add(new LaunchTarget(NativeLoader.decrypt(new byte[]{}, new byte[]{}), NativeLoader.decrypt(new byte[]{}, new byte[]{}), new Filter<String>() {
            @Override
            public boolean test(String s) {
                return s.endsWith(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            }
        }));
        targets.add(new LaunchTarget(NativeLoader.decrypt(new byte[]{}, new byte[]{}), NativeLoader.decrypt(new byte[]{}, new byte[]{}), new Filter<String>() {
            @Override
            public boolean test(String s) {
                return s.endsWith(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            }
        }));
    }
    /**
     * Surrounds the config text with a fixed prefix and suffix for the remind message.
     */
    private static String wrap(String str) {
        return NativeLoader.decrypt(new byte[]{}, new byte[]{}) + str + NativeLoader.decrypt(new byte[]{}, new byte[]{});
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancel and outside touches disabled, only the buttons can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Single-method predicate that LaunchTarget uses to decide whether it applies to a package
     * name.
     */
    public static interface Filter<T> {

        public boolean test(T object);
    }

    public static class LaunchTarget {

        private final String label;

        private final String packageName;

        private final Filter<String> filter;

        /**
         * Not final; only the four-argument constructor sets it, otherwise it stays null.
         */
        private String uri;

        public LaunchTarget(String label, String packageName, Filter<String> filter) {
            this.label = label;
            this.packageName = packageName;
            this.filter = filter;
        }

        public LaunchTarget(String label, String packageName, String uri, Filter<String> filter) {
            // Delegates with a null filter, so targets made this way never match in launchTarget's
            // scan.
            this(label, packageName, null);
            this.uri = uri;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getLabel() {
            return label;
        }

        public boolean matches(String str) {
            // A target without a filter never matches.
            if(filter == null) {
                return false;
            }
            return filter.test(str);
        }

        public String getUri() {
            return uri;
        }
    }
}
