package com.privenex.filemanager.porting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Device-specific storage and cloud hooks, answered for a generic Android device: no vendor sync
 * agent, no device cloud agent, no extra SD card folders.
 */
public class DeviceConfig {

	/** Vendor sync-home service; its agent is not on this device. */
	public static class Selvas {
		public static boolean useSelvas() { return false; }
		public static boolean useSelvasSyncSetting() { return false; }
		public static String getServiceName() { return "SyncHome"; }

		/**
		 * For example, "abc" gives "<storage root>/SyncHome/abc". A null syncId gives a folder
		 * named "null" through string concatenation.
		 */
		public static String getSelvasSyncPath(String syncId) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/SyncHome/" + syncId;
		}
	}

	/**
	 * Dropbox as a device cloud, driven by a vendor agent through broadcasts. The agent is not on
	 * this device, so Dropbox is an ordinary cloud service.
	 */
	public static class DeviceCloud {
		/**
		 * DropboxDI writes out its default-path action with this same prefix, so a change here
		 * must be made there too.
		 */
		private static final String ACTION_PREFIX = "com.privenex.filemanager.devicecloud.";

		/**
		 * setDeviceCloudAccount() stores nothing and resetDeviceCloud() writes only null, so
		 * getDeviceCloudAccount() always returns null.
		 */
		private static WebAccountListItem sAccount = null;

		public static boolean useDeviceCloud() { return false; }
		public static String getServiceName() { return WebPackageManager.SERVICE_NAME_DROPBOX; }
		public static String getActionName() { return ACTION_PREFIX + "ACCOUNT"; }
		public static String getLoginActionName() { return ACTION_PREFIX + "LOGIN"; }
		public static String getLogoutActionName() { return ACTION_PREFIX + "LOGOUT"; }
		public static String getRequestSignInAction() { return ACTION_PREFIX + "REQUEST_SIGN_IN"; }

		public static void checkDeviceCloud(Context context, String version) { }
		public static void requestDeviceCloudAccount(Context context) { }
		public static void setDeviceCloudAccount(Intent intent) { }

		/** null = no device cloud account. */
		public static WebAccountListItem getDeviceCloudAccount() { return sAccount; }

		public static void resetDeviceCloud() { sAccount = null; }
	}

	/** File-change reports to the device cloud agent; off with the agent absent. */
	public static class DropboxDI {
		/**
		 * Never null: it starts empty, and an intent without a "path" extra keeps the value it
		 * had.
		 */
		private static String sDeviceCloudPath = "";

		public static boolean USE_DROPBOX_DI() { return false; }
		public static String getDefaultPathActionName() { return "com.privenex.filemanager.devicecloud.DEFAULT_PATH"; }
		public static String getDeviceCloudPath() { return sDeviceCloudPath; }

		public static void setDeviceCloudPath(Intent intent) {
			String path = intent.getStringExtra("path");
			if (path != null)
				sDeviceCloudPath = path;
		}

		public static void requestDefaultPath(Context context) { }
		public static boolean isCloudAgentExist(Context context) { return false; }
		public static void requestOperation(Context context, String operation, String oldPath, String newPath) { }
	}

	/** Extra SD card roots listed beside the primary storage; none on this device. */
	public static class ExternalSD {
		/**
		 * getCount() is 0, so getFolderPath() throws for any index. Callers must stay below
		 * getCount().
		 */
		private static final String[] FOLDER_PATH = {};

		/**
		 * True with an empty list: the SD card code runs but finds no extra roots.
		 */
		public static boolean useExternalSD() { return true; }
		public static int getCount() { return FOLDER_PATH.length; }
		public static String getFolderPath(int index) { return FOLDER_PATH[index]; }

		/** null = use the folder's own name. */
		public static String getFolderName(Resources res, int index) { return null; }

		public static Bitmap getFolderIcon(Resources res, int index) {
			// Decoded anew on each call; nothing is cached.
			return BitmapFactory.decodeResource(res, R.drawable.ico_sdcard);
		}
	}

	/** Google accounts of the system; not linked on this device, so the Google plug-in logs in by itself. */
	public static class GoogleDrive {
		private static final ArrayList<WebAccountListItem> sAccounts = new ArrayList<WebAccountListItem>();

		public static String getServiceName() { return "Google Account"; }
		public static void manageAccount(Context context) { }
		public static void clearAccount() { sAccounts.clear(); }
		/**
		 * This is the live list, not a copy, so clearAccount() empties it for every holder.
		 */
		public static ArrayList<WebAccountListItem> getAccount() { return sAccounts; }
	}

	/** Names of SD card folders inside the primary storage, with their icons. */
	public static class SDCardList {
		/**
		 * Index-aligned with SDCARD_FOLDER_ICON: name i shows icon i, so both arrays need the same
		 * length.
		 */
		public static final String[] SDCARD_FOLDER_NAME = { "external_sd" };
		public static final int[] SDCARD_FOLDER_ICON = { R.drawable.ico_sdcard };
	}

	public static class SdDetectHelper {
		/** True for a folder of the primary storage root that is named as an SD card folder. */
		public static boolean isSdCardDirectory(File file, String path) {
			if (file == null || path == null || !file.isDirectory())
				return false;
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Compared as absolute paths, not canonical ones, so a path that reaches the root
			// through a symlink does not match.
			if (!new File(path).getAbsolutePath().equals(root))
				return false;
			for (String name : SDCardList.SDCARD_FOLDER_NAME) {
				// The name must match exactly, case included.
				if (name.equals(file.getName()))
					return true;
			}
			return false;
		}
	}
}
