// Stand-in for androidx.core.content.FileProvider: content URIs for files under the roots named in
// the provider's meta-data "android.support.FILE_PROVIDER_PATHS" (an XML <paths> resource), and the
// provider that opens them for the app that receives the URI.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file).getPath();
        Map.Entry<String, File> best = null;
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String r = root.getValue().getPath();
            if (under(path, r) && (best == null || r.length() > best.getValue().getPath().length())) best = root;
        }
        if (best == null) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        String r = best.getValue().getPath();
        String rel = path.substring(Math.min(path.length(), r.endsWith("/") ? r.length() : r.length() + 1));
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(rel, "/")).build();
    }

    /** Name -> canonical root directory, read from the provider's paths resource. */
    private static Map<String, File> roots(Context context, String authority) {
        // The roots are parsed from the resource again on every call here, whereas the library
        // parses them once per authority and caches them.
        Map<String, File> roots = new LinkedHashMap<>();
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null || info.metaData == null || info.metaData.getInt(META_DATA) == 0)
            throw new IllegalArgumentException("Missing " + META_DATA + " meta-data for " + authority);
        try (XmlResourceParser in = context.getResources().getXml(info.metaData.getInt(META_DATA))) {
            for (int t = in.next(); t != XmlPullParser.END_DOCUMENT; t = in.next()) {
                if (t != XmlPullParser.START_TAG) continue;
                File base;
                switch (in.getName()) {
                    case "root-path": base = new File("/"); break;
                    case "files-path": base = context.getFilesDir(); break;
                    case "cache-path": base = context.getCacheDir(); break;
                    case "external-path": base = Environment.getExternalStorageDirectory(); break;
                    // Tags the library also knows, such as external-files-path,
                    // external-cache-path and external-media-path, are skipped in this stub, so
                    // files under those roots get no URI here.
                    default: continue;
                }
                String name = in.getAttributeValue(null, "name");
                String path = in.getAttributeValue(null, "path");
                if (name == null || name.isEmpty()) throw new IllegalArgumentException("Name must not be empty");
                roots.put(name, canonical(path == null ? base : new File(base, path)));
            }
        } catch (Exception e) {
            // Every failure in the loop is wrapped here, including the empty-name error; the
            // library throws that one unwrapped and wraps only I/O and XML parser errors this way.
            throw new IllegalArgumentException("Failed to parse " + META_DATA, e);
        }
        return roots;
    }

    private static boolean under(String path, String root) {
        return path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/");
    }

    private static File canonical(File f) {
        try { return f.getCanonicalFile(); } catch (IOException e) { throw new IllegalArgumentException(e); }
    }

    private File fileFor(Uri uri) {
        String path = uri.getEncodedPath();
        int slash = path.indexOf('/', 1);
        File root = slash < 0 ? null : roots(getContext(), uri.getAuthority()).get(Uri.decode(path.substring(1, slash)));
        if (root == null) throw new IllegalArgumentException("Unable to find configured root for " + uri);
        File file = canonical(new File(root, Uri.decode(path.substring(slash + 1))));
        if (!under(file.getPath(), root.getPath())) throw new SecurityException("Resolved path jumped beyond configured root");
        return file;
    }

    @Override public boolean onCreate() { return true; }

    @Override public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info.exported) throw new SecurityException("Provider must not be exported");
        if (!info.grantUriPermissions) throw new SecurityException("Provider must grant uri permissions");
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        File file = fileFor(uri);
        if (projection == null) projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Map<String, Object> row = new LinkedHashMap<>();
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) row.put(col, file.getName());
            else if (OpenableColumns.SIZE.equals(col)) row.put(col, file.length());
        }
        MatrixCursor cursor = new MatrixCursor(row.keySet().toArray(new String[0]), 1);
        cursor.addRow(row.values().toArray());
        return cursor;
    }

    @Override public String getType(Uri uri) {
        String name = fileFor(uri).getName();
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return mime != null ? mime : "application/octet-stream";
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        return fileFor(uri).delete() ? 1 : 0;
    }
}
