/*
 * Serves queries and deletes from an in-memory SQLite table that onCreate creates, so onCreate
 * must run before either call. Each call first rescans storage: it drops rows whose file is gone
 * and adds new files, and rows already there keep their ids.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the device's media provider, which Robolectric lacks; the host registers it under
 * MediaStore's authority. At each call it indexes the picture files under external storage, oldest
 * first so ids rise with age, then answers the query's columns, selection and order (id order
 * when none is given) from that index. An item Uri (ending in an id) narrows the selection to that
 * row, and a delete removes the matching files with their rows, as the device's provider does.
 */
public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, _size INTEGER, date_modified INTEGER, mime_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        return db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null,
                sortOrder == null ? "_id" : sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        String where = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        Cursor cursor = db.query("files", new String[]{"_data"}, where, args, null, null, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        return db.delete("files", where, args);
    }

    /**
     * getType always gives null, and insert and update change nothing. The device's media
     * provider, by contrast, reports types for its Uris and writes rows.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static boolean isItem(Uri uri) {
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(uri.getLastPathSegment());
        if (selectionArgs != null) {
            Collections.addAll(args, selectionArgs);
        }
        return args.toArray(new String[0]);
    }

    private void scan() {
        Cursor cursor = db.query("files", new String[]{"_id", "_data"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (!new File(cursor.getString(1)).exists()) {
                db.delete("files", "_id = ?", new String[]{cursor.getString(0)});
            }
        }
        cursor.close();
        List<File> pictures = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), pictures);
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byAge = Long.compare(a.lastModified(), b.lastModified());
                return byAge != 0 ? byAge : a.getPath().compareTo(b.getPath());
            }
        });
        for (File picture : pictures) {
            ContentValues values = new ContentValues();
            values.put("_data", picture.getAbsolutePath());
            values.put("_display_name", picture.getName());
            values.put("_size", picture.length());
            values.put("date_modified", picture.lastModified() / 1000);
            values.put("mime_type", URLConnection.guessContentTypeFromName(picture.getName()));
            db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    private static void collect(File dir, List<File> pictures) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isDirectory()) {
                collect(file, pictures);
            } else if (type != null && type.startsWith("image/")) {
                pictures.add(file);
            }
        }
    }
}
