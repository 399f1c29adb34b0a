/*
 * Keeps one device ID record in a file under a directory on external storage. saveCache first
 * calls readCache. It writes a one-record JSON array only when nothing usable is stored, so once a
 * record with a non-empty getDev() value is saved, it stays. Both methods find the file through
 * getCacheDir and pass the text through ZipString in opposite directions.
 */
package com.fenterex;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.utils.ZipString;
import com.example.nativeloader.NativeLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceCache {
    private static final String CACHE_DIR = NativeLoader.decodeString(new byte[] {}, new byte[] {});
    private static final String CACHE_FILE = NativeLoader.decodeString(new byte[] {}, new byte[] {});

    /**
     * Returns null when the path can't be built or no text is read; a read error, such as a
     * missing file, is swallowed and also ends as null.
     */
    @Nullable
    public static List<DeviceIdRecord> readCache(Context context) {
        File cacheFile;
        try {
            cacheFile = new File(getCacheDir(), CACHE_FILE);

        } catch (Exception e) {
            cacheFile = null;
        }
        if (cacheFile == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(cacheFile));
            try {
                for (; ; ) {
                    String line = reader.readLine();
                    if (line != null) {
                        // Lines are joined with no separator, so any line breaks in the stored
                        // text are gone before decoding.
                        builder.append(line);
                    } else {
                        break;
                    }
                }
            } finally {
                try {
                    reader.close();
                } catch (Throwable th) {
                    // Ignore
                }
            }
        } catch (Exception e) {
        }
        if (builder.length() == 0) {
            return null;
        }
        // If decoding or parsing throws, this empty list is returned rather than null.
        List<DeviceIdRecord> list = new ArrayList<>();
        try {
            list = JsonMapper.fromJsonArray(ZipString.zipString2Json(builder.toString()), DeviceIdRecord.class);
        } catch (Exception e) {
        }
        return list;
    }

    public static String getCacheDir() {
        File dir = null;
        // External storage is used only when its state equals a decoded constant; otherwise dir
        // stays null and the path is built from CACHE_DIR alone.
        if (Environment.getExternalStorageState().equals(NativeLoader.decodeString(new byte[] {}, new byte[] {}))) {
            dir = Environment.getExternalStorageDirectory();
            try {
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
            } catch (Exception e) {
            }
        }
        File path = new File(dir, CACHE_DIR);

        if (!path.exists()) {
            path.mkdirs();
        }
        return path.getPath() + File.separator;
    }
    public static void saveCache(Context context, DeviceIdRecord deviceInfo) {
        File cacheFile;
        List<DeviceIdRecord> list = readCache(context);
        try {
            cacheFile = new File(getCacheDir(), CACHE_FILE);
        } catch (Exception e) {
            cacheFile = null;
        }
        // Writes only if nothing is stored or the first stored record has an empty getDev() value;
        // otherwise the file is left as it is.
        if (cacheFile != null && (list == null || list.isEmpty() || TextUtils.isEmpty(list.get(0).getDev()))) {
            List<DeviceIdRecord> deviceInfoList = new ArrayList<>();
            deviceInfoList.add(deviceInfo);
            try {
                String json = JsonMapper.toJsonArray(deviceInfoList);

                // Append is false, so the old file content is replaced by the new one-record
                // array.
                FileWriter fileWriter = new FileWriter(cacheFile.getAbsolutePath(), false);
                try {
                    fileWriter.write(ZipString.json2ZipString(json));
                } finally {
                    fileWriter.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
