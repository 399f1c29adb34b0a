/*
 * Shows an update prompt whose single progress button drives downloading and installing an APK.
 * The constructor keeps its arguments and loads every text from resources. onCreate builds the
 * DownloadTask and notifier that the click handler and onDetachedFromWindow then use, so it must
 * run first. The button's numeric state decides what each press does in handleButtonState: start,
 * pause, resume, install or download again. A listener bound to this dialog is handed to the task.
 * loadFileSize fetches the remote size on a background thread and posts the label back to the
 * button.
 */
package com.fenterex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.DownloadTask;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.progress_button.AnimButtonLayout;
import com.example.nativeloader.NativeLoader;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * When true the dialog cannot be cancelled, gets no close icon, and leaves
     * SdkGlobals.isTestMode untouched on detach.
     */
    private final boolean forceUpdate;

    private final String message;

    private final String url;

    /**
     * Number pattern for the value that formatSize prints before its unit text.
     */
    private final DecimalFormat sizeFormat = new DecimalFormat(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    /**
     * When true, a press in state 0 checks the network type before starting the download; when
     * false it starts at once.
     */
    boolean checkNetwork = true;
    /**
     * Counts presses in state 4; the second press in a row shows the install-or-download-again
     * prompt and resets it to 0.
     */
    private int retryCount = 0;

    final Context context;

    private final String installText;

    final String progressLabel;

    final String readyText;

    final String cancelText;

    final String titlePrefix;

    final String labelText;

    private final String failedText;
    final String titleFormat;
    final String titleSuffix;
    final String errorText;
    private final String toastText;

    private RelativeLayout rootLayout;

    AnimButtonLayout progressButton;

    private TextView messageView;
    @Nullable
    private ImageView closeButton;

    DownloadTask task;
    DownloadNotifier notifier;

    /**
     * Target path of the download; it must be non-null before onCreate, which reads its absolute
     * path.
     */
    File apkFile;
    /**
     * True when the APK is already on disk, so onCreate goes straight to the install state.
     */
    boolean fileReady;

    /**
     * Cached formatted size; while it is empty, loadFileSize fetches it over the network.
     */
    String fileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root is a RelativeLayout so that the close icon can later be aligned to its end.
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(ResourceUtils.getLayoutId(getContext(), NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})), null, false);

        progressButton = (AnimButtonLayout) rootLayout.findViewById(
                ResourceUtils.getViewId(
                        getContext(), NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})
                )
        );
        messageView = (TextView) rootLayout.findViewById(
                ResourceUtils.getViewId(getContext(), NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))
        );
        messageView.setTextIsSelectable(true);


        progressButton.setOnClickListener(this);

        // Both objects are built here, and handleButtonState and onDetachedFromWindow rely on
        // them; the task writes to apkFile's path and reports through a listener bound to this
        // dialog.
        notifier = new DownloadNotifier(getContext());
        task = new DownloadTask(getContext(), url, apkFile.getAbsolutePath(), new DownloadProgressListener(this));
        // Only outside touches are blocked here; whether back can cancel is decided by forceUpdate
        // below.
        setCanceledOnTouchOutside(false);
        // From Android N on, the form of fromHtml that takes flags is used, since the one-argument
        // form is deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            messageView.setText(Html.fromHtml(message));
        }
        setContentView(rootLayout);

        // A file already on disk skips the download: the button shows install (state 4) and a
        // notification at 100 percent carries the install intent.
        if (fileReady) {
            progressButton.setState(4, installText);
            notifier.showNotification(String.format(titleFormat, ApkInstaller.releaseNotes), titlePrefix + NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + titleSuffix, 100, ApkInstaller.buildInstallIntent(getContext().getApplicationContext(), apkFile));
        } else {
            // State 0 is the pre-download state; loadFileSize only acts in it, adding the size to
            // the label.
            progressButton.setState(0, progressLabel);
            loadFileSize();
        }

        boolean forceUpdate = this.forceUpdate;
        // A forced update cannot be dismissed with back. Only a non-forced one gets the close
        // icon, with 4dp padding, at the end of the layout.
        setCancelable(!forceUpdate);
        if (!forceUpdate) {
            closeButton = new ImageView(getContext());
            closeButton.setImageResource(ResourceUtils.getDrawableId(getContext(), NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));

            int padding = DisplayUtil.dpToPx(getContext(), 4.0F);
            closeButton.setPadding(padding, padding, padding, padding);
            closeButton.setOnClickListener(this);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            rootLayout.addView(closeButton, layoutParams);
        }
    }

    public UpdateDialog(final Context context, final boolean forceUpdate, String message, final String url, boolean fileReady, File apkFile) {
        super(context, ResourceUtils.getStyleId(context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));

        this.context = context;
        this.forceUpdate = forceUpdate;
        this.message = message;
        this.url = url;
        this.fileReady = fileReady;
        this.apkFile = apkFile;
        installText = ResourceUtils.getString( context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        progressLabel = ResourceUtils.getString( context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        readyText = ResourceUtils.getString( context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        cancelText = ResourceUtils.getString( context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        titlePrefix = ResourceUtils.getString( context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        labelText = ResourceUtils.getString( context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        failedText = ResourceUtils.getString( context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        titleFormat = ResourceUtils.getString( context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        titleSuffix = ResourceUtils.getString( context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        errorText = ResourceUtils.getString( context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        toastText = ResourceUtils.getString( context, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    }

    /**
     * Each press acts on the current state. State 0 starts the download, after an optional network
     * tip. State 1 pauses to 3 and 3 resumes to 1. State 4 installs, 5 downloads again from zero,
     * and 2 only refreshes itself.
     */
    private void handleButtonState() {
        switch (progressButton.getState()) {
            case 0:
                if (checkNetwork) {
                    String netWrokType = CoreData.getInstance().getNetworkType();
                    // Any network type other than the expected one shows a tip first; confirm
                    // starts the download, while cancel returns the button to state 0 and reloads
                    // the size label.
                    if (!NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(netWrokType)) {
                        NetworkTipDialog dialog = new NetworkTipDialog(context);
                        dialog.show();
                        dialog.setListener(new NetworkTipDialog.Listener() {
                            @Override
                            public void onCancel() {
                                progressButton.setState(0, progressLabel);
                                loadFileSize();
                            }

                            @Override
                            public void onConfirm() {
                                // To begin with, have it continue to download
                                task.start();
                            }
                        });
                    } else {
                        // To begin with, have it continue to download
                        task.start();
                    }
                } else {
                    // To begin with, have it continue to download
                    task.start();
                }
                // The button moves to state 1 right away, also while the tip dialog is still open;
                // onCancel sets it back to 0.
                progressButton.setState(1, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{-95, 61}));
                break;
            case 1:
                task.pause();
                progressButton.setState(3, errorText);
                break;
            case 2:
                progressButton.updateState(2);
                break;
            case 3:
                task.start();
                progressButton.setState(1, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{78, -77}));
                break;
            case 4:
                // Trace: a first press raises retryCount from 0 to 1 and installs. A second press
                // makes it 2, resets it to 0 and asks whether to install again or download anew.
                // Choosing install re-enters this method, which raises the count to 1 and installs
                // again while the state is still 4.
                retryCount++;
                if (retryCount > 1) {
                    retryCount = 0;
                    AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                            .setMessage(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))
                            .setPositiveButton(installText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handleButtonState();
                                }
                            })
                            .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same path as state 5: progress is cleared and the task
                                    // starts over from the beginning.
                                    progressButton.setProgress(0.0F);
                                    // Download it again
                                    task.restart();
                                    progressButton.setState(1, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                                }
                            }).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    // The button is disabled while the installer runs. Its result picks state 4 on
                    // success or 5 on failure, and the button is enabled again either way.
                    progressButton.setEnabled(false);
                    progressButton.setState(2, failedText);
                    ApkInstaller.installApk(context, apkFile, new ApkInstaller.InstallCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                progressButton.setState(4, installText);
                            } else {
                                progressButton.setState(5, cancelText);
                            }
                            progressButton.setEnabled(true);
                        }
                    });
                }
                break;
            // State 5 follows a failed install; the press clears progress and restarts the
            // download.
            case 5:
                progressButton.setProgress(0.0F);
                // Download it again
                task.restart();
                progressButton.setState(1, NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{17, -116}));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A press on the close icon cancels the dialog unless the update is forced, in which case
        // a toast is shown instead; presses on the progress button go to handleButtonState.
        if (v == closeButton) {
            if (forceUpdate) {
                ToastUtil.mctoast(context, toastText, 0L);
            } else {
                cancel();
            }
        } else if (v == progressButton) {
            handleButtonState();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The download is paused whenever the dialog leaves the window; a non-forced dialog also
        // clears SdkGlobals.isTestMode.
        if (!forceUpdate) SdkGlobals.isTestMode = false;
        task.pause();
    }

    /**
     * Works only while the button exists and is in state 0. With no cached size it fetches one on
     * a new thread, since network calls are not allowed on the main thread, then calls itself
     * again. With a size it posts the label update to the UI thread.
     */
    public void loadFileSize() {
        if (progressButton != null) {
            if (progressButton.getState() == 0) {
                if (TextUtils.isEmpty(fileSize)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                                connection.setRequestMethod(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                                // Connect and read each time out after 10 seconds; any exception
                                // is swallowed, which leaves fileSize empty and the label without
                                // a size.
                                connection.setReadTimeout(10000);
                                connection.setConnectTimeout(10000);
                                long contentLength;
                                // getContentLengthLong exists from API 24 (N), and older devices
                                // get the int length widened to long; either is -1 when the server
                                // sends no length.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    contentLength = connection.getContentLengthLong();
                                } else {
                                    contentLength = (long) connection.getContentLength();
                                }
                                fileSize = formatSize(contentLength);
                                connection.disconnect();
                                // The second call finds fileSize set and takes the posting branch;
                                // if the button left state 0 meanwhile, no label is set.
                                loadFileSize();
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                } else {
                    // Views may only be touched on the UI thread, so the label is set through
                    // post.
                    progressButton.post(new Runnable() {
                        @Override
                        public void run() {
                            progressButton.setButtonText(progressLabel + NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + fileSize + NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        }
                    });
                }
            }
        }
    }

    /**
     * Picks the unit by size. Below 1,048,576 bytes it divides by 1024, below 1,073,741,824 by
     * 1,048,576, else by 1,073,741,824, then appends the unit text. Example: 5,242,880 bytes fails
     * the first test and passes the second, giving 5,242,880 / 1,048,576 = 5.0 before formatting.
     * 1024*1024*1024 still fits in an int, and a length of -1 lands in the first branch.
     */
    public String formatSize(long length) {
        if (length < 1024 * 1024) {
            return sizeFormat.format((double) length / 1024) + NativeLoader.oOoOo00Oo0Oo(new byte[]{28, 33}, new byte[]{-99, -87});
        } else if (length < 1024 * 1024 * 1024) {
            return sizeFormat.format((double) length / (1024 * 1024)) + NativeLoader.oOoOo00Oo0Oo(new byte[]{30, 40}, new byte[]{-106, -83});
        } else {
            return sizeFormat.format((double) length / (1024 * 1024 * 1024)) + NativeLoader.oOoOo00Oo0Oo(new byte[]{41, 72}, new byte[]{-10, -110});
        }
    }

}
