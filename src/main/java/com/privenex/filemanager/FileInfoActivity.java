/*
 * Shows the properties of one local or web-storage file or folder in two parallel layouts, one
 * portrait and one landscape, and writes every value into both. onCreate reads the item from
 * intent extras, either a serialized FileListItem whose classes are restricted during
 * deserialization or a plain path string. It then fills fields through setLocalInfo or setWebInfo,
 * binds views in initView and displays them in updateInfo. Slow work (thumbnail decoding, the
 * recursive folder totals and the web property request) is queued as delayed messages on
 * ContentsHandler. That handler starts worker threads, which write fields directly and send
 * messages back so the UI thread redraws. onOrientationChanged decides which of the two layouts is
 * visible.
 */
package com.privenex.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.database.ThumbnailItem;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.IconManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.polarisoffice5.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

/**
 * Implements SdCardListener so that the SdCardEvent receiver registered in onCreate can reach
 * isSdCardAction.
 */
public class FileInfoActivity extends Activity implements SdCardListener {

	/**
	 * Registered only when an item was parsed; stays null otherwise, which tells onDestroy there
	 * is nothing to unregister.
	 */
	private SdCardEvent m_oSDReceiver = null;
	/**
	 * Read from the key_doc_open_info extra. When true, both thumbnail areas are hidden and the
	 * content's top (portrait) or left (landscape) margin is set to zero.
	 */
	private boolean m_bDocumentOpenInfo = false;

	private LinearLayout m_layoutTitle;
	private TextView m_tvTitle;
	private LinearLayout m_layoutPort;
	private LinearLayout m_layoutLand;
	private ScrollView m_scrollContentPort;
	private ScrollView m_scrollContentLand;
	private LinearLayout m_layoutPortSize, m_layoutPortContents, m_layoutPortAttributes, m_layoutPortAuthor, m_layoutPortModifiedBy, m_layoutPortTitle, m_layoutPortPage, m_layoutPortWords;
	private LinearLayout m_layoutLandSize, m_layoutLandContents, m_layoutLandAttributes, m_layoutLandAuthor, m_layoutLandModifiedBy, m_layoutLandTitle, m_layoutLandPage, m_layoutLandWords;
	private LinearLayout m_layoutPortThumb;
	private ImageView m_ivPortThumb;
	private ImageView m_ivPortIcon;
	private TextView m_tvPortName;
	private TextView m_tvPortTitleType, m_tvPortTitleLocation, m_tvPortTitleSize, m_tvPortTitleContents, m_tvPortTitleModified, m_tvPortTitleAttributes;
	private TextView m_tvPortType, m_tvPortLocation, m_tvPortSize, m_tvPortContents, m_tvPortModified, m_tvPortAttributes;
	private LinearLayout m_layoutLandThumb;
	private ImageView m_ivLandThumb;
	private ImageView m_ivLandIcon;
	private TextView m_tvLandName;
	private TextView m_tvLandTitleType, m_tvLandTitleLocation, m_tvLandTitleSize, m_tvLandTitleContents, m_tvLandTitleModified, m_tvLandTitleAttributes;
	private TextView m_tvLandType, m_tvLandLocation, m_tvLandSize, m_tvLandContents, m_tvLandModified, m_tvLandAttributes;
	private ProgressBar m_pbPortProgressSize;
	private ProgressBar m_pbLandProgressSize;
	private ProgressBar m_pbPortProgressContents;
	private ProgressBar m_pbLandProgressContents;

	private TextView m_tvPortTitleDocTitle,m_tvPortTitleDocAuthor,m_tvPortTitleDocModifiedBy,m_tvPortTitleDocPage,m_tvPortTitleDocWords;
	private TextView m_tvLandTitleDocTitle,m_tvLandTitleDocAuthor,m_tvLandTitleDocModifiedBy,m_tvLandTitleDocPage,m_tvLandTitleDocWords;
	private TextView m_tvPortDocTitle,m_tvPortDocAuthor,m_tvPortDocModifiedBy,m_tvPortDocPage,m_tvPortDocWords;
	private TextView m_tvLandDocTitle,m_tvLandDocAuthor,m_tvLandDocModifiedBy,m_tvLandDocPage,m_tvLandDocWords;
	
	// INTCMD
	private int m_nInternalCmdType = 0;
	/**
	 * Message codes handled by ContentsHandler.handleMessage; CHANGE and END redraw views, GET
	 * codes start worker threads.
	 */
	final static int INFO_ACTION_CHANGE_CONTENTS = 0x00;
	final static int INFO_ACTION_END_CONTENTS = 0x01;
	final static int INFO_ACTION_GET_CONTENTS_LOCAL = 0x02;
	final static int INFO_ACTION_GET_CONTENTS_WEB = 0x03;
	final static int INFO_ACTION_CHANGE_THUMBNAIL = 0x04;
	final static int INFO_ACTION_GET_THUMBNAIL = 0x05;
	
	/**
	 * 1 means local storage; any other value is treated as web storage, and only then is
	 * m_strStorageId read from the intent.
	 */
	private int m_nStorageType;
	private String m_strStorageId = null;
	/**
	 * Declared as Object but always cast to FileListItem; null after initFromExtra means the
	 * activity finishes at once.
	 */
	private Object m_oFileItem = null;
	private int m_nOrientation;
	private int m_nLocaleType;
	private Bitmap m_bitmapThumb = null;
	private Bitmap m_bitmapIcon = null;
	private String m_strFileName = null;
	private int m_nTypeId = 0;
	private String m_strLocation = null;
	/**
	 * For a file this is item.size. For a local folder it starts at 0 and the folder walk adds
	 * each file's length to it from a worker thread. For a web folder it is replaced by the
	 * fetched property size.
	 */
	private long m_nContentsSize = 0;
	/**
	 * Running totals of subfolders and files, grown by getLocalSubfolders at every level of the
	 * walk or set from the web property.
	 */
	private int m_nContentsFolder = 0;
	private int m_nContentsFile = 0;
	private long m_nLastModified = 0;
	/**
	 * String resource id for the attributes row; 0 hides that row in updateInfo.
	 */
	private int m_nAttributesId = 0;

	private String m_strDocTitle     = null; 
	private String m_strDocAuthor    = null;
	private String m_strDocLastEditor= null; 
	private int m_nDocPage           = 0;
	private int m_nDocWord           = 0;
	/**
	 * -1 when the intent gives no document type; types 1 and 6 enable the page and word rows.
	 */
	private int m_nDocType           = -1;
 	
	private boolean isNewDoc = false;  // Save As NewDoc -> property Disable condition
	private boolean isDoc = false;
	private boolean isPdf = false;
	private boolean isTxt = false;
	private boolean isFolder = false;
	private boolean isNoSize = false;    // 웹스토리지가 크기를 제공하지 않는 경우

	private ContentsHandler m_oInfoHandler;
	/**
	 * Static, so it keeps counting across instances. Each web property request takes the next
	 * number, and a result is treated as current only when the entryNo it carries matches this
	 * counter.
	 */
	private static int entryNo = 0;
	/**
	 * Holds fetched web properties, indexed by entryNo, with blank fillers for gaps. onCreate
	 * recreates it with one blank entry at index 0, so the first request (entryNo 1) is stored at
	 * index 1.
	 */
	private static ArrayList<WebFileProperty> aProperty = null;
	private ThumbnailItem m_oThumbItem = null;

	/**
	 * Constructed in onCreate on the UI thread, so it runs on the main looper; every view change
	 * coming from a worker thread goes through it.
	 */
	private class ContentsHandler extends Handler {
		public ContentsHandler() {
		}
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped, so late results from worker threads
			// do not touch the views.
			if (isFinishing()) 
				return;
			switch (msg.what) {
			case INFO_ACTION_CHANGE_THUMBNAIL:
				onChangeThumbnail();
				break;
			case INFO_ACTION_CHANGE_CONTENTS:
				// Redraws size and counts from whatever the fields currently hold; the folder walk
				// sends this many times while it is still summing.
				onChangeSize();
				onChangeCount();
				break;
			// Sent once a walk or web fetch ends; hides all four progress bars, including the ones
			// in the layout that is not shown.
			case INFO_ACTION_END_CONTENTS:
				m_pbPortProgressSize.setVisibility(View.GONE);
				m_pbLandProgressSize.setVisibility(View.GONE);
				m_pbPortProgressContents.setVisibility(View.GONE);
				m_pbLandProgressContents.setVisibility(View.GONE);
				break;
			// Decodes on a new thread; getThumbnail stores the result in m_bitmapThumb, and
			// CHANGE_THUMBNAIL then applies it on the UI thread, or does nothing if it stayed
			// null.
			case INFO_ACTION_GET_THUMBNAIL:
				final FileListItem thumbnailItem = (FileListItem)msg.obj;
				if (thumbnailItem != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							getThumbnail(thumbnailItem);
							m_oInfoHandler.sendEmptyMessage(INFO_ACTION_CHANGE_THUMBNAIL);
						}
					}).start();
				}
				break;
			// Shows the progress bars, then walks the folder tree on a new thread. The walk sends
			// CHANGE_CONTENTS as it goes, and END follows once the recursion returns.
			case INFO_ACTION_GET_CONTENTS_LOCAL:
				final FileListItem localItem = (FileListItem)msg.obj;
				if (localItem != null) {
					m_pbPortProgressSize.setVisibility(View.VISIBLE);
					m_pbLandProgressSize.setVisibility(View.VISIBLE);
					m_pbPortProgressContents.setVisibility(View.VISIBLE);
					m_pbLandProgressContents.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							File folder = new File(localItem.getAbsolutePath());
			    			getLocalSubfolders(folder);
			    			m_oInfoHandler.sendEmptyMessage(INFO_ACTION_END_CONTENTS);
						}
					}).start();
				}
				break;
			case INFO_ACTION_GET_CONTENTS_WEB:
				final FileListItem webItem = (FileListItem)msg.obj;
				if (webItem != null) {
					m_pbPortProgressSize.setVisibility(View.VISIBLE);
					m_pbLandProgressSize.setVisibility(View.VISIBLE);
					m_pbPortProgressContents.setVisibility(View.VISIBLE);
					m_pbLandProgressContents.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Each request gets a new number, which is passed to getProperty and
							// compared with the number in the returned property.
							entryNo++;
							WebStorageAPI webAPI = WebStorageAPI.getInstance();
							WebFileProperty property = webAPI.getProperty(FileInfoActivity.this, m_strStorageId, webItem, entryNo);
							// A matching entryNo makes this result current. Example: after a
							// recreated activity, aProperty has size 1 and entryNo becomes 3. The
							// loop adds blanks numbered 1 and 2, so the property lands at index 3.
							if (property != null && property.entryNo == entryNo) {
								m_nContentsSize = property.size;
								m_nContentsFolder = property.folderCount;
								m_nContentsFile = property.fileCount;
								for (int i = aProperty.size(); i < entryNo; i++) {
									WebFileProperty temp = new WebFileProperty();
									temp.entryNo = i;
									aProperty.add(temp);
								}
								aProperty.add(property);
							} else if (property != null){
								// The result's number does not match, so the values come from the
								// last stored entry; this is the blank entry at index 0 when
								// nothing has been stored yet.
								m_nContentsSize = aProperty.get(aProperty.size() - 1).size;
								m_nContentsFolder = aProperty.get(aProperty.size() - 1).folderCount;
								m_nContentsFile = aProperty.get(aProperty.size() - 1).fileCount;
							}
							// Both messages go out even when property is null, so the progress
							// bars are hidden and the counts stay as they were.
							m_oInfoHandler.sendEmptyMessage(INFO_ACTION_CHANGE_CONTENTS);
			    			m_oInfoHandler.sendEmptyMessage(INFO_ACTION_END_CONTENTS);
						}
					}).start();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Activity가 시작되었을 경우
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_file_info);
		m_oInfoHandler = new ContentsHandler();
		
		// Must run first: it sets m_oFileItem, m_nStorageType, isNewDoc and the document-type
		// flags that everything below reads.
		initFromExtra();
		
		if(m_oFileItem == null){	// intent로 받아온 파일정보에 오류가 있는 경우 activity finish
			finish();
		}else{
			m_oSDReceiver = new SdCardEvent();
			m_oSDReceiver.setSdListener(this);
			// Listens for media unmount so that isSdCardAction can close the screen when a local
			// file disappears.
			registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
			
			// 선택파일의 추가 정보 set
			if (m_nStorageType == 1)
				setLocalInfo((FileListItem)m_oFileItem);
			else
				setWebInfo((FileListItem)m_oFileItem);
			
			initView();
			m_nLocaleType = Utils.getCurrentLocaleType(getResources());
			// Records the current orientation and shows the matching layout before updateInfo
			// writes the values.
			onOrientationChanged();
			updateInfo();
			
			// Created after the web message has been queued. This is still safe because the
			// handler runs on this same thread and cannot process that message until onCreate
			// returns.
			aProperty = new ArrayList<WebFileProperty>();
			aProperty.add(new WebFileProperty());
		}
	}   

	@Override
	public void onResume() {
		super.onResume();

		if(isNewDoc)
		{
			m_tvPortModified.setText(R.string.fm_property_no_save);	
			m_tvLandModified.setText(R.string.fm_property_no_save);			
		}
		else
		{
			m_tvPortModified.setText(FileUtils.getDateString(this, m_nLastModified));	
			m_tvLandModified.setText(FileUtils.getDateString(this, m_nLastModified));			
		}
	}   

	@Override
	protected void onDestroy() {
		// Unregisters only when onCreate registered the receiver. The thumbnail bitmap is recycled
		// after super.onDestroy and then cleared.
		if (m_oSDReceiver != null) unregisterReceiver(m_oSDReceiver);
		System.gc();
		super.onDestroy();
		if (m_bitmapThumb != null) {
			m_bitmapThumb.recycle();
			m_bitmapThumb = null;
		}
	}

	/**
	 * 상태변경에 대한 전환처리
	 */
	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		// Runs when the configuration change is delivered to the activity instead of recreating
		// it. An orientation change redoes the layout, and a locale change rewrites the labels and
		// then all values.
		if (m_nOrientation != _newConfig.orientation) {
			onOrientationChanged();
		}
		int nLocale = Utils.getLocaleType(_newConfig.locale);
		if (nLocale != m_nLocaleType) {
			onLocaleChanged(nLocale);
			updateInfo();
		}
		super.onConfigurationChanged(_newConfig);
	}

	private void onOrientationChanged() {
		// Takes the orientation from the current resources configuration and stores it so
		// onConfigurationChanged can detect the next change.
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);

		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams) m_tvTitle.getLayoutParams();
		// The title's left margin is 13 dp in both orientations.
		layoutParamTitleText.leftMargin = (int) Utils.dipToPx(this, 13);
		m_tvTitle.setLayoutParams(layoutParamTitleText);

		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
		// Portrait uses a 48 dp title bar and a 5 dp top margin; landscape uses 40 dp and a 2 dp
		// left margin. Both margins are 0 when the screen was opened as document-open info.
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams lpScrollContent = (LinearLayout.LayoutParams) m_scrollContentPort.getLayoutParams();
			if(m_bDocumentOpenInfo){
				lpScrollContent.topMargin = 0;
			}else{
				lpScrollContent.topMargin = Utils.dipToPixel(this, 5);
			}
			layoutParam.height = Utils.dipToPixel(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);

			m_layoutPort.setVisibility(View.VISIBLE);
			m_layoutLand.setVisibility(View.GONE);
		} else {
			LinearLayout.LayoutParams lpScrollContent = (LinearLayout.LayoutParams) m_scrollContentLand.getLayoutParams();
			if(m_bDocumentOpenInfo){
				lpScrollContent.leftMargin = 0;
			}else{
				lpScrollContent.leftMargin = Utils.dipToPixel(this, 2);
			}
			
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);

			m_layoutPort.setVisibility(View.GONE);
			m_layoutLand.setVisibility(View.VISIBLE);
		}
	}

	private void onLocaleChanged(int nLocale) {
		// Looks up the title view again and resets every label in both layouts; the values
		// themselves are redrawn by the updateInfo call that follows in onConfigurationChanged.
		m_nLocaleType = nLocale;

		m_tvTitle = (TextView) findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.fm_title_information);

		m_tvPortTitleType.setText(R.string.fm_property_item_type);
		m_tvPortTitleLocation.setText(R.string.fm_property_item_location);
		m_tvPortTitleSize.setText(R.string.fm_property_item_size);
		m_tvPortTitleContents.setText(R.string.fm_property_item_contents);
		m_tvPortTitleModified.setText(R.string.fm_property_item_modified);
		m_tvPortTitleAttributes.setText(R.string.fm_property_item_attributes);

		m_tvLandTitleType.setText(R.string.fm_property_item_type);
		m_tvLandTitleLocation.setText(R.string.fm_property_item_location);
		m_tvLandTitleSize.setText(R.string.fm_property_item_size);
		m_tvLandTitleContents.setText(R.string.fm_property_item_contents);
		m_tvLandTitleModified.setText(R.string.fm_property_item_modified);
		m_tvLandTitleAttributes.setText(R.string.fm_property_item_attributes);

		m_tvPortTitleDocTitle.setText(R.string.fm_property_item_title);
		m_tvPortTitleDocAuthor.setText(R.string.fm_property_item_author);
		m_tvPortTitleDocModifiedBy.setText(R.string.fm_property_item_modified_by);
		m_tvPortTitleDocPage.setText(R.string.fm_property_item_page);
		m_tvPortTitleDocWords.setText(R.string.fm_property_item_words);

		m_tvLandTitleDocTitle.setText(R.string.fm_property_item_title);
		m_tvLandTitleDocAuthor.setText(R.string.fm_property_item_author);
		m_tvLandTitleDocModifiedBy.setText(R.string.fm_property_item_modified_by);
		m_tvLandTitleDocPage.setText(R.string.fm_property_item_page);
		m_tvLandTitleDocWords.setText(R.string.fm_property_item_words);
	}

	private void onChangeThumbnail() {

		// Nothing happens when no thumbnail was produced; the background from updateInfo stays.
		if (m_bitmapThumb==null) return;
		int nX, nY, nCX, nCY;

		// A bitmap taller than wide gets the portrait frame, placed 58.5/15.5 dp in at 183x265 dp.
		// Anything else, including a square, gets the landscape frame at 13.5/45.5 dp and 273x205
		// dp. Example: 600x800 leads to portrait.
		if (m_bitmapThumb.getWidth() < m_bitmapThumb.getHeight()) {
			nX = Utils.dipToPixel(this, 58.5f);
			nY = Utils.dipToPixel(this, 15.5f);
			nCX = Utils.dipToPixel(this, 183);
			nCY = Utils.dipToPixel(this, 265);
			m_layoutPortThumb.setBackgroundResource(R.drawable.file_bg_page_preview_portrait);
			m_layoutLandThumb.setBackgroundResource(R.drawable.file_bg_page_preview_portrait);
		} else {
			nX = Utils.dipToPixel(this, 13.5f);
			nY = Utils.dipToPixel(this, 45.5f);
			nCX = Utils.dipToPixel(this, 273);
			nCY = Utils.dipToPixel(this, 205);
			m_layoutPortThumb.setBackgroundResource(R.drawable.file_bg_page_preview_landscape);
			m_layoutLandThumb.setBackgroundResource(R.drawable.file_bg_page_preview_landscape);
		}

		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) m_ivPortThumb.getLayoutParams();
		layoutParam.leftMargin = nX;
		layoutParam.topMargin = nY;
		layoutParam.width = nCX;
		layoutParam.height = nCY;
		m_ivPortThumb.setLayoutParams(layoutParam);

		layoutParam = (LinearLayout.LayoutParams) m_ivLandThumb.getLayoutParams();
		layoutParam.leftMargin = nX;
		layoutParam.topMargin = nY;
		layoutParam.width = nCX;
		layoutParam.height = nCY;
		m_ivLandThumb.setLayoutParams(layoutParam);

		m_ivPortThumb.setImageBitmap(m_bitmapThumb);
		m_ivLandThumb.setImageBitmap(m_bitmapThumb);
	}

	private void onChangeSize() {
		// New documents show the not-saved string in place of a size. Either way both views are
		// given the measured width of the text they show.
		if(isNewDoc)
		{
			m_tvPortSize.setText(R.string.fm_property_no_save);
			m_tvLandSize.setText(R.string.fm_property_no_save);	
			int textWidth = getTextWidth(R.string.fm_property_no_save);
			m_tvPortSize.setWidth(textWidth);
			m_tvLandSize.setWidth(textWidth);
		}
		else
		{
			m_tvPortSize.setText(FileUtils.getSizeString(m_nContentsSize));
			m_tvLandSize.setText(FileUtils.getSizeString(m_nContentsSize));
			int textWidth = getTextWidth(FileUtils.getSizeString(m_nContentsSize));
			m_tvPortSize.setWidth(textWidth);
			m_tvLandSize.setWidth(textWidth);
		}
		
	}

	private void onChangeCount() {
		String strCount = getString(R.string.fm_property_contents_folder);
		strCount += " : ";
		strCount += m_nContentsFolder;
		strCount += " / ";
		strCount += getString(R.string.fm_property_contents_file);
		strCount += " : ";
		strCount += m_nContentsFile;
		m_tvPortContents.setText(strCount);
		m_tvLandContents.setText(strCount);
		
		int textWidth = getTextWidth(strCount);
		m_tvPortContents.setWidth(textWidth);
		m_tvLandContents.setWidth(textWidth);
		
	}

	/**
	 * 넘어온 Intent정보를 얻는다
	 */
	private void initFromExtra() {
		// Order: display flags, storage type, INTCMD, the serialized item, then a fallback built
		// from a path string, then classification of the extension.
		Intent intent = getIntent();
		
		// 문서열기 정보 Activity로 진입시 (상단 타이틀 제거 및 썸네일 제거)
		m_bDocumentOpenInfo = intent.getBooleanExtra("key_doc_open_info", false);
		
		// storage 정보
		m_nStorageType = intent.getIntExtra("key_storage_type", 1);
		if (m_nStorageType != 1)
			m_strStorageId = intent.getStringExtra("key_service_id");

		m_nInternalCmdType = intent.getIntExtra("INTCMD", 0);
		if( m_nInternalCmdType == 2 || m_nInternalCmdType == 1)
		{
			isNewDoc = true;
		}

		// item 정보
		byte[] extraStream = getIntent().getByteArrayExtra("key_file_item");
		if (extraStream != null) {

			ByteArrayInputStream bis = new ByteArrayInputStream(extraStream);

			try {
				// The resolveClass override rejects every class that isAllowedItemClass refuses by
				// throwing InvalidClassException. That is an IOException, so the catch below
				// leaves the item null.
				ObjectInputStream ois = new ObjectInputStream(bis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!isAllowedItemClass(desc.getName()))
							throw new InvalidClassException(desc.getName());
						return super.resolveClass(desc);
					}
				};

				if (m_nStorageType == 1)
					m_oFileItem = (FileListItem) ois.readObject();
				else
					m_oFileItem = (FileListItem) ois.readObject();
				
				ois.close();
			} catch (StreamCorruptedException e) {
				m_oFileItem = null;
			} catch (IOException e) {
				m_oFileItem = null;
			} catch (ClassNotFoundException e) {
				m_oFileItem = null;
			}
		}

		if(m_oFileItem == null)
		{				
			// With no usable serialized item, the key_current_file path is used; a missing path
			// leaves the item null.
			String strFileName = intent.getStringExtra("key_current_file");
			if (strFileName == null)
				return;

			if(isNewDoc)
			{
				// A new document has no file on disk. setName receives the last path segment,
				// while path and the displayed name are both replaced by the not-saved string.
				FileListItem item = new FileListItem();
				item.isFolder = false;
				item.type = 1;
				// Example: "/a/b/report.docx" gives "report.docx". With no slash, lastIndexOf
				// returns -1 and the whole string is used.
				int slashIdx    = strFileName.lastIndexOf("/");
				String name = strFileName.substring(slashIdx + 1, strFileName.length());
				item.path = getString(R.string.fm_property_no_save);
				item.setName(name);
				item.name = getString(R.string.fm_property_no_save); 

				m_oFileItem = item;
				m_strDocAuthor = "User";
				m_strDocLastEditor = getString(R.string.fm_property_no_save);
				m_strDocTitle = getString(R.string.fm_property_empty);					 

			}
			else
			{
				// A path that does not exist returns with a null item, which finishes the
				// activity.
				File file = new File(strFileName);
				if (file == null || !file.exists())
					return;

				FileListItem item = new FileListItem();
				item.isFolder   = file.isDirectory();
				item.type       = 1;
				item.path       = file.getParent();
				item.setName(file.getName());
				item.size       = file.length();
				item.updateTime = file.lastModified();
				m_oFileItem     = item;
			}
			
			// Save As NewDoc -> NewDoc doc info Setting
			updateDocInfo(intent);
		}

		// The comparison is case-insensitive, so "DOCX" sets isDoc. At most one of isDoc, isPdf
		// and isTxt becomes true.
		if(((FileListItem)m_oFileItem).ext.toLowerCase().equals("doc") 
				|| ((FileListItem)m_oFileItem).ext.toLowerCase().equals("docx") 
				|| ((FileListItem)m_oFileItem).ext.toLowerCase().equals("hwp"))
			isDoc = true;
		else if(((FileListItem)m_oFileItem).ext.toLowerCase().equals("pdf"))
			isPdf = true;
		else if(((FileListItem)m_oFileItem).ext.toLowerCase().equals("txt"))
			isTxt = true;	

	}

	private static boolean isAllowedItemClass(String name) {
		// Counts the leading '[' characters in the serialized class name to find array dimensions.
		// Example: "[[Ljava.lang.String;" has 2.
		int dims = 0;
		while (dims < name.length() && name.charAt(dims) == '[')
			dims++;
		if (dims > 0) {
			String element = name.substring(dims);
			// A one-character element descriptor is a primitive array such as "[I" and is
			// accepted. An object array "[Lx.Y;" is unwrapped to "x.Y" and checked below; any
			// other form is refused.
			if (element.length() == 1)
				return true;
			if (element.startsWith("L") && element.endsWith(";"))
				name = element.substring(1, element.length() - 1);
			else
				return false;
		}
		// Empty when no package information is available; the package clause below is then
		// skipped.
		String itemPackage = FileListItem.class.getPackage() != null ? FileListItem.class.getPackage().getName() + "." : "";
		// Accepts FileListItem itself, any class directly in its package (no '.' after the prefix,
		// so subpackages fail, while nested "A$B" names pass), and any java.lang or java.util
		// name.
		return name.equals(FileListItem.class.getName())
				|| (itemPackage.length() > 0 && name.startsWith(itemPackage) && name.indexOf('.', itemPackage.length()) < 0)
				|| name.startsWith("java.lang.")
				|| name.startsWith("java.util.");
	}

	/**
	 * 로컬의경우 추가적인 정보를 Set한다
	 * 
	 * @param item
	 */
	private void setLocalInfo(FileListItem item) {

		// New documents use the raw name and path fields, which hold the not-saved string, instead
		// of the derived full name and path.
		if(isNewDoc)
		{
			m_strFileName   = item.name;
			m_strLocation   = item.path;
		}
		else
		{
			m_strFileName   = item.getFullFileName();
			m_strLocation   = item.getPath();	
		}

		FileListIcon fileIcon = new FileListIcon(getApplicationContext());
		Message message;

		// A folder gets a folder icon and the folder type, and its totals are computed later by
		// the local walk. A file gets an icon, a type, its size, document metadata and a queued
		// thumbnail.
		if (item.isFolder) 
		{
			isFolder = true;	
			m_bitmapIcon = fileIcon.getFolderIcon(m_strFileName);	
			m_nTypeId = R.string.fm_property_type_folder;

			// Subfolder and files Count
			message = m_oInfoHandler.obtainMessage(INFO_ACTION_GET_CONTENTS_LOCAL, item);
			m_oInfoHandler.sendMessageDelayed(message, 500);
		}
		else
		{
			// A file counts as DRM only when its extension is a DRM extension and the DRM check on
			// its path returns more than 0.
			if (DRM.isDRMExt(item.ext) && DRM.getInstance().isDRM(item.getAbsolutePath(), this) > 0)
			{
				m_bitmapIcon = fileIcon.getDRMFileIcon(DRM.getInstance(), item);
				m_nTypeId = fileIcon.getDRMFileType(DRM.getInstance(), item);
			}
			else
			{
				m_bitmapIcon = fileIcon.getFileIcon(item);
				m_nTypeId = fileIcon.getTypeByFileExt(item.ext);
			}
			
			m_nContentsSize = item.size;
			setExtraInfo(item);

			// Get ThumbNail
			message = m_oInfoHandler.obtainMessage(INFO_ACTION_GET_THUMBNAIL, item);
			// Queued 500 ms later. The handler runs it only after initView, so the thumbnail views
			// exist when CHANGE_THUMBNAIL follows.
			m_oInfoHandler.sendMessageDelayed(message, 500);
		}

		// LastModifed
		m_nLastModified = item.updateTime;

		// Attributes
		File file = new File(item.getAbsolutePath());
		// Read-only is the only attribute detected; a writable file keeps 0, and updateInfo hides
		// the row. New documents always end at 0.
		if (!file.canWrite()) m_nAttributesId = R.string.fm_property_attr_readonly;
		if(isNewDoc) m_nAttributesId = 0;    
	}

	/**
	 * 웹스토리지의 경우 추가적인 정보를 Set한다
	 * 
	 * @param item
	 */
	private void setWebInfo(FileListItem item) {

		m_strFileName   = item.getFullFileName();
		m_strLocation   = item.getPath();	

		FileListIcon fileIcon = new FileListIcon(getApplicationContext());
		Message message;

		// The no-size flag comes from the web config entry at index serviceType, which is
		// consulted only when serviceType is above -1 and the list exists.
		if(item.serviceType > -1 && WebStorageAPI.WSConfigDataList != null 
				&& WebStorageAPI.WSConfigDataList.get(item.serviceType).WSNoSize)
		{
			isNoSize = true;
		}

		if (item.isFolder) 
		{
			isFolder = true;				
			m_bitmapIcon = fileIcon.getFolderIcon(m_strFileName);
			m_nTypeId = R.string.fm_property_type_folder;
			
			// Subfolder and files Count
			message = m_oInfoHandler.obtainMessage(INFO_ACTION_GET_CONTENTS_WEB, item);
			m_oInfoHandler.sendMessageDelayed(message, 500);
		}
		else 
		{
			// Get ThumbNail
			message = m_oInfoHandler.obtainMessage(INFO_ACTION_GET_THUMBNAIL, item);
			m_oInfoHandler.sendMessageDelayed(message, 500);

			m_bitmapIcon = fileIcon.getFileIcon(item);
			// The web extension, when non-empty, decides the type, and the local ext is the
			// fallback.
			if (item.webExt.length() !=0)
				m_nTypeId = fileIcon.getTypeByFileExt(item.webExt);
			else
				m_nTypeId = fileIcon.getTypeByFileExt(item.ext);
			m_nContentsSize = item.size;
			setExtraInfo(item);
		}

		// LastModifed
		m_nLastModified = item.updateTime;		
	}

	/**
	 * Fills title, author and last editor from the ThumbnailManager item for this file, looked up
	 * by File for local items and by path, service and account for web items. When no item is
	 * found, all three stay null and updateInfo does not change those rows.
	 */
	private void setExtraInfo(FileListItem item){

		// Document Last Modified By, Title, Author, Page and Words
		if (m_nStorageType == 1)		// Local
		{
			File file = new File(item.getAbsolutePath());
			m_oThumbItem = ThumbnailManager.getInstance(this).getThumbnailItem(this, file);
		}
		else	// Web Storage
			m_oThumbItem = ThumbnailManager.getInstance(this).getThumbnailItem(this, item.getAbsolutePath(), item.serviceType, item.accountId);

		if(m_oThumbItem != null){	
			// A null or empty value becomes the fm_property_empty string, so the row is still
			// shown with that text.
			if(m_oThumbItem.docAuthor == null || m_oThumbItem.docAuthor.length() == 0)
				m_strDocAuthor = getString(R.string.fm_property_empty);
			else
				m_strDocAuthor = m_oThumbItem.docAuthor;

			if(m_oThumbItem.docTitle == null || m_oThumbItem.docTitle.length() == 0)
				m_strDocTitle = getString(R.string.fm_property_empty);
			else
				m_strDocTitle = m_oThumbItem.docTitle;

			if(m_oThumbItem.docLastEditor == null || m_oThumbItem.docLastEditor.length() == 0)
				m_strDocLastEditor = getString(R.string.fm_property_empty);
			else
				m_strDocLastEditor = m_oThumbItem.docLastEditor;

			Intent intent = getIntent();

			m_nDocType = intent.getIntExtra("key_current_file_doc_type", -1);
			// The test holds for type 1 or 6: the intent's page and word counts win, with the
			// cached values as defaults. Type -1 uses the cached values, and any other type leaves
			// both at 0.
			if((-1 != m_nDocType && 1 == m_nDocType) || 6 == m_nDocType)   // 문서 타입이 전달된 경우 intent의 page, words 우선
			{
				m_nDocPage = intent.getIntExtra("key_current_file_doc_page", m_oThumbItem.docPage);
				m_nDocWord = intent.getIntExtra("key_current_file_doc_words", m_oThumbItem.docWord);
			}
			else if(-1 == m_nDocType)   // 파일의 타입을 알 수 없을때
			{
				m_nDocPage = m_oThumbItem.docPage;
				m_nDocWord = m_oThumbItem.docWord;
			}
		}		
	}
	
	/**
	 * Local/Web 파일 썸네일 생성
	 */
	private void getThumbnail(FileListItem item) {

		// Runs on a worker thread. The web extension takes precedence over ext, but the image
		// branch below checks ext only.
		String extension;
		if (item.webExt.length() !=0)
			extension = item.webExt;
		else
			extension = item.ext;
		
		if (FileUtils.isSupported(extension)) {
			
			// A serviceType of -1 marks a local file, looked up by File; other items are looked up
			// by path, service and account.
			if (item.serviceType == -1) {
				File file = new File(item.getAbsolutePath());
				m_bitmapThumb = ThumbnailManager.getInstance(this).getThumbnail(this, file);
			}
			else
				m_bitmapThumb = ThumbnailManager.getInstance(this).getThumbnail(this, item.getAbsolutePath(), item.serviceType, item.accountId);
			
			// With no cached thumbnail, a bundled placeholder is chosen: document type 2, type 3
			// and txt each have their own, and any other supported type uses the word/pdf one.
			if (m_bitmapThumb == null) {
				if (FileUtils.isDocumentType(2, extension))
					m_bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.home_thumbnail_dummybg_slide);
				else if (FileUtils.isDocumentType(3, extension))
					m_bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.home_thumbnail_dummybg_sheet);
				else if ("txt".equalsIgnoreCase(extension))
					m_bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.home_thumbnail_dummybg_txt);
				else 
					m_bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.home_thumbnail_dummybg_wordpdf);
			}
		} 
		else if (IconManager.getInstance(this).isImageExt(item.ext)) {
			// 해상도가 너무 클 경우 OutOfMemory방지 
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Large images are downsampled. Example: 5000x3000 gives 5000/2000 = 2 in integer
			// division, so inSampleSize is 4; 2500x1000 gives 1, so 2.
			if(Utils.getBitmapOfWidth(item.getAbsolutePath()) > 2000 || Utils.getBitmapOfHeight(item.getAbsolutePath()) > 2000 ) {	
				int resizeRate = Math.max(Utils.getBitmapOfWidth(item.getAbsolutePath()), Utils.getBitmapOfHeight(item.getAbsolutePath())) / 2000;
				options.inSampleSize = resizeRate * 2;
				options.inPurgeable = true;				
			}
			// Out of Memory 방지 
			options.inTempStorage = new byte[16 * 1024];

			try {
				m_bitmapThumb = BitmapFactory.decodeFile(item.getAbsolutePath(), options);
			} catch (OutOfMemoryError e) {	// Out of memory Exception 처리
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	/**
	 * Binds every view, then applies visibility rules from fields set by setLocalInfo, setWebInfo
	 * and initFromExtra; this is why it runs after them in onCreate.
	 */
	private void initView() {
		m_layoutTitle = (LinearLayout) findViewById(R.id.cm_title_bar);

		m_tvTitle = (TextView) findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.fm_title_information);

		m_layoutPort = (LinearLayout) findViewById(R.id.fm_information_port);
		m_layoutLand = (LinearLayout) findViewById(R.id.fm_information_land);
		m_scrollContentPort = (ScrollView)findViewById(R.id.fm_info_port_content);
		m_scrollContentLand = (ScrollView)findViewById(R.id.fm_info_land_content);

		m_layoutPortSize = (LinearLayout) findViewById(R.id.fm_info_port_size);
		m_layoutPortContents = (LinearLayout) findViewById(R.id.fm_info_port_contents);
		m_layoutPortAttributes = (LinearLayout) findViewById(R.id.fm_info_port_attributes);

		m_layoutPortAuthor       = (LinearLayout) findViewById(R.id.fm_info_port_author);
		m_layoutPortModifiedBy   = (LinearLayout) findViewById(R.id.fm_info_port_modified_by);
		m_layoutPortTitle        = (LinearLayout) findViewById(R.id.fm_info_port_title);
		m_layoutPortPage         = (LinearLayout) findViewById(R.id.fm_info_port_page);
		m_layoutPortWords        = (LinearLayout) findViewById(R.id.fm_info_port_words);

		m_layoutLandSize = (LinearLayout) findViewById(R.id.fm_info_land_size);
		m_layoutLandContents = (LinearLayout) findViewById(R.id.fm_info_land_contents);
		m_layoutLandAttributes = (LinearLayout) findViewById(R.id.fm_info_land_attributes);

		m_layoutLandAuthor       = (LinearLayout) findViewById(R.id.fm_info_land_author);
		m_layoutLandModifiedBy   = (LinearLayout) findViewById(R.id.fm_info_land_modified_by);
		m_layoutLandTitle        = (LinearLayout) findViewById(R.id.fm_info_land_title);
		m_layoutLandPage         = (LinearLayout) findViewById(R.id.fm_info_land_page);
		m_layoutLandWords        = (LinearLayout) findViewById(R.id.fm_info_land_words);


		m_layoutPortThumb = (LinearLayout) findViewById(R.id.fm_info_port_thumb);
		m_ivPortThumb = (ImageView) findViewById(R.id.fm_info_port_thumb_img);
		m_ivPortIcon = (ImageView) findViewById(R.id.fm_info_port_icon);
		m_tvPortName = (TextView) findViewById(R.id.fm_info_port_name);
		m_tvPortTitleType = (TextView) findViewById(R.id.fm_info_port_type_title);
		m_tvPortTitleLocation = (TextView) findViewById(R.id.fm_info_port_location_title);
		m_tvPortTitleSize = (TextView) findViewById(R.id.fm_info_port_size_title);
		m_tvPortTitleContents = (TextView) findViewById(R.id.fm_info_port_contents_title);
		m_tvPortTitleModified = (TextView) findViewById(R.id.fm_info_port_modified_title);
		m_tvPortTitleAttributes = (TextView) findViewById(R.id.fm_info_port_attributes_title);
		m_tvPortType = (TextView) findViewById(R.id.fm_info_port_type_text);
		m_tvPortLocation = (TextView) findViewById(R.id.fm_info_port_location_text);
		m_tvPortSize = (TextView) findViewById(R.id.fm_info_port_size_text);
		m_tvPortContents = (TextView) findViewById(R.id.fm_info_port_contents_text);
		m_tvPortModified = (TextView) findViewById(R.id.fm_info_port_modified_text);
		m_tvPortAttributes = (TextView) findViewById(R.id.fm_info_port_attributes_text);

		m_layoutLandThumb = (LinearLayout) findViewById(R.id.fm_info_land_thumb);
		m_ivLandThumb = (ImageView) findViewById(R.id.fm_info_land_thumb_img);
		m_ivLandIcon = (ImageView) findViewById(R.id.fm_info_land_icon);
		m_tvLandName = (TextView) findViewById(R.id.fm_info_land_name);
		m_tvLandTitleType = (TextView) findViewById(R.id.fm_info_land_type_title);
		m_tvLandTitleLocation = (TextView) findViewById(R.id.fm_info_land_location_title);
		m_tvLandTitleSize = (TextView) findViewById(R.id.fm_info_land_size_title);
		m_tvLandTitleContents = (TextView) findViewById(R.id.fm_info_land_contents_title);
		m_tvLandTitleModified = (TextView) findViewById(R.id.fm_info_land_modified_title);
		m_tvLandTitleAttributes = (TextView) findViewById(R.id.fm_info_land_attributes_title);
		m_tvLandType = (TextView) findViewById(R.id.fm_info_land_type_text);
		m_tvLandLocation = (TextView) findViewById(R.id.fm_info_land_location_text);
		m_tvLandSize = (TextView) findViewById(R.id.fm_info_land_size_text);
		m_tvLandContents = (TextView) findViewById(R.id.fm_info_land_contents_text);
		m_tvLandModified = (TextView) findViewById(R.id.fm_info_land_modified_text);
		m_tvLandAttributes = (TextView) findViewById(R.id.fm_info_land_attributes_text);

		m_pbPortProgressSize = (ProgressBar) findViewById(R.id.fm_info_port_size_progress);
		m_pbLandProgressSize = (ProgressBar) findViewById(R.id.fm_info_land_size_progress);
		m_pbPortProgressContents = (ProgressBar) findViewById(R.id.fm_info_port_contents_progress);
		m_pbLandProgressContents = (ProgressBar) findViewById(R.id.fm_info_land_contents_progress);

		m_tvPortTitleDocTitle  = (TextView) findViewById(R.id.fm_info_port_title_title);
		m_tvPortTitleDocAuthor = (TextView) findViewById(R.id.fm_info_port_author_title);
		m_tvPortTitleDocModifiedBy = (TextView) findViewById(R.id.fm_info_port_modified_by_title);
		m_tvPortTitleDocPage  = (TextView) findViewById(R.id.fm_info_port_page_title);
		m_tvPortTitleDocWords = (TextView) findViewById(R.id.fm_info_port_words_title);


		m_tvLandTitleDocTitle  = (TextView) findViewById(R.id.fm_info_land_title_title);
		m_tvLandTitleDocAuthor = (TextView) findViewById(R.id.fm_info_land_author_title);
		m_tvLandTitleDocModifiedBy = (TextView) findViewById(R.id.fm_info_land_modified_by_title);
		m_tvLandTitleDocPage  = (TextView) findViewById(R.id.fm_info_land_page_title);
		m_tvLandTitleDocWords = (TextView) findViewById(R.id.fm_info_land_words_title);


		m_tvPortDocTitle  = (TextView) findViewById(R.id.fm_info_port_title_text);
		m_tvPortDocAuthor = (TextView) findViewById(R.id.fm_info_port_author_text);
		m_tvPortDocModifiedBy = (TextView) findViewById(R.id.fm_info_port_modified_by_text);
		m_tvPortDocPage  = (TextView) findViewById(R.id.fm_info_port_page_text);
		m_tvPortDocWords = (TextView) findViewById(R.id.fm_info_port_words_text);


		m_tvLandDocTitle  = (TextView) findViewById(R.id.fm_info_land_title_text);
		m_tvLandDocAuthor = (TextView) findViewById(R.id.fm_info_land_author_text);
		m_tvLandDocModifiedBy = (TextView) findViewById(R.id.fm_info_land_modified_by_text);
		m_tvLandDocPage  = (TextView) findViewById(R.id.fm_info_land_page_text);
		m_tvLandDocWords = (TextView) findViewById(R.id.fm_info_land_words_text);

		if(m_bDocumentOpenInfo){
			m_layoutPortThumb.setVisibility(View.GONE);
			m_layoutLandThumb.setVisibility(View.GONE);
		}
		// The contents row is only for folders; attributes are hidden for web storage and for new
		// documents.
		if (!isFolder) {
			m_layoutPortContents.setVisibility(View.GONE);
			m_layoutLandContents.setVisibility(View.GONE);
		}
		// 웹스토리지가 크기를 제공하지 않는 경우 Size 숨김
		if (isNoSize) {
			m_layoutPortSize.setVisibility(View.GONE);
			m_layoutLandSize.setVisibility(View.GONE);
		}
		if(m_nStorageType != 1)
		{
			m_layoutPortAttributes.setVisibility(View.GONE);
			m_layoutLandAttributes.setVisibility(View.GONE);
		}

		// Page and word rows appear for Word or HWP files with cached metadata, or whenever the
		// intent named doc type 1 or 6.
		if((isDoc && m_oThumbItem != null) || 1 == m_nDocType || 6 == m_nDocType){
			m_layoutLandPage.setVisibility(View.VISIBLE);
			m_layoutPortPage.setVisibility(View.VISIBLE);
			m_layoutLandWords.setVisibility(View.VISIBLE);
			m_layoutPortWords.setVisibility(View.VISIBLE);
		}

		// Save As NewDoc -> Property Hide
		if(isNewDoc)
		{
			m_layoutPortAttributes.setVisibility(View.GONE);
			m_layoutLandAttributes.setVisibility(View.GONE);
		}

	}
	
	// Save As NewDoc -> NewDoc doc info Setting
	private void updateDocInfo(Intent intent)
	{
		// Called only on the path-string fallback; defaults are -1 for type and 0 for page and
		// words.
		m_nDocType = intent.getIntExtra("key_current_file_doc_type", -1);
		m_nDocPage = intent.getIntExtra("key_current_file_doc_page", 0);
		m_nDocWord = intent.getIntExtra("key_current_file_doc_words", 0);

	}
	
	/**
	 * Property 정보를 Display한다.
	 */
	private void updateInfo() {

		int nThumbId = 0;
		// Maps the type string id to a thumbnail background; an unmatched id leaves nThumbId at 0,
		// and the background is not changed.
		switch (m_nTypeId) {
		case R.string.fm_property_type_doc:
			nThumbId = R.drawable.file_bg_page_preview_portrait;
			break;
		case R.string.fm_property_type_app:
			nThumbId = R.drawable.file_bg_page_preview_apk;
			break;
		case R.string.fm_property_type_audio:
			nThumbId = R.drawable.file_bg_page_preview_music;
			break;
		case R.string.fm_property_type_folder:
			nThumbId = R.drawable.file_bg_folder;
			break;
		case R.string.fm_property_type_html:
			nThumbId = R.drawable.file_bg_page_preview_html;
			break;
		case R.string.fm_property_type_pdf:
			nThumbId = R.drawable.file_bg_page_preview_portrait;
			break;
		case R.string.fm_property_type_text:
			nThumbId = R.drawable.file_bg_page_preview_portrait;
			break;
		case R.string.fm_property_type_unknown:
			nThumbId = R.drawable.file_bg_page_preview_undefined;
			break;
		case R.string.fm_property_type_vcard:
			nThumbId = R.drawable.file_bg_page_preview_contact;
			break;
		case R.string.fm_property_type_video:
			nThumbId = R.drawable.file_bg_page_preview_movie;
			break;
		case R.string.fm_property_type_zip:
			nThumbId = R.drawable.file_bg_zip;
			break;
		case R.string.fm_property_type_docx:
			nThumbId = R.drawable.file_bg_page_preview_portrait;
			break;
		}

		if (nThumbId > 0) {
			m_layoutPortThumb.setBackgroundResource(nThumbId);
			m_layoutLandThumb.setBackgroundResource(nThumbId);
		}

		if (m_bitmapIcon != null) {
			m_ivPortIcon.setImageBitmap(m_bitmapIcon);
			m_ivLandIcon.setImageBitmap(m_bitmapIcon);
		}
		if (m_strFileName != null) {
			m_tvPortName.setText(m_strFileName);
			m_tvLandName.setText(m_strFileName);
			int textWidth = getTextWidth(m_strFileName);
			m_tvPortName.setWidth(textWidth);
			m_tvLandName.setWidth(textWidth);
			
			// Selected state is what lets a TextView with marquee ellipsizing scroll a long name.
			m_tvPortName.setSelected(true);
			m_tvLandName.setSelected(true);
		}
		if (m_nTypeId > 0) {			
			String strType = getResources().getString(m_nTypeId);
			// Removes all digits and hyphens from Microsoft Office type names. Example: "Microsoft
			// Office Word 97-2003" becomes "Microsoft Office Word".
			if(strType.startsWith("Microsoft Office")){	// 숫자와 '-' 제거
				strType = strType.replaceAll("\\d*", "").replaceAll("-", "").trim();
			}

			m_tvPortType.setText(strType);
			m_tvLandType.setText(strType);
			int textWidth = getTextWidth(strType);
			m_tvPortType.setWidth(textWidth);
			m_tvLandType.setWidth(textWidth);
		}
		// An empty or missing location is shown as "/".
		if (m_strLocation == null || m_strLocation.length() == 0)
			m_strLocation = "/";
		
		// 위치 텍스트는 post로 설정
		m_tvPortLocation.post(new Runnable() {
			@Override
			public void run() {
				final int nTextWidth = getTextWidth(m_strLocation);
				m_tvPortLocation.setText(m_strLocation);
				m_tvPortLocation.setWidth(nTextWidth);
			}
		});

		m_tvLandLocation.post(new Runnable() {
			@Override
			public void run() {
				final int nTextWidth = getTextWidth(m_strLocation);
				m_tvLandLocation.setText(m_strLocation);
				m_tvLandLocation.setWidth(nTextWidth);
			}
		});
		
		onChangeSize();
		onChangeCount();

		if(isNewDoc)
		{
			m_tvPortModified.setText(R.string.fm_property_no_save);	
			m_tvLandModified.setText(R.string.fm_property_no_save);	
			
			int textWidth = getTextWidth(m_strLocation);
			m_tvPortModified.setWidth(textWidth);
			m_tvLandModified.setWidth(textWidth);		
		}
		else
		{
			m_tvPortModified.setText(FileUtils.getDateString(this, m_nLastModified));	
			m_tvLandModified.setText(FileUtils.getDateString(this, m_nLastModified));	
			
			int textWidth = getTextWidth(FileUtils.getDateString(this, m_nLastModified));
			m_tvPortModified.setWidth(textWidth);
			m_tvLandModified.setWidth(textWidth);				
		}
		
		// A non-zero attribute id makes the row visible and shows that string; 0 hides the row,
		// even though initView already decided its visibility.
		if (m_nAttributesId > 0) {
			m_layoutPortAttributes.setVisibility(View.VISIBLE);
			m_layoutLandAttributes.setVisibility(View.VISIBLE);
			m_tvPortAttributes.setText(m_nAttributesId);
			m_tvLandAttributes.setText(m_nAttributesId);
			
			int textWidth = getTextWidth(m_nAttributesId);
			m_tvPortAttributes.setWidth(textWidth);
			m_tvLandAttributes.setWidth(textWidth);				
		}
		else
		{
			m_layoutPortAttributes.setVisibility(View.GONE);
			m_layoutLandAttributes.setVisibility(View.GONE);	
		}

		// 문서 Title, Author, Modified By, Page, Words 표시
		if(m_strDocTitle != null && m_strDocTitle.length() != 0 && !isTxt)
		{
			m_layoutPortTitle.setVisibility(View.VISIBLE);
			m_layoutLandTitle.setVisibility(View.VISIBLE);

			m_tvPortDocTitle.setText(m_strDocTitle);
			m_tvLandDocTitle.setText(m_strDocTitle);

			int textWidth = getTextWidth(m_strDocTitle);
			m_tvPortDocTitle.setWidth(textWidth);
			m_tvLandDocTitle.setWidth(textWidth);	
		}

		if(m_strDocAuthor != null && m_strDocAuthor.length() != 0 && !isTxt)
		{
			m_layoutPortAuthor.setVisibility(View.VISIBLE);
			m_layoutLandAuthor.setVisibility(View.VISIBLE);

			m_tvPortDocAuthor.setText(m_strDocAuthor);
			m_tvLandDocAuthor.setText(m_strDocAuthor);

			int textWidth = getTextWidth(m_strDocAuthor);
			m_tvPortDocAuthor.setWidth(textWidth);
			m_tvLandDocAuthor.setWidth(textWidth);	
		}

		if(m_strDocLastEditor != null && m_strDocLastEditor.length() != 0 && !isPdf && !isTxt)
		{
			m_layoutPortModifiedBy.setVisibility(View.VISIBLE);
			m_layoutLandModifiedBy.setVisibility(View.VISIBLE);

			m_tvPortDocModifiedBy.setText(m_strDocLastEditor);
			m_tvLandDocModifiedBy.setText(m_strDocLastEditor);

			int textWidth = getTextWidth(m_strDocLastEditor);
			m_tvPortDocModifiedBy.setWidth(textWidth);
			m_tvLandDocModifiedBy.setWidth(textWidth);	
		}

		// The page and word values are written only for Word or HWP files, while initView decides
		// whether those rows are visible.
		if (isDoc) {
			m_tvPortDocPage.setText(Integer.toString(m_nDocPage));
			m_tvLandDocPage.setText(Integer.toString(m_nDocPage));

			m_tvPortDocWords.setText(Integer.toString(m_nDocWord));
			m_tvLandDocWords.setText(Integer.toString(m_nDocWord));
			
			int textWidth = getTextWidth(Integer.toString(m_nDocPage));
			m_tvPortDocPage.setWidth(textWidth);
			m_tvLandDocPage.setWidth(textWidth);	
			
			textWidth = getTextWidth(Integer.toString(m_nDocWord));
			m_tvPortDocWords.setWidth(textWidth);
			m_tvLandDocWords.setWidth(textWidth);				

		}
	}
	
	/**
	 * Measures with the default paint of a new, unattached TextView rather than the target view's
	 * paint, and adds 3 px.
	 */
	private int getTextWidth(String text)
	{
		TextView tvTemp = new TextView(this);
		int textWidth = (int)tvTemp.getPaint().measureText(text);
		return textWidth + 3;
	}
	
	/**
	 * Besides measuring the string resource, this sets both location views to the unpadded width.
	 * The posted runnables from updateInfo run afterwards and set the location widths again.
	 */
	private int getTextWidth(int text)
	{
		TextView tvTemp = new TextView(this);
		int textWidth = (int)tvTemp.getPaint().measureText(getString(text));
		m_tvPortLocation.setWidth(textWidth);
		m_tvLandLocation.setWidth(textWidth);
		return textWidth + 3;
	}
		
	/**
	 * 현재 로컬의 폴더 의 하위 폴더 개수 와 하위 파일 개수를 재귀적으로 찾아서 전달
	 */
	private void getLocalSubfolders(File folder) {
		File[] subFolders = folder.listFiles(new FileFilter() {			
			@Override
			public boolean accept(File pathname) {
				if (pathname.getName().charAt(0) != '.')
					return pathname.isDirectory();
				return false;				
			}
		});

		File[] subFiles = folder.listFiles(new FileFilter() {	
			@Override
			public boolean accept(File pathname) {
				if (pathname.getName().charAt(0) != '.')
					return !pathname.isDirectory();
				return false;			
			}
		});

		int nContentsFolder = 0;
		int nContentsFile   = 0;
		if (subFolders != null) 
			nContentsFolder = subFolders.length; 
		if (subFiles != null) 
			nContentsFile = subFiles.length; 

		// Totals are added to, not replaced, so they cover the whole tree; a CHANGE message after
		// each step lets the display grow while the walk runs.
		m_nContentsFolder += nContentsFolder;
		m_nContentsFile   += nContentsFile;
		m_oInfoHandler.sendEmptyMessage(INFO_ACTION_CHANGE_CONTENTS);

		for (int i = nContentsFile; i > 0; --i) 
		{
			m_nContentsSize += subFiles[i - 1].length();
			m_oInfoHandler.sendEmptyMessage(INFO_ACTION_CHANGE_CONTENTS);
		}
		// Recursion goes into each visible subfolder, last one first; the depth equals the tree
		// depth.
		for (int i = nContentsFolder; i > 0; --i) 
		{
			getLocalSubfolders(subFolders[i - 1]);
		}
	}

	private IntentFilter getSdcardIntentFilter() {

		IntentFilter intentFilter = new IntentFilter();
		// Media broadcasts carry a file: data URI, so the filter needs the file scheme to match
		// the unmount action.
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addDataScheme("file");

		return intentFilter;
	}

	@Override
	public void isSdCardAction(String nowAction) {
		if (m_nStorageType == 1) {
			// sd 카드 로컬일 경우
			FileListItem item = (FileListItem)m_oFileItem;	
			File file = new File(item.getAbsolutePath());

			// 이미 정보는 얻어온 상태지만 파일이 없어서 썸네일 등을 보여줄수 없기때문에 종료 시킨다.
			if (file.exists() == false) {
				finish();
				return;
			}
		} 
	}
}
