package com.cylazo.diodict3.phone.service;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.cylazo.diodict.core.engine.EntryId;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the DioDict3 dictionary application's service (package com.cylazo.diodict3.service,
 * component com.cylazo.diodict3.phone.service.DioDictService), which the program binds to look up
 * words. install() puts the package into the host's package manager and answers the bind with
 * this service's binder, reached through Parcel transactions as from another process.
 *
 * It holds three small dictionaries built from the word list below: English-Korean,
 * English-English and Korean-English. A search answers the dictionary's sorted word list with the
 * position of the first headword at or after the query (a word it lacks gives its neighbour); a
 * meaning is HTML (or the tagged text TagConverter reads, for RET_TYPE_STRING). Once a scan-finished
 * callback is set, the service reports its dictionaries ready on the main looper. Result codes: 2
 * success, 1 failed, 0 unsupported, -1 invalid parameter.
 */
public class DioDictService extends Service
{
	public static final String PACKAGE = "com.cylazo.diodict3.service";
	public static final String CLASS = "com.cylazo.diodict3.phone.service.DioDictService";

	static final int SUCCESS = 2;
	static final int FAILED = 1;
	static final int UNSUPPORTED = 0;
	static final int INVALID_PARAMETER = -1;

	/** Language codes of ExSupportLanguage. */
	static final int ENGLISH = 7;
	static final int KOREAN = 14;

	/** db_type, name, language name, source and target language. */
	static final Object[][] DICTIONARIES = {
		{ 2820, "English-Korean", "English", ENGLISH, KOREAN },
		{ 2821, "English-English", "English", ENGLISH, ENGLISH },
		{ 2822, "Korean-English", "Korean", KOREAN, ENGLISH },
	};

	/** db_type, headword, meaning. */
	static final Object[][] WORDS = {
		{ 2820, "apple", "\uc0ac\uacfc" },
		{ 2820, "book", "\ucc45" },
		{ 2820, "dic\u00b7tion\u00b7ar\u00b7y", "\uc0ac\uc804" },
		{ 2820, "office", "\uc0ac\ubb34\uc2e4" },
		{ 2820, "word", "\ub2e8\uc5b4" },
		{ 2821, "apple", "the round fruit of a tree of the rose family" },
		{ 2821, "book", "a written work of pages bound together" },
		{ 2821, "office", "a room or building where people work at desks" },
		{ 2821, "word", "a unit of language that carries a meaning" },
		{ 2822, "\ub2e8\uc5b4", "word" },
		{ 2822, "\uc0ac\uacfc", "apple" },
		{ 2822, "\ucc45", "book" },
	};

	private final IDioDictService.Stub mBinder = new IDioDictService.Stub()
	{
		private int mLastError = SUCCESS;

		private int done(int code)
		{
			mLastError = code;
			return code;
		}

		@Override
		public String reqApiVersion()
		{
			done(SUCCESS);
			return "3.0";
		}

		@Override
		public int reqLastError()
		{
			return mLastError;
		}

		@Override
		public int reqOpenApiLevel(String serial)
		{
			done(SUCCESS);
			return 1;
		}

		@Override
		public String reqFontPath(String serial, int dicType)
		{
			// the dictionaries use the system font
			done(dictionary(dicType) != null ? SUCCESS : INVALID_PARAMETER);
			return null;
		}

		@Override
		public ExMeanResult reqMeaning(String serial, ExMeanInfo info)
		{
			List<Object[]> words = words(info.getDicType());
			int suid = info.getEntryId() != null ? info.getEntryId().getEntryNum() : -1;
			if (suid < 0 || suid >= words.size()) {
				done(INVALID_PARAMETER);
				return null;
			}
			String keyword = (String) words.get(suid)[1];
			String meaning = (String) words.get(suid)[2];
			done(SUCCESS);
			if (info.getResultType() == ExMeanInfo.RET_TYPE_STRING)
				return new ExMeanResult(keyword, "<k>" + keyword + "</k><m>" + meaning + "</m>");
			return new ExMeanResult(keyword, "<html><body><h3>" + keyword + "</h3><p>" + meaning + "</p></body></html>");
		}

		@Override
		public ExSearchResult reqSearchWord(String serial, ExSearchInfo info)
		{
			if (dictionary(info.getDicType()) == null || info.getKeyword() == null) {
				done(INVALID_PARAMETER);
				return null;
			}
			List<Object[]> words = words(info.getDicType());
			ArrayList<String> keywords = new ArrayList<String>();
			ArrayList<Integer> suids = new ArrayList<Integer>();
			String query = info.getKeyword().trim().toLowerCase();
			int pos = -1;
			for (int i = 0; i < words.size(); i++) {
				String headword = (String) words.get(i)[1];
				keywords.add(headword);
				suids.add(i);
				if (pos < 0 && plain(headword).compareTo(query) >= 0)
					pos = i;
			}
			if (pos < 0)
				pos = words.size() - 1;
			ExSearchResult result = new ExSearchResult(info.getDicType());
			result.setSearchInfo(info.getDicType(), ExSearchResult.DIODICT_DB_VERSION_3);
			result.setSearchWordList(keywords);
			result.setEquivList(new ArrayList<String>());
			result.setSuidList(suids);
			result.setKeywordPos(pos);
			result.setExactMatch(plain(keywords.get(pos)).equals(query));
			done(SUCCESS);
			return result;
		}

		@Override
		public List reqProviderItem(String serial, int providerItemType, int count)
		{
			// keeps no history or bookmarks
			done(SUCCESS);
			return new ArrayList<Map>();
		}

		@Override
		public int reqIsDBEnable(String serial, int dicType)
		{
			return done(dictionary(dicType) != null ? SUCCESS : FAILED);
		}

		@Override
		public CharSequence reqIntroduceDownloadMsg(String serial, boolean isPad)
		{
			done(SUCCESS);
			return "Download more dictionaries in the dictionary app.";
		}

		@Override
		public boolean isSameWord(int dicType, String keyword1, EntryId entryId1, String keyword2, EntryId entryId2)
		{
			done(SUCCESS);
			return keyword1 != null && keyword1.equals(keyword2) && entryId1 != null && entryId2 != null
					&& entryId1.getEntryNum() == entryId2.getEntryNum();
		}

		@Override
		public String reqApplicationPackageName(String serial)
		{
			done(SUCCESS);
			return PACKAGE;
		}

		@Override
		public String reqApplicationActivityName(String serial)
		{
			// the stand-in has no screen of its own
			done(UNSUPPORTED);
			return null;
		}

		@Override
		public List reqAvailableDBList(String serial)
		{
			ArrayList<Map> list = new ArrayList<Map>();
			for (Object[] d : DICTIONARIES) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("db_type", d[0]);
				item.put("db_name", d[1]);
				item.put("language_name", d[2]);
				item.put("language_code_source", d[3]);
				item.put("language_code_target", d[4]);
				list.add(item);
			}
			done(SUCCESS);
			return list;
		}

		@Override
		public int reqSpeech(String serial, ExSearchInfo info, int type)
		{
			return done(UNSUPPORTED);
		}

		@Override
		public int reqProviderItemOperation(String serial, int providerItemType, int operation, ExSearchInfo info)
		{
			return done(UNSUPPORTED);
		}

		@Override
		public int reqProviderDataOperation(String serial, int operation)
		{
			return done(UNSUPPORTED);
		}

		@Override
		public int reqMeanDialog(String serial, ExSearchInfo info)
		{
			return done(UNSUPPORTED);
		}

		@Override
		public void setScanFinishedCallback(final IDioDictServiceCallback callback)
		{
			done(SUCCESS);
			if (callback == null)
				return;
			// the dictionaries are ready once the scan of the installed ones has run
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					try {
						callback.scanFinished();
					} catch (RemoteException e) {
						// the caller has gone
					}
				}
			});
		}
	};

	/**
	 * Another process's binder as the caller sees it: no local interface, every call goes through
	 * a Parcel transaction to the service's stub.
	 */
	private final Binder mRemote = new Binder()
	{
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			return mBinder.transact(code, data, reply, flags);
		}
	};

	@Override
	public IBinder onBind(Intent intent)
	{
		return mRemote;
	}

	/** Installs the dictionary application into the host. */
	public static void install()
	{
		Application app = RuntimeEnvironment.getApplication();
		ComponentName component = new ComponentName(PACKAGE, CLASS);

		PackageInfo pkg = new PackageInfo();
		pkg.packageName = PACKAGE;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = PACKAGE;
		ServiceInfo service = new ServiceInfo();
		service.packageName = PACKAGE;
		service.name = CLASS;
		service.exported = true;
		service.applicationInfo = pkg.applicationInfo;
		pkg.services = new ServiceInfo[] { service };
		shadowOf(app.getPackageManager()).installPackage(pkg);

		shadowOf(app).setComponentNameAndServiceForBindService(component, new DioDictService().onBind(null));
	}

	static Object[] dictionary(int dicType)
	{
		for (Object[] d : DICTIONARIES)
			if ((Integer) d[0] == dicType)
				return d;
		return null;
	}

	static List<Object[]> words(int dicType)
	{
		List<Object[]> list = new ArrayList<Object[]>();
		for (Object[] w : WORDS)
			if ((Integer) w[0] == dicType)
				list.add(w);
		return list;
	}

	/** A headword without its syllable dots, in lower case. */
	static String plain(String headword)
	{
		return headword.replace("\u00b7", "").toLowerCase();
	}
}
