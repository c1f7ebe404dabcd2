/*
 * Serves files from the app's files folder under content uris. getUri puts an encoded file name
 * after AUTHORITY; openFile and query map a uri back to that name inside getFilesDir. openFile
 * opens the file, query reports its name and size, and every type is reported as PDF. Inserts,
 * deletes and updates change nothing.
 */
package com.melmerix.assuta_doctors.archive.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends a document that the archive keeps in the app's private files to the app
 * that was granted its uri (the e-mail app), read only.
 */
public class DocumentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.melmerix.assuta_doctors.documents";

	public static Uri getUri(String fileName) {
		// Uri.encode also escapes '/', so the name stays one path segment: "a b.pdf" becomes
		// "a%20b.pdf".
		return Uri.parse("content://" + AUTHORITY + "/" + Uri.encode(fileName));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	// only a file right in the app's files folder
	private File getFile(Uri uri) {
		return new File(getContext().getFilesDir(), new File(uri.getPath()).getName());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Opens read only whatever mode is asked for; a missing file throws FileNotFoundException.
		return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getFile(uri);
		// Ignores the projection and the selection and returns one row; File.length gives 0 for a
		// missing file.
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		cursor.addRow(new Object[] { file.getName(), file.length() });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every uri gets this type, whatever the file name.
		return "application/pdf";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
