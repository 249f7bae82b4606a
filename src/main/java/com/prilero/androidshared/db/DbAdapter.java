package com.prilero.androidshared.db;

import android.content.Context;

import java.io.File;

/**
 * Names the database file. The application hands it its context when it starts.
 */
public class DbAdapter {

	private static final String DB_FILE_NAME = "icomfort.db4o";

	private static Context context;

	public static void setContext(Context appContext) {
		// Must be set before createDbFile, which reads it.
		context = appContext;
	}

	/**
	 * The path of the database file in the app's private files folder.
	 */
	public static String createDbFile() {
		// Only builds the path and does not create the file. Files in this folder are private to
		// the app.
		return new File(context.getFilesDir(), DB_FILE_NAME).getAbsolutePath();
	}
}
