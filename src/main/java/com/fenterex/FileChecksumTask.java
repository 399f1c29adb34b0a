/*
 * Checks a downloaded file against the expected digest in ApkInstaller.md5 in the background, then
 * either launches the install intent or shows an error toast. doInBackground returns a
 * three-element array of success flag, failure message and file, and onResult unpacks it. The
 * ResultCallback is told the outcome in both cases.
 */
package com.fenterex;

import android.content.Context;
import android.widget.Toast;

import com.example.nativeloader.NativeLoader;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

final class FileChecksumTask extends AsyncExecutors.Task<Object, Object> {
    final Context context;
    final PopupItemHandler.ResultCallback callback;

    FileChecksumTask(Context context, PopupItemHandler.ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onResult(Object result) {
        Object[] args = (Object[]) result;
        boolean success = (Boolean) args[0];
        if (success) {
            context.startActivity(ApkInstaller.buildInstallIntent(context, (File) args[2]));
        } else {
            Toast.makeText(context, (String) args[1], Toast.LENGTH_LONG).show();
        }
        callback.onResult(success);
    }

    @Override
    protected Object doInBackground(Object param) {
        File file = (File) param;
        String expected = ApkInstaller.md5;
        String actual = null;
        // A missing path or a directory leaves actual null, which then never equals the expected
        // value.
        if (file.isFile()) {
            MessageDigest digest = null;
            byte[] buf = new byte[1024];
            try {
                // The file is read in 1 KB chunks. Any exception, including a failure to open the
                // file, discards the digest, so the file counts as not matching.
                digest = MessageDigest.getInstance(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
                FileInputStream fis = new FileInputStream(file);
                while (true) {
                    int n = fis.read(buf, 0, buf.length);
                    if (n == -1) {
                        break;
                    }
                    digest.update(buf, 0, n);
                }
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                digest = null;
            }
            if (digest != null) {
                // hex digest, left-padded to 32 characters
                BigInteger bi = new BigInteger(1, digest.digest());
                StringBuilder hex = new StringBuilder(bi.toString(16));
                while (hex.length() < 32) {
                    hex.insert(0, NativeLoader.decodeString(new byte[]{}, new byte[]{}));
                }
                actual = hex.toString();
            }
        }

        String failMsg = null;
        boolean success = false;
        // ApkInstaller.md5 must be non-null here. On a mismatch the file is deleted and the
        // failure message is set for the toast.
        if (expected.equals(actual)) {
            success = true;
        } else {
            failMsg = NativeLoader.decodeString(new byte[]{}, new byte[]{});
            file.delete();
            success = false;
        }
        return new Object[]{success, failMsg, file};
    }
}
