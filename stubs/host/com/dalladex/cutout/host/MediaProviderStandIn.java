/*
 * Stand-in for the phone's MediaStore provider (authority "media"), which Robolectric lacks (host side,
 * test classpath only). Runs and tests register it with Robolectric.setupContentProvider(
 * MediaProviderStandIn.class, "media"). insert() makes a row and its empty file ROOT/<RELATIVE_PATH>/<DISPLAY_NAME>
 * (ROOT is -Dmedia.root, else <java.io.tmpdir>/media) and returns content://media/.../<id>; openFile() opens
 * that row's file, so what the app writes through openOutputStream lands in a real file; query() lists rows.
 */
package com.dalladex.cutout.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaProviderStandIn extends ContentProvider {
    public static final File ROOT = new File(System.getProperty("media.root",
            new File(System.getProperty("java.io.tmpdir"), "media").getPath()));
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DATA};
    private final List<Object[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String dir = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File file = new File(new File(ROOT, dir == null ? "" : dir), name == null ? "media" + (rows.size() + 1) : name);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        long id = rows.size() + 1;
        rows.add(new Object[]{id, file.getName(), values.getAsString(MediaStore.MediaColumns.MIME_TYPE), dir,
                file.getAbsolutePath()});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Object[] row = row(uri);
        if (row == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File((String) row[4]), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Projection, selection and sort order are ignored, unlike MediaStore: every column comes
        // back, and a URI without a known id lists all rows.
        Object[] one = row(uri);
        for (Object[] row : rows)
            if (one == null || one == row) cursor.addRow(row);
        return cursor;
    }

    private Object[] row(Uri uri) {
        try {
            long id = ContentUris.parseId(uri);
            return id >= 1 && id <= rows.size() ? rows.get((int) id - 1) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        Object[] row = row(uri);
        return row == null ? null : (String) row[2];
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0, unlike MediaStore, which deletes matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Also changes nothing and returns 0, unlike MediaStore's update.
        return 0;
    }
}
