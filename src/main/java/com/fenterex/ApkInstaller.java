/*
 * Holds the latest update description in static fields, shows an update dialog built from server
 * JSON, and installs a downloaded APK. handleUpdate fills versionName, md5, downloadUrl,
 * updateType and releaseNotes. When an update type is present, it also works out the local file
 * name and whether that file was already fully downloaded, then opens UpdateDialog. installApk
 * later reads the shared md5 field: with no hash it launches the installer at once, otherwise it
 * hashes the file on a background task and either installs it or deletes it. buildInstallIntent
 * supplies the install intent for both paths.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;

import java.io.File;

import org.json.JSONObject;

public class ApkInstaller {
    /**
     * These static fields are shared by every caller and overwritten on each handleUpdate call;
     * installApk reads md5 at the moment it runs.
     */
    public static String updateType;
    public static String releaseNotes;
    public static String downloadUrl;
    public static String versionName;
    public static String md5;
    /**
     * Name of the SharedPreferences file that handleUpdate reads as a map from download file name
     * to expected byte length.
     */
    public static final String prefsName = NativeLoader.oOoOo00Oo0Oo(
            new byte[]{},
            new byte[]{});

    /**
     * Receives true once the installer activity has been started, not when installation finishes;
     * it receives false for a missing file or a hash mismatch.
     */
    public interface InstallCallback{
        void onResult(boolean isSuccess);
    }

    public static void installApk(final Context context, final File apkFile,
                                  @NonNull final InstallCallback callback){
        // A null reference, a directory or a missing path ends here with a toast and false, before
        // any hashing.
        if(apkFile == null || !apkFile.isFile()){
            Toast.makeText(context, NativeLoader.oOoOo00Oo0Oo(
                    new byte[]{},
                    new byte[]{}), Toast.LENGTH_LONG).show();
            callback.onResult(false);
            return;
        }

        if(TextUtils.isEmpty(md5)){//证明不需要校验,直接安装
            context.startActivity(buildInstallIntent(context,apkFile));
            callback.onResult(true);
        }else{//进行安装包校验
            AsyncExecutors.executeTask(new AsyncExecutors.Task() {
                @Override
                protected Object doInBackground(Object obj) {
                    boolean isValid;
                    String desc = null;
                    File file = (File)obj;
                    // The comparison ignores case, so upper- or lower-case hex digests both match.
                    if(md5.equalsIgnoreCase(DeviceHelper.getFileMd5(file))){
                        isValid = true;
                    }else{
                        desc = NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
                        isValid = false;
                        // Deleting the mismatched file makes the exists() check in handleUpdate
                        // fail next time, so a bad download is not offered as ready.
                        file.delete();
                    }
                    // The task passes a single Object, so the result is packed as [Boolean valid,
                    // String message, File file] and unpacked in that order in onResult.
                    return new Object[]{isValid,desc,file};
                }

                @Override
                protected void onResult(Object obj) {
                    Object[] objArr = (Object[]) obj;
                    boolean isValid = (boolean) objArr[0];
                    if(isValid){
                        context.startActivity(buildInstallIntent(context,(File)objArr[2]));
                    }else{
                        Toast.makeText(context, (String) objArr[1], Toast.LENGTH_LONG).show();
                    }
                    callback.onResult(isValid);
                }
            },apkFile);
        }
    }

    /**
     * 升级处理
     * */
    public static void handleUpdate(Context cxt, JSONObject objData) {
        // Null input leaves all previously stored update fields unchanged.
        if(objData == null){
            return;
        }
        versionName = objData.optString(NativeLoader.oOoOo00Oo0Oo(
                new byte[]{},
                new byte[]{}));
        md5 = objData.optString(NativeLoader.oOoOo00Oo0Oo(
                new byte[]{},
                new byte[]{}));
        downloadUrl = objData.optString(NativeLoader.oOoOo00Oo0Oo(
                new byte[]{},
                new byte[]{}));
        updateType = objData.optString(NativeLoader.oOoOo00Oo0Oo(
                new byte[]{},
                new byte[]{}));
        // optString returns an empty string for a missing key, so no updateType means no dialog,
        // though releaseNotes is still refreshed below.
        if(!updateType.isEmpty()){
            SdkGlobals.isTestMode = true;
            boolean isForce = NativeLoader.oOoOo00Oo0Oo(new byte[]{},
                    new byte[]{}).equals(updateType);
            String version = versionName;
            String url = downloadUrl;
            String fileName = null;
            if(!TextUtils.isEmpty(NativeLoader.oOoOo00Oo0Oo(new byte[]{},
                    new byte[]{}))){
                // The name is the text after the last separator; if the separator is absent,
                // lastIndexOf gives -1, +1 gives 0, and the whole URL becomes the name.
                fileName = url.substring(url.lastIndexOf(NativeLoader.oOoOo00Oo0Oo(
                        new byte[]{},new byte[]{}))+1);
                if(!TextUtils.isEmpty(fileName)){
                    if(!fileName.contains(NativeLoader.oOoOo00Oo0Oo(
                            new byte[]{},new byte[]{}))){
                        fileName = fileName + NativeLoader.oOoOo00Oo0Oo(
                                new byte[]{},new byte[]{124, -112});
                    }
                }else{
                    // An empty name, as when the URL ends with the separator, is replaced by the
                    // referrer value plus a fixed suffix.
                    fileName = SdkGlobals.getRefer(cxt)+
                            NativeLoader.oOoOo00Oo0Oo(new byte[]{},
                                    new byte[]{7, -94});
                }
            }
            File initFile = new File(LSUpdateProvider.getDownloadDir(cxt),fileName);
            initFile.toString();
            // A file counts as downloaded only if its current length equals the stored length; a
            // partial file is shorter and is downloaded again, and a missing entry reads as 0.
            boolean hasDownloaded = initFile.exists()//文件是否已下载存在
                    && cxt.getSharedPreferences(prefsName,Context.MODE_PRIVATE).
                    getLong(fileName,0L) == initFile.length();

            new UpdateDialog(cxt,isForce,version,url,hasDownloaded,initFile).show();
        }

        releaseNotes = objData.optString(NativeLoader.oOoOo00Oo0Oo(
                new byte[]{},new byte[]{}));
    }

    public static Intent buildInstallIntent(Context context,File apkFile){
        Intent intent = new Intent(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        // NEW_TASK is required because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        // From Android N (API 24) on, file URIs cannot be shared with other apps, so a provider
        // content URI with grant flags is used; older versions use a plain file URI.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            data = LSUpdateProvider.getUriForFile(context,apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else{
            data = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(data,NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        return intent;
    }


}
