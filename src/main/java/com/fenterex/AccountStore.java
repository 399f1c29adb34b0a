/*
 * Keeps a list of AccountInfo records in one file under external storage, stored as a JSON array
 * passed through ZipString encoding. getStorageFile resolves the file and creates its folders,
 * loadAccounts reads and decodes it and drops incomplete records, and removeAccount loads the
 * list, filters it and overwrites the file. The file is the only state the methods share. Read,
 * decode and write failures are caught, so callers see an empty list or an unchanged file rather
 * than an exception.
 */
package com.fenterex;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenterex.lib.utils.ZipString;
import com.example.nativeloader.C0892;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class AccountStore {

    private static final String DIR_NAME = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
    private static final String FILE_NAME = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});

    /**
     * Builds the path from the storage root, DIR_NAME and FILE_NAME, creating folders on the way;
     * every failure ends in the IOException at the bottom.
     */
    public static File getStorageFile(Context ctx) throws IOException {
        File directory;
        // The storage root is used only when getExternalStorageState equals the string from
        // C0892.oOoOo00Oo0Oo; otherwise directory stays null and the method throws.
        if (Environment.getExternalStorageState().equals(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
            directory = Environment.getExternalStorageDirectory();
            try {
                if (!directory.isDirectory()) {
                    if (!directory.mkdirs()) {
                        directory = null;
                    }
                }
            } catch (Exception th) {
                th.printStackTrace();
                directory = null;
            }
        } else {
            directory = null;
        }
        if (directory != null) {
            directory = new File(directory, DIR_NAME);
            // isDirectory is checked first because mkdirs returns false for a folder that already
            // exists, which would otherwise be treated as a failure.
            if (directory.isDirectory() || directory.mkdirs()) {
                return new File(directory, FILE_NAME);
            }
        }
        throw new IOException(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    }

    @NonNull
    public static List<AccountInfo> loadAccounts(Context ctx) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(getStorageFile(ctx)));
            try {
                while (true) {
                    String readLine = br.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Lines are joined with no separator, so the stored text must be one encoded
                    // string in which line breaks carry no meaning.
                    sb.append(readLine);
                }
                br.close();
            } catch (Throwable th) {
                try {
                    br.close();
                } catch (Throwable ignored) {
                }
                throw th;
            }
        } catch (Exception th2) {
        }
        // A missing file, a read error or an empty file all leave the builder empty, and that
        // yields an empty list without any attempt to parse.
        if (sb.length() == 0) {
            return new ArrayList();
        }
        ArrayList<AccountInfo> accounts = new ArrayList<>();
        try {
            List<AccountInfo> infos = JsonMapper.fromJsonArray(ZipString.zipString2Json(sb.toString()), AccountInfo.class);
            // The iterator's own remove is used so that dropping entries during the loop does not
            // throw ConcurrentModificationException.
            ListIterator<AccountInfo> it = infos.listIterator();
            while (it.hasNext()) {
                AccountInfo info = it.next();
                // A record missing its password, uid or account, whether null or empty, is
                // discarded.
                if (TextUtils.isEmpty(info.getPassword()) || TextUtils.isEmpty(info.getUid()) || TextUtils.isEmpty(info.getAccount())) {
                    it.remove();
                }
            }
            // Entries are added only after the whole loop succeeds, so a decode or parse error
            // returns an empty list, never a partial one.
            accounts.addAll(infos);
        } catch (Exception th3) {
        }
        return accounts;
    }

    /**
     * Every entry whose account equals the argument is removed, not just the first; if nothing
     * loads, the file is left untouched.
     */
    public static void removeAccount(Context ctx, String account) {
        List<AccountInfo> accountList = loadAccounts(ctx);
        if (accountList.isEmpty()) {
            return;
        }
        ArrayList<AccountInfo> newAccountList = new ArrayList<>();
        Iterator<AccountInfo> it = accountList.iterator();
        while (it.hasNext()) {
            AccountInfo info = it.next();
            if (!info.getAccount().equals(account)) {
                newAccountList.add(info);
            }
        }
        try {
            // Passing false truncates the file, so the whole filtered list replaces the previous
            // contents.
            FileWriter fw = new FileWriter(getStorageFile(ctx), false);
            try {
                fw.write(ZipString.json2ZipString(JsonMapper.toJsonArray(newAccountList)));
                fw.close();
            } catch (Throwable th) {
                try {
                    fw.close();
                } catch (Throwable ignored) {
                }
                throw th;
            }
        } catch (Exception th2) {
        }
    }

}
