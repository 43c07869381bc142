/*
 * Lists the contents of a zip archive as a browsable folder tree, and lets the user open a single
 * entry or send the archive back to the caller for full extraction. onCreate reads the archive
 * path, charset and move flag from the launching intent, then posts UNZIP_ACTION_START to
 * m_oUnzipHandler. That message shows a spinner and starts UnzipThread, which streams the entries,
 * fills m_oZipTreeMap (folder path to child list) and posts root-level items and a final
 * UNZIP_ACTION_END back to the main thread. After the end message the list shows "/"; clicks then
 * either move through the map or pass one entry to UnzipProgressHandler, whose callbacks arrive on
 * unzipCallbackHandler. Choosing another charset rebuilds the whole map.
 */
package com.privenex.polarisoffice5.zip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DRM;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice5.dialog.FileManagerMenuActivity;
import com.privenex.polarisoffice5.dialog.FileManagerProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class UnzipFileListActivity extends Activity implements SdCardListener
{
	/**
	 * Message codes understood only by m_oUnzipHandler; the worker thread and the UI code both
	 * post them.
	 */
	private static final int	UNZIP_ACTION_START		= 0;
	private static final int	UNZIP_ACTION_ADD		= 1;
	private static final int	UNZIP_ACTION_END		= 2;
	private static final int	UNZIP_ACTION_MOVE		= 3;
	private static final int	UNZIP_ACTION_CHANGE		= 4;
	/**
	 * Last orientation applied by onOrientationChanged, compared in onConfigurationChanged so the
	 * title bar is only relaid out on a real change.
	 */
	private int m_nOrientation;

	// UI Object
	private LinearLayout m_layoutTitle;
	private TextView m_tvTitle;
	private ImageButton m_btnExtract;
	private TextView m_tvCharset;
	private ListView m_lvFileList;

	/**
	 * Archive path, name charset and move flag all come from the launching intent and are returned
	 * unchanged by the extract button.
	 */
	private String m_strZipFile = null;
	private String m_strCharset = null;
	private boolean m_bMoveFolder = false;
	private int m_nLocaleCode = 0;

	/**
	 * Both streams are opened per scan by UnzipThread; on an IOException the zip stream is closed,
	 * and the file stream is always closed in the thread's finally block.
	 */
	private FileInputStream m_oFileIS = null;
	private ZipArchiveInputStream m_oZipIS = null;
	/**
	 * Keys are absolute folder paths without a trailing slash ("/" for the root); values are that
	 * folder's children, and each list made by addPrevToList begins with a ".." item. The worker
	 * thread writes it and moveFolder reads it on the main thread.
	 */
	private HashMap<String, List<FileListItem>> m_oZipTreeMap = null;
	private SdCardEvent m_oSDReceiver			= null;

	private FileManagerProgressDialog m_oProgressDialog = null;
	private UnzipFileListAdapter m_oFileAdapter = null;
	private UnzipProgressHandler unzipProgressHandler = null;
	/**
	 * Set by the spinner's cancel listener, polled by UnzipThread after each entry, and reset by
	 * every UNZIP_ACTION_START.
	 */
	private boolean m_bCancel = false;
	/**
	 * Folder currently shown in the list, always an absolute path; onListItemClick builds the next
	 * path from it.
	 */
	private String m_strCurPath = "/";
	
	//	extract item click listener
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			onListItemClick( (ListView)parent, view, position, id );
		}
	};

	// Folder Move & Add List Handler
	private Handler m_oUnzipHandler= new Handler()
	{
		public void handleMessage(Message msg)
		{
			String strFolderName = null;
			// Runs on the main thread, so the worker thread touches the adapter and views only by
			// posting these messages.
			switch(msg.what)
			{
				// Each start clears the shown list and launches a new thread, so a charset change
				// discards the old map and the thread replaces m_oZipTreeMap.
				case UNZIP_ACTION_START:
					m_bCancel = false;
					startProgressing();
					m_oFileAdapter.clearList();
					m_oFileAdapter.notifyDataSetChanged();
					m_oUnzipThread	= new UnzipThread();
					m_oUnzipThread.start();
					break;
				// Only root-level items arrive here while scanning, so the user sees the top
				// folder filling in before the scan ends.
				case UNZIP_ACTION_ADD:
					FileListItem oItem = (FileListItem) msg.obj;
					addList(oItem);
					break;
				// stopProgressing also posts a move to "/", which replaces the streamed root items
				// with the finished root list.
				case UNZIP_ACTION_END:
					stopProgressing();
					break;
				case UNZIP_ACTION_MOVE:
					strFolderName = (String) msg.obj;
					moveFolder(strFolderName);
					break;

				// Sent before parsing starts, so the label shows the charset that the scan
				// actually uses.
				case UNZIP_ACTION_CHANGE:
					if (m_tvCharset != null)
					{
						m_tvCharset.setText(m_strCharset);
					}
					break;
			}
		};
	};

	//////////////////////////////////////////////////////////////////////////
	// Unzip Thread
	//////////////////////////////////////////////////////////////////////////
	private UnzipThread m_oUnzipThread = null;
	/**
	 * Builds m_oZipTreeMap in one forward pass over the archive stream; it never seeks, so parent
	 * folders that appear after their children, or never appear, are created on demand.
	 */
	private class UnzipThread extends Thread
	{
		public void run()
		{
			// Without an archive path, or if the file cannot be opened, the activity closes and no
			// UNZIP_ACTION_END is sent.
			if(m_strZipFile == null || m_strZipFile.length() == 0)
			{
				finish();
				return;
			}

			// Initialize 
			try {
				m_oFileIS = new FileInputStream(m_strZipFile);
			} catch (FileNotFoundException e) {
				finish();
				return;
			}
			
			// If Charset is not commited, set default
			if (m_strCharset == null)
			{
				// Fallback order: caller's charset, then the ANSI charset for the current locale,
				// then "UTF-8".
				int nLocale	= Utils.getLocaleType(getResources().getConfiguration().locale);
				m_strCharset	= Utils.getANSICharSet(nLocale);
			}

			if (m_strCharset == null)
			{
				m_strCharset	= "UTF-8";
			}
			
			m_oUnzipHandler.sendEmptyMessage(UNZIP_ACTION_CHANGE);
			// With the third argument false, commons-compress ignores Unicode extra fields, so
			// every name is decoded with m_strCharset alone; this is why changing the charset can
			// change the listed names.
			m_oZipIS	= new ZipArchiveInputStream(m_oFileIS, m_strCharset, false);

			// Make Zip Map;
			m_oZipTreeMap = new HashMap<String, List<FileListItem>>();
			List<FileListItem> oRootList = new ArrayList<FileListItem>();
			// The root list is made up front and has no ".." item, so "/" always exists as a map
			// key.
			m_oZipTreeMap.put("/", oRootList);

			try 
			{
				while(true)
				{
					ZipArchiveEntry oZipEntry  = m_oZipIS.getNextZipEntry();
					if(oZipEntry == null)
					{
						break;
					}

					String strPath = oZipEntry.getName();
					strPath	= FileUtils.convertFileNameToValid(strPath);

					strPath = strPath.replace('\\', '/');

					// Normalizes each name to an absolute path, e.g. "./docs/a.txt" becomes
					// "/docs/a.txt", "docs\a.txt" becomes "/docs/a.txt", and the folder entry
					// "docs/" becomes "/docs".
					if(strPath.length() > 2 && strPath.substring(0, 2).equals("./"))
					{
						strPath = strPath.substring(1);
					}

					if(strPath.charAt(0) != '/')
					{
						strPath = "/" + strPath;
					}
					// in case of FOLDER, remove last '/'
					if(strPath.length()>1 && strPath.charAt(strPath.length() - 1) == '/')
					{
						strPath = strPath.substring(0, strPath.length() - 1);
					}

					// The parent keeps "/" for root children: "/docs/a.txt" gives folder "/docs",
					// name "a.txt"; "/docs" gives folder "/" (nIndex 0), name "docs".
					int nIndex = strPath.lastIndexOf("/");	
					
					// if there is FORDER or *.*, add to MAP
					if(nIndex >= 0)
					{
						String strFolder = strPath.substring(0, (nIndex == 0) ? 1 : nIndex);
						String strName = strPath.substring(nIndex + 1);

						FileListItem oItem = new FileListItem();

						// set Extension
						if(!oZipEntry.isDirectory())
						{
							// The extension is split off only if the last dot is not the first
							// character and at most four characters follow it: "a.txt" becomes
							// name "a", ext "txt"; "report.backup" (dot at 6, length 13, 6 < 8)
							// keeps its full name; ".profile" is left whole.
							nIndex = strName.lastIndexOf(".");
							if(nIndex > 0)
							{
								if(nIndex >= strName.length() - 5)
								{
									oItem.ext = strName.substring(nIndex + 1);
									strName = strName.substring(0, nIndex);
								}								
							}							
						}

						oItem.path = strFolder;
						oItem.name = strName;
						oItem.isFolder = oZipEntry.isDirectory();
						oItem.size = oZipEntry.getSize();
						oItem.updateTime = oZipEntry.getTime();

						// get FileList by parent path
						List<FileListItem> oItemList = m_oZipTreeMap.get(oItem.path);					
						
						// if list is null (need to make list)
						if(oItemList == null)
						{
							// Start Path

							String t_strStringPath = strFolder + "/";
							String t_strPrevPath = "/"; 
							int t_nPrevIndex = t_strPrevPath.length();
							
							// Walks each prefix of the parent path, e.g. for "/a/b/c.txt" it
							// visits "/a" and then "/a/b", creating any missing folder list and
							// linking a synthesized folder item into the list of the prefix before
							// it.
							while(t_nPrevIndex > 0)
							{
								// Searching from one past the last slash skips the slash that ends
								// the previous prefix; t_strStringPath ends in "/", so the full
								// parent path is always the last prefix visited.
								t_nPrevIndex = t_strStringPath.indexOf("/", t_nPrevIndex+1);
								if (t_nPrevIndex < 0)
								{
									break;
								}
								
								String t_strCurPath = t_strStringPath.substring(0, t_nPrevIndex);
								
								oItemList = m_oZipTreeMap.get(t_strCurPath);						

								if (oItemList == null) 
								{
									// Creates the missing folder's own list (with its ".." item)
									// before the folder is linked into its parent, so the entry's
									// own list exists once the loop ends.
									addPrevToList(t_strCurPath, oItem.updateTime);
										
									FileListItem oPrevItem = new FileListItem();
									// Takes the last path segment: for prefix "/a" under "/" the
									// name is "a"; for "/a/b" under "/a" it is "b".
									oPrevItem.name = t_strCurPath.substring((t_strPrevPath.length() == 1) ? 1 : t_strPrevPath.length()+1);
									oPrevItem.path= t_strPrevPath;
									oPrevItem.isFolder = true;
									oPrevItem.updateTime = oItem.updateTime;

									oItemList = m_oZipTreeMap.get(t_strPrevPath);
									addItemToList(oItemList, oPrevItem);
									m_oZipTreeMap.put(t_strPrevPath, oItemList);

									// Synthesized root folders are posted just like real root
									// entries, so the list being shown does not miss folders that
									// the archive lists only through their contents.
									if (t_strPrevPath.equals("/"))
									// view main path
									{
										Message msg = m_oUnzipHandler.obtainMessage(UNZIP_ACTION_ADD, oPrevItem);
										m_oUnzipHandler.sendMessage(msg);
									}
								}
								
								t_strPrevPath = t_strCurPath;
							}
							
							// The loop has now created the list for oItem.path, so this lookup no
							// longer returns null.
							oItemList = m_oZipTreeMap.get(oItem.path);						
						}
						
						// A folder already synthesized from an earlier child is not added again
						// when its own entry arrives, provided the absolute paths match.
						addItemToList(oItemList, oItem);
						m_oZipTreeMap.put(oItem.path, oItemList);

						// if isfolder, add 'prev'
						if (oItem.isFolder)
						{
							// Gives a folder entry its own list even when it is empty, so moving
							// into it shows at least "..".
							addPrevToList(oItem.getAbsolutePath(), oItem.updateTime);
						}
					
						// view main path
						if (oItem.path.equals("/"))
						{
							Message msg = m_oUnzipHandler.obtainMessage(UNZIP_ACTION_ADD, oItem);
							m_oUnzipHandler.sendMessage(msg);
						}
						// if cancel
						if (m_bCancel == true)
						{
							// Cancellation takes effect between entries; the items read so far
							// stay in the map and are still shown.
							break;
						}
					}
				} 
			}
			catch(IOException e)
			{
				// A read error ends the scan early but still falls through to UNZIP_ACTION_END, so
				// the spinner closes and the partial tree is displayed.
				try
				{
					if(m_oZipIS != null)
					{
						m_oZipIS.close();
					}
				}
				catch(IOException e1)
				{/**/}
			}
			finally
			{				
				try {
					if (m_oFileIS != null)
					{
						m_oFileIS.close();	
					}
				}
				catch (IOException e) {/**/}
			}

			// Always the last message of a scan that got past opening the file, and the only path
			// that dismisses the spinner.
			m_oUnzipHandler.sendEmptyMessage(UNZIP_ACTION_END);
		}
	}

	/**
	 * Creates a folder's list with a leading ".." item whose path is the folder itself; it does
	 * nothing if the folder already has a list, so it can be called repeatedly.
	 */
	private void addPrevToList(String p_strPath, long lUpdateTime)
	{
		List<FileListItem> oCurList = m_oZipTreeMap.get(p_strPath);
		
		if (oCurList == null)
		{
			FileListItem tempItem = new FileListItem();
			tempItem.name = "..";
			tempItem.path = p_strPath;
			tempItem.isFolder = true;
			tempItem.updateTime = lUpdateTime;

			List<FileListItem> list = new ArrayList<FileListItem>();
			list.add(tempItem);

			m_oZipTreeMap.put(p_strPath, list);
		}
	}

	/**
	 * Appends item unless an item with the same getAbsolutePath() is already present, in which
	 * case the first one is kept; a null list or item is ignored.
	 */
	private void addItemToList(List<FileListItem> list, FileListItem item)
	{
		if (list == null || item == null)
		{
			return;
		}
		
		for (int i = 0; i < list.size(); i++) 
		{
			FileListItem temp = (FileListItem)list.get(i);
			if (temp.getAbsolutePath().equals(item.getAbsolutePath()))
			{
				return;
			}
		}
		
		list.add(item);
	}

	//////////////////////////////////////////////////////////////////////////
	//	Overriding Methods
	//////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle icicle)
	{
		// Set up the user interface
		super.onCreate(icicle);
		// The views must be found before onOrientationChanged runs at the end of this method,
		// since it sets layout params on the title views.
		setContentView(R.layout.po_zip_file_list);

		m_layoutTitle = (LinearLayout) findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView) findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.po_title_zip);

		m_btnExtract	= (ImageButton) findViewById(R.id.title_menu_compress);
		m_btnExtract.setVisibility(View.VISIBLE);
		m_btnExtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
				// Returns the archive with its current charset, which may have been changed on
				// this screen, and the unchanged move flag, so the caller can run the full
				// extraction.
				Intent result	= new Intent();
				result.putExtra("key_zip_file", m_strZipFile);
				result.putExtra("key_zip_charset", m_strCharset);
				result.putExtra("key_zip_move", m_bMoveFolder);
				setResult(RESULT_OK, result);
				finish();
            }
        });
		
		m_tvCharset	= (TextView) findViewById(R.id.po_unzip_charset);
		m_tvCharset.setVisibility(View.VISIBLE);
		m_tvCharset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
				// The chosen charset comes back through onActivityResult under this same request
				// code, 4148.
				Intent intent	= new Intent(UnzipFileListActivity.this, FileManagerMenuActivity.class);
				intent.putExtra("key_menu_id", 50);
				intent.putExtra("key_zip_file", m_strZipFile);
				intent.putExtra("key_zip_charset", m_strCharset);
				startActivityForResult(intent, 4148);
            }
        });
		
		m_lvFileList = (ListView) findViewById(R.id.file_list);
		m_lvFileList.setOnItemClickListener(m_oItemClickListener);
		m_lvFileList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		m_lvFileList.setVisibility(View.VISIBLE);

		// make adapter
		m_oFileAdapter = new UnzipFileListAdapter(this);
		m_lvFileList.setAdapter(m_oFileAdapter);

		// Make SD BroadCast Receiver
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		// Watches media mount and unmount broadcasts so the screen closes if the archive's storage
		// goes away; it is unregistered in onDestroy.
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		// set localeCode
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());	
		
		m_strZipFile	= getIntent().getStringExtra("key_zip_file");
		m_strCharset	= getIntent().getStringExtra("key_zip_charset");
		m_bMoveFolder	= getIntent().getBooleanExtra("key_zip_move", false);
		// The scan is started through the handler, not called directly, so it runs after onCreate
		// has returned and the progress dialog can attach to the window.
		m_oUnzipHandler.sendEmptyMessage(UNZIP_ACTION_START);
		onOrientationChanged();
	}

	/**
	 * Called when Activity destroyed
	 */
	@Override
	protected void onDestroy()
	{
		// Only unregisters when the receiver field is set.
		if(m_oSDReceiver != null)
			unregisterReceiver(m_oSDReceiver);

		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		// Locale and orientation are compared with the values stored earlier, so each refresh runs
		// only for the part of the configuration that changed.
		int nLocale = Utils.getLocaleType(_newConfig.locale);
		if (m_nLocaleCode != nLocale)
		{
			onLocaleChanged(nLocale);
		}
		if(m_nOrientation != _newConfig.orientation)
		{
			onOrientationChanged();
		}
		
		super.onConfigurationChanged(_newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	
		switch(requestCode)
		{
			// Password result from the dialog opened by onInputPassword; it is forwarded as
			// message 4 to the handler created by the last unzip call.
			case 4138:
				if (resultCode == RESULT_OK && data != null)
				{
					String strPassWord = data.getStringExtra("key_input_filedhint");

					Message msg = new Message();
					msg.what = 4;
					msg.obj = strPassWord;

					unzipProgressHandler.sendMessage(msg);
				}
				break;
				
            case 4148:
                if (resultCode == RESULT_OK && data != null)
                {
                	String strCharset	= data.getStringExtra("key_zip_charset");
                	// The whole archive is rescanned only when the charset really differs, since
                	// the scan decodes names with m_strCharset.
                	if (!strCharset.equals(m_strCharset))
                	{
                		m_strCharset	= strCharset;
                		m_oUnzipHandler.sendEmptyMessage(UNZIP_ACTION_START);
                	}
                }
                break;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	//
	//////////////////////////////////////////////////////////////////////////////////////////////
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Folder clicks only post a move, and file clicks start a single-entry extraction; the map
		// itself is never changed here.
		FileListItem item = (FileListItem) m_oFileAdapter.getItem(position);
		if(item.isFolder)
		{
			String strPath;
			// Going up strips the last segment: "/a/b" gives "/a", and "/a" gives "/" because the
			// slash is at index 0.
			if (item.name.equals(".."))
			{
				int index = m_strCurPath.lastIndexOf("/");
				strPath = m_strCurPath.substring(0, (index == 0) ? 1 : index);
			}
			else
			{
				// Avoids a doubled slash at the root: "/" plus "docs" gives "/docs", and "/a" plus
				// "b" gives "/a/b".
				String strTempPath = (m_strCurPath.charAt(m_strCurPath.length() - 1) == '/')?"":"/";
				strPath = m_strCurPath + strTempPath + item.name;
			}
			Message msg = m_oUnzipHandler.obtainMessage(UNZIP_ACTION_MOVE, strPath);
			m_oUnzipHandler.sendMessage(msg);
		}
		else
		{
			// The absolute path inside the archive picks the single entry that
			// UnzipProgressHandler extracts.
			String strPath = item.getAbsolutePath();
			unzip(m_strZipFile, m_strCharset, m_bMoveFolder, strPath);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	//
	//////////////////////////////////////////////////////////////////////////////////////////////
	public Handler unzipCallbackHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			int ActionType = msg.what;
			
			switch(ActionType)
			{
			// Callback codes from UnzipProgressHandler: 0 asks for a password, 5 delivers an
			// extracted file path, and 2 delivers an error text to show.
			case 0:
				onInputPassword();
				break;
				
			case 5:
				String filePath = (String) msg.obj;
				if (filePath == null || filePath.length() ==0)
				{
					Toast.makeText(UnzipFileListActivity.this, UnzipFileListActivity.this.getString(R.string.fm_err_unknown), Toast.LENGTH_SHORT).show();
					return;
				}
				
				String sExt	= null;
				// The extension is whatever follows the last dot in the path; for "x/report.docx"
				// it is "docx", while "file." or a path without a dot gives null and goes to
				// onUnknownExt.
				int nIndex	= filePath.lastIndexOf(".");
				if (nIndex != -1 && filePath.length() != nIndex+1)
				{
					sExt	= filePath.substring(nIndex + 1);
				}
				
				// Supported types open in the office launcher; everything else is handed to the
				// system through onUnknownExt.
				if (sExt != null && FileUtils.isSupported(sExt))
				{
					Intent intent = new Intent(UnzipFileListActivity.this, OfficeLauncherActivity.class);
					intent.putExtra("INTCMD", 0);
					intent.putExtra("key_filename", filePath);
				
					UnzipFileListActivity.this.startActivityForResult(intent, 4116);
				}
				else
				{
					onUnknownExt(filePath);
				}
				break;
					
			case 2:
				String errMsg;
				
				errMsg = (String)msg.obj;
				Toast.makeText(UnzipFileListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				break;				
			}
		}
	};	
	
	public void onUnknownExt(final String szTargetPath)
	{
		// A positive isDRM result marks DRM content: an expired license stops here with a message,
		// otherwise the content's category is added to the view intent.
		final DRM drm = DRM.getInstance();
		final int nDRMType = drm.isDRM(szTargetPath, this);

		int nDRMMediaType;
		String szCategory = null;
		
		if (nDRMType > 0)
		{
			if (drm.getDrmContentJudge(drm.getContentType(szTargetPath)) == 0)
			{
				Toast.makeText(this, getString(R.string.cm_err_drm_license_expired), Toast.LENGTH_SHORT).show();
				return;
			}
			
			nDRMMediaType = drm.getContentType(szTargetPath);
			szCategory = drm.getContentCategory(nDRMMediaType);
		}
		
		// If no intent can be built, or starting it throws, the user gets the not-supported
		// message instead.
		Intent intent = Utils.getUnknownIntent(this, szTargetPath, null);

		if (intent != null)
		{
			try
			{
				if (szCategory != null && szCategory.length() != 0)
				{
					intent.addCategory(szCategory);
				}
				startActivity(intent);
				return;
			}
			catch (Exception e) {/**/}
		}
		
		Toast.makeText(this, getString(R.string.po_msg_not_support_app), Toast.LENGTH_SHORT).show();
	}	
	
	// start unzipping 
	public void unzip(String szZipPath, String strCharset, boolean bFolderMove, String szLocalPath)
	{
		// With a null archive path nothing is created, and unzipProgressHandler keeps the handler
		// from an earlier call.
		if(szZipPath != null)
		{
			unzipProgressHandler = new UnzipProgressHandler(this, unzipCallbackHandler, szZipPath, bFolderMove, strCharset, szLocalPath);
		}
	}
	
	public void onInputPassword()
	{
		// Request code 4138 links the password entered in this dialog back to onActivityResult.
		Intent intent = new Intent(this, FileManagerInputDialog.class);
		intent.putExtra("key_action_type", 3);
		startActivityForResult(intent, 4138);
	}
	
	public void onLocaleChanged(int nLocale)
	{
		// Texts are set again from resources so they pick up the new locale; the spinner's message
		// is updated only while it is showing.
		m_nLocaleCode = nLocale;

		if (m_tvTitle != null)
		{
			m_tvTitle.setText(R.string.po_title_zip);
		}

		if (m_oProgressDialog != null && m_oProgressDialog.isShowing() == true)
		{
			m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_extract));
		}
	}
	
	//	change screen shape (landscape, portrait)
	//////////////////////////////////////////////////////////////////////////////////////////////
	//
	//////////////////////////////////////////////////////////////////////////////////////////////
	private void onOrientationChanged()
	{
		// The title bar is 48dp high in portrait and 40dp otherwise, and the title text keeps a
		// 13dp left margin in both.
		m_nOrientation = getResources().getConfiguration().orientation;
		
		//	설정 화면 전환
		Utils.setScreenMode(getWindow(), m_nOrientation);

		// Title margin
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin	= (int) Utils.dipToPx(this, 13);
		
		m_tvTitle.setLayoutParams(layoutParamTitleText);
		
		// change Title height
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height	= (int)Utils.dipToPx(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
		else
		{
			layoutParam.height	= (int)Utils.dipToPx(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
	}	
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	//
	//////////////////////////////////////////////////////////////////////////////////////////////
	private void addList(FileListItem addItem)
	{
		if(addItem != null)
		{
			// The adapter gets a copy made by cloneItem, so items streamed in during the scan are
			// separate from the objects kept in m_oZipTreeMap.
			FileListItem item = addItem.cloneItem();
			m_oFileAdapter.addToList(item);
			m_oFileAdapter.notifyDataSetChanged();
		}	
	}

	private void moveFolder(String p_strPath)
	{
		// A path that is unknown or has an empty list leaves the current view and m_strCurPath
		// unchanged, so a bad move is ignored.
		if(p_strPath == null || p_strPath.length() == 0)
		{
			return;
		}
		
		List<FileListItem> oFileList = m_oZipTreeMap.get(p_strPath);

		if(oFileList == null || oFileList.isEmpty())
		{
			return;
		}

		// The shown list is replaced by the map's own items for the folder and then sorted; only
		// the sorted order is drawn.
		m_strCurPath = p_strPath;
		m_oFileAdapter.clearList();
		m_oFileAdapter.notifyDataSetChanged();

		for(int i = 0 ; i < oFileList.size() ; i++)
		{
			m_oFileAdapter.addToList(oFileList.get(i));
			m_oFileAdapter.notifyDataSetChanged();
		}
		m_oFileAdapter.sortFileList();
		m_oFileAdapter.notifyDataSetChanged();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	//	Show Progressing Circle
	//////////////////////////////////////////////////////////////////////////////////////////////
	private void startProgressing()
	{
		// Only one spinner exists at a time; a restart while it is showing reuses it.
		if(m_oProgressDialog == null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				m_oProgressDialog	= new FileManagerProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
			else
				m_oProgressDialog	= new FileManagerProgressDialog(this);

			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_extract));
			// Back cancels the dialog, and the cancel listener only raises m_bCancel; the worker
			// thread then stops at its next entry check.
			m_oProgressDialog.setCancelable(true);
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					m_bCancel = true;
				}
			});
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                	// Returning false lets system keys and back go on to normal handling; every
                	// other key is consumed so it cannot reach the list behind the dialog.
                	if (Utils.isSystemKey(keyCode) || keyCode == KeyEvent.KEYCODE_BACK)
                	{
                		return false;
                	}
                    return true;
                }
            });
			m_oProgressDialog.show();
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	//	hide Progressing Circle
	//////////////////////////////////////////////////////////////////////////////////////////////
	private void stopProgressing()
	{
		if(m_oProgressDialog != null)
		{
			try
			{
				m_oProgressDialog.dismiss();
				m_oProgressDialog = null;
			}
			catch(Exception e)
			{
				// do nothing.
			}

			// refresh path

			Message msg = m_oUnzipHandler.obtainMessage(UNZIP_ACTION_MOVE, "/");
			// The move to "/" is posted only when a spinner was showing, so each scan refreshes
			// the root view exactly once.
			m_oUnzipHandler.sendMessage(msg);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	//	get SD BroadcastReciver Intent Filter
	//////////////////////////////////////////////////////////////////////////////////////////////
	private IntentFilter getSdcardIntentFilter()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media mount broadcasts carry file: URIs, so without this data scheme the filter would
		// not match them.
		intentFilter.addDataScheme("file");
		return intentFilter;
	}

	@Override
	public void isSdCardAction(String state)
	{
		// Any mount or unmount event closes this screen once the archive file no longer exists.
		File file_ZipFile = new File(m_strZipFile);

		if (!file_ZipFile.exists())
		{
		   finish();
		}

	}
}
