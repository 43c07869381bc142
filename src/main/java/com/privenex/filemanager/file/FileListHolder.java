/*
 * Holds the views of one file-list row so that they are found once and then reused. It has no
 * methods, so other code sets and reads every field.
 */
package com.privenex.filemanager.file;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View holder of one row of a file list (fm_file_item).
 */
public class FileListHolder
{
	public LinearLayout	m_layoutBG;
	/**
	 * The storage-title fields (layout, text, icon, refresh and title buttons, progress bar) form
	 * their own group beside the file fields.
	 */
	public LinearLayout	m_layoutStorageTitle;
	public LinearLayout	m_layoutEmpty;

	public TextView		m_textSelect;
	public TextView		m_textName;
	public TextView		m_textTime;
	public TextView		m_textSize;
	public TextView		m_textPath;
	public TextView		m_textStorageTitle;
	public TextView		m_textEmpty;

	public ImageView	m_imageIcon;
	public ImageView	m_imageSubIcon;
	public ImageView	m_ImageStorageTitle;

	public CheckBox		m_checkBox;

	public ImageButton	m_buttonFavorite;
	public ImageButton	m_buttonGoto;
	public ImageButton	m_refreshStorageTitle;
	public ImageButton	m_buttonStorageTitle;

	public ProgressBar	m_progressStorageTitle;
}
