/*
 * Caches a template row's thumbnail, name and blank-label views for recycled rows.
 */
package com.privenex.filemanager.template;

import android.widget.ImageView;
import android.widget.TextView;

public class TemplateViewHolder {

	public ImageView m_ivThumbnail;
	public TextView m_tvName;
	public TextView m_tvBlank;
}
