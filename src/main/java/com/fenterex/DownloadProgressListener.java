/*
 * Relays download-task events to an UpdateDialog, updating the owner's notifier with the same
 * formatted title on every callback and moving its progress button between numbered states.
 * onStart caches the formatted total size, which onError later puts into the retry label.
 * onComplete stores the file on the owner, marks it ready and clicks the button. The listener
 * keeps no download state of its own beyond the percent formatter.
 */
package com.fenterex;

import com.fenterex.lib.utils.DownloadTask;
import com.fenterex.lib.utils.ToastUtil;
import com.example.nativeloader.NativeLoader;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;

class DownloadProgressListener implements DownloadTask.DownloadListener {
    final UpdateDialog owner;
    private final DecimalFormat percentFormat;

    @Override
    public void onComplete(File file) {
        // A null or zero-length file counts as a failure: the button goes to state 5, a toast is
        // shown, and nothing is stored on the owner.
        if (file == null || file.length() <= 0) {
            owner.progressButton.setState(5, owner.cancelText);
            owner.notifier.update(String.format(owner.titleFormat, ApkInstaller.releaseNotes), owner.labelText, 0, null);
            ToastUtil.toast(owner.context, owner.labelText);
            return;
        }
        owner.apkFile = file;
        owner.fileReady = true;
        // Keyed by the file's name, so a second download with the same name overwrites the
        // recorded length.
        owner.context.getSharedPreferences(ApkInstaller.prefsName, 0).edit().putLong(file.getName(), file.length()).apply();
        // Only the success path passes 100 and an install intent; the failure paths pass 0 and
        // null.
        owner.notifier.update(String.format(owner.titleFormat, ApkInstaller.releaseNotes), owner.titlePrefix + NativeLoader.readString(new byte[0], new byte[0]) + owner.titleSuffix, 100, ApkInstaller.buildInstallIntent(owner.getContext().getApplicationContext(), owner.apkFile));
        owner.progressButton.setState(4);
        owner.progressButton.performClick();
    }

    DownloadProgressListener(UpdateDialog updateDialog) {
        owner = updateDialog;
        this.percentFormat = new DecimalFormat(NativeLoader.readString(new byte[0], new byte[0]));
    }

    @Override
    public void onStop() {
        owner.progressButton.setState(3, owner.errorText);
        owner.notifier.update(String.format(owner.titleFormat, ApkInstaller.releaseNotes), owner.readyText, 0, null);
    }

    @Override
    public void onProgress(float percent, long downloadedLength) {
        // The notifier gets the percent truncated to int, so 42.7 becomes 42.
        String format = this.percentFormat.format(percent) + NativeLoader.readString(new byte[0], new byte[0]);
        owner.notifier.update(String.format(owner.titleFormat, ApkInstaller.releaseNotes), format, (int) percent, null);
        owner.progressButton.setState(1).update(format, percent);
    }

    @Override
    public void onStart(long totalLength, long downloadedLength) {
        // Kept on the owner because onError reuses it in the retry label.
        owner.fileSize = owner.formatSize(totalLength);
    }

    @Override
    public void onError(Exception exc) {
        ToastUtil.toast(owner.context, owner.labelText +
                NativeLoader.readString(new byte[0], new byte[0]) + exc.getMessage());
        owner.notifier.update(String.format(owner.titleFormat, ApkInstaller.releaseNotes), owner.labelText, 0, null);
        // Timeouts, unknown hosts and socket errors return the button to state 0 with a
        // size-bearing label; any other exception uses state 5.
        if (exc instanceof SocketTimeoutException || (exc instanceof UnknownHostException) || (exc instanceof SocketException)) {
            owner.progressButton.setState(0, owner.progressLabel + NativeLoader.readString(new byte[0], new byte[0]) + owner.fileSize + NativeLoader.readString(new byte[0], new byte[0]));
            return;
        }
        owner.progressButton.setState(5, owner.cancelText);
    }
}
