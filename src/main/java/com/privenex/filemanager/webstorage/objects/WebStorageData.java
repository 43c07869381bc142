/*
 * Sends file-storage requests for one account and service to a separate service component, then
 * waits for that service's reply. Each request method builds an intent with getIntent, adds its
 * own request code and arguments, and starts the service. Most methods then block on one of
 * several listener objects until resumeWebStorageData is called. The method reads the result code
 * and any reply data left in the public fields (fileInfo, fileInfoList, uploadFileInfo,
 * copyFileInfo, property) and turns them into FileListItem objects or exceptions. Logout, the
 * cancel requests and the sync start, cancel and status requests return without waiting.
 */
package com.privenex.filemanager.webstorage.objects;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one account's credentials and the reply state shared between the thread that sends a
 * request and whatever thread delivers the reply. One instance serves a sequence of requests, and
 * each blocking method reuses the same listener and reply fields.
 */
public class WebStorageData {

    public String tag = "WebStorageData";

    /**
     * Starts at -1 and is replaced by the constructor. It is used as an index into
     * WebStorageAPI.WSConfigDataList and is sent with every request.
     */
    public int serviceType = -1;
    public String userId = null;
    public String authToken1 = null;
    public String authToken2 = null;
    /**
     * Set only by setApiKey, as a two-element list. It stays null until then, and getIntent sends
     * it in whatever state it is in.
     */
    public ArrayList<String> dropboxKey;
    public String version = null;
    public String action = null;
    /**
     * Returned by getProperty after its wait. Nothing in this class assigns it.
     */
    public WebFileProperty property = null;
    /**
     * Used by every blocking request except login, upload, download and upload-cancel. A time-out
     * with a request code other than 1000 also wakes this listener.
     */
    public WebStorageListener wsListener = new WebStorageListener();
    /**
     * Waited on by login. A time-out started with request code 1000 wakes this listener.
     */
    public WebStorageListener wsLoginListener = new WebStorageListener();
    public WebStorageListener wsUploadListener = new WebStorageListener();
    public WebStorageListener wsDownloadListener = new WebStorageListener();
    public WebStorageListener wsCancelListener = new WebStorageListener();
    /**
     * This placeholder is created with a zero limit and is never started. AddTimeOutChecker swaps
     * in a new, started thread for each timed request, and only if this field is non-null.
     */
    public WSTimeOutThread wsTimeOutThread = new WSTimeOutThread(0, 0);

    /**
     * Reply data read after a wait returns. Nothing in this class assigns these four fields, so
     * they must be filled before the matching listener is resumed.
     */
    public FileInfoParcel uploadFileInfo;
    public FileInfoParcel copyFileInfo;
    public FileInfoParcel fileInfo;
    public ArrayList<FileInfoParcel> fileInfoList;

    /**
     * A one-shot rendezvous between a requesting thread and a replying thread. The requester
     * clears isReceive, sends the request and calls pauseWebStorageData. A later call to
     * resumeWebStorageData sets the flag and wakes it. The Thread base class is not started
     * anywhere in this class; only its monitor is used.
     */
    public class WebStorageListener extends Thread {
        /**
         * Read by the request methods after the wait. 4000 is the value the strict checks accept.
         * 4001, the starting value, makes most methods throw an exception with no message. The
         * time-out thread writes 4004. The field is not reset between requests, so a reply must
         * set it.
         */
        public int result = 4001;
        // Each request clears the flag of the listener it waits on before it goes out, so a reply
        // that comes before the wait is kept.
        private boolean isReceive = false;

        // Blocks the caller until the service delivers a result.
        public synchronized void pauseWebStorageData() throws InterruptedException {
            // Looping on the flag, instead of waiting once, handles wake-ups that arrive without a
            // reply. It also returns at once if the reply was already set.
            while (!isReceive) {
                wait();
            }
        }

        /**
         * Marks the reply as received and wakes the waiter. The time-out thread is one caller,
         * when the time limit runs out.
         */
        public synchronized void resumeWebStorageData() {
            isReceive = true;
            // Clears the running flag of the time-out thread that is current at this moment, so it
            // does not fire a second result later. The thread leaves its loop only after its
            // current one-second sleep.
            wsTimeOutThread.onTerminate();
            // notify wakes a single thread waiting on this listener's monitor. The flag is set
            // first, so that thread's loop exits.
            notify();
        }
    }

    /**
     * A counting timer for a single request. It picks which listener to fail from the request code
     * given to its constructor.
     */
    public class WSTimeOutThread extends Thread {
        /**
         * nTimerCnt counts completed one-second sleeps. MAX_TIMER is the limit, request is the
         * request code, and isRun is cleared by onTerminate to stop counting.
         */
        int nTimerCnt = 0;
        int MAX_TIMER = 0;
        int request = 0;
        boolean isRun = false;

        /**
         * isRun is set here, so the loop in run starts counting as soon as the thread is started.
         */
        public WSTimeOutThread(int nTime, int req) {
            MAX_TIMER = nTime;
            request = req;
            isRun = true;
        }

        private void onTerminate() {
            isRun = false;
        }

        // Counts seconds; when the limit is passed, wakes the waiting listener with a time-out result.
        @Override
        public void run() {
            while (isRun) {
                // The check is "<=", so with MAX_TIMER 30 the thread sleeps for counts 0 through
                // 30. That is 31 sleeps, about 31 seconds, before the else branch fires.
                if (nTimerCnt <= MAX_TIMER) {
                    CMLog.d(tag, "WSTimeOutThread ! check - " + nTimerCnt * 1000);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    nTimerCnt++;
                } else {
                    CMLog.d(tag, "WSTimeOutThread ! TIMEOUT!!!! ");
                    CMLog.w(tag, "[TIME OUT] Fail to Request ");
                    // Login passes 1000 and is the only caller that waits on wsLoginListener.
                    // Every other code fails wsListener.
                    if (request == 1000) {
                        wsLoginListener.result = 4004;
                        wsLoginListener.resumeWebStorageData();
                    } else {
                        wsListener.result = 4004;
                        wsListener.resumeWebStorageData();
                    }

                    // The count is reset and the loop is left after the first firing, so each
                    // thread reports a time-out at most once.
                    nTimerCnt = 0;
                    break;
                }

            }

            // Also reached when onTerminate stopped the loop, which leaves the flag cleared in
            // both cases.
            onTerminate();
        }

    }

    /**
     * The service index must be a valid position in WebStorageAPI.WSConfigDataList. The intent
     * action for every request comes from that entry.
     */
    public WebStorageData(int service, String uId) {
        serviceType = service;
        userId = uId;
        action = WebStorageAPI.WSConfigDataList.get(serviceType).WSAction;
    }

    /**
     * Starts a new time-out thread for this request, which replaces the old field value. The early
     * return keeps a reply that has already arrived from being overridden by a later 4004. It has
     * to be called after the listener's isReceive was cleared for this request.
     */
    private void AddTimeOutChecker(int time, int request) {
        if ((request == 1000 ? wsLoginListener : wsListener).isReceive) return;    // the reply is already in

        if (wsTimeOutThread != null) {
            wsTimeOutThread = new WSTimeOutThread(time, request);
            wsTimeOutThread.start();
        } else {
            wsTimeOutThread = null;
        }
    }

    public void setAuthToken(String auth1, String auth2) {
        authToken1 = auth1;
        authToken2 = auth2;
    }

    public void setApiKey(String key, String secret) {
        dropboxKey = new ArrayList<String>();
        dropboxKey.add(key);
        dropboxKey.add(secret);
    }

    public void setVersion(String ver) {
        version = ver;
    }

    /**
     * Builds the base intent that every request uses. actionType indexes WSDefine.Action.NAME; the
     * methods here pass 1, 2 or 3. Request-specific extras are added by the caller.
     */
    private Intent getIntent(Context context, int actionType) {
        Intent intent = new Intent(action);
        // Each resolved service whose package signature matches this package's signature
        // overwrites the package. When several match, the last one in the query order is used.
        // When none match, the intent has only its action.
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0))
            if (context.getPackageManager().checkSignatures(context.getPackageName(), info.serviceInfo.packageName) == PackageManager.SIGNATURE_MATCH)
                intent.setPackage(info.serviceInfo.packageName);    // service intents must be explicit: the plug-in serving the action, signed as this program is
        // Every request carries this package's name, the service index, the user id, both tokens,
        // the key list and the API version. Null values are sent as they are.
        intent.putExtra("com.privenex.filemanager.webstorage.FM_PACKAGE", context.getPackageName());
        intent.putExtra("com.privenex.filemanager.webstorage.FM_ACTION", WSDefine.Action.NAME[actionType]);
        intent.putExtra("com.privenex.filemanager.webstorage.SERVICE", serviceType);
        intent.putExtra("com.privenex.filemanager.webstorage.LOGINID", userId);
        intent.putExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1", authToken1);
        intent.putExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2", authToken2);
        intent.putStringArrayListExtra("com.privenex.filemanager.webstorage.API_KEY", dropboxKey);
        intent.putExtra("com.privenex.filemanager.webstorage.API_VERSION", version);

        return intent;
    }

    /**
     * Blocks until the login reply arrives. It returns normally only when the result is 4000. Any
     * other result, including the 4004 time-out, is thrown as a WebStorageException whose message
     * is the code as text. An interrupted wait is passed on unchanged.
     */
    public void login(Context context, String password) throws WebStorageException, InterruptedException {
        CMLog.w(tag, "Login - userId : " + userId + " serviceType : " + serviceType);

        Intent intent = getIntent(context, 1);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1000);
        intent.putExtra("com.privenex.filemanager.webstorage.PASSWORD", password);

        // The flag is cleared before the service starts, so a fast reply sets it and the wait
        // below returns at once instead of missing the notify.
        wsLoginListener.isReceive = false;
        context.startService(intent);

        try {
            // A 30-count timer (about 31 seconds) guards the login only when the service's config
            // entry does not use OAuth. An OAuth login waits with no time limit.
            if (WebStorageAPI.WSConfigDataList.get(serviceType).WSUseOauth == false) {
                AddTimeOutChecker(30, 1000);
            }

            wsLoginListener.pauseWebStorageData();

            if (wsLoginListener.result != 4000) {
                throw new WebStorageException(Integer.toString(wsLoginListener.result));
            }
        } catch (InterruptedException e) {
            throw e;
        }

    }

    /**
     * Fire-and-forget: no listener is cleared or waited on, so the call returns before the service
     * acts.
     */
    public void logout(Context context) throws WebStorageException {
        Intent intent = getIntent(context, 1);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1001);

        context.startService(intent);

    }

    /**
     * On result 4000, copies the reply in fileInfo into WebStorageAPI.responseFileItem with
     * folderId as its parent. fileInfo is dereferenced here, so it must be set when the result is
     * 4000. Any result other than 4000 or 4001 throws with the code as the message. 4001 throws
     * with no message, and an interrupt is wrapped.
     */
    public void createFolder(Context context, String folderId, String parentpath, String folderName)
            throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1003);
        intent.putExtra("com.privenex.filemanager.webstorage.FILEID", folderId);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", parentpath);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH2", folderName);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();
            if (wsListener.result != 4001 && wsListener.result != 4000) {
                throw new WebStorageException(Integer.toString(wsListener.result));
            } else if (wsListener.result == 4001) {
                throw new WebStorageException();
            } else {
                if (fileInfo.getFileInfo() != null) {
                    setResponseFileItem(fileInfo.getFileInfo(), folderId);
                }
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    /**
     * Sends request 1012 with no file arguments and does not wait. uploadCancel sends the same
     * code with a file.
     */
    public void cancelAction(Context context) throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1012);

        context.startService(intent);

    }

    /**
     * Waits on its own listener, so it can block while an upload is waiting on wsUploadListener.
     * The result code is not checked; only an interrupt throws.
     */
    public void uploadCancel(Context context, String fileId, String path, boolean isFolder, boolean isDelete) throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1012);
        intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileId);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", path);
        intent.putExtra("com.privenex.filemanager.webstorage.ISFOLDER", isFolder);
        intent.putExtra("com.privenex.filemanager.webstorage.ISDELETE", isDelete);
        wsCancelListener.isReceive = false;
        context.startService(intent);

        try {
            wsCancelListener.pauseWebStorageData();
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    /**
     * Uses wsUploadListener, so it does not share a reply flag with requests on wsListener. On
     * 4000, a non-null uploadFileInfo becomes WebStorageAPI.uploadFileItem, with itemB's id as its
     * parent.
     */
    public void uploadFile(Context context, FileListItem localItem, FileListItem itemB) throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1006);
        intent.putExtra("com.privenex.filemanager.webstorage.FILEID", itemB.fileId);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", itemB.path);
        intent.putExtra("com.privenex.filemanager.webstorage.FILE_PATH", localItem.getAbsolutePath());

        wsUploadListener.isReceive = false;
        context.startService(intent);

        try {
            wsUploadListener.pauseWebStorageData();
            if (wsUploadListener.result != 4001 && wsUploadListener.result != 4000) {
                throw new WebStorageException(Integer.toString(wsUploadListener.result));
            } else if (wsUploadListener.result == 4001) {
                throw new WebStorageException();
            } else {
                if (uploadFileInfo != null) {
                    if (uploadFileInfo.getFileInfo() != null) {
                        setUploadFileItem(uploadFileInfo.getFileInfo(), itemB.fileId);
                    }
                }
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    /**
     * Replaces the shared item on each call. A null or empty FileID becomes "" as the parent id.
     * The name is first set to cutExtension of the raw name and then overwritten: a folder keeps
     * the full name, and a file goes through setWebName with its export format. type is fixed at
     * 2, as in every item built in this class.
     */
    private void setUploadFileItem(FileInfo fileInfo, String FileID) {
        WebStorageAPI.uploadFileItem = new FileListItem();
        WebStorageAPI.uploadFileItem.accountId = userId;
        WebStorageAPI.uploadFileItem.fileId = fileInfo.id;
        if (FileID == null || FileID.length() == 0) {
            WebStorageAPI.uploadFileItem.parentFileId = "";
        } else {
            WebStorageAPI.uploadFileItem.parentFileId = FileID;
        }
        WebStorageAPI.uploadFileItem.isFolder = fileInfo.isFolder;
        WebStorageAPI.uploadFileItem.type = 2;
        WebStorageAPI.uploadFileItem.size = fileInfo.size;
        WebStorageAPI.uploadFileItem.serviceType = serviceType;
        WebStorageAPI.uploadFileItem.updateTime = fileInfo.updateTime;
        WebStorageAPI.uploadFileItem.contentSrc = fileInfo.contentSrc;
        WebStorageAPI.uploadFileItem.path = fileInfo.parentPath;
        WebStorageAPI.uploadFileItem.name = WebStorageAPI.cutExtension(fileInfo.name);
        WebStorageAPI.uploadFileItem.ext = WebStorageAPI.cutFileName(fileInfo.name);
        WebStorageAPI.uploadFileItem.webExt = WebStorageAPI.cutFileName(fileInfo.exportFormat);

        if (WebStorageAPI.uploadFileItem.isFolder) {
            WebStorageAPI.uploadFileItem.name = fileInfo.name;
        } else {
            WebStorageAPI.uploadFileItem.setWebName(fileInfo.name, fileInfo.exportFormat);
        }
        WebStorageAPI.uploadFileItem.path = fileInfo.parentPath;
    }

    /**
     * Builds the same fields as setUploadFileItem, but stores them in
     * WebStorageAPI.responseFileItem for createFolder.
     */
    private void setResponseFileItem(FileInfo fileInfo, String FolderID) {
        WebStorageAPI.responseFileItem = new FileListItem();
        WebStorageAPI.responseFileItem.accountId = userId;
        WebStorageAPI.responseFileItem.fileId = fileInfo.id;
        if (FolderID == null || FolderID.length() == 0) {
            WebStorageAPI.responseFileItem.parentFileId = "";
        } else {
            WebStorageAPI.responseFileItem.parentFileId = FolderID;
        }
        WebStorageAPI.responseFileItem.isFolder = fileInfo.isFolder;
        WebStorageAPI.responseFileItem.type = 2;
        WebStorageAPI.responseFileItem.size = fileInfo.size;
        WebStorageAPI.responseFileItem.serviceType = serviceType;
        WebStorageAPI.responseFileItem.updateTime = fileInfo.updateTime;
        WebStorageAPI.responseFileItem.contentSrc = fileInfo.contentSrc;
        WebStorageAPI.responseFileItem.path = fileInfo.parentPath;
        WebStorageAPI.responseFileItem.name = WebStorageAPI.cutExtension(fileInfo.name);
        WebStorageAPI.responseFileItem.ext = WebStorageAPI.cutFileName(fileInfo.name);
        WebStorageAPI.responseFileItem.webExt = WebStorageAPI.cutFileName(fileInfo.exportFormat);

        if (WebStorageAPI.responseFileItem.isFolder) {
            WebStorageAPI.responseFileItem.name = fileInfo.name;
        } else {
            WebStorageAPI.responseFileItem.setWebName(fileInfo.name, fileInfo.exportFormat);
        }
        WebStorageAPI.responseFileItem.path = fileInfo.parentPath;
    }

    /**
     * Sends the item's real path, content source, both extensions and size together with the local
     * target path. The checks run in this order: 4001 throws with no message, any other non-4000
     * result throws with the code, and 4000 returns.
     */
    public void downloadFile(Context context, FileListItem webItem, String localPath) throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1005);
        intent.putExtra("com.privenex.filemanager.webstorage.FILEID", webItem.fileId);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", webItem.getRealPath());
        intent.putExtra("com.privenex.filemanager.webstorage.FILE_PATH", localPath);
        intent.putExtra("com.privenex.filemanager.webstorage.CONTENT_SOURCE", webItem.contentSrc);
        intent.putExtra("com.privenex.filemanager.webstorage.EXT", webItem.ext);
        intent.putExtra("com.privenex.filemanager.webstorage.EXT2", webItem.webExt);
        intent.putExtra("com.privenex.filemanager.webstorage.SIZE", webItem.size);

        wsDownloadListener.isReceive = false;
        context.startService(intent);

        try {
            wsDownloadListener.pauseWebStorageData();
            if (wsDownloadListener.result == 4001) {
                throw new WebStorageException();
            } else if (wsDownloadListener.result != 4000) {
                throw new WebStorageException(Integer.toString(wsDownloadListener.result));
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    /**
     * Lists one folder into fileList, which is appended to and not cleared. A null fileInfoList,
     * or a null FileInfo inside it, raises a NullPointerException that is wrapped as a
     * WebStorageException.
     */
    public void getFileList(Context context, String pathID, String pathService, ArrayList<FileListItem> fileList) throws WebStorageException {
        CMLog.w(tag, "getFileList - fileId : " + pathID + " pathe : " + pathService);
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1002);
        intent.putExtra("com.privenex.filemanager.webstorage.FILEID", pathID);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", pathService);

        wsListener.isReceive = false;
        context.startService(intent);
        // Started after startService. If the reply has already set the flag, no timer is created.
        // Request 1002 is not 1000, so a time-out fails wsListener with 4004, and the check below
        // turns that into an exception with the message "4004".
        AddTimeOutChecker(30, 1002);

        try {
            wsListener.pauseWebStorageData();

            if (wsListener.result != 4001 && wsListener.result != 4000) {
                throw new WebStorageException(Integer.toString(wsListener.result));
            } else if (wsListener.result == 4001) {
                throw new WebStorageException();
            } else {
                int nServiceType = -1;
                // Finds the config index whose action matches this object's action, ignoring case.
                // Items are tagged with that index instead of serviceType, and its WSName is used
                // for the favorite lookup. If nothing matches, the index stays -1 and is passed to
                // get.
                for(int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++) {
                    if (action.equalsIgnoreCase(WebStorageAPI.WSConfigDataList.get(i).WSAction)) {
                        nServiceType = i;
                        break;
                    }
                }
                String strServiceName = WebStorageAPI.WSConfigDataList.get(nServiceType).WSName;


                Iterator<FileInfoParcel> i = fileInfoList.iterator();
                FileInfo FileInfo = null;
                FileListItem fileItem;
                FavoriteListManager favoriteListManager = FavoriteListManager.getInstance(context);

                while (i.hasNext()) {
                    FileInfoParcel fileInfoParcel = (FileInfoParcel) i.next();
                    FileInfo = fileInfoParcel.getFileInfo();

                    fileItem = new FileListItem();
                    fileItem.fileId = FileInfo.id;
                    // A null or empty pathID gives a parent id of "". For example, a root listing
                    // with pathID null yields parentFileId "".
                    if (pathID == null || pathID.length() == 0) {
                        fileItem.parentFileId = "";
                    } else {
                        fileItem.parentFileId = pathID;
                    }
                    fileItem.accountId = userId;
                    fileItem.isFolder = FileInfo.isFolder;
                    fileItem.type = 2;
                    fileItem.size = FileInfo.size;
                    fileItem.serviceType = nServiceType;
                    fileItem.updateTime = FileInfo.updateTime;
                    // A null or empty content source is stored as "".
                    fileItem.contentSrc = (FileInfo.contentSrc != null && FileInfo.contentSrc.length() != 0) ? FileInfo.contentSrc : "";

                        // A reply with a null or empty parent path is placed at "/". Any other
                        // parent path is copied as is.
                        if (FileInfo.parentPath == null || FileInfo.parentPath.equals("")) {
                            fileItem.path = "/";
                        } else {
                            fileItem.path = FileInfo.parentPath;
                        }

                    CMLog.d("WebStorageData", "itemName : " + fileItem.name + " FileInfo.name : " + FileInfo.name);
                    if (fileItem.isFolder) {
                        fileItem.name = FileInfo.name;
                    } else {
                        fileItem.setWebName(FileInfo.name, FileInfo.exportFormat);
                    }

                    // The favorite check runs per item after the name and path are set, because
                    // the absolute path is built from them.
                    fileItem.isFavorite = favoriteListManager.isAddedWebFavorite(fileItem.getAbsolutePath(), userId, strServiceName);
                    fileList.add(fileItem);
                }
            }
        } catch (InterruptedException e1) {
            throw new WebStorageException(e1);
        } catch (NullPointerException e2) {
            throw new WebStorageException(e2);
        }
    }

    /**
     * Delete, move and rename share the same check. 4000 returns. 4001 throws with no message, any
     * other code throws with that code, and reply data is not read.
     */
    public void delete(Context context, String fileID, String path, boolean isFolder) throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1004);
        intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileID);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", path);
        intent.putExtra("com.privenex.filemanager.webstorage.ISFOLDER", isFolder);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();
            if (wsListener.result != 4001 && wsListener.result != 4000) {
                throw new WebStorageException(Integer.toString(wsListener.result));
            } else if (wsListener.result == 4001) {
                throw new WebStorageException();
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    /**
     * The file name is sent under PATH and the target name under PATH2, with the size as a long.
     * On 4000, a non-null copyFileInfo becomes WebStorageAPI.copyFileItem, with targetID as its
     * parent id.
     */
    public void copy(Context context, String fileID, String fileName, long fileSize, String targetID, String targetName) throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1014);
        intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileID);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", fileName);
        intent.putExtra("com.privenex.filemanager.webstorage.TARGETID", targetID);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH2", targetName);
        intent.putExtra("com.privenex.filemanager.webstorage.SIZE", fileSize);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();
            if (wsListener.result != 4001 && wsListener.result != 4000) {
                throw new WebStorageException(Integer.toString(wsListener.result));
            } else if (wsListener.result == 4001) {
                throw new WebStorageException();
            } else {
                if (copyFileInfo != null) {
                    if (copyFileInfo.getFileInfo() != null) {
                        setCopyFileItem(copyFileInfo.getFileInfo(), targetID);
                    }
                }
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    /**
     * Same mapping as setUploadFileItem, stored in WebStorageAPI.copyFileItem for copy.
     */
    private void setCopyFileItem(FileInfo fileInfo, String FileID) {
        WebStorageAPI.copyFileItem = new FileListItem();
        WebStorageAPI.copyFileItem.accountId = userId;
        WebStorageAPI.copyFileItem.fileId = fileInfo.id;
        if (FileID == null || FileID.length() == 0) {
            WebStorageAPI.copyFileItem.parentFileId = "";
        } else {
            WebStorageAPI.copyFileItem.parentFileId = FileID;
        }
        WebStorageAPI.copyFileItem.isFolder = fileInfo.isFolder;
        WebStorageAPI.copyFileItem.type = 2;
        WebStorageAPI.copyFileItem.size = fileInfo.size;
        WebStorageAPI.copyFileItem.serviceType = serviceType;
        WebStorageAPI.copyFileItem.updateTime = fileInfo.updateTime;
        WebStorageAPI.copyFileItem.contentSrc = fileInfo.contentSrc;
        WebStorageAPI.copyFileItem.path = fileInfo.parentPath;
        WebStorageAPI.copyFileItem.name = WebStorageAPI.cutExtension(fileInfo.name);
        WebStorageAPI.copyFileItem.ext = WebStorageAPI.cutFileName(fileInfo.name);
        WebStorageAPI.copyFileItem.webExt = WebStorageAPI.cutFileName(fileInfo.exportFormat);

        if (WebStorageAPI.copyFileItem.isFolder) {
            WebStorageAPI.copyFileItem.name = fileInfo.name;
        } else {
            WebStorageAPI.copyFileItem.setWebName(fileInfo.name, fileInfo.exportFormat);
        }
        WebStorageAPI.copyFileItem.path = fileInfo.parentPath;
    }

    /**
     * The isFolder flag is sent along. After the wait, only the result code is checked.
     */
    public void move(Context context, String fileID, String fileName, String targetID, String targetName, boolean isFolder) throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1015);
        intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileID);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", fileName);
        intent.putExtra("com.privenex.filemanager.webstorage.TARGETID", targetID);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH2", targetName);
        intent.putExtra("com.privenex.filemanager.webstorage.ISFOLDER", isFolder);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();
            if (wsListener.result != 4001 && wsListener.result != 4000) {
                throw new WebStorageException(Integer.toString(wsListener.result));
            } else if (wsListener.result == 4001) {
                throw new WebStorageException();
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    /**
     * The old path is sent under PATH and the new name under PATH2.
     */
    public void rename(Context context, String fileID, String path, String fileName, boolean isFolder) throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1007);
        intent.putExtra("com.privenex.filemanager.webstorage.FILEID", fileID);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", path);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH2", fileName);
        intent.putExtra("com.privenex.filemanager.webstorage.ISFOLDER", isFolder);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();
            if (wsListener.result != 4001 && wsListener.result != 4000) {
                throw new WebStorageException(Integer.toString(wsListener.result));
            } else if (wsListener.result == 4001) {
                throw new WebStorageException();
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    /**
     * Returns nothing. Only 4001 throws, so any other code, including errors and 4004, returns
     * normally and leaves the code in wsListener.result.
     */
    public void isEmpty(Context context, String folderID, String folderName) throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1009);
        intent.putExtra("com.privenex.filemanager.webstorage.FILEID", folderID);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", folderName);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();
            if (wsListener.result == 4001) {
                throw new WebStorageException();
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    /**
     * Always searches from "/". Only 4001 throws, so any other non-4000 result still iterates
     * fileInfoList. These items get no parent id, account id or favorite flag, and they use the
     * serviceType field, not a looked-up index.
     */
    public void search(Context context, String name, ArrayList<FileListItem> fileList) throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1008);
        intent.putExtra("com.privenex.filemanager.webstorage.SEARCH_TEXT", name);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", "/");

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();

            if (wsListener.result == 4001) {
                throw new WebStorageException();
            } else {
                Iterator<FileInfoParcel> i = fileInfoList.iterator();
                FileInfo FileInfo = null;
                FileListItem fileItem;

                while (i.hasNext()) {
                    FileInfoParcel FileInfoParcel = (FileInfoParcel) i.next();
                    FileInfo = FileInfoParcel.getFileInfo();

                    fileItem = new FileListItem();
                    fileItem.fileId = FileInfo.id;
                    fileItem.isFolder = FileInfo.isFolder;
                    fileItem.type = 2;
                    fileItem.path = FileInfo.parentPath;
                    fileItem.size = FileInfo.size;
                    fileItem.serviceType = serviceType;
                    fileItem.updateTime = FileInfo.updateTime;
                    fileItem.contentSrc = FileInfo.contentSrc;

                    if (fileItem.isFolder) {
                        fileItem.name = FileInfo.name;
                    } else {
                        fileItem.setWebName(FileInfo.name, FileInfo.exportFormat);
                    }
                    fileList.add(fileItem);
                }
            }
        } catch (InterruptedException e1) {
            throw new WebStorageException(e1);
        } catch (NullPointerException e2) {
            throw new WebStorageException(e2);
        }
    }

    /**
     * Any result other than 4000, including 4001, throws an exception with no message. On success
     * it returns the current value of the property field, which is not set in this class.
     */
    public WebFileProperty getProperty(Context context, FileListItem item, int type) throws WebStorageException {
        Intent intent = getIntent(context, 2);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1010);
        intent.putExtra("com.privenex.filemanager.webstorage.FILEID", item.fileId);
        intent.putExtra("com.privenex.filemanager.webstorage.PATH", item.getAbsolutePath());
        intent.putExtra("com.privenex.filemanager.webstorage.ENTRY_NO", type);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();
            if (wsListener.result != 4000) {
                throw new WebStorageException();
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }

        return property;
    }

    /**
     * Uses action type 1, as login does, and sends data under the password key. A result other
     * than 4000 throws with the code formatted as a decimal string. For example, 4004 gives
     * "4004".
     */
    public void registerAccount(Context context, String data) throws WebStorageException {
        Intent intent = getIntent(context, 1);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 3000);
        intent.putExtra("com.privenex.filemanager.webstorage.PASSWORD", data);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();

            if (wsListener.result != 4000) {
                WebStorageException ex = new WebStorageException(String.format("%d", wsListener.result));
                throw ex;
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    /**
     * This method and the sync methods below use action type 3. On the blocking ones, only a 4001
     * result throws.
     */
    public void AddAccountInfo(Context context, String Path) throws WebStorageException {
        Intent intent = getIntent(context, 3);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2005);
        intent.putExtra("com.privenex.filemanager.webstorage.SYNC_PATH", Path);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();
            if (wsListener.result == 4001) {
                throw new WebStorageException();
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    public void removeAccountData(Context context) throws WebStorageException {
        Intent intent = getIntent(context, 3);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2006);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();
            if (wsListener.result == 4001) {
                throw new WebStorageException();
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    /**
     * The network, period and maximum size settings are copied from the item into the extras.
     */
    public void setWebSyncSettings(Context context, WebSyncSettingItem item) throws WebStorageException {
        Intent intent = getIntent(context, 3);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2003);
        intent.putExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", item.syncNetwork);
        intent.putExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", item.syncPeriod);
        intent.putExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", item.syncMaxSize);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();
            if (wsListener.result == 4001) {
                throw new WebStorageException();
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }
    }

    public WebSyncSettingItem getWebSyncSettings(Context context) throws WebStorageException {
        Intent intent = getIntent(context, 3);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2004);

        wsListener.isReceive = false;
        context.startService(intent);

        try {
            wsListener.pauseWebStorageData();
            if (wsListener.result == 4001) {
                throw new WebStorageException();
            }
        } catch (InterruptedException e) {
            throw new WebStorageException(e);
        }

        return null;
    }

    /**
     * Fire-and-forget, like cancelSync and updateSyncStatus: the intent is sent and the method
     * returns without touching a listener.
     */
    public void startSync(Context context) throws WebStorageException {
        Intent intent = getIntent(context, 3);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2001);

        context.startService(intent);
    }

    public void cancelSync(Context context) throws WebStorageException {
        Intent intent = getIntent(context, 3);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2002);

        context.startService(intent);
    }

    public void updateSyncStatus(Context context) throws WebStorageException {
        Intent intent = getIntent(context, 3);
        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2007);

        context.startService(intent);
    }
}
