package com.fenterex.lib.utils.fileprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 升级安装包的 FileProvider：清单里以 meta-data 指向 paths 资源，
 * 把其中声明的目录（下载目录）里的文件以 content:// 地址交给系统安装器。
 */
public class LSUpdateProvider extends ContentProvider {

    /**
     * Name of the manifest meta-data entry whose XML getRoots parses.
     */
    private static final String META_DATA_PATHS = "android.support.FILE_PROVIDER_PATHS";
    private static final String AUTHORITY_SUFFIX = ".lsupdate.fileprovider";
    /**
     * Subfolder of the cache directory. A root in the paths XML must cover it, or getUriForFile
     * throws for downloaded files.
     */
    private static final String DOWNLOAD_DIR = "ls_update";

    /** 升级包的下载目录（paths 资源里声明的目录） */
    public static File getDownloadDir(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, and then the
        // internal cache is used. The folder is not created here.
        File base = context.getExternalCacheDir();
        return new File(base != null ? base : context.getCacheDir(), DOWNLOAD_DIR);
    }

    /** 文件的 content:// 地址：authority/根名/相对路径 */
    public static Uri getUriForFile(Context context, File file) {
        String authority = context.getPackageName() + AUTHORITY_SUFFIX;
        String path = canonical(file);
        // HashMap order is unspecified, so when roots overlap, the root that matches first is
        // arbitrary.
        for (Map.Entry<String, File> root : getRoots(context, authority).entrySet()) {
            String rootPath = canonical(root.getValue());
            // The added separator keeps a root /a/ls from matching /a/ls_update/x. A file equal to
            // the root itself never matches.
            if (path.startsWith(rootPath + File.separator)) {
                // The relative part is encoded with "/" kept, so each folder stays a separate
                // segment. For example, root name u and relative path a b/c.apk give the path
                // /u/a%20b/c.apk.
                return new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey())
                        .appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
            }
        }
        throw new IllegalArgumentException("no configured root contains " + path);
    }

    private static Map<String, File> getRoots(Context context, String authority) {
        Map<String, File> roots = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        // If the provider is not found, or it has no such meta-data, in is null and the exception
        // below is thrown.
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        XmlResourceParser in = info == null ? null : info.loadXmlMetaData(pm, META_DATA_PATHS);
        if (in == null) {
            throw new IllegalArgumentException("no paths meta-data for " + authority);
        }
        try {
            // Walks every XML event. Only start tags that baseDir knows become roots, so the
            // enclosing element and unknown tags are skipped.
            for (int type = in.next(); type != XmlPullParser.END_DOCUMENT; type = in.next()) {
                // baseDir also returns null for an unavailable external folder, and that tag is
                // then skipped as well.
                File base = type == XmlPullParser.START_TAG ? baseDir(context, in.getName()) : null;
                if (base != null) {
                    String path = in.getAttributeValue(null, "path");
                    // A later tag with the same name replaces an earlier one. With no path
                    // attribute, the base folder itself is the root.
                    roots.put(in.getAttributeValue(null, "name"), path == null ? base : new File(base, path));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad paths meta-data for " + authority, e);
        } finally {
            // The parser is closed whether or not parsing failed.
            in.close();
        }
        return roots;
    }

    private static File baseDir(Context context, String tag) {
        switch (tag) {
            case "cache-path":
                return context.getCacheDir();
            case "files-path":
                return context.getFilesDir();
            case "external-cache-path":
                return context.getExternalCacheDir();
            case "external-files-path":
                return context.getExternalFilesDir(null);
            default:
                return null;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so the prefix checks compare real
     * locations. If that fails, the unresolved absolute path is used.
     */
    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    private File getFileForUri(Uri uri) throws FileNotFoundException {
        String path = uri.getEncodedPath();
        // The path is expected as /root-name/rest, and the search starts at index 1 to skip the
        // leading slash. A path like /u has no second slash, gives -1 and fails below.
        int split = path == null ? -1 : path.indexOf('/', 1);
        File root = split < 0 ? null : getRoots(getContext(), uri.getAuthority()).get(Uri.decode(path.substring(1, split)));
        // Canonicalizing the joined path resolves "..", so /u/../../x ends outside the root and
        // fails the prefix check.
        File file = root == null ? null : new File(canonical(new File(root, Uri.decode(path.substring(split + 1)))));
        // A null root short-circuits before canonical(root) is called. Only the location is
        // checked here; the file need not exist.
        if (file == null || !file.getPath().startsWith(canonical(root) + File.separator)) {
            throw new FileNotFoundException(uri.toString());
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        // Nothing is prepared, because roots are read on demand.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns strings such as "r" or "rw" into flags and throws
        // IllegalArgumentException for an unknown mode.
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFileForUri(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // Returns only name and size, and ignores projection, selection and sort order. A missing
        // file under a valid root reports length 0.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The type comes only from the last segment's extension, without touching the file. A name
        // with no extension, or an extension MimeTypeMap does not know, gives
        // application/octet-stream.
        String name = uri.getLastPathSegment();
        String ext = name == null ? null : MimeTypeMap.getFileExtensionFromUrl(name);
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only files already in the folders can be exposed; insert and update are refused.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            // Returns 1 when File.delete succeeds, and 0 when the file is missing, cannot be
            // deleted, or lies outside every root.
            return getFileForUri(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }
}
