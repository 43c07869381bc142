/*
 * Supplies template rows to a list or grid from an in-memory list that callers fill with clearList
 * and addList. getView inflates one of two row layouts, chosen by the content type passed to the
 * constructor, and caches the row's child views in a TemplateViewHolder stored as the view tag.
 * Each row then gets the thumbnail that TemplateManager returns for the item's "path/name", plus
 * either the item's name or a blank label. The first m_count positions, set through setCount, get
 * extra top padding.
 */
package com.privenex.filemanager.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.TemplateManager;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class TemplateListAdapter extends BaseAdapter{
	
	/**
	 * Shared TemplateManager; getView asks it for the thumbnail drawable resource id of each
	 * template's full path.
	 */
	private TemplateManager m_oThumbnail = null;

	private LayoutInflater m_oInflater;
	private ArrayList<TemplateListItem> m_listTemplates = null;
	/**
	 * Resolved once in the constructor and applied to every bound row.
	 */
	int colorName = 0;
	int colorBlank = 0;
	
	private Context context;
	/**
	 * Number of leading positions that get top padding in getView; it stays 0 until setCount is
	 * called, so no row is padded.
	 */
	private int m_count;
	/**
	 * Set only in the constructor; it decides only which row layout is inflated for new views.
	 */
	private int m_nContentType = 0;
	
	public TemplateListAdapter(Context context, int nType) {	
		m_oInflater = LayoutInflater.from(context);
		m_oThumbnail = TemplateManager.getInstance(context);
		m_nContentType = nType;
		
		m_listTemplates = new ArrayList<TemplateListItem>();
		this.context = context;
		
		if (context != null )
		{
			colorName = context.getResources().getColor(R.color.fm_template_file_name);
			colorBlank = context.getResources().getColor(R.color.fm_template_file_blank);
		}
	}
	
	/**
	 * 데이터를 clear
	 */
	public void clearList() {
		m_listTemplates.clear();
	}
	
	/**
	 * 데이터를 추가
	 * @param item
	 */
	public void addList(TemplateListItem item) {
		m_listTemplates.add(item);
	}

	@Override
	public int getCount() {
		return m_listTemplates.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listTemplates.size() == 0 ? null : m_listTemplates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setCount(int count) {
		m_count = count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TemplateViewHolder oHolder;
		View v;

		// A new view gets a holder stored as its default tag, and a recycled view reuses that
		// holder, so findViewById runs once per view.
		if(convertView == null) {
			switch ( m_nContentType ) {
			// 프레젠테이션 계열은 슬라이드용 레이아웃 사용
			case 2:
			case 5:
				convertView = m_oInflater.inflate(R.layout.fm_template_item_slide, null);
				break;
			default:
				convertView = m_oInflater.inflate(R.layout.fm_template_item, null);
				break;
			}
			v = convertView;
			
			oHolder = new TemplateViewHolder();
			oHolder.m_ivThumbnail = (ImageView)v.findViewById(R.id.fm_template_thumbnail);
			oHolder.m_tvBlank = (TextView)v.findViewById(R.id.fm_template_blank);
			oHolder.m_tvName = (TextView)v.findViewById(R.id.fm_template_name);
			
			v.setTag(oHolder);
		} else {
			v = convertView;
			oHolder = (TemplateViewHolder)v.getTag();	
		}
		TemplateListItem info = (TemplateListItem) m_listTemplates.get(position);
		// The bound item is kept under its own tag key, so code holding only the view can reach it
		// without replacing the holder tag.
		v.setTag(R.integer.tag_file_item,  info);
		
		oHolder.m_tvBlank.setTextColor(colorBlank);
		oHolder.m_tvName.setTextColor(colorName);
		// The thumbnail key joins path and name, e.g. path "/tpl/word" and name "Report" give
		// "/tpl/word/Report".
		oHolder.m_ivThumbnail.setImageResource(m_oThumbnail.getTemplateThumb(info.path + "/" + info.name));
		 oHolder.m_tvName.setText(info.name);
		
		// The test is case-sensitive: "Letter_Blank" shows the blank label with an empty name, but
		// "letter_blank" shows its name.
		if ( info.name.endsWith("Blank") )
		{
			oHolder.m_tvName.setText("");
			oHolder.m_tvBlank.setText(R.string.fm_msg_blank);
			oHolder.m_tvBlank.setVisibility(View.VISIBLE);
		}
		else
		{
			 oHolder.m_tvName.setText(info.name);
			oHolder.m_tvBlank.setVisibility(View.GONE);			
		}
		
		// Visibility is reset on every bind because a recycled view may carry state from another
		// item.
		oHolder.m_ivThumbnail.setVisibility(View.VISIBLE);
		oHolder.m_tvName.setVisibility(View.VISIBLE);
			
		// After setCount(3), positions 0 to 2 get 14dp of top padding and the rest get 0, which
		// also clears padding left on a recycled view.
		if (position < m_count) {
			v.setPadding(0, Utils.dipToPixel(context, 14f), 0, 0);
		} else {
			v.setPadding(0, 0, 0, 0);
		}
		
		return v;
	}
}
