package com.privenex.common.define;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CMDefine {

	/**
	 * Default folders on external storage. OFFICE_ROOT_PATH ends with "/" because callers append
	 * file names to it directly; the other folders have no trailing "/". The root holds scratch
	 * data that is cleared as a whole (FileUtils.deleteDirectory(OFFICE_ROOT_PATH, false)), so the
	 * recovery copies in TEMP_SAVE_PATH live outside it.
	 */
	public static class OfficeDefaultPath {
		/**
		 * Read once when the class loads. Every path below keeps this root for the life of the
		 * process.
		 */
		public static final String SDROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		public static final String OFFICE_ROOT_PATH = SDROOT_PATH + "/.office/";
		public static final String TEMP_PATH = OFFICE_ROOT_PATH + "temp";
		public static final String BOOKMARK_PATH = OFFICE_ROOT_PATH + "bookmark";
		public static final String TEMP_SAVE_PATH = SDROOT_PATH + "/.office_recovery";
	}

	/**
	 * MediaStore information for one file. A new instance knows only the file: id -1, media type
	 * 0 (none) and no MIME type. Utils.getMimeInfo fills the rest from the image (1), audio (2),
	 * video (3) or document (4) table.
	 */
	public static class MimeInfo {
		public int id = -1;
		public int mediaType = 0;
		public String mimeType = null;
		public Uri mediaUri = null;
		public Uri contentUri = null;
		public Uri fileUri;

		public MimeInfo(String filePath) {
			// filePath must not be null, because new File(null) throws a NullPointerException.
			// Only fileUri is known at this point.
			fileUri = Uri.fromFile(new File(filePath));
		}
	}
}
