/*
 * Lets the file manager drive remote storage accounts: each operation looks up the per-account
 * WebStorageData held by the WebStorage singleton, keyed by service type and user id, and
 * delegates the work to it. A service type is the position of a service's entry in the static
 * WSConfigDataList, and getServiceTypeByName maps a service name to that index. Long operations
 * (login, upload, download) take an AbstractThread that is kept in runningThread while they run,
 * so cancel, interrupt, logout and clear can reach it, and each worker's cancel flag is checked
 * afterward to discard the result. WebStorageException messages made only of digits are rethrown
 * unchanged, while other failures become a false result or a bare exception. Static fields hold
 * state shared by all callers, such as the service list and the current sync settings read by
 * useSyncFolder and getSyncStatus.
 */
package com.privenex.filemanager.webstorage;

import android.content.Context;
import android.os.Handler;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.LoginThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.auth.AuthenticationException;

/**
 * Used through one lazily created instance from getInstance; the instance fields track the current
 * account id and worker thread, while service configuration and sync state are static.
 */
public class WebStorageAPI {

    public final static String AUTHTOKEN_BLANK = "<blank>";
    final static String ROOT_PATH = "";

    /**
     * Configured services; a serviceType used elsewhere is an entry's position here, so calls like
     * WSConfigDataList.get(serviceType) need that index to be in range. Created lazily by the
     * constructor and the static lookups, emptied by clearConfigData.
     */
    public static ArrayList<WebStorageConfigData> WSConfigDataList = null;

    public static int preBytes = 0;

    public static int progressUnit = 0;

    public static Handler webHandler = null;

    public static String accountName = "";

    public static String limitSize = "";

    public static FileListItem responseFileItem = null;
    /**
     * Read by upload after a cancelled transfer to roll back the item it names.
     */
    public static FileListItem uploadFileItem = null;
    public static FileListItem copyFileItem = null;

    /**
     * Current sync settings; replaced by setWebSyncSettings, cleared by removeAccountData, and
     * read by useSyncFolder and getSyncStatus.
     */
    public static WebSyncSettingItem WSSyncData = null;

    /**
     * True only when all three hold: DeviceConfig.Selvas.useSelvas() is true, sync settings are
     * loaded, and runtime boolean preference 80 is true, which is its default when unset.
     */
    public static boolean useSyncFolder(Context context) {
        return DeviceConfig.Selvas.useSelvas() &&
                WSSyncData != null &&
                true == RuntimeConfig.getInstance().getBooleanPreference(context, 80, true);
    }

    /**
     * Gives 0 while no sync settings are held, otherwise their stored syncStatus.
     */
    public static int getSyncStatus() {
        if(WSSyncData == null)
            return 0;
        return WSSyncData.syncStatus;
    }

    private static WebStorageAPI instance = null;
    private String strAccountId = "";
    /**
     * Worker running a login, upload or download; set by the thread-taking overloads, cleared when
     * they return normally or when checkThreadAlive finds it done.
     */
    private AbstractThread runningThread = null;

    /**
     * Private so callers go through getInstance; also makes sure the shared service list exists.
     */
    private WebStorageAPI() {
        if(WSConfigDataList == null) {
            WSConfigDataList = new ArrayList<WebStorageConfigData>();
        }
    }

    /**
     * Matches by WSName only, case-sensitively, so a config with the same name as an existing one
     * counts as present; an empty list gives false.
     */
    public static boolean isWebServiceExist(WebStorageConfigData webconfigData) {
        if(WSConfigDataList == null) {
            WSConfigDataList = new ArrayList<WebStorageConfigData>();
        }

        for(int count=0; count<WSConfigDataList.size(); count++) {
            if(webconfigData.WSName.equals(WSConfigDataList.get(count).WSName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the position of the first entry whose WSName equals serviceName, the serviceType
     * value other methods expect; with entries [A, B], "B" gives 1 and "C" gives -1.
     */
    public static int getServiceTypeByName(String serviceName) {
        if(WSConfigDataList == null) {
            WSConfigDataList = new ArrayList<WebStorageConfigData>();
        }

        for(int count=0; count<WSConfigDataList.size(); count++) {
            if(serviceName.equals(WSConfigDataList.get(count).WSName)) {
                return count;
            }
        }
        return -1;
    }

    public void setAccountId(String accountId) {
        strAccountId = accountId;
    }

    public String getAccountId() {
        return strAccountId;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static WebStorageAPI getInstance() {
        if(instance == null) {
            instance = new WebStorageAPI();
        }
        return instance;
    }

    /**
     * Chooses the worker by exact, case-sensitive type text; null, "login" or any unknown text
     * gives null rather than a thread.
     */
    public AbstractThread createThreadByType(String type, int serviceType, String userId, Handler handler) {
        if(type == null)
            return null;

        if(type.compareTo("LOGIN") == 0) {
            return new LoginThread(serviceType, userId, handler);
        }
        else if(type.compareTo("UPLOAD") == 0) {
            return new UploadThread(serviceType, userId, handler);
        }
        else if(type.compareTo("DOWNLOAD") == 0) {
            return new DownloadThread(serviceType, userId, handler);
        }

        return null;
    }

    /**
     * Has a side effect: a worker that reports done is dropped, so later calls return false
     * without consulting it again.
     */
    public boolean checkThreadAlive() {
        if(runningThread != null) {
            if(runningThread.isDone() == false)
                return true;
            else
                runningThread = null;
        }
        return false;
    }

    /**
     * True only while a worker is alive and its thread name is exactly "LOGIN"; runningThread is
     * non-null here because checkThreadAlive just returned true.
     */
    public boolean checkLoginThreadAlive() {
        if(checkThreadAlive() == true) {
            if(runningThread.getName().compareTo("LOGIN") == 0)
                return true;
        }
        return false;
    }

    /**
     * Sets the worker's cancel flag, then interrupts it to break any blocking wait, then has the
     * account data cancel its current action and resume its listener.
     */
    public void closeService(Context context, int serviceType, String userId) {
    	cancel();
    	interrupt();
    	cancelServiceAction(context,serviceType,userId);
    }

    public void cancel() {
        if(runningThread != null) {
            runningThread.cancel();
        }
    }

    public void interrupt() {
        if(runningThread != null) {
            runningThread.interrupt();
        }
    }

    /**
     * Returns false when cancelAction throws; the listener is resumed only after the cancellation
     * succeeded.
     */
    public boolean cancelServiceAction(Context context, int serviceType, String userId) {

        WebStorage service = WebStorage.getInstance();

        WebStorageData webstorageData = service.getData(serviceType, userId);

        try {
            webstorageData.cancelAction(context);
            webstorageData.wsListener.resumeWebStorageData();
        }
        catch (WebStorageException e) {
            return false;
        }
        return true;
    }

    /**
     * Rolls back an upload through the account data, with isDelete telling it whether to remove
     * the item; the cancel listener, not the general one, is resumed afterward.
     */
    public boolean uploadCancelAction(Context context, int serviceType, String userId, String fileId, String path, boolean isFolder, boolean isDelete) {

        WebStorage service = WebStorage.getInstance();

        WebStorageData webstorageData = service.getData(serviceType, userId);

        try {
            webstorageData.uploadCancel(context, fileId, path, isFolder, isDelete);
            webstorageData.wsCancelListener.resumeWebStorageData();
        }
        catch (WebStorageException e) {
            return false;
        }
        return true;
    }

    /**
     * Registers the worker so cancel and logout can reach it during the login, then clears it. The
     * clearing happens only on a normal return; when an exception propagates, the field keeps the
     * worker until checkThreadAlive sees it done.
     */
    public boolean login(Context context, int serviceType, String userId, String password, boolean isRefresh, AbstractThread thread) throws WebStorageException, InterruptedException {
        boolean result = false;
        runningThread = thread;
        try {
            result = login(context, serviceType, userId, password, isRefresh);
        }
        catch (WebStorageException e) {
            throw e;
        }
        catch (InterruptedException e) {
            throw e;
        }
        runningThread = null;

        return result;
    }


    /**
     * Contacts the service only when no account data exists or it lacks a first auth token; an
     * account already holding a token returns true without any login call.
     */
    public boolean login(Context context, int serviceType, String userId, String password, boolean isRefresh) throws WebStorageException, InterruptedException {

        // A null user id fails at once, while a null password is sent as an empty string.
        if(userId == null)
            return false;

        if(password == null)
            password = "";

        boolean result = true;
        WebStorage webStorage = WebStorage.getInstance();

        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        if((wsdata == null) || (wsdata.authToken1 == null)) {
            try {
                // Rejected credentials give false; interruption is passed up so the worker can
                // stop.
                webStorage.login(context, serviceType, userId, password);
            } catch (AuthenticationException e) {
                return false;
            } catch (InterruptedException ie) {
                throw ie;
            } catch (WebStorageException e) {
                // 4001: service does not support login, treated as a plain failure
                if(e.getMessage() != null && e.getMessage().equals(Integer.toString(4001)))
                    result = false;
                else
                    throw e;
            }
        }

        // A login that completes after the worker was cancelled is reported as failed even when
        // the service accepted it.
        if(runningThread != null && runningThread.isCancel()) {
            result = false;
        }

        return result;
    }

    /**
     * While any worker is registered, logout only requests its cancellation and returns false,
     * without logging out or removing data.
     */
    public boolean logout(Context context, int serviceType, String userId) {
        boolean result = true;
        if(runningThread != null) {
            runningThread.cancel();
            return false;
        }

        WebStorage webStorage = WebStorage.getInstance();

        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        // Only a session holding a token is logged out remotely; a failure there makes the result
        // false, but the local data is still removed next.
        if(wsdata != null && wsdata.authToken1 != null) {
            try {
                wsdata.logout(context);
            } catch (WebStorageException e) {
                result = false;
            }
        }

        // Runs whether or not the remote logout succeeded, so the cached session for this account
        // is dropped here in both cases.
        webStorage.removeData(serviceType, userId);

        return result;
    }

    /**
     * Same guard as logout: with a worker registered it only cancels it and returns false;
     * otherwise every cached account session is dropped.
     */
    public boolean clear() {
        if(runningThread != null) {
            runningThread.cancel();
            return false;
        }

        WebStorage webStorage = WebStorage.getInstance();

        webStorage.clearData();

        return true;
    }

    /**
     * Returns false when no session exists, when the account data rejects the arguments with
     * IllegalArgumentException, or when the error message is missing or not all digits; a numeric
     * message is rethrown to the caller.
     */
    public boolean createFolder(Context context, int serviceType, String userId, String parentFileId, String parentPath, String folderName) throws WebStorageException {
        boolean result = true;

        WebStorage webStorage = WebStorage.getInstance();

        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        if(wsdata == null) {
            return false;
        }

        try {
            wsdata.createFolder(context, parentFileId, parentPath, folderName);
        }
        catch (IllegalArgumentException e) {
            result = false;
        }
        catch(WebStorageException e) {
            if(e.getMessage() == null || isDigit(e.getMessage()) == false)
                result = false;
            else
                throw e;
        }

        return result;
    }

    public boolean rename(Context context, int serviceType, String userId, String fileId, String sourcePath, String destPath, boolean isFolder) throws WebStorageException {

        WebStorage webStorage = WebStorage.getInstance();

        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        // With no cached session, one is rebuilt from stored accounts: the list is fetched by this
        // service's WSName, and the tokens of the last entry matching both user id and serviceType
        // are used. If no entry matches, the session is created with null tokens.
        if(wsdata == null) {
            ArrayList<WebAccountListItem> accountList = null;
            WebAccountManager wsAccountMangager = WebAccountManager.getInstance(context);
            String authToken1 = null;
            String authToken2 = null;
            accountList = wsAccountMangager.getWebAccountList(WSConfigDataList.get(serviceType).WSName);
            if(accountList == null || accountList.size() == 0) {
                return false;
            }
            for(int i=0; i< accountList.size(); i++) {
                if(accountList.get(i).name.equals(userId) && accountList.get(i).serviceType == serviceType) {
                    authToken1 = accountList.get(i).authToken1;
                    authToken2 = accountList.get(i).authToken2;
                }
            }
            webStorage.createData(userId, authToken1, authToken2, serviceType);
            wsdata = webStorage.getData(serviceType, userId);
        }

        // Paths differing only in letter case count as equal, so renaming "/Docs/a.txt" to
        // "/docs/A.txt" returns false without calling the service. This check comes after the
        // restore, so a restored session stays cached.
        if(sourcePath.equalsIgnoreCase(destPath))
            return false;

        try {
            wsdata.rename(context, fileId, sourcePath, destPath, isFolder);
        }
        catch (WebStorageException e) {
            // A missing or non-numeric message gives false; a numeric one is rethrown.
            if(e.getMessage() == null || isDigit(e.getMessage()) == false)
                return false;
            else
                throw e;
        }

        return true;
    }

    /**
     * Results are added into items by the account data; with no session, or on a
     * WebStorageException, items keeps whatever it held and nothing is reported.
     */
    public void search(Context context, int serviceType, String userId, String query, ArrayList<FileListItem> items) {

        WebStorage webStorage = WebStorage.getInstance();

        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        if(wsdata == null) {
            return;
        }

        try {
            wsdata.search(context, query, items);
        } catch (WebStorageException e) {

        }

    }

    /**
     * Keeps runningThread set for the duration so the cancel check in the upload below can see the
     * worker.
     */
    public boolean upload(Context context, int serviceType, String userId, FileListItem srcItem, FileListItem dstItem, boolean overwrite, AbstractThread thread) throws WebStorageException {
        boolean result = false;
        runningThread = thread;
        try {
            result = upload(context, serviceType, userId, srcItem, dstItem, overwrite);
        }
        catch (WebStorageException e) {
            throw e;
        }

        runningThread = null;

        return result;
    }

    /**
     * Returns false when no session is cached; any failure whose message is missing or not purely
     * digits is replaced by a WebStorageException without a message.
     */
    public boolean upload(Context context, int serviceType, String userId, FileListItem srcItem, FileListItem dstItem, boolean overwrite) throws WebStorageException {
        WebStorage webStorage = WebStorage.getInstance();

        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        if(wsdata == null) {
            return false;
        }

        try {
            wsdata.uploadFile(context, srcItem, dstItem);
        }
        catch(WebStorageException e) {
            if(e.getMessage() == null || isDigit(e.getMessage()) == false)
                throw new WebStorageException();
            else
                throw e;
        }

        // Cancellation is checked only after the transfer returns. When uploadFileItem is set, it
        // is rolled back, and isDelete is passed as true only when WebFileManager holds no record
        // for its path.
        if(runningThread != null && runningThread.isCancel()) {
            if(uploadFileItem != null) {
                boolean isDelete = false;
                WebFileManager webFileManager = WebFileManager.getInstance(context);
                boolean isExist = webFileManager.isExistWebFile(serviceType, userId, uploadFileItem.getAbsolutePath());
                if(!isExist)
                    isDelete = true;
                uploadCancelAction(context, serviceType, userId, uploadFileItem.fileId, uploadFileItem.getAbsolutePath(), uploadFileItem.isFolder, isDelete);
            }
            return false;
        }

        // For an overwrite, services flagged WSNoOverWrite get the destination deleted through
        // delete using dstItem.parentFileId and dstItem.path; in every overwrite, local records
        // under dstItem.path are then removed from WebFileManager.
        if(overwrite) {
            if(WSConfigDataList != null && WSConfigDataList.get(serviceType).WSNoOverWrite && overwrite)
                delete(context, serviceType, userId, dstItem.parentFileId, dstItem.path, false);

            WebFileManager webFileManager = WebFileManager.getInstance(context);
            webFileManager.deleteWebFiles(serviceType, userId, dstItem.path);
        }

        return true;
    }


    /**
     * Keeps runningThread set during the download so the cancel check below can see the worker.
     */
    public boolean download(Context context, int serviceType, String userId, FileListItem srcItem, String dstPath, AbstractThread thread) throws WebStorageException {
        boolean result = false;
        runningThread = thread;
        try {
            result = download(context, serviceType, userId, srcItem, dstPath);
        }
        catch (WebStorageException e) {
            throw e;
        }
        runningThread = null;

        return result;
    }

    public boolean download(Context context, int serviceType, String userId, FileListItem srcItem, String dstPath) throws WebStorageException {
        WebStorage webStorage = WebStorage.getInstance();

        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        // Rebuilds a missing session from stored accounts the same way rename does, including null
        // tokens when no account matches.
        if(wsdata == null) {
            ArrayList<WebAccountListItem> accountList = null;
            WebAccountManager wsAccountMangager = WebAccountManager.getInstance(context);
            String authToken1 = null;
            String authToken2 = null;
            accountList = wsAccountMangager.getWebAccountList(WSConfigDataList.get(serviceType).WSName);
            if(accountList == null || accountList.size() == 0) {
                return false;
            }
            for(int i=0; i< accountList.size(); i++) {
                if(accountList.get(i).name.equals(userId) && accountList.get(i).serviceType == serviceType) {
                    authToken1 = accountList.get(i).authToken1;
                    authToken2 = accountList.get(i).authToken2;
                }
            }
            webStorage.createData(userId, authToken1, authToken2, serviceType);
            wsdata = webStorage.getData(serviceType, userId);
        }

        // download into a hidden temporary file next to the target, then rename it
        String tmpPath = "";
        String filePath = dstPath;
        // The target must contain a slash, and a bare name gives false. Example:
        // "/sdcard/Download/a.pdf" becomes "/sdcard/Download/.a.pdf", a dot prefixed to the last
        // segment only.
        int index = filePath.lastIndexOf("/");
        if(index == -1) {
            return false;
        }
        tmpPath = filePath.substring(0, index + 1);
        tmpPath += ".";
        tmpPath += filePath.substring(index + 1);

        try {
            wsdata.downloadFile(context, srcItem, tmpPath);
        }
        catch(IllegalArgumentException e) {
            return false;
        }
        catch(WebStorageException e) {
            // A missing or non-numeric message is replaced by a WebStorageException without a
            // message; a numeric one is rethrown.
            if(e.getMessage() == null || isDigit(e.getMessage()) == false)
                throw new WebStorageException();
            else
                throw e;
        }

        // On cancellation the temporary file is deleted and false returned, so the rename below
        // never runs.
        if(runningThread != null && runningThread.isCancel()) {
            if(tmpPath != null) {
                File deleteFile = new File(tmpPath);
                deleteFile.delete();
            }
            return false;
        }

        // The result is whatever File.renameTo reports; when it reports false, the temporary file
        // stays where it was written.
        File saveFile = new File(tmpPath);
        File renameFile = new File(dstPath);
        return saveFile.renameTo(renameFile);
    }

    /**
     * Entries are added into fileList by the account data; with no cached session it returns
     * silently and leaves the list untouched. Errors follow the same digit rule as upload.
     */
    public void getFileList(Context context, int serviceType, String userId, String fileId, String path, ArrayList<FileListItem> fileList) throws WebStorageException {
        WebStorage webStorage = WebStorage.getInstance();

        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        if(wsdata == null) {
            return;
        }

        try {
            wsdata.getFileList(context, fileId, path, fileList);
        } catch (WebStorageException e) {
            if(e.getMessage() == null || isDigit(e.getMessage()) == false)
                throw new WebStorageException();
            else
                throw e;
        }
    }

    /**
     * Restores a missing session from stored accounts as rename does, then deletes; missing or
     * non-numeric failures give false, numeric ones are rethrown.
     */
    public boolean delete(Context context, int serviceType, String userId, String parentFileIds, String path, boolean isFolder) throws WebStorageException {
        WebStorage webStorage = WebStorage.getInstance();

        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        if(wsdata == null) {
            ArrayList<WebAccountListItem> accountList = null;
            WebAccountManager wsAccountMangager = WebAccountManager.getInstance(context);
            String authToken1 = null;
            String authToken2 = null;
            accountList = wsAccountMangager.getWebAccountList(WSConfigDataList.get(serviceType).WSName);
            if(accountList == null || accountList.size() == 0) {
                return false;
            }
            for(int i=0; i< accountList.size(); i++) {
                if(accountList.get(i).name.equals(userId) && accountList.get(i).serviceType == serviceType) {
                    authToken1 = accountList.get(i).authToken1;
                    authToken2 = accountList.get(i).authToken2;
                }
            }
            webStorage.createData(userId, authToken1, authToken2, serviceType);
            wsdata = webStorage.getData(serviceType, userId);
        }

        try
		{
			wsdata.delete(context, parentFileIds, path, isFolder);
		}
		catch(WebStorageException e)
		{
			if(e.getMessage() == null || isDigit(e.getMessage()) == false) {
				return false;

            }
			else {
				throw e;
            }
		}
		return true;
	}

	/**
	 * Unlike delete, a missing session is not restored here; false is returned at once, and errors
	 * follow the digit rule.
	 */
	public boolean copy(Context context, int serviceType, String userId, String parentFileIds, String sourcePath, long size, String destParentFileIds, String destPath) throws WebStorageException {
		WebStorage webStorage = WebStorage.getInstance();

		WebStorageData wsdata = webStorage.getData(serviceType, userId);

		if(wsdata == null) {
			return false;
		}

		try
		{
			wsdata.copy(context, parentFileIds, sourcePath, size, destParentFileIds, destPath);
		}
		catch(WebStorageException e)
		{
			if(e.getMessage() == null || isDigit(e.getMessage()) == false)
				return false;
			else
				throw e;
		}

		return true;
	}

	/**
	 * As with copy, a missing session gives false at once rather than being restored; errors
	 * follow the digit rule.
	 */
	public boolean move(Context context, int serviceType, String userId, String parentFileIds, String sourcePath, String destParentFileIds, String destPath, boolean isFolder) throws WebStorageException {

		WebStorage webStorage = WebStorage.getInstance();

		WebStorageData wsdata = webStorage.getData(serviceType, userId);

		if(wsdata == null) {
			return false;
		}

		try
		{
			wsdata.move(context, parentFileIds, sourcePath, destParentFileIds, destPath, isFolder);
		}
		catch(WebStorageException e)
		{
			if(e.getMessage() == null || isDigit(e.getMessage()) == false)
				return false;
			else
				throw e;
		}

		return true;
	}

	/**
	 * Strips from the last dot onward, but only for names at least five characters long: "a.txt"
	 * gives "a", while "ab.c" (length 4) is returned unchanged. A null name gives an empty string.
	 */
	public static String cutExtension(String fileName) {
		if(fileName == null)
			return "";

		int index = fileName.lastIndexOf(".");
		if(index != -1) {
			if(fileName.length() >= 5) {
				fileName = fileName.substring(0, index);
			}
		}
		return fileName;
	}

	/**
	 * Returns the text after the last dot: "photo.jpg" gives "jpg", "archive.tar.gz" gives "gz",
	 * and a name with no dot, or null, gives an empty string.
	 */
	public static String cutFileName(String fileName) {
		if(fileName == null) {
			return "";
		}

		String ext = "";
		int index = fileName.lastIndexOf(".");
		if(index < 0) {
			return "";
		}
		ext = fileName.substring(index + 1);
		return ext;
	}

    /**
     * Reports true when the account data's isEmpty call completes without throwing; no cached
     * session or a WebStorageException gives false.
     */
    public boolean isEmpty(Context context, int serviceType, String userId, String parentFileId, String path) {
        WebStorage webStorage = WebStorage.getInstance();

        WebStorageData wsdata = webStorage.getData(serviceType, userId);
        boolean result = false;

        if(wsdata != null) {
            try {
                wsdata.isEmpty(context, parentFileId, path);
                result = true;
            } catch (WebStorageException e) {
            }
        }

        return result;
    }

    /**
     * The session is looked up by item.serviceType; null is returned when no session is cached or
     * the account data throws.
     */
    public WebFileProperty getProperty(Context context, String userId, FileListItem item, int entryNo) {
        WebStorage freeCloud = WebStorage.getInstance();

        WebFileProperty property = null;

        WebStorageData wsdata = freeCloud.getData(item.serviceType, userId);

        if(wsdata != null) {
            try {
                property = wsdata.getProperty(context, item, entryNo);
            } catch (WebStorageException e) {
            }
        }

        return property;
    }

    /**
     * When no session existed, a temporary one with null tokens is created for the registration
     * and removed in the finally block whether registration succeeded or failed; an existing
     * session is left in place.
     */
    public boolean registerAccount(Context context, int serviceType, String userId, String password) {
        if(userId == null) {
            return false;
        }

        if(password == null) {
            password = "";
        }

        WebStorage webStorage = WebStorage.getInstance();

        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        boolean removeFlag = false;

        if(wsdata == null) {
            removeFlag = true;
            wsdata = webStorage.createData(userId, null, null, serviceType);
        }

        try {
            wsdata.registerAccount(context, password);
        } catch (WebStorageException e) {
            return false;
        } finally {
            // Failures while removing the temporary data are only printed, so the result depends
            // solely on registerAccount.
            if(removeFlag) {
                try {
                    wsdata.removeAccountData(context);
                } catch (WebStorageException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Creates a session from the given tokens when none is cached, and it stays cached. WSSyncData
     * is replaced only after the account data accepted the settings; on failure it keeps its old
     * value.
     */
    public void setWebSyncSettings(Context context,
                                   int serviceType,
                                   String userId,
                                   String authToken1,
                                   String authToken2,
                                   WebSyncSettingItem data) {

        WebStorage webStorage = WebStorage.getInstance();
        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        if((wsdata == null)) {
            wsdata = webStorage.createData(userId, authToken1, authToken2, serviceType);
        }

        try {
            wsdata.setWebSyncSettings(context, data);
        } catch (WebStorageException e) {
            return;
        }

        setSyncData(data);

    }

    /**
     * Returns null when the account data throws; a session created here from the given tokens
     * stays cached afterward.
     */
    public WebSyncSettingItem getWebSyncSettings(Context context,
                                                 int serviceType,
                                                 String userId,
                                                 String authToken1,
                                                 String authToken2) {

        WebSyncSettingItem result = null;

        WebStorage webStorage = WebStorage.getInstance();
        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        if((wsdata == null)) {
            wsdata = webStorage.createData(userId, authToken1, authToken2, serviceType);
        }

        try {
            result = wsdata.getWebSyncSettings(context);
        } catch (WebStorageException e) {
            return result;
        }

        return result;

    }


    /**
     * Works only on an already cached session; true means the account data stored syncPath without
     * error.
     */
    public boolean AddAccountInfo(Context context, int service, String username, String authToken1, String authToken2, String syncPath) {

        boolean result = false;

        WebStorage webStorage = WebStorage.getInstance();
        WebStorageData wsdata = webStorage.getData(service, username);

        if(wsdata != null) {
            try {
                wsdata.AddAccountInfo(context, syncPath);
                result = true;
            } catch (WebStorageException e) {
            }
        }

        return result;
    }

    /**
     * The cached session and shared sync settings are cleared only after the account data was
     * removed without error; on failure both are left as they were and false is returned.
     */
    public boolean removeAccountData(Context context, int serviceType, String userId, String authToken1, String authToken2) {
        boolean result = false;

        WebStorage webStorage = WebStorage.getInstance();
        WebStorageData wsdata = webStorage.getData(serviceType, userId);

        if((wsdata == null)) {
            wsdata = webStorage.createData(userId, authToken1, authToken2, serviceType);
        }

        try {
            wsdata.removeAccountData(context);
        } catch(WebStorageException e) {
            return result;
        }

        webStorage.removeData(serviceType, userId);
        setSyncData(null);
        result = true;

        return result;
    }

    /**
     * Acts only when the configured name for serviceType equals
     * DeviceConfig.Selvas.getServiceName(); for any other service it does nothing. A missing
     * session is created from the given tokens, and errors are ignored.
     */
    public void startSync(Context context, int serviceType, String userId, String authToken1, String authToken2) {

        WebStorage webStorage = WebStorage.getInstance();
        WebStorageData wsdata;
        if(WSConfigDataList.get(serviceType).WSName.equals(DeviceConfig.Selvas.getServiceName()))
        {
            wsdata = webStorage.getData(serviceType, userId);

            if(wsdata == null) {
                wsdata = webStorage.createData(userId, authToken1, authToken2, serviceType);
            }

            try {
                wsdata.startSync(context);
            } catch (WebStorageException e) {
                return;
            }
        }
    }

    /**
     * Same service-name check and session creation as startSync, with errors ignored.
     */
    public void cancelSync(Context context, int serviceType, String userId, String authToken1, String authToken2) {

        WebStorage webStorage = WebStorage.getInstance();
        WebStorageData wsdata;
        if(WSConfigDataList.get(serviceType).WSName.equals(DeviceConfig.Selvas.getServiceName()))
        {
            wsdata = webStorage.getData(serviceType, userId);

            if(wsdata == null) {
                wsdata = webStorage.createData(userId, authToken1, authToken2, serviceType);
            }

            try {
                wsdata.cancelSync(context);
            } catch (WebStorageException e) {
                return;
            }
        }
    }

    /**
     * Same service-name check and session creation as startSync, with errors ignored.
     */
    public void updateSyncStatus(Context context, int serviceType, String userId, String authToken1, String authToken2) {

        WebStorage webStorage = WebStorage.getInstance();
        WebStorageData wsdata;
        if(WSConfigDataList.get(serviceType).WSName.equals(DeviceConfig.Selvas.getServiceName()))
        {
            wsdata = webStorage.getData(serviceType, userId);

            if(wsdata == null) {
                wsdata = webStorage.createData(userId, authToken1, authToken2, serviceType);
            }

            try {
                wsdata.updateSyncStatus(context);
            } catch (WebStorageException e) {
                return;
            }
        }
    }

    /**
     * Shared by all callers; null makes useSyncFolder false and getSyncStatus return 0.
     */
    public static void setSyncData(WebSyncSettingItem data) {
        WSSyncData = data;
    }

    public static void clearConfigData() {
        if(WSConfigDataList != null)
            WSConfigDataList.clear();
    }

    /**
     * Tells numeric error codes from other messages: "4001" gives true, "" and "40a1" give false.
     * Character.isDigit also accepts non-ASCII digits, and callers check value for null first.
     */
    private boolean isDigit(String value) {

        if(value.length() == 0)
            return false;

        for(int i=0; i<value.length(); i++) {
            char c = value.charAt(i);
            if(Character.isDigit(c) == false) {
                return false;
            }
        }
        return true;
    }
}
