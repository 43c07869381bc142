/*
 * Runs the text editor screen as an Android activity around an EditCtrl view. onCreate reads the
 * document path and a new-document flag from the launching intent, applies the stored font size,
 * theme and typeface, and picks edit, viewer or viewer-in-edit mode from write access and file
 * size. It then hands EditCtrl the path and a charset that is either chosen in the settings or
 * detected with ICU. Clicks and popup items arrive in onClick and optionPopupItemEvent, which
 * drive undo and redo, find and replace across text blocks, read-aloud, save, Save As, e-mail and
 * printing. Save As and the settings screen report back through onActivityResult, and printing
 * runs on a worker thread that returns through onPrintFinished. A static set of open paths, locked
 * on itself, is re-keyed when a save changes the path and emptied of this document in onDestroy.
 */
package com.privenex.polarisoffice5.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.manager.PreviewManager;
import com.privenex.polarisoffice5.text.manager.PrintManager;
import com.privenex.polarisoffice5.text.manager.SupportFontTypeInfo;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The text editor screen: a title bar (undo, redo, find, format menu, settings, main menu), the
 * find and replace bars (show modes 2 and 3), the read-aloud bar (show mode 4) and the edit control
 * that holds the text. The edit control does the loading, editing and saving; this screen drives
 * it from the launcher's intent, the menus and the bars.
 */
public class TextEditorActivity extends Activity implements View.OnClickListener, TEConstant.Type, TEConstant.Size,
		TEConstant.Flag, TEConstant.StringReference, TEConstant.Path, PrintManager.PrintManagerListener
{
	private static final int REQUEST_SAVEAS = 2;
	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes. Documents larger than this open in
	 * FLAG_VIEWERINEDITMODE with typing disabled.
	 */
	private static final long SIZE_10MB = 10 * 1024 * 1024;
	/**
	 * Milliseconds the quick-scroll thumb stays visible after the last scroll or drag.
	 */
	private static final int QUICK_SCROLL_HIDE_DELAY = 1500;
	
	// Paths of the documents open in an editor; the launcher refuses to open one twice.
	private static final HashSet<String> s_openPathList = new HashSet<String>();
	
	private EditCtrl m_EditCtrl = null;
	private String m_strFilePath = null;
	/**
	 * Starts at the read default, and onCreate switches it to SR_DEFAULT_EDIT_CHARSET for a new
	 * document. It is updated again whenever the settings trigger a reload.
	 */
	private String m_strLoadingCharset = SR_DEFAULT_READ_CHARSET;
	private boolean m_bASCFile = false;
	private int m_nShowMode = TYPE_SHOW_TITLE_MODE;
	private int m_nViewMode = FLAG_EDITMODE;
	/**
	 * Holds the flag given to onSaveAs until the Save As result arrives in onActivityResult, which
	 * then passes it to saveDocument.
	 */
	private int m_nSaveFlag = FLAG_SAVE;
	/**
	 * Reset to false by onPrint and set to true by the Done button of the progress popup.
	 * onPrintFinished reads it to stay silent after a stop.
	 */
	private boolean m_bPrintStop = false;
	
	private LinearLayout m_llActionBar;
	private LinearLayout m_llFind;
	private LinearLayout m_llReplace;
	private LinearLayout m_llTTS;
	private TextView m_tvTitle;
	private View m_btnUndo;
	private View m_btnRedo;
	private View m_btnFind;
	private View m_btnSetting;
	private View m_btnMenu;
	private View m_tvFormatIcon;
	private View m_btnFindOption;
	private View m_btnReplaceOption;
	private EditText m_etFind;
	private EditText m_etReplace;
	private ImageView m_ivTTSPlay;
	private ImageView m_ivQuickScroll;
	
	private EditOptionMenu m_MenuPopup;
	private EditOptionMenu m_FormatPopup;
	private EditOptionMenu m_FindOptionPopup;
	private EditOptionMenu m_ReplaceOptionPopup;
	
	private TTSManager m_TTSManager;
	private DictionaryPanelMain m_DictionaryPanel = null;
	/**
	 * Built on the first call to getCharsetList and cached for the life of the activity.
	 */
	private ArrayList<String> m_CharsetList = null;
	private Dialog m_PrintDialog = null;
	/**
	 * Created on the UI thread, so the runnable that hides the thumb also runs there.
	 */
	private Handler m_handler = new Handler();
	
	/**
	 * Forwards each text change to EditCtrl.changedText, then refreshes the enabled state of the
	 * undo and redo buttons once the edit has been applied.
	 */
	private final TextWatcher m_TextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			m_EditCtrl.changedText(s, start, before, count);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			updateUndoRedoButton();
		}
	};
	
	/**
	 * Posted by setScrollThumbTimer to hide the thumb once the delay has passed.
	 */
	private final Runnable m_HideQuickScroll = new Runnable() {
		@Override
		public void run() {
			m_ivQuickScroll.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Registers a document as open in an editor.
	 * @return true when it already was, so it must not be opened again
	 */
	public static boolean addOpenPath(String path)
	{
		synchronized (s_openPathList) {
			// HashSet.add returns false for a path that is already present, so the result is
			// inverted: true means a duplicate. Calls from onDestroy and saveDocument use the same
			// lock.
			return !s_openPathList.add(path);
		}
	}
	
	/**
	 * Keeps the stored "caret|block" entries of text documents right after a file operation:
	 * delete (1) drops the entries of the listed files, copy (2) gives their copies in dstPath the
	 * same entries, move (3) moves the entries to dstPath. A listed folder carries the entries of
	 * the files under it.
	 */
	public static void updateTextInfo(Context context, int mode, FileSelectedList list, String dstPath)
	{
		// A null list leaves the preferences untouched.
		if (list == null)
			return;
		
		SharedPreferences sp = context.getSharedPreferences(SR_SP_TEXT_INFO, 0);
		// getAll gives a snapshot taken before any edit, so removals and additions made in the
		// loop do not change the set being iterated.
		Map<String, ?> entries = sp.getAll();
		SharedPreferences.Editor edit = sp.edit();
		
		for (int i = 0; i < list.size(); i++) {
			FileListItem item = list.get(i);
			String srcPath = item.getAbsolutePath();
			// Only the parent's length is used later, to cut the part of each key that is kept
			// under dstPath.
			String srcParent = new File(srcPath).getParent();
			
			for (Map.Entry<String, ?> entry : entries.entrySet()) {
				String key = entry.getKey();
				// A key matches either the item itself or a path below it. The trailing "/" keeps
				// a folder "/a/b" from matching an unrelated "/a/bc.txt".
				if (!key.equals(srcPath) && !key.startsWith(srcPath + "/"))
					continue;
				
				if (mode == FLAG_SP_UPDATE_DELETE || mode == FLAG_SP_UPDATE_MOVE)
					edit.remove(key);
				if ((mode == FLAG_SP_UPDATE_COPY || mode == FLAG_SP_UPDATE_MOVE) && dstPath != null)
					edit.putString(dstPath + key.substring(srcParent.length()), String.valueOf(entry.getValue()));
			}
		}
		// All removals and additions are written in a single synchronous commit.
		edit.commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.te_textmain);
		
		m_EditCtrl = (EditCtrl) findViewById(R.id.editText1);
		// EditCtrl is initialized before the watcher is attached and before initControls runs.
		m_EditCtrl.initialize(this);
		m_EditCtrl.addTextChangedListener(m_TextWatcher);
		
		initControls();
		
		m_TTSManager = new TTSManager(this);
		// The dictionary panel exists only when the model enables dictionary search. Every later
		// use checks it for null.
		if (CMModelDefine.Cylazo.USE_DICTIONARY_SEARCH(this))
			m_DictionaryPanel = m_EditCtrl.setActivityForDicSearch(this);
		
		Intent intent = getIntent();
		m_strFilePath = intent.getStringExtra("key_filename");
		// Ends with ".asc", in any letter case. Such documents keep a fixed charset, and encoding
		// changes in the settings are ignored for them.
		m_bASCFile = m_strFilePath != null && m_strFilePath.toLowerCase().endsWith(".asc");
		
		// INTCMD 1 marks a new document. Its title still comes from key_filename, and isNewFile
		// sends every save through Save As.
		if (intent.getIntExtra("INTCMD", 0) == 1) {
			// a new document starts from an empty text buffer, without scratch files left behind
			m_EditCtrl.saveProcess(m_strFilePath, false, true, false);
			m_EditCtrl.setIsNewFile(true);
			m_EditCtrl.newInfo();
			m_strLoadingCharset = SR_DEFAULT_EDIT_CHARSET;
		}
		
		// Preference 21 holds the font size, 22 the theme and 24 the font type name. These same
		// keys are written back in onActivityResult.
		int nFontSize = RuntimeConfig.getInstance().getIntPreference(this, 21, SIZE_FONTSIZE_10);
		m_EditCtrl.setFontSize(nFontSize);
		m_EditCtrl.setFontPoolSync(nFontSize);
		m_EditCtrl.setBackgroundTheme(RuntimeConfig.getInstance().getIntPreference(this, 22, TYPE_THEME_YELLOW));
		String strFontType = RuntimeConfig.getInstance().getStringPreference(this, 24, null);
		if (strFontType != null)
			m_EditCtrl.setTypeface(new SupportFontTypeInfo(this).getTypeface(this, strFontType));
		
		if (!m_EditCtrl.isNewFile()) {
			File file = new File(m_strFilePath);
			// A file that exists but cannot be written opens read-only. A missing file has length
			// 0, so it stays in edit mode.
			if (file.exists() && !file.canWrite())
				m_nViewMode = FLAG_VIEWERMODE;
			else if (isOver10mb())
				m_nViewMode = FLAG_VIEWERINEDITMODE;
			// A null key listener disables typing in both the viewer mode and the viewer-in-edit
			// mode.
			if (m_nViewMode != FLAG_EDITMODE)
				m_EditCtrl.setKeyListener(null);
			
			// the edit control loads an .asc file as UTF-8 whatever it is given
			m_strLoadingCharset = m_bASCFile ? SR_DEFAULT_READ_CHARSET : getOpenCharset(m_strFilePath);
			m_EditCtrl.setReadInfo(m_strFilePath, m_strLoadingCharset);
		}
		
		// Shows only the title bar, then sets the title and the button states that match the
		// loaded text.
		setShowMode(TYPE_SHOW_TITLE_MODE);
		setTitleText();
		updateUndoRedoButton();
	}
	
	private void initControls()
	{
		m_llActionBar = (LinearLayout) findViewById(R.id.llActionBar);
		m_llFind = (LinearLayout) findViewById(R.id.llFind);
		m_llReplace = (LinearLayout) findViewById(R.id.llReplace);
		m_llTTS = (LinearLayout) findViewById(R.id.llTTS);
		m_tvTitle = (TextView) findViewById(R.id.tvTitle);
		m_btnUndo = findViewById(R.id.actionbar_undo);
		m_btnRedo = findViewById(R.id.actionbar_redo);
		m_btnFind = findViewById(R.id.actionbar_find);
		m_btnSetting = findViewById(R.id.setting_viewmenu);
		m_btnMenu = findViewById(R.id.btnMenu);
		m_tvFormatIcon = findViewById(R.id.tvFormatIcon);
		m_btnFindOption = findViewById(R.id.btnFindOption);
		m_btnReplaceOption = findViewById(R.id.btnReplaceOption);
		m_etFind = (EditText) findViewById(R.id.replace_src_edit);
		m_etReplace = (EditText) findViewById(R.id.replace_dst_edit);
		m_ivTTSPlay = (ImageView) findViewById(R.id.tts_playpause);
		m_ivQuickScroll = (ImageView) findViewById(R.id.zoom_thumb);
		
		// The activity itself handles every button of the title, find, replace and read-aloud
		// bars, and onClick dispatches on the view id.
		int[] clickIds = { R.id.actionbar_undo, R.id.actionbar_redo, R.id.actionbar_find, R.id.setting_viewmenu,
				R.id.btnMenu, R.id.tvFormatIcon, R.id.btnFindOption, R.id.btnReplaceOption, R.id.find_prev_button,
				R.id.find_next_button, R.id.replace_btn, R.id.replaceall_btn, R.id.tts_prev, R.id.tts_playpause,
				R.id.tts_next };
		for (int id : clickIds)
			findViewById(id).setOnClickListener(this);
		
		// The keyboard's search action runs a forward find, the same as the next button.
		m_etFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					find(true);
					return true;
				}
				return false;
			}
		});
		
		m_ivQuickScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// nRange is how far the thumb can travel inside the edit view. A thumb as tall as
				// the view, or a view not yet laid out, ignores the touch.
				int nRange = m_EditCtrl.getHeight() - m_ivQuickScroll.getHeight();
				if (nRange <= 0)
					return false;
				// The finger position is taken relative to the top of the edit view, minus half
				// the thumb height, so the thumb's centre follows the finger. For example, with
				// the view top at 100 px, a 60 px thumb and a touch at 400 px, the result is 270.
				int nPos = (int) (event.getRawY() - getViewTop(m_EditCtrl) - m_ivQuickScroll.getHeight() / 2);
				nPos = Math.max(0, Math.min(nRange, nPos));
				m_ivQuickScroll.setTranslationY(nPos);
				// EditCtrl scrolls to the same fraction of the document, nPos out of nRange. The
				// title is then refreshed because the current block may have changed.
				m_EditCtrl.scrollByThumb(nPos, nRange);
				setTitleText();
				// Each touch event restarts the hide delay, so the thumb stays visible while it is
				// being dragged.
				setScrollThumbTimer();
				return true;
			}
		});
		
		m_MenuPopup = new EditOptionMenu(this, FLAG_ACTIONBAR_POPUP_MENU);
		m_FormatPopup = new EditOptionMenu(this, FLAG_ACTIONBAR_POPUP_FORMATICON);
		m_FindOptionPopup = new EditOptionMenu(this, FLAG_ACTIONBAR_POPUP_FIND);
		m_ReplaceOptionPopup = new EditOptionMenu(this, FLAG_ACTIONBAR_POPUP_REPLACE);
	}
	
	private int getViewTop(View view)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (m_TTSManager != null)
			m_TTSManager.onPause();
		// The position is saved only for existing documents that have finished loading, so a
		// half-loaded view never overwrites the stored entry.
		if (!m_EditCtrl.isNewFile() && !m_EditCtrl.getLoadingProgress())
			setLastDisplayPosition();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (m_TTSManager != null)
			m_TTSManager.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		// Popups, the dictionary panel and the print dialog are closed before the window goes
		// away.
		m_EditCtrl.dismissPopup();
		m_EditCtrl.hideDictionaryPanel();
		if (m_PrintDialog != null && m_PrintDialog.isShowing())
			m_PrintDialog.dismiss();
		// the scratch files of the text buffer are no longer needed
		m_EditCtrl.saveProcess(m_strFilePath, false, true, false);
		// Removing the path lets the same document be opened in an editor again.
		synchronized (s_openPathList) {
			s_openPathList.remove(m_strFilePath);
		}
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (m_DictionaryPanel != null)
			m_DictionaryPanel.onConfigurationChanged(newConfig);
		// After a rotation the title bar is shown again, unless another bar is active.
		actionBarVisible(true);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes the first layer that applies, in this order: read-aloud, the find or replace
		// bar, the dictionary panel, then the unsaved-changes prompt. Only when none applies does
		// the activity close.
		if (m_nShowMode == TYPE_SHOW_TTS_MODE) {
			m_TTSManager.doneTTS();
			return;
		}
		if (m_nShowMode == TYPE_SHOW_FIND_MODE || m_nShowMode == TYPE_SHOW_REPLACE_MODE) {
			setShowMode(TYPE_SHOW_TITLE_MODE);
			return;
		}
		if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
			m_DictionaryPanel.hidePanel();
			return;
		}
		if (m_EditCtrl.isChanged()) {
			showSaveConfirm();
			return;
		}
		super.onBackPressed();
	}
	
	private void showSaveConfirm()
	{
		// Save passes FLAG_SAVE_N_FINISH, so the screen closes only after saveDocument succeeds,
		// either directly or after Save As. Discard closes without saving, and Cancel keeps
		// editing.
		new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
			.setTitle(R.string.dm_save)
			.setMessage(R.string.dm_save_changes_conform)
			.setPositiveButton(R.string.cm_btn_save, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onSave(FLAG_SAVE_N_FINISH);
				}
			})
			.setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, null)
			.show();
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
		case R.id.actionbar_undo:
			onUndo();
			break;
		case R.id.actionbar_redo:
			onRedo();
			break;
		case R.id.actionbar_find:
			setShowMode(TYPE_SHOW_FIND_MODE);
			break;
		case R.id.setting_viewmenu:
			onSetting();
			break;
		case R.id.btnMenu:
			m_MenuPopup.optionPopupwindow();
			break;
		case R.id.tvFormatIcon:
			m_FormatPopup.optionPopupwindow();
			break;
		case R.id.btnFindOption:
			m_FindOptionPopup.optionPopupwindow();
			break;
		case R.id.btnReplaceOption:
			m_ReplaceOptionPopup.optionPopupwindow();
			break;
		case R.id.find_prev_button:
			find(false);
			break;
		case R.id.find_next_button:
			find(true);
			break;
		case R.id.replace_btn:
			replace();
			break;
		case R.id.replaceall_btn:
			replaceAll();
			break;
		case R.id.tts_prev:
			m_TTSManager.rewind();
			break;
		case R.id.tts_playpause:
			// Play and pause toggle on the manager's isPlay state. The playing flag and the button
			// image are updated together, so the icon matches the state.
			if (m_TTSManager.isPlay()) {
				m_TTSManager.pause();
				m_TTSManager.setIsPlay(false);
				ttsButtonImageChange(false);
			}
			else {
				m_TTSManager.play();
				m_TTSManager.setIsPlay(true);
				ttsButtonImageChange(true);
			}
			break;
		case R.id.tts_next:
			m_TTSManager.forward();
			break;
		}
	}
	
	//==============================================================//
	//		members the edit control and the popups use
	//==============================================================//
	
	public EditCtrl getEditCtrl()
	{
		return m_EditCtrl;
	}
	
	public int getShowMode()
	{
		return m_nShowMode;
	}
	
	/**
	 * 1 title bar, 2 find bar, 3 find and replace bars, 4 read-aloud bar.
	 */
	public void setShowMode(int nMode)
	{
		m_nShowMode = nMode;
		// Each bar is shown only in its own mode. The find bar also stays visible in replace mode,
		// where it sits above the replace bar.
		m_llActionBar.setVisibility(nMode == TYPE_SHOW_TITLE_MODE ? View.VISIBLE : View.GONE);
		m_llFind.setVisibility(nMode == TYPE_SHOW_FIND_MODE || nMode == TYPE_SHOW_REPLACE_MODE ? View.VISIBLE : View.GONE);
		m_llReplace.setVisibility(nMode == TYPE_SHOW_REPLACE_MODE ? View.VISIBLE : View.GONE);
		// The find option button appears only in find mode. In replace mode the replace bar's own
		// option button is used.
		m_btnFindOption.setVisibility(nMode == TYPE_SHOW_FIND_MODE ? View.VISIBLE : View.GONE);
		m_llTTS.setVisibility(nMode == TYPE_SHOW_TTS_MODE ? View.VISIBLE : View.GONE);
		
		// Entering find or replace mode closes any edit popup and puts the keyboard focus in the
		// find field.
		if (nMode == TYPE_SHOW_FIND_MODE || nMode == TYPE_SHOW_REPLACE_MODE) {
			m_EditCtrl.dismissPopup();
			m_etFind.requestFocus();
		}
		m_EditCtrl.invalidate();
	}
	
	public int getViewMode()
	{
		return m_nViewMode;
	}
	
	/**
	 * The charsets ICU can detect that this runtime supports, in the order of the settings list
	 * (whose position 0 is auto-detect).
	 */
	public List<String> getCharsetList()
	{
		if (m_CharsetList == null) {
			m_CharsetList = new ArrayList<String>();
			for (String strCharset : CharsetDetector.getAllDetectableCharsets()) {
				// Only names that this runtime's Charset supports are kept, so every entry can be
				// used to decode.
				if (Charset.isSupported(strCharset))
					m_CharsetList.add(strCharset);
			}
		}
		return m_CharsetList;
	}
	
	/**
	 * The encoding the document was last loaded with; the thumbnail rebuilds the shared text
	 * buffer in it.
	 */
	public String getLoadingCharset()
	{
		return m_strLoadingCharset;
	}
	
	public boolean isASCFile()
	{
		return m_bASCFile;
	}
	
	public void setTitleText()
	{
		String strTitle = new File(m_strFilePath).getName();
		// getCurBlock is zero-based. For example, block 1 of 5 shows as "notes.txt (2/5)". A
		// document with a single block shows its name alone.
		if (m_EditCtrl.getBlockCount() > 1)
			strTitle += " (" + (m_EditCtrl.getCurBlock() + 1) + "/" + m_EditCtrl.getBlockCount() + ")";
		m_tvTitle.setText(strTitle);
	}
	
	/**
	 * Places the quick-scroll thumb at the share of the whole document that lies above the view.
	 */
	public void adjustEditScroll(int nScrollY)
	{
		// The scroll height and position are recomputed first, because getScrollHeight and
		// getScrollPos read the values that these calls set.
		m_EditCtrl.calcScrollHeight();
		m_EditCtrl.calcScrollPos(nScrollY);
		int nRange = m_EditCtrl.getHeight() - m_ivQuickScroll.getHeight();
		int nMax = m_EditCtrl.getScrollHeight() - m_EditCtrl.getHeight();
		// The thumb is left where it is when it cannot move, or when the whole document fits in
		// the view.
		if (nRange <= 0 || nMax <= 0)
			return;
		// The product is computed as a long so it cannot overflow int. For example, a range of 900
		// px, a maximum of 9000 and a scroll position of 4500 give 450.
		int nPos = (int) ((long) nRange * Math.min(m_EditCtrl.getScrollPos(), nMax) / nMax);
		m_ivQuickScroll.setTranslationY(nPos);
	}
	
	public void setScrollThumbTimer()
	{
		m_ivQuickScroll.setVisibility(View.VISIBLE);
		// Removing the pending hide first means only the latest call's delay counts.
		m_handler.removeCallbacks(m_HideQuickScroll);
		m_handler.postDelayed(m_HideQuickScroll, QUICK_SCROLL_HIDE_DELAY);
	}
	
	public void actionBarVisible(boolean bVisible)
	{
		// Outside title mode the call does nothing, so it cannot bring back the title bar over the
		// find, replace or read-aloud bars.
		if (m_nShowMode == TYPE_SHOW_TITLE_MODE)
			m_llActionBar.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}
	
	public int[] getDisplaySize()
	{
		int[] displayInfo = new int[2];
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		displayInfo[TYPE_DISPLAYINFO_WIDTH] = displayMetrics.widthPixels;
		displayInfo[TYPE_DISPLAYINFO_HEIGHT] = displayMetrics.heightPixels;
		return displayInfo;
	}
	
	/**
	 * 1 when the longer side of the display is over 800 pixels, else 0.
	 */
	public int getDisplayType()
	{
		int[] displayInfo = getDisplaySize();
		return Math.max(displayInfo[0], displayInfo[1]) > TEConstant.Size.SIZE_DISPLAY_THRESHOLD ? 1 : 0;
	}
	
	public void setActionbarFocus(boolean bFocus)
	{
		if (bFocus)
			m_btnMenu.requestFocus();
		else
			m_EditCtrl.requestFocus();
	}
	
	public View getMenuBtn()
	{
		return m_btnMenu;
	}
	
	public View getFormatIconBtn()
	{
		return m_tvFormatIcon;
	}
	
	public void setMenuButtonSelected(boolean bSelected)
	{
		m_btnMenu.setSelected(bSelected);
	}
	
	public void setFormatIconSelected(boolean bSelected)
	{
		m_tvFormatIcon.setSelected(bSelected);
	}
	
	public void setFindOptionIconSelected(boolean bSelected)
	{
		m_btnFindOption.setSelected(bSelected);
	}
	
	public void setReplaceOptionIconSelected(boolean bSelected)
	{
		m_btnReplaceOption.setSelected(bSelected);
	}
	
	/**
	 * Stores the first fully visible character and the current block of this document as
	 * "caret|block".
	 */
	public void setLastDisplayPosition()
	{
		// A negative top caret falls back to the selection start.
		int nCaret = m_EditCtrl.getCurrentTopCaret();
		if (nCaret < 0)
			nCaret = m_EditCtrl.getSelectionStart();
		SharedPreferences.Editor edit = getSharedPreferences(SR_SP_TEXT_INFO, 0).edit();
		// Stored under the document's path as, for example, "1234|2". updateTextInfo moves these
		// entries along when files are copied, moved or deleted.
		edit.putString(m_strFilePath, nCaret + "|" + m_EditCtrl.getCurBlock());
		edit.commit();
	}
	
	/**
	 * Scrolls the restored caret's line to the top of the view once the text is laid out.
	 */
	public void returnLastDisplayPosition()
	{
		// The scroll is posted so it runs after the layout exists. A null layout skips it.
		m_EditCtrl.post(new Runnable() {
			@Override
			public void run() {
				Layout layout = m_EditCtrl.getLayout();
				if (layout == null)
					return;
				int nLine = layout.getLineForOffset(m_EditCtrl.getSelectionStart());
				// Scrolls to the top of the line above the caret's line, which leaves one line
				// visible above the caret. A caret on the first line leaves the scroll as it is.
				if (nLine > 0)
					m_EditCtrl.scrollTo(0, layout.getLineTop(nLine - 1));
			}
		});
	}
	
	/**
	 * Stores the first page of the document as its thumbnail.
	 */
	public void insertThumbnail()
	{
		// New documents have no file on disk yet, so they get no thumbnail.
		if (m_EditCtrl.isNewFile())
			return;
		PreviewManager preview = new PreviewManager(this, m_strFilePath, TEConstant.Size.SIZE_PRINT_STANDARDWIDTH,
				TEConstant.Size.SIZE_PRINT_STANDARDHEIGHT, 1, true);
		preview.makeOnePage();
		byte[] thumbnail = preview.getDrawingTool().getThumbNail();
		// Stored only when the preview produced image bytes.
		if (thumbnail != null)
			ThumbnailManager.getInstance(this).InsertFileInfoToDB(m_strFilePath, thumbnail, "", "", "", 1, 0);
	}
	
	public boolean isOver10mb()
	{
		// A null path or a missing file has length 0 here, so it counts as not over the limit.
		return m_strFilePath != null && new File(m_strFilePath).length() > SIZE_10MB;
	}
	
	public void showOver10mbMsg()
	{
		Toast.makeText(this, R.string.te_notsupport_editing, Toast.LENGTH_LONG).show();
	}
	
	public TTSManager getTTSManager()
	{
		return m_TTSManager;
	}
	
	public void setTTSMode(int nMode)
	{
		m_TTSManager.setTTSMode(nMode);
	}
	
	public void ttsButtonImageChange(boolean bPlaying)
	{
		m_ivTTSPlay.setImageResource(bPlaying ? R.drawable.btn_tts_pause : R.drawable.btn_tts_play);
	}
	
	public DictionaryPanelMain getDictionaryPanelMain()
	{
		return m_DictionaryPanel;
	}
	
	public void sendDictionaryMessage(String keyword)
	{
		if (m_DictionaryPanel != null)
			m_DictionaryPanel.setSearchKeyword(keyword);
	}
	
	public void hideDictionaryPanel()
	{
		m_EditCtrl.hideDictionaryPanel();
	}
	
	public void ShowIme()
	{
		m_EditCtrl.showSoftKeyboard();
	}
	
	public String getMarkedString()
	{
		return m_EditCtrl.getMarkedString();
	}
	
	public void onPasteSamsungClipboard(String strData)
	{
		m_EditCtrl.afterSamsungPaste(strData);
	}
	
	public boolean getPrintStopFlag()
	{
		return m_bPrintStop;
	}
	
	/**
	 * Items of the menus (TEConstant.Flag.FLAG_ACTIONBAR_*).
	 */
	public void optionPopupItemEvent(int nItemId)
	{
		// The match-case and whole-word items flip their checkbox and return at once, leaving the
		// popups open so several options can be set.
		switch (nItemId) {
		case FLAG_ACTIONBAR_FINDOPMATCHCASE:
			m_FindOptionPopup.setCheckMatchCase(!m_FindOptionPopup.isCheckMatchCase());
			return;
		case FLAG_ACTIONBAR_REPLACEOPMATCHCASE:
			m_ReplaceOptionPopup.setCheckMatchCase(!m_ReplaceOptionPopup.isCheckMatchCase());
			return;
		case FLAG_ACTIONBAR_FINDOPWHOLEWORD:
			m_FindOptionPopup.setCheckWholeWord(!m_FindOptionPopup.isCheckWholeWord());
			return;
		case FLAG_ACTIONBAR_REPLACEOPWHOLEWORD:
			m_ReplaceOptionPopup.setCheckWholeWord(!m_ReplaceOptionPopup.isCheckWholeWord());
			return;
		}
		
		// Every other item closes all four popups before it acts.
		m_MenuPopup.dismissPopupWindow();
		m_FormatPopup.dismissPopupWindow();
		m_FindOptionPopup.dismissPopupWindow();
		m_ReplaceOptionPopup.dismissPopupWindow();
		
		switch (nItemId) {
		case FLAG_ACTIONBAR_SAVE_EVENT:
			onSave(FLAG_SAVE);
			break;
		case FLAG_ACTIONBAR_SAVEAS_EVENT:
			onSaveAs(FLAG_SAVE);
			break;
		case FLAG_ACTIONBAR_TTS_EVENT:
			setTTSMode(FLAG_TTSMODE_WHOLE);
			m_TTSManager.onTTS();
			break;
		case FLAG_ACTIONBAR_PRINT_EVENT:
			onPrint();
			break;
		case FLAG_ACTIONBAR_SENDFILE:
			// A new or changed document is saved first with FLAG_SAVE_EMAIL, and saveDocument
			// sends the mail once the save succeeds. Otherwise the file on disk is sent as it is.
			if (m_EditCtrl.isNewFile() || m_EditCtrl.isChanged())
				onSave(FLAG_SAVE_EMAIL);
			else
				sendEmail();
			break;
		case FLAG_ACTIONBAR_HELP:
			String strUrl = NoticeNotifyManager.getHelpUrl(this);
			// The help page opens only when a URL is available.
			if (strUrl != null)
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
			break;
		case FLAG_ACTIONBAR_INFO:
			Intent intent = new Intent(this, FileInfoActivity.class);
			intent.putExtra("key_doc_open_info", true);
			intent.putExtra("key_current_file", m_strFilePath);
			startActivity(intent);
			break;
		// The option buttons switch between the bars: the find bar's item opens replace mode, and
		// the replace bar's item goes back to find mode.
		case FLAG_ACTIONBAR_FINDOPBTN:
			setShowMode(TYPE_SHOW_REPLACE_MODE);
			break;
		case FLAG_ACTIONBAR_REPLACEOPBTN:
			setShowMode(TYPE_SHOW_FIND_MODE);
			break;
		}
	}
	
	//==============================================================//
	//		open, save, settings
	//==============================================================//
	
	/**
	 * The encoding to open with: the one chosen in the settings, or for auto-detect (0) the one
	 * ICU finds in the file.
	 */
	private String getOpenCharset(String strPath)
	{
		// Preference 23 holds the encoding setting. It defaults to 1, which is the first entry of
		// the charset list.
		int nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 1);
		// Setting n maps to list index n − 1 because position 0 of the settings list is
		// auto-detect. For example, 3 selects getCharsetList().get(2). A value of 0, or one beyond
		// the list, falls through to detection.
		if (nEncoding != 0 && nEncoding <= getCharsetList().size())
			return getCharsetList().get(nEncoding - 1);
		return detectCharset(strPath);
	}
	
	private String detectCharset(String strPath)
	{
		String strCharset = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(strPath);
			byte[] buffer = new byte[65536];
			// Only the first 64 KiB are read. An empty file gives read −1, which becomes an empty
			// sample.
			int nRead = Math.max(in.read(buffer), 0);
			CharsetDetector detector = new CharsetDetector();
			// The detector is given just the bytes that were read, not the whole buffer.
			detector.setText(Arrays.copyOf(buffer, nRead));
			CharsetMatch match = detector.detect();
			if (match != null)
				strCharset = match.getName();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		// When there is no match, an unsupported name, or a read error, the read default is used,
		// so the result is never null.
		if (strCharset == null || !Charset.isSupported(strCharset))
			strCharset = SR_DEFAULT_READ_CHARSET;
		return strCharset;
	}
	
	private void onSave(int nFlag)
	{
		// A new document, or one whose directory cannot be written, goes through Save As with the
		// same flag.
		if (m_EditCtrl.isNewFile() || !FileUtils.isSavableDirectory(m_strFilePath))
			onSaveAs(nFlag);
		else
			saveDocument(m_strFilePath, nFlag);
	}
	
	private void onSaveAs(int nFlag)
	{
		// The flag is kept because the Save As result arrives later, in onActivityResult.
		m_nSaveFlag = nFlag;
		Intent intent = new Intent(this, SaveAsActivity.class);
		intent.putExtra("key_filename", 12);
		intent.putExtra("key_current_file", m_strFilePath);
		intent.putExtra("key_content_mode", 65536 + 8);
		intent.putExtra("key_save_menu", 0);
		startActivityForResult(intent, REQUEST_SAVEAS);
	}
	
	private void saveDocument(String strPath, int nFlag)
	{
		// When the path changes, the open-path set swaps the old path for the new one under the
		// shared lock, and the activity switches to the new path before writing.
		if (!strPath.equals(m_strFilePath)) {
			synchronized (s_openPathList) {
				s_openPathList.remove(m_strFilePath);
				s_openPathList.add(strPath);
			}
			m_strFilePath = strPath;
		}
		// If writing fails, a toast is shown and the method returns, so the changed flag stays set
		// and the e-mail or finish step does not run.
		if (!m_EditCtrl.saveProcess(strPath, true, false, false)) {
			Toast.makeText(this, R.string.cm_err_file_write, Toast.LENGTH_SHORT).show();
			return;
		}
		// After a successful write the document counts as unchanged, its text info is stored under
		// the new path, and the title and buttons are refreshed.
		m_EditCtrl.setChanged(false);
		m_EditCtrl.saveTextInfo(strPath);
		setTitleText();
		updateUndoRedoButton();
		
		if (nFlag == FLAG_SAVE_EMAIL)
			sendEmail();
		else if (nFlag == FLAG_SAVE_N_FINISH)
			finish();
	}
	
	private void sendEmail()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, new File(m_strFilePath).getName());
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(m_strFilePath)));
		startActivity(Intent.createChooser(intent, getString(R.string.te_sendEmail)));
	}
	
	private void onSetting()
	{
		Intent intent = new Intent(this, PreferencesActivity.class);
		// The settings screen receives the current values so it can show them and know whether the
		// document has unsaved changes.
		intent.putExtra(SR_ISCHANGED, m_EditCtrl.isChanged() || m_EditCtrl.isNewFile());
		intent.putExtra(SR_FONTSIZE, RuntimeConfig.getInstance().getIntPreference(this, 21, SIZE_FONTSIZE_10));
		intent.putExtra(SR_THEME, m_EditCtrl.getBackgroundTheme());
		intent.putExtra(SR_ENCODING, RuntimeConfig.getInstance().getIntPreference(this, 23, 1));
		// This extra is set only for .asc documents.
		if (m_bASCFile)
			intent.putExtra(SR_ISASCFILE, SR_DEFAULT_READ_CHARSET);
		intent.putExtra(SR_FONTTYPE, RuntimeConfig.getInstance().getStringPreference(this, 24, null));
		startActivityForResult(intent, FLAG_REQUEST_PREFERENCE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or one without data, changes nothing.
		if (resultCode != RESULT_OK || data == null)
			return;
		
		if (requestCode == REQUEST_SAVEAS) {
			// The flag remembered in onSaveAs decides whether the save is followed by an e-mail or
			// by closing.
			saveDocument(data.getStringExtra("key_new_file"), m_nSaveFlag);
		}
		else if (requestCode == FLAG_REQUEST_PREFERENCE) {
			// Each returned setting is stored in RuntimeConfig and then applied to EditCtrl. A
			// missing extra falls back to the default value, and a missing font type leaves the
			// typeface as it is.
			int nFontSize = data.getIntExtra(SR_FONTSIZE, SIZE_FONTSIZE_10);
			RuntimeConfig.getInstance().setIntPreference(this, 21, nFontSize);
			m_EditCtrl.setFontSize(nFontSize);
			m_EditCtrl.setFontPoolSync(nFontSize);
			
			int nTheme = data.getIntExtra(SR_THEME, TYPE_THEME_YELLOW);
			RuntimeConfig.getInstance().setIntPreference(this, 22, nTheme);
			m_EditCtrl.setBackgroundTheme(nTheme);
			
			String strFontType = data.getStringExtra(SR_FONTTYPE);
			if (strFontType != null) {
				RuntimeConfig.getInstance().setStringPreference(this, 24, strFontType);
				m_EditCtrl.setTypeface(new SupportFontTypeInfo(this).getTypeface(this, strFontType));
			}
			
			// The old encoding is read before it is overwritten, so a choice that did not change,
			// or any choice for an .asc document, returns here without reloading.
			int nOldEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 1);
			int nEncoding = data.getIntExtra(SR_ENCODING, nOldEncoding);
			if (m_bASCFile || nEncoding == nOldEncoding)
				return;
			RuntimeConfig.getInstance().setIntPreference(this, 23, nEncoding);
			// an unchanged saved document is opened again in the chosen encoding
			if (!m_EditCtrl.isNewFile() && !m_EditCtrl.isChanged()) {
				// Auto-detect (0) runs detection again and reloads through setReadInfo. Any other
				// choice n reloads with list entry n − 1 through directReload.
				if (nEncoding == 0) {
					m_strLoadingCharset = detectCharset(m_strFilePath);
					m_EditCtrl.setReadInfo(m_strFilePath, m_strLoadingCharset);
				}
				else {
					m_strLoadingCharset = getCharsetList().get(nEncoding - 1);
					m_EditCtrl.directReload(m_strFilePath, nEncoding);
				}
			}
		}
	}
	
	//==============================================================//
	//		undo, redo
	//==============================================================//
	
	private void updateUndoRedoButton()
	{
		// Both buttons follow EditCtrl's undo and redo history. The text watcher, saveDocument and
		// replaceAll call this too.
		m_btnUndo.setEnabled(m_EditCtrl.hasMoreUndo());
		m_btnRedo.setEnabled(m_EditCtrl.hasMoreRedo());
	}
	
	private void onUndo()
	{
		if (!m_EditCtrl.hasMoreUndo())
			return;
		// The undo runs between setUndoRedo(true) and setUndoRedo(false), so the text changes it
		// makes reach changedText through the watcher while that flag is set. undoRedoViewProcess
		// then receives the position returned by undo.
		m_EditCtrl.setUndoRedo(true);
		int nPos = m_EditCtrl.undo();
		m_EditCtrl.undoRedoViewProcess(0, nPos);
		m_EditCtrl.setUndoRedo(false);
		// An undo always leaves the document marked as changed, even if it returns the text to its
		// saved state.
		m_EditCtrl.setChanged(true);
		updateUndoRedoButton();
	}
	
	private void onRedo()
	{
		if (!m_EditCtrl.hasMoreRedo())
			return;
		m_EditCtrl.setUndoRedo(true);
		int nPos = m_EditCtrl.redo();
		m_EditCtrl.undoRedoViewProcess(0, nPos);
		m_EditCtrl.setUndoRedo(false);
		m_EditCtrl.setChanged(true);
		updateUndoRedoButton();
	}
	
	//==============================================================//
	//		find, replace
	//==============================================================//
	
	private EditOptionMenu getFindOption()
	{
		// Replace mode uses the options of the replace popup. Every other mode uses those of the
		// find popup.
		return m_nShowMode == TYPE_SHOW_REPLACE_MODE ? m_ReplaceOptionPopup : m_FindOptionPopup;
	}
	
	/**
	 * Where the word occurs in the text from nFrom on (forward) or before nFrom (backward), with
	 * the options of the open bar; -1 if nowhere.
	 */
	private int indexOfWord(String strText, String strWord, int nFrom, boolean bForward)
	{
		EditOptionMenu option = getFindOption();
		// Without match case, both strings are lowercased, so the positions found index the
		// lowercased text.
		if (!option.isCheckMatchCase()) {
			strText = strText.toLowerCase();
			strWord = strWord.toLowerCase();
		}
		int nPos = bForward ? strText.indexOf(strWord, nFrom) : strText.lastIndexOf(strWord, nFrom);
		// When whole-word is on, a hit that fails the word check is skipped by searching again one
		// character further in the search direction. A backward search from below 0 returns −1,
		// which ends the loop.
		while (nPos >= 0 && option.isCheckWholeWord() && !isWholeWord(strText, nPos, strWord.length())) {
			nPos = bForward ? strText.indexOf(strWord, nPos + 1) : strText.lastIndexOf(strWord, nPos - 1);
		}
		return nPos;
	}
	
	private boolean isWholeWord(String strText, int nPos, int nLen)
	{
		// The hit starts a word when it is at the start of the text or follows a character that is
		// not a letter or digit. For example, "cat" in "concat." at position 4 follows 'n' and is
		// rejected.
		boolean bStart = nPos == 0 || !Character.isLetterOrDigit(strText.charAt(nPos - 1));
		// The same test applies to the character just after the hit, or to the end of the text.
		boolean bEnd = nPos + nLen >= strText.length() || !Character.isLetterOrDigit(strText.charAt(nPos + nLen));
		return bStart && bEnd;
	}
	
	/**
	 * Selects the next (or previous) occurrence of the find text, moving through the blocks of the
	 * document when the loaded ones hold none.
	 */
	private boolean find(boolean bForward)
	{
		String strWord = m_etFind.getText().toString();
		// An empty find text does nothing.
		if (strWord.length() == 0)
			return false;
		
		int nPos;
		// A forward search starts at the end of the current selection, so the selected hit is not
		// found again. A backward search starts one character before the selection.
		if (bForward)
			nPos = indexOfWord(m_EditCtrl.getText().toString(), strWord, m_EditCtrl.getSelectEnd(), true);
		else
			nPos = indexOfWord(m_EditCtrl.getText().toString(), strWord, m_EditCtrl.getSelectBegin() - 1, false);
		
		int nBlock = m_EditCtrl.getCurBlock();
		while (nPos < 0) {
			// the loaded text holds the previous, current and next block: step two blocks on
			nBlock += bForward ? 2 : -2;
			// The search stops with no match once the block index passes either end of the
			// document.
			if (nBlock < 0 || nBlock >= m_EditCtrl.getBlockCount())
				break;
			m_EditCtrl.loadBlock(nBlock, true);
			String strText = m_EditCtrl.getText().toString();
			// The start is moved len − 1 characters before the block start, so a hit that begins
			// just before the block and runs into it is still found. For example, a 5-character
			// word with a block start of 1000 searches from 996, and Math.max keeps the start at 0
			// or above.
			if (bForward)
				nPos = indexOfWord(strText, strWord, Math.max(0, m_EditCtrl.getBlockStartOffset() - strWord.length() + 1), true);
			else
				nPos = indexOfWord(strText, strWord, m_EditCtrl.getBlockEndOffset() + strWord.length() - 1, false);
		}
		
		// Reached when every block in the search direction held no match. The block loaded last
		// stays loaded.
		if (nPos < 0) {
			Toast.makeText(this, R.string.te_find_notfound, Toast.LENGTH_SHORT).show();
			return false;
		}
		m_EditCtrl.setSelection(nPos, nPos + strWord.length());
		return true;
	}
	
	/**
	 * Replaces the selected occurrence and selects the next one.
	 */
	private void replace()
	{
		String strWord = m_etFind.getText().toString();
		int nStart = m_EditCtrl.getSelectBegin();
		int nEnd = m_EditCtrl.getSelectEnd();
		// The selected text is compared with the find text using the options of the open bar.
		String strSelected = m_EditCtrl.getText().toString().substring(nStart, nEnd);
		// When the selection is not exactly one occurrence of the find text, nothing is replaced
		// and the next occurrence is selected instead. For example, with match case off, "AB"
		// selected and "ab" to find, the text is replaced.
		if (strWord.length() == 0 || nEnd - nStart != strWord.length()
				|| indexOfWord(strSelected, strWord, 0, true) != 0) {
			find(true);
			return;
		}
		// The replacement is wrapped so it is recorded as one undo action.
		m_EditCtrl.setUndoOneAction(true);
		m_EditCtrl.getText().replace(nStart, nEnd, m_etReplace.getText().toString());
		m_EditCtrl.setUndoOneAction(false);
		// The search continues after the inserted text, so repeated presses step through the
		// document.
		find(true);
	}
	
	/**
	 * Replaces every occurrence in every block as one undo step.
	 */
	private void replaceAll()
	{
		String strWord = m_etFind.getText().toString();
		String strReplace = m_etReplace.getText().toString();
		if (strWord.length() == 0)
			return;
		
		int nCount = 0;
		// All replacements in all blocks are recorded as one undo action.
		m_EditCtrl.setUndoOneAction(true);
		for (int nBlock = 0; nBlock < m_EditCtrl.getBlockCount(); nBlock++) {
			// The buffer of a block starts with the previous block's characters, so the block's
			// own text is cut out after them. For example, a previous block of 300 characters and
			// a block of 500 give substring(300, 800).
			int nPrevLen = nBlock > 0 ? m_EditCtrl.getBlockCharCount(nBlock - 1) : 0;
			String strBlock = m_EditCtrl.getBlockBufferText(nBlock);
			strBlock = strBlock.substring(nPrevLen, nPrevLen + m_EditCtrl.getBlockCharCount(nBlock));
			
			ArrayList<Integer> found = new ArrayList<Integer>();
			int nPos = indexOfWord(strBlock, strWord, 0, true);
			while (nPos >= 0) {
				found.add(nPos);
				// Each search resumes after the previous hit, so hits never overlap. For example,
				// "aa" in "aaa" is found once, at 0.
				nPos = indexOfWord(strBlock, strWord, nPos + strWord.length(), true);
			}
			// from the end, so the offsets still to come stay valid
			for (int i = found.size() - 1; i >= 0; i--) {
				m_EditCtrl.getBlockBufferText(nBlock);
				m_EditCtrl.replaceSubBuffer(nBlock, found.get(i), found.get(i) + strWord.length(), strReplace);
				nCount++;
			}
		}
		m_EditCtrl.setUndoOneAction(false);
		
		// The current block is reloaded only when something was replaced, so the view shows the
		// new text.
		if (nCount > 0) {
			m_EditCtrl.loadBlock(m_EditCtrl.getCurBlock(), true);
			updateUndoRedoButton();
		}
		// The count of replacements is shown, including zero.
		Toast.makeText(this, getString(R.string.te_replacementcompleted, nCount), Toast.LENGTH_SHORT).show();
	}
	
	//==============================================================//
	//		print
	//==============================================================//
	
	/**
	 * Turns the text into A4 page images at 200 dpi in a worker thread, behind a progress popup
	 * whose button stops it.
	 */
	private void onPrint()
	{
		// Each run starts as not stopped.
		m_bPrintStop = false;
		
		m_PrintDialog = new Dialog(this, CMModelDefine.I.DIALOG_THEME());
		m_PrintDialog.setContentView(R.layout.te_print_progress_popup);
		m_PrintDialog.setTitle(R.string.dm_print);
		// The popup cannot be cancelled with back, so its Done button is the only way to stop the
		// run.
		m_PrintDialog.setCancelable(false);
		((TextView) m_PrintDialog.findViewById(R.id.tv_printing_delaytime)).setText(R.string.te_printmsg_delaytime);
		m_PrintDialog.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_bPrintStop = true;
			}
		});
		m_PrintDialog.show();
		
		// The pages are rendered from EditCtrl at the TYPE_DPIINFO_A4_200 setting, and the
		// activity receives the result as the listener.
		final PrintManager printManager = new PrintManager(m_EditCtrl, TYPE_DPIINFO_A4_200);
		printManager.setPrintManagerListener(this);
		// printManager.print runs off the UI thread, and the result comes back through
		// onPrintFinished.
		new Thread() {
			@Override
			public void run() {
				printManager.print();
			}
		}.start();
	}
	
	/**
	 * @param nPages the number of page images made, or -1 when printing failed or was stopped
	 */
	@Override
	public void onPrintFinished(final int nPages)
	{
		// This callback comes from the worker thread, so closing the dialog and showing toasts is
		// moved to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_PrintDialog != null && m_PrintDialog.isShowing())
					m_PrintDialog.dismiss();
				// A stopped run closes the dialog and shows nothing more.
				if (m_bPrintStop)
					return;
				// Zero or −1 pages produces a "no content" message instead of printing.
				if (nPages <= 0) {
					Toast.makeText(TextEditorActivity.this, R.string.dm_print_no_content, Toast.LENGTH_SHORT).show();
					return;
				}
				sendToPrint();
			}
		});
	}
	
	/**
	 * Hands the page images to the device's print app.
	 */
	private void sendToPrint()
	{
		if (!EvPrintHelper.isSupportPrint(this)) {
			Toast.makeText(this, R.string.te_print_not_installed, Toast.LENGTH_SHORT).show();
			return;
		}
		// Every file in PATH_PRINTSTORAGE is sent as a page.
		String[] pages = new File(PATH_PRINTSTORAGE).list();
		// Sorting the names sets the order of the pages sent.
		Arrays.sort(pages);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (String page : pages)
			uris.add(Uri.fromFile(new File(PATH_PRINTSTORAGE, page)));
		
		// The action and package come from the TEConstant string constants, and the page files go
		// as a list of PNG streams.
		Intent intent = new Intent(SR_SAMSUNGPRINT_INTENT);
		intent.setPackage(SR_SAMSUNGPRINT);
		intent.setType("image/png");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startActivity(intent);
	}
}
