/*
 * Serves one read-only file whatever Uri is asked for; every other provider operation does nothing
 * and returns null or 0.
 */
package com.lordara.t20;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the app that a share picks read the picture of the row, profile.png in the app's private
 * "files" directory, which that app can't open by a file Uri. Each screen's getImageUri falls back
 * to it when the picture can't go into the MediaStore.
 */
public class ImageProvider extends ContentProvider 
{
	/**
	 * The Uri that callers hand out. openFile never reads its path, so only its authority matters
	 * for reaching this provider.
	 */
	public static final Uri PROFILE = Uri.parse("content://com.lordara.t20.images/profile.png");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Uri and mode are both ignored, so every request opens the same profile.png read-only. If
		// that file is absent, ParcelFileDescriptor.open throws FileNotFoundException to the
		// caller.
		File file = new File(getContext().getDir("files", Context.MODE_PRIVATE), "profile.png");
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Fixed, so the receiving app treats anything from this provider as a PNG, which matches
		// the one file it serves.
		return "image/png";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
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
