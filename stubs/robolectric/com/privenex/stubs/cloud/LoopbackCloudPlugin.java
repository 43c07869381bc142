package com.privenex.stubs.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for a web-storage plug-in: the separately installed cloud app that the program
 * discovers with the broadcast com.privenex.filemanager.webstorage.CONNECTION, sends requests to
 * with startService (int extra REQUEST) and hears back from by broadcasts (RESPONSE 4000 = OK).
 *
 * It is installed into the Robolectric host under its own package, signed with the program's key,
 * with a service that answers the action it names in its discovery reply and a receiver for the
 * discovery broadcast. The host records started services instead of running them, so a worker
 * thread takes the requests addressed to this package and answers them one at a time, as the
 * plug-in's service would.
 *
 * Behind it is a real file store: one folder tree per account under a temp dir. Ids of files and
 * folders are their paths in the account ("/a/b.docx"); sizes and times are those of the files.
 * Log-in checks the password; every other request must carry the token given at log-in.
 */
public class LoopbackCloudPlugin
{
	public static final String PACKAGE = "org.loopback.cloudplugin";
	public static final String ACTION = PACKAGE + ".WEB_STORAGE";
	public static final String SERVICE_CLASS = PACKAGE + ".WebStorageService";

	static final String K = "com.privenex.filemanager.webstorage.";
	static final String FILE_INFO = "com.privenex.filemanager.webstroage.FILE_INFO";	// spelt as the program reads it
	static final String PERMISSION = K + "PERMISSION";

	// failure codes this plug-in answers with (read by WSError)
	public static final int OK = 4000, FAIL = 4001, WRONG_PASSWORD = 4002, TOKEN_EXPIRED = 4008,
			NOT_FOUND = 4011, EXISTS = 4013;

	public String name = "Loopback Cloud";
	public String version = "1.0";
	public boolean oauth = false;
	public boolean webdav = false;
	public boolean noSize = false;
	public boolean getProgress = false;
	public String signupUrl = "";
	public String termsUrl = "";
	/** The account an OAuth log-in signs in, as "nick<!!>id" (the plug-in's browser step). */
	public String oauthAccount = null;

	private final Application app;
	private final File root;
	private final Map<String, String> passwords = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<Integer, Integer> failNext = Collections.synchronizedMap(new HashMap<Integer, Integer>());
	private final List<Intent> handled = Collections.synchronizedList(new ArrayList<Intent>());
	private final List<Intent> otherServices = Collections.synchronizedList(new ArrayList<Intent>());
	private volatile int discoveries = 0;
	private volatile boolean installed = true;
	private Thread worker;

	private final BroadcastReceiver discovery = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			discoveries++;
			Intent reply = new Intent(intent.getStringExtra(K + "FM_ACTION"));
			reply.setPackage(intent.getStringExtra(K + "FM_PACKAGE"));
			reply.putExtra(K + "WS_NAME", name);
			reply.putExtra(K + "WS_ICON1", icon(Color.BLUE));
			reply.putExtra(K + "WS_ICON2", icon(Color.CYAN));
			reply.putExtra(K + "WS_ICON3", icon(Color.GRAY));
			if (intent.getIntExtra(K + "REQUEST", -1) == 1016)
			{
				reply.putExtra(K + "WS_ICON4", icon(Color.GREEN));
				reply.putExtra(K + "WS_ICON5", icon(Color.YELLOW));
			}
			reply.putExtra(K + "WS_ACTION", ACTION);
			reply.putExtra(K + "WS_VERSION", version);
			reply.putExtra(K + "WS_NO_SIZE", noSize);
			reply.putExtra(K + "WS_IS_WEBDAV", webdav);
			reply.putExtra(K + "WS_GET_PROGRESS", getProgress);
			reply.putExtra(K + "WS_USE_OAUTH", oauth);
			reply.putExtra(K + "WS_URL_SIGNUP", signupUrl);
			reply.putExtra(K + "WS_URL_TERMS", termsUrl);
			app.sendBroadcast(reply, PERMISSION);
		}
	};

	private LoopbackCloudPlugin(Application app) throws IOException
	{
		this.app = app;
		this.root = Files.createTempDirectory("cloudplugin").toFile();
	}

	/** Installs the plug-in into the host: package, service with its action, discovery receiver. */
	public static LoopbackCloudPlugin install(Application app) throws IOException
	{
		LoopbackCloudPlugin plugin = new LoopbackCloudPlugin(app);
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.versionCode = 1;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		// signed with the program's key, as the maker's plug-ins are (the host leaves the program unsigned)
		info.signatures = new Signature[] { new Signature("0123456789abcdef") };
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = info.signatures;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName service = new ComponentName(PACKAGE, SERVICE_CLASS);
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(ACTION));
		app.registerReceiver(plugin.discovery, new IntentFilter(K + "CONNECTION"), PERMISSION, null);
		plugin.worker = new Thread(plugin::serve, "cloud-plugin");
		plugin.worker.setDaemon(true);
		plugin.worker.start();
		return plugin;
	}

	public void uninstall()
	{
		if (!installed)
			return;
		installed = false;
		try { worker.join(1000); } catch (InterruptedException e) { }
		app.unregisterReceiver(discovery);
		shadowOf(app.getPackageManager()).removePackage(PACKAGE);
		deleteTree(root);
	}

	/** An account the cloud knows; its folder is created empty. */
	public File addAccount(String id, String password)
	{
		passwords.put(id, password);
		File dir = accountDir(id);
		dir.mkdirs();
		return dir;
	}

	public boolean hasAccount(String id)
	{
		return passwords.containsKey(id);
	}

	/** The local file behind a path of an account's store. */
	public File file(String id, String path)
	{
		return new File(accountDir(id), path);
	}

	/** The next request of this kind is answered with the given code instead of being done. */
	public void failNext(int request, int response)
	{
		failNext.put(request, response);
	}

	/** Requests answered so far (the intents as the program sent them). */
	public List<Intent> handled()
	{
		return handled;
	}

	/** Intents of other services the host recorded, set aside while taking this plug-in's. */
	public List<Intent> otherServices()
	{
		return otherServices;
	}

	/** Discovery broadcasts answered so far. */
	public int discoveries()
	{
		return discoveries;
	}

	public int count(int request)
	{
		int n = 0;
		synchronized (handled)
		{
			for (Intent i : handled)
				if (i.getIntExtra(K + "REQUEST", -1) == request)
					n++;
		}
		return n;
	}

	private void serve()
	{
		while (installed)
		{
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent == null)
			{
				try { Thread.sleep(2); } catch (InterruptedException e) { return; }
				continue;
			}
			if (!PACKAGE.equals(intent.getPackage()))
			{
				otherServices.add(intent);
				continue;
			}
			answer(intent);
		}
	}

	private void answer(Intent in)
	{
		int request = in.getIntExtra(K + "REQUEST", -1);
		String loginId = in.getStringExtra(K + "LOGINID");
		Intent reply = new Intent(in.getStringExtra(K + "FM_ACTION"));
		reply.setPackage(in.getStringExtra(K + "FM_PACKAGE"));
		reply.putExtra(K + "REQUEST", request);
		reply.putExtra(K + "SERVICE", in.getIntExtra(K + "SERVICE", -1));
		reply.putExtra(K + "LOGINID", loginId);

		int response;
		Integer injected = failNext.remove(request);
		if (injected != null)
			response = injected;
		else if (request == 1000)
			response = login(in, reply);
		else if (request == 3000)
			response = register(loginId, in.getStringExtra(K + "PASSWORD"));
		else if (request == 1001)
		{
			tokens.remove(loginId);
			response = OK;
		}
		else if (request >= 2001 && request <= 2007 || request == 1012)
		{
			response = OK;
			reply.putExtra(K + "SYNC_STATUS", 0);
		}
		else if (loginId == null || !tokens.containsKey(loginId)
				|| !tokens.get(loginId).equals(in.getStringExtra(K + "AUTHTOKEN1")))
			response = TOKEN_EXPIRED;
		else
		{
			try
			{
				response = fileRequest(request, accountDir(loginId), in, reply);
			}
			catch (IOException e)
			{
				response = FAIL;
			}
		}
		reply.putExtra(K + "RESPONSE", response);
		handled.add(in);
		if (request != 1001)
			app.sendBroadcast(reply, PERMISSION);
	}

	private int login(Intent in, Intent reply)
	{
		String id = in.getStringExtra(K + "LOGINID");
		if (oauth && "".equals(id))
		{
			// the plug-in's own sign-in (a browser page on a device) picks the account
			if (oauthAccount == null)
				return FAIL;
			id = oauthAccount;
			if (!passwords.containsKey(id))
				addAccount(id, "");
			reply.putExtra(K + "LOGINID", id);
		}
		else
		{
			String password = in.getStringExtra(K + "PASSWORD");
			if (id == null || !passwords.containsKey(id) || !passwords.get(id).equals(password))
				return WRONG_PASSWORD;
		}
		String token = "tk-" + Integer.toHexString(id.hashCode());
		tokens.put(id, token);
		reply.putExtra(K + "AUTHTOKEN1", token);
		reply.putExtra(K + "AUTHTOKEN2", "secret-" + token);
		return OK;
	}

	private int register(String id, String password)
	{
		if (id == null || passwords.containsKey(id))
			return EXISTS;
		addAccount(id, password);
		return OK;
	}

	private int fileRequest(int request, File dir, Intent in, Intent reply) throws IOException
	{
		String path = in.getStringExtra(K + "PATH");
		if (path == null || path.length() == 0)
			path = in.getStringExtra(K + "FILEID");
		if (path == null || path.length() == 0)
			path = "/";
		String path2 = in.getStringExtra(K + "PATH2");
		File f = new File(dir, path);

		switch (request)
		{
		case 1002:		// list a folder
		case 1008:		// search by name
		{
			if (!f.isDirectory())
				return NOT_FOUND;
			ArrayList<FileInfoParcel> list = new ArrayList<FileInfoParcel>();
			if (request == 1002)
			{
				File[] children = f.listFiles();
				if (children != null)
					for (File c : children)
						list.add(new FileInfoParcel(info(c, join(path, c.getName()))));
			}
			else
				search(dir, "/", in.getStringExtra(K + "SEARCH_TEXT"), list);
			reply.putParcelableArrayListExtra(K + "FILE_LIST", list);
			return OK;
		}
		case 1003:		// new folder: PATH parent, PATH2 name
		{
			File folder = new File(f, path2);
			if (folder.exists())
				return EXISTS;
			if (!folder.mkdirs())
				return FAIL;
			reply.putExtra(FILE_INFO, new FileInfoParcel(info(folder, join(path, path2))));
			return OK;
		}
		case 1004:		// delete
			if (!f.exists())
				return NOT_FOUND;
			deleteTree(f);
			return OK;
		case 1009:		// is the folder empty: 4000 empty, 4001 not
		{
			String[] names = f.list();
			if (names == null)
				return NOT_FOUND;
			return names.length == 0 ? OK : FAIL;
		}
		case 1005:		// download to FILE_PATH
		{
			if (!f.isFile())
				return NOT_FOUND;
			if (getProgress)
			{
				Intent progress = new Intent(reply);
				progress.putExtra(K + "RESPONSE", 4010);
				progress.putExtra(K + "SIZE", (int) f.length());
				app.sendBroadcast(progress, PERMISSION);
			}
			File local = new File(in.getStringExtra(K + "FILE_PATH"));
			Files.copy(f.toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return OK;
		}
		case 1006:		// upload FILE_PATH into folder PATH
		{
			File local = new File(in.getStringExtra(K + "FILE_PATH"));
			if (!f.isDirectory())
				return NOT_FOUND;
			if (!local.isFile())
				return FAIL;
			File target = new File(f, local.getName());
			Files.copy(local.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			reply.putExtra(FILE_INFO, new FileInfoParcel(info(target, join(path, local.getName()))));
			return OK;
		}
		case 1007:		// rename: PATH old full path, PATH2 new full path
		case 1015:		// move: the same
		{
			File target = new File(dir, path2);
			if (!f.exists())
				return NOT_FOUND;
			if (target.exists())
				return EXISTS;
			target.getParentFile().mkdirs();
			return f.renameTo(target) ? OK : FAIL;
		}
		case 1014:		// copy: PATH source, PATH2 full target path
		{
			File target = new File(dir, path2);
			if (!f.exists())
				return NOT_FOUND;
			if (target.exists())
				return EXISTS;
			copyTree(f, target);
			reply.putExtra(FILE_INFO, new FileInfoParcel(info(target, path2)));
			return OK;
		}
		case 1010:		// properties
		{
			if (!f.exists())
				return NOT_FOUND;
			long[] counts = new long[3];	// folders, files, bytes
			count(f, counts);
			if (f.isDirectory())
				counts[0]--;
			reply.putExtra(K + "FOLDER_COUNT", (int) counts[0]);
			reply.putExtra(K + "FILE_COUNT", (int) counts[1]);
			reply.putExtra(K + "SIZE", counts[2]);
			reply.putExtra(K + "ENTRY_NO", in.getIntExtra(K + "ENTRY_NO", 0));
			return OK;
		}
		default:
			return FAIL;
		}
	}

	private static FileInfo info(File f, String path)
	{
		FileInfo info = new FileInfo();
		info.id = path;
		info.name = f.getName();
		int slash = path.lastIndexOf('/');
		info.parentPath = slash <= 0 ? "/" : path.substring(0, slash);
		info.isFolder = f.isDirectory();
		info.size = f.isFile() ? f.length() : 0;
		info.updateTime = f.lastModified();
		info.contentSrc = "";
		info.exportFormat = "";
		return info;
	}

	private static void search(File dir, String path, String text, List<FileInfoParcel> out)
	{
		File[] children = new File(dir, path).listFiles();
		if (children == null)
			return;
		for (File c : children)
		{
			String p = join(path, c.getName());
			if (text != null && c.getName().toLowerCase().contains(text.toLowerCase()))
				out.add(new FileInfoParcel(info(c, p)));
			if (c.isDirectory())
				search(dir, p, text, out);
		}
	}

	private static void count(File f, long[] counts)
	{
		if (f.isDirectory())
		{
			counts[0]++;
			File[] children = f.listFiles();
			if (children != null)
				for (File c : children)
					count(c, counts);
		}
		else
		{
			counts[1]++;
			counts[2] += f.length();
		}
	}

	private static void copyTree(File from, File to) throws IOException
	{
		if (from.isDirectory())
		{
			to.mkdirs();
			File[] children = from.listFiles();
			if (children != null)
				for (File c : children)
					copyTree(c, new File(to, c.getName()));
		}
		else
			Files.copy(from.toPath(), to.toPath());
	}

	private static void deleteTree(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	private static String join(String folder, String name)
	{
		return (folder.endsWith("/") ? folder : folder + "/") + name;
	}

	private File accountDir(String id)
	{
		return new File(root, id.replaceAll("[^A-Za-z0-9._@-]", "_"));
	}

	private static Bitmap icon(int color)
	{
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}
}
