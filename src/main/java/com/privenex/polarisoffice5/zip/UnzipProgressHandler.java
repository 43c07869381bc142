/*
 * Extracts a zip archive into a folder on one background thread, while this Handler, bound to the
 * creating thread, drives a progress dialog and reports results to the caller's callback Handler.
 * Each constructor picks a charset, classifies the archive, derives the target folder, then either
 * asks the caller through CB_* messages (existing folder, password) or posts CMD_START or
 * CMD_OPEN_START to itself. Those build the dialog and post CMD_REMAIN, whose worker streams
 * entries to disk and posts progress, end or error messages back here. Worker and UI thread share
 * the progress fields, errorMsg and isCancel.
 */
package com.privenex.polarisoffice5.zip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.dialog.FileManagerProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class UnzipProgressHandler extends Handler
{
	/**
	 * Archive classes returned by getZipType; Encryption needs a password from the caller before
	 * extraction, and NotSupported ends with an error toast.
	 */
	enum ZipType	{Normal, Encryption, NotSupported};
	
	/**
	 * Message codes handled here: the worker posts CMD_START_SUB, the CMD_PROGRESS_* codes,
	 * CMD_END, CMD_OPEN_END and CMD_ERROR, and the caller posts the two CMD_RESPONSE_* codes.
	 */
	public static final int CMD_START = 0;
	public static final int CMD_REMAIN = 1;
	public static final int CMD_END = 2;
	public static final int CMD_ERROR = 3;
	public static final int CMD_RESPONSE_PASSWORD = 4;
	public static final int CMD_RESPONSE_OVERWRITE = 5;
	public static final int CMD_OPEN_END = 6;
	public static final int CMD_OPEN_START = 7;
	public static final int CMD_START_SUB = 8;
	public static final int CMD_PROGRESS_SUB = 9;
	public static final int CMD_PROGRESS_INDEX = 10;
	public static final int CMD_PROGRESS_MESSAGE = 11;
	/**
	 * One CMD_PROGRESS_SUB is posted per read of up to this many bytes, so a 1 MB entry posts at
	 * least 16 of them.
	 */
	public static final int CHANNEL_BUFFER_SIZE = (64 * 1024);	
	/**
	 * Above this entry size the free-space check adds a fixed 2.5 MB margin instead of half the
	 * entry size.
	 */
	public static final int HUGE_FILE_SIZE = (5 * 1024 * 1024);
	/**
	 * Set on the UI thread by the dialog's cancel button or the Back key; the worker checks it
	 * only inside the byte-copy loop.
	 */
	private boolean isCancel = false;
	
	/**
	 * Codes sent to the callback Handler; CB_SHOW_DIALOG carries an id in arg1, while
	 * CB_SHOW_TOAST_MESSAGE, CB_MOVE_TO_FOLDER and CB_OPEN_FILE carry a String in obj.
	 */
	public static final int CB_INPUT_PASSWORD = 0;
	public static final int CB_SHOW_DIALOG = 1;
	public static final int CB_SHOW_TOAST_MESSAGE = 2;
	public static final int CB_UPDATE_MEDIA = 3;	
	public static final int CB_MOVE_TO_FOLDER = 4;	
	public static final int CB_OPEN_FILE = 5;
	
	private Context context;
	private String zipFileName;
	private String zipFullFileName;
	private String fileNameToUnzip;
	private File targetDir;
	private File targetFile;
	private String errorMsg;
	/**
	 * fileCount comes from getZipType and becomes the dialog maximum; curIndex, fileSize and
	 * length are written by the worker and read only when the matching progress message is
	 * handled, so the dialog shows the value current at handling time, not at posting time.
	 */
	private int fileCount;
	private int curIndex = -1;
	private int fileSize;	
	private int length;
	
	/**
	 * Opened by the worker on each CMD_REMAIN run and closed there, or closed early to cancel a
	 * copy.
	 */
	private ZipArchiveInputStream zis;
	/**
	 * Single thread, so a second CMD_REMAIN queues behind a running extraction instead of running
	 * beside it.
	 */
	private Executor executor;
	private FileManagerProgressDialog progressDialog;
	private Handler unzipCallbackHandler;
	private boolean moveToFolder = false;
	private ZipType zipType = ZipType.Normal;
	private String password;
	private String charSet =  null;
	/**
	 * Set only by the second constructor and switches to open mode: spinner dialog, target under
	 * the temp path, only entries whose path ends with this text are written, and CB_OPEN_FILE is
	 * sent instead of a success toast.
	 */
	private String filePath = null;
	/**
	 * Path of the last written entry that matched filePath; stays null if none matched.
	 */
	private String openPath = null;
	
	/**
	 * UnzipProgressHandler의 constructor
	 * UnzipProgressHandler는 UI Thread에서 생성된다.
	 * @param context UI Thread의 Context
	 * @param unzipCallbackHandler UnzipProgressHandler를 생성한 UI Thread의 Handler
	 * @param strZipFile unzip할 zip 파일의 full path file name
	 * @param moveToFolder unzip 후 folder로 이동하는 옵션
	 * @param charSet unzip 할 zip파일의 인코딩 타입
	 */
	public UnzipProgressHandler(Context context, Handler unzipCallbackHandler, String strZipFile, boolean moveToFolder, String charSet)
	{
		this.context = context;		
		this.moveToFolder = moveToFolder;
		this.zipFileName = strZipFile;
		this.unzipCallbackHandler = unzipCallbackHandler;
		
		try
		{
			// The caller's charset is kept only when non-null and supported; an illegal name is
			// ignored just like an unsupported one.
			if(null == this.charSet && null != charSet && Charset.isSupported(charSet))
			{
				this.charSet = charSet;
			}
		}
		catch(IllegalCharsetNameException e) {	}
		
		// A missing charset or plain UTF-8 is replaced by the model's default charset when that is
		// non-empty and supported, so a caller passing UTF-8 still gets the device default; UTF-8
		// is the last fallback.
		if(null == this.charSet || this.charSet.compareTo("UTF-8") == 0)
		{
			try
			{
				if( CMModelDefine.S.DEFAULT_CHAR_SET() != null && 
					CMModelDefine.S.DEFAULT_CHAR_SET().length() != 0 &&
					true == Charset.isSupported(CMModelDefine.S.DEFAULT_CHAR_SET()))
				{
					this.charSet = CMModelDefine.S.DEFAULT_CHAR_SET();
				}
			}
			catch(IllegalCharsetNameException e) {		}
		}	
		if(null == this.charSet)	this.charSet = "UTF-8";
		// Also fills fileCount, which CMD_START uses as the dialog maximum.
		this.zipType = this.getZipType(this.zipFileName);
		
		executor = Executors.newSingleThreadExecutor();
		
		try
		{
			File file = new File(zipFileName);
			String parentPath = file.getParent();
			
			zipFullFileName = file.getName();
			String zipFileNameWithoutExt = zipFullFileName;
			int lastPos = zipFullFileName.lastIndexOf(".");
			// Strips an extension of at most three characters: in "report.zip" the dot is at 6 and
			// 6 > 10 - 5, giving folder "report"; "name.backup" (dot 4, length 11) keeps its full
			// name, as does a name whose only dot is its first character.
			if(lastPos > 0 && lastPos > zipFullFileName.length() - 5)
			{
				zipFileNameWithoutExt = zipFullFileName.substring(0, lastPos);
			}
			// Extraction goes into a sibling folder of the archive, named after it.
			targetDir = new File(parentPath + "/" + zipFileNameWithoutExt);
			curIndex = 0;
		}
		catch (Exception e)
		{
			// Posted to itself, so it is handled after the constructor returns; errorMsg is still
			// null, so the generic extract error toast is shown.
			sendEmptyMessage(CMD_ERROR);
			return;
		}		
		
		if (targetDir.exists())
		{
			// The caller asks the user first; the answer comes back as CMD_RESPONSE_OVERWRITE,
			// which resumes the password or start path.
			sendMessageToCallbackHandler(CB_SHOW_DIALOG, 101);
		}		
		else if (ZipType.Encryption == zipType)
		{
			// The caller must collect a password and reply with CMD_RESPONSE_PASSWORD carrying it
			// in obj.
			unzipCallbackHandler.sendEmptyMessage(UnzipProgressHandler.CB_INPUT_PASSWORD);
		}
		else if (ZipType.NotSupported == zipType)
		{
			sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE,context.getResources().getString(R.string.fm_err_extract_zipfile));
		}
		else
		{
			sendEmptyMessage(UnzipProgressHandler.CMD_START);
		}	
	} // constructor end 
	
	//URL view
	public UnzipProgressHandler(Context context, Handler unzipCallbackHandler, String strZipFile, boolean moveToFolder, String charSet, String unzipPathAndFileName) 
	{
		this.context = context;		
		this.moveToFolder = moveToFolder;
		this.zipFileName = strZipFile;
		this.unzipCallbackHandler = unzipCallbackHandler;
		this.filePath = unzipPathAndFileName;
		
		try
		{
			if(null == this.charSet && Charset.isSupported(charSet))
			{
				this.charSet = charSet;
			}
		}
		catch(IllegalCharsetNameException e) {	}
		
		if(null == this.charSet || this.charSet.compareTo("UTF-8") == 0)
		{
			try
			{
				if( CMModelDefine.S.DEFAULT_CHAR_SET() != null && 
					CMModelDefine.S.DEFAULT_CHAR_SET().length() != 0 &&
					true == Charset.isSupported(CMModelDefine.S.DEFAULT_CHAR_SET()))
				{
					this.charSet = CMModelDefine.S.DEFAULT_CHAR_SET();
				}
			}
			catch(IllegalCharsetNameException e) {		}
		}	
		if(null == this.charSet)	this.charSet = "UTF-8";
		this.zipType = this.getZipType(this.zipFileName);
		
		executor = Executors.newSingleThreadExecutor();
		
		try
		{
			File file = new File(zipFileName);
			String zipFileNameWithoutExt = file.getName();
			int lastPos = zipFileNameWithoutExt.lastIndexOf(".");
			
			if(lastPos > 0 && lastPos > zipFileNameWithoutExt.length() - 5)
			{
				zipFileNameWithoutExt = zipFileNameWithoutExt.substring(0, lastPos);
			}
			// Open mode extracts under the shared temp path instead of next to the archive.
			targetDir = new File(CMDefine.OfficeDefaultPath.TEMP_PATH + "/" + zipFileNameWithoutExt);
			curIndex = 0;
		}
		catch (Exception e)
		{
			sendEmptyMessage(CMD_ERROR);
			return;
		}
	
		// Open mode has no existing-folder prompt; files already present are replaced, except by
		// entries of size zero.
		if (ZipType.Encryption == zipType)
		{
			unzipCallbackHandler.sendEmptyMessage(UnzipProgressHandler.CB_INPUT_PASSWORD);
		}
		else if (ZipType.NotSupported == zipType)
		{
			sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE,context.getResources().getString(R.string.fm_err_extract_zipfile));
		}
		else
		{
			sendEmptyMessage(UnzipProgressHandler.CMD_OPEN_START);
		}	
	} // constructor end 
	
	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what) 
		{
			case CMD_START: // progress dialog 생성
			{
				// From API 14 the dialog is built with the model's dialog theme.
				if(Build.VERSION.SDK_INT >= 14){
					this.progressDialog = new FileManagerProgressDialog(context, CMModelDefine.I.DIALOG_THEME());
				}else
				{
					this.progressDialog = new FileManagerProgressDialog(context);
				}
				
				progressDialog.setTitle(context.getResources().getString(R.string.po_title_extract));
				progressDialog.setMessage(zipFullFileName + " " + context.getString(R.string.fm_msg_progress_extract));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// The button only raises the cancel flag; the worker notices it at its next buffer
				// read.
				progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						isCancel = true;
					}
				});

				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						
						boolean result = false;
						// System keys pass through unconsumed; Back sets the cancel flag and is
						// also left unconsumed, and every other key is consumed here.
						if (!Utils.isSystemKey(keyCode)) {
							
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								isCancel = true;
							} else {
								result = true;
							}
						}
						return result;
					}
				});

				// Every dismissal, after success or error, asks the caller to refresh media.
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						unzipCallbackHandler.sendEmptyMessage(CB_UPDATE_MEDIA);
					}
				});
					
				progressDialog.setCanceledOnTouchOutside(false);
				// fileCount counts all entries, directories included, just as curIndex does.
				progressDialog.setMax(fileCount);
				progressDialog.show();

				// After showing progress dialog, check target directory.
				if (targetDir == null) 
				{
					sendEmptyMessage(CMD_ERROR);
					break;
				} 
				else 
				{
					// Only the top folder is made here; nested folders are made per entry by the
					// worker.
					if (!targetDir.exists()) 
					{
						targetDir.mkdir();
					}
					// The worker is queued only after the dialog exists, so its progress messages
					// find progressDialog set.
					sendEmptyMessage(CMD_REMAIN);
				}
				
				break;
			}
			case CMD_REMAIN: //  dialog 처리 이후, 압축이 완료돨 때 까지
			{
				executor.execute(new Runnable()
				{
					@Override
					public void run()
					{						
						try
						{
							// Encrypted archives are read through UnzipDecryptInputStream with the
							// password from CMD_RESPONSE_PASSWORD; the final false keeps Commons
							// Compress from reading Unicode extra fields, so names are decoded
							// with charSet.
							if (zipType == ZipType.Encryption)
							{
								UnzipDecryptInputStream zdis = null;
								zdis = new UnzipDecryptInputStream(new FileInputStream(zipFileName), password);
								zis = new ZipArchiveInputStream(zdis, charSet, false);
							}
							else
							{
								zis = new ZipArchiveInputStream(new FileInputStream(zipFileName),charSet, false);
							}
							
							while (true)
							{
								ZipArchiveEntry ze = zis.getNextZipEntry();
								if (ze == null)	break;
									
								// Counts every entry read, including skipped and directory
								// entries.
								curIndex++;									
								// Index and file name are shown only in extract mode; open mode
								// uses a spinner without them.
								if(null == filePath)	sendEmptyMessage(CMD_PROGRESS_INDEX);
								
								fileNameToUnzip = ze.getName();
								// 화일명에 특수문자가 포함되면 error 발생
								fileNameToUnzip = FileUtils.convertFileNameToValid( fileNameToUnzip );
								
								if(null == filePath)	sendEmptyMessage(CMD_PROGRESS_MESSAGE);
								
								targetFile = new File(targetDir, fileNameToUnzip);
								
								// Entries that resolve outside targetDir are skipped, e.g.
								// "../x.txt" under /sdcard/a resolves to /sdcard/x.txt.
								if (!isInsideTargetDir(targetFile)) continue;
								
								// An empty entry does not replace a file that already exists.
								if (targetFile.exists() && ze.getSize() == 0) continue;
								
								// Directory entries write nothing; folders that files need are
								// made by the mkdirs below.
								if (ze.isDirectory())
								{
									targetDir.mkdir();
									continue;
								}
								
								if(targetFile.getParentFile() != null)
								{
									if(!targetFile.getParentFile().exists())
									{
										targetFile.getParentFile().mkdirs();
									}
								}									
								
								// In open mode the data of non-matching entries is skipped, though
								// their parent folders were already made; the last match wins
								// openPath.
								if(filePath != null )
								{
									if(!targetFile.getPath().endsWith(filePath))	continue;
									else		openPath = targetFile.getPath();
								}
								
								int avaliableBlocks = 0;
								int blockSize = 0;
								
								// A StatFs failure on the parent path is reported as insufficient
								// memory and ends the whole run.
								try
								{
									StatFs sf = new StatFs(targetFile.getParent());
									
									avaliableBlocks = sf.getAvailableBlocks();
									blockSize = sf.getBlockSize();
								}
								catch (IllegalArgumentException e) 
								{
									errorMsg = context.getString(R.string.fm_err_insufficient_memory);
									sendEmptyMessage(CMD_ERROR);
									return ;
								}
								
								// Required space is the size plus half of it, capped at an extra
								// 2.5 MB: 2,097,152 bytes needs 3,145,728, i.e. 768 blocks of
								// 4096; 10,485,760 needs 13,107,200, i.e. 3200 blocks. The int
								// copy feeds the dialog's sub maximum.
								long fileSize = ze.getSize();
								UnzipProgressHandler.this.fileSize = (int) fileSize;
								fileSize = (fileSize > HUGE_FILE_SIZE) ? 
										fileSize + (HUGE_FILE_SIZE / 2) : fileSize + (fileSize / 2);
								long requiredBlock = fileSize / blockSize;
								
								// A shortage aborts the run with the insufficient-memory message;
								// files already written stay on disk.
								if (avaliableBlocks < requiredBlock)
								{
									errorMsg = context.getString(R.string.fm_err_insufficient_memory);
									sendEmptyMessage(CMD_ERROR);
									return ;
								}
								
								// Posted after fileSize is stored so the dialog picks up this
								// entry's size.
								sendEmptyMessage(CMD_START_SUB);
								
								FileOutputStream fos = null;
								boolean result = false;
								try
								{
									fos = new FileOutputStream(targetFile);
									byte[] buffer = new byte[CHANNEL_BUFFER_SIZE];
									int len = -1;
									
									int tmpLength = 0;
									// read returns -1 at the end of the current entry, not of the
									// archive, so the next getNextZipEntry continues.
									while ((len = zis.read(buffer)) != -1)
									{
										fos.write(buffer, 0, len);
										tmpLength += len;
										length = tmpLength;
										
										sendEmptyMessage(CMD_PROGRESS_SUB);	
										// Closing the stream makes the next read fail, which lands
										// in the outer catch where isCancel selects the cancel
										// message.
										if(isCancel == true)
										{
											zis.close();
										}
									}
									result = true;
								}
								finally
								{
									// Only a fully copied entry is announced to the media database
									// through FileBaseActivity; a failed copy still closes its
									// file.
									if(fos != null)	fos.close();
									if(result == true)
									{
										MediaItem mi = new MediaItem("");
										mi.dbAction = 1;
										mi.targetPath = targetFile.getAbsolutePath();	
										FileBaseActivity.onAddMedia(mi);
									}
								}
							}
							
							zis.close();
							
							// Completion goes to CMD_OPEN_END in open mode and to CMD_END
							// otherwise.
							if(null != filePath)
							{
								sendEmptyMessage(UnzipProgressHandler.CMD_OPEN_END);
							}
							else
							{
								sendEmptyMessage(CMD_END);
							}
						}
						catch (Exception e)
						{
							// On cancel the partly written file is kept; on any other failure the
							// last target file is deleted.
							if(isCancel == true)
							{
								errorMsg = context.getString(R.string.fm_msg_unzip_cancel);
								
							}else
							{
								if (targetFile != null)
									targetFile.delete();
								
								String exceptionMsg = e.getMessage();
								
								// A "data error" message is shown as a wrong-password error; other
								// failures use the generic unknown-error text.
								if("data error".equalsIgnoreCase(exceptionMsg))
								{
									errorMsg = context.getString(R.string.fm_err_extract_password);
								}
								else
								{
									errorMsg = context.getString(R.string.fm_err_extract_unknown);
								}
							}
							sendEmptyMessage(CMD_ERROR);
						}						
					}
				});
				break;
			}
			case CMD_START_SUB: // Progress dialog의 Sub Max값 설정
			{
				progressDialog.setSubMax(fileSize);				
				break;
			}
			case CMD_PROGRESS_SUB: // unzipping되는 압축파일내 파일의 길이를 나타냄.
			{
				progressDialog.setProgressSub(length);				
				break;
			}
			case CMD_PROGRESS_INDEX:
			{
				progressDialog.setProgress(curIndex);
				break;
			}
			case CMD_PROGRESS_MESSAGE:
			{
				progressDialog.setFileName(fileNameToUnzip);				
				break;
			}
			case CMD_END: //  압축 푸는 것이 정상적으로 완료됨.
			{
				// The toast is sent before dismissal, and the dismissal then sends CB_UPDATE_MEDIA
				// through the dismiss listener.
				sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE,context.getResources().getString(R.string.fm_msg_unzip_success));
				
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				
				if(moveToFolder) 
				{					
					// Only the folder name, not its full path, goes to the caller.
					sendMessageToCallbackHandler(CB_MOVE_TO_FOLDER , targetDir.getName());
				}		
				
				break;
			}
			case CMD_OPEN_START:
			{
				if(Build.VERSION.SDK_INT >= 14){
					this.progressDialog = new FileManagerProgressDialog(context, CMModelDefine.I.DIALOG_THEME());
				}else
				{
					this.progressDialog = new FileManagerProgressDialog(context);
				}
				progressDialog.setMessage(context.getString(R.string.fm_msg_progress_web_load));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						isCancel = true;
					}
				});
				
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						
						boolean result = false;
						if (!Utils.isSystemKey(keyCode)) {
							
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								isCancel = true;
							} else {
								result = true;
							}
						}
						return result;
					}
				});
				
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						unzipCallbackHandler.sendEmptyMessage(CB_UPDATE_MEDIA);
					}
				});
				
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				
				// After showing progress dialog, check target directory.
				if (targetDir == null)
				{
					sendEmptyMessage(CMD_ERROR);
					break;
				}
				else
				{
					if (!targetDir.exists())
					{
						targetDir.mkdir();
					}				
					sendEmptyMessage(CMD_REMAIN);
				}				
				break;
			}
			case CMD_OPEN_END:
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				
				// openPath is null here when no entry matched filePath.
				sendMessageToCallbackHandler(CB_OPEN_FILE , openPath);		
				break;
			}
			case CMD_ERROR: // 압축 푸는 중 에러 발생
			{
				// errorMsg is null for failures posted before the worker sets it, such as from a
				// constructor.
				if(errorMsg == null)
				{
					sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE,context.getResources().getString(R.string.fm_err_extract_zipfile));
				}
				else
				{
					sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE,errorMsg);
				}
				
				// The dialog is null when the error was posted from a constructor, before any
				// CMD_START.
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				} 
				break;
			}
			case CMD_RESPONSE_PASSWORD: // CMD INPUT PASSWORD에 대한 응답,  obj 필드에 유저가 입력한 password가 넘어온다.
			{
				// Both modes continue through CMD_START here, which builds the horizontal extract
				// dialog.
				password = (String) msg.obj;
				sendEmptyMessage(CMD_START);
				break;
			}
			case CMD_RESPONSE_OVERWRITE: // 폴더가 이미 존재할 때 유저의 응답 이후 압축 해제 시작
			{
				// start unzipping
				if (ZipType.Encryption == zipType)
				{
					// After the overwrite answer an encrypted archive still needs a password, so
					// the caller is asked again.
					unzipCallbackHandler.sendEmptyMessage(UnzipProgressHandler.CB_INPUT_PASSWORD);
				}
				else
				{
					sendEmptyMessage(CMD_START);
				}
				break;
			}
		}// end switch(msg.what)		
	} // end handleMessage(Message msg)

	/**
	 * UnzipProgressHandler를 생성한 UI Thread의 Handler로 Message를 전송한다.
	 * @param what 전송할 message의 what
	 * @param id 전송할 message의 arg1
	 */
	private void sendMessageToCallbackHandler(int what, int id) {
		
		new Message();
		// obtainMessage on the callback Handler makes that Handler the target; the id travels
		// unchanged in arg1.
		Message msg = unzipCallbackHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = id;
		unzipCallbackHandler.sendMessage(msg);
	}
	
	/**
	 * UnzipProgressHandler를 생성한 UI Thread의 Handler로 Message를 전송한다.
	 * @param what 전송할 message의 what
	 * @param obj 전송할 message의 obj
	 */
	private void sendMessageToCallbackHandler(int what, String obj) {
		
		new Message();
		Message msg = unzipCallbackHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		unzipCallbackHandler.sendMessage(msg);
	}	
	
	private boolean isInsideTargetDir(File file) throws IOException
	{
		// Canonical paths resolve ".." and symbolic links before comparing; appending the
		// separator keeps a sibling such as /sdcard/ab from passing for base /sdcard/a. An
		// IOException here ends the worker in its catch.
		String basePath = targetDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.equals(basePath) || path.startsWith(basePath + File.separator);
	}
	
	/**
	 * Zip file의 종류를 결정한다.
	 * zip type은 Normal, Encryption, NotSupported가 있다.
	 * @param path zip file의 full path 
	 * @return zip file의 종류
	 */
	private ZipType getZipType(String path)
	{		
		ZipFile zipFile = null;
		try
		{
			// fileCount is set only if ZipFile opens; otherwise it keeps its default of zero.
			zipFile = new ZipFile(this.zipFileName);
			fileCount = zipFile.size();
			
			FileInputStream fis = new FileInputStream(path);
			// The first entry is read with an empty password, and the class is decided by the
			// exception this chain throws.
			UnzipDecryptInputStream zdis = new UnzipDecryptInputStream(fis, "");
			ZipInputStream zis = new ZipInputStream(zdis);
			
			zis.getNextEntry();
			zis.closeEntry();
			zipFile.close();
		}
		catch (Exception e)
		{
			try
			{
				if (zipFile != null)
				{
					zipFile.close();
				}
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			
			// A failure at any step, opening the ZipFile included, is classified by its message
			// alone, so any message other than NOT_ENC counts as Encryption.
			final String msg = e.getMessage();

			if(msg == null)
			{
				// File format not supported
				return ZipType.NotSupported;
			}
			else if (msg.equals("NOT_ENC"))
			{
				// Non password-encrypt file
				return ZipType.Normal;
			}
			else
			{
				// Password-encrypt file
				return ZipType.Encryption;
			}
		}		
		
		// password empty encrypted file
		return ZipType.NotSupported;
	}
}
