// Host's side: stand-in for the device's media provider (authority "media"). It answers the
// MediaStore URIs the app queries (Files, Images, Video, Audio, Downloads on the "external" and
// "external_primary" volumes) from the files under external storage at the time of the query;
// selection, arguments and sort order run as SQL on an in-memory SQLite table; delete removes
// the file, as the device's provider does.
package com.example.fileexplorerfinal.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Files.FileColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HostMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT,"
                + " _size INTEGER, duration INTEGER, _data TEXT UNIQUE, date_added INTEGER,"
                + " date_modified INTEGER, mime_type TEXT, media_type INTEGER, relative_path TEXT,"
                + " bucket_display_name TEXT, volume_name TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        sync();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        builder.appendWhere(filter(uri));
        return builder.query(db, projection, selection, args(uri, args), null, null, sortOrder);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        sync();
        String where = filter(uri) + (selection == null ? "" : " AND (" + selection + ")");
        String[] all = args(uri, args);
        try (Cursor cursor = db.query("files", new String[]{"_data"}, where, all, null, null, null)) {
            while (cursor.moveToNext()) new File(cursor.getString(0)).delete();
        }
        return db.delete("files", where, all);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row and gives null, unlike the device's media provider, whose insert creates an
        // entry and returns its content URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Changes no row and gives 0, unlike the device's media provider, which updates the
        // matching rows (for example clearing IS_PENDING).
        return 0;
    }

    /** The rows a URI names: content://media/<volume>/<images|video|audio|file|downloads>/...[/id]. */
    private static String filter(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String volume = segments.isEmpty() ? "" : segments.get(0);
        if (!volume.startsWith("external")) return "0";
        String where = "1";
        if (segments.size() > 1) {
            switch (segments.get(1)) {
                case "images": where = "media_type=" + FileColumns.MEDIA_TYPE_IMAGE; break;
                case "video": where = "media_type=" + FileColumns.MEDIA_TYPE_VIDEO; break;
                case "audio": where = "media_type=" + FileColumns.MEDIA_TYPE_AUDIO; break;
                case "downloads": where = "relative_path LIKE '" + Environment.DIRECTORY_DOWNLOADS + "/%'"; break;
                default: break;
            }
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) where += " AND _id=?";
        return where;
    }

    /** The argument for filter's "_id=?", when the URI ends in an id, then the caller's own. */
    private static String[] args(Uri uri, String[] args) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) return args;
        List<String> all = new ArrayList<>(List.of(last));
        if (args != null) all.addAll(Arrays.asList(args));
        return all.toArray(new String[0]);
    }

    /** Brings the table in line with the files under external storage now. */
    private void sync() {
        File root = Environment.getExternalStorageDirectory();
        Set<String> present = new HashSet<>();
        db.beginTransaction();
        try {
            walk(root, root, present);
            try (Cursor cursor = db.query("files", new String[]{"_data"}, null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    if (!present.contains(cursor.getString(0))) {
                        db.delete("files", "_data=?", new String[]{cursor.getString(0)});
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void walk(File root, File dir, Set<String> present) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File file : children) {
            if (file.isDirectory()) {
                walk(root, file, present);
                continue;
            }
            String path = file.getAbsolutePath();
            present.add(path);
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            long modified = file.lastModified() / 1000;
            ContentValues values = new ContentValues();
            values.put("_size", file.length());
            values.put("date_modified", modified);
            if (db.update("files", values, "_data=?", new String[]{path}) > 0) continue;
            values.put("_data", path);
            values.put("_display_name", name);
            values.put("title", dot < 0 ? name : name.substring(0, dot));
            values.put("date_added", modified);
            values.put("mime_type", mime);
            values.put("media_type", mediaType(mime));
            // Duration is always 0 here, while the device's provider fills it in for audio and
            // video from the file's metadata.
            values.put("duration", 0);
            String parent = file.getParentFile().getAbsolutePath();
            String relative = parent.length() > root.getAbsolutePath().length()
                    ? parent.substring(root.getAbsolutePath().length() + 1) + "/" : "";
            values.put("relative_path", relative);
            values.put("bucket_display_name", file.getParentFile().getName());
            values.put("volume_name", "external_primary");
            db.insert("files", null, values);
        }
    }

    private static int mediaType(String mime) {
        if (mime == null) return FileColumns.MEDIA_TYPE_NONE;
        if (mime.startsWith("image/")) return FileColumns.MEDIA_TYPE_IMAGE;
        if (mime.startsWith("video/")) return FileColumns.MEDIA_TYPE_VIDEO;
        if (mime.startsWith("audio/")) return FileColumns.MEDIA_TYPE_AUDIO;
        return FileColumns.MEDIA_TYPE_NONE;
    }
}
