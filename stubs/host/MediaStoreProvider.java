/*
 * An in-memory SQLite table that insert fills, query prunes of missing files, and the single-row
 * calls address by the id ending the URI.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the phone's media store, which Robolectric does not have: a content provider for the
 * authority "media", backed by an SQLite table of images. It keeps the columns that the app reads
 * and those that MediaStore.Images.Media.insertImage writes. Like Android's provider it derives a
 * row's bucket from the folder of its file, makes a file for a row inserted without one, forgets
 * the rows of deleted files, and queries through SQLiteQueryBuilder, which wraps a selection in
 * parentheses.
 * Compiled with the tests; the start and the tests register it and add their own image files.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds an image file to the media store, as the phone's media scanner does. */
    public static Uri addImage(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, _display_name TEXT,"
                + " mime_type TEXT, is_pending INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The phone's scanner drops the rows of deleted files; Robolectric's scanFile reaches no provider.
        try (Cursor rows = db.query("images", new String[]{"_id", "_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!new File(rows.getString(1)).exists()) {
                    db.delete("images", "_id=?", new String[]{rows.getString(0)});
                }
            }
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        // The uri is ignored, so an item URI still returns every matching row, unlike Android's
        // provider, which narrows the query to that item.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        if (!values.containsKey(MediaStore.Images.Media.DATA)) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            String name = values.getAsString(MediaStore.Images.Media.DISPLAY_NAME) + "_" + System.nanoTime() + ".jpg";
            values.put(MediaStore.Images.Media.DATA, new File(pictures, name).getAbsolutePath());
        }
        File folder = new File(values.getAsString(MediaStore.Images.Media.DATA)).getParentFile();
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the row whose id ends the URI changes; the selection is ignored, unlike Android's
        // provider, which applies it to a collection URI.
        return db.update("images", values, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // As in update, the selection is ignored.
        return db.delete("images", "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    @Override
    public String getType(Uri uri) {
        return column(uri, MediaStore.Images.Media.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = column(uri, MediaStore.Images.Media.DATA);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private String column(Uri uri, String column) {
        try (Cursor cursor = db.query("images", new String[]{column}, "_id=?",
                new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
