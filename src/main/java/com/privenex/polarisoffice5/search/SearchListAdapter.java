/*
 * Shows a list of saved search words, each in one text row, coloring the first case-insensitive
 * match of the current search word inside each entry. Callers fill it with addList and clear, set
 * the word with setSearchWord, and then refresh the list view, since getView reads both the list
 * and the word each time a row is drawn.
 */
package com.privenex.polarisoffice5.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
    
    private LayoutInflater          m_oInflater;
    
    private ArrayList<SearchListItem> m_oItemList;
    
    private String m_strSearchWord = null;
    
    private Context context;

    public SearchListAdapter(Context aContext) {
        m_oItemList = new ArrayList<SearchListItem>();
        m_oInflater = LayoutInflater.from(aContext);
        this.context = aContext;
    }
    
    public void addList(SearchListItem aItem) {
        m_oItemList.add(aItem);
    }
    
    public void clear() {
        m_oItemList.clear();
    }
    
    public void setSearchWord( String strWord )	{
    	m_strSearchWord = strWord;
	}
    
    @Override
    public int getCount() {
        return m_oItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is empty; otherwise position must be in range or get
        // throws.
        return ( m_oItemList.size() == 0 ) ? null : m_oItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Kept in each row view's tag so recycled rows skip the findViewById lookup.
     */
    private class ViewHolder    {
        TextView    m_tvItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  holder = null;
        
        if ( convertView == null )  {
            convertView = m_oInflater.inflate(R.layout.po_search_item, null);
            holder = new ViewHolder();
            holder.m_tvItem = (TextView)convertView.findViewById(R.id.po_search_itemlist);
            convertView.setTag(holder);
        }   else    {
            holder = (ViewHolder)convertView.getTag();
        }

        SearchListItem oItem = m_oItemList.get(position);
        
        if( m_strSearchWord != null && m_strSearchWord.length() != 0 )	{
        	// Both strings are lowercased, so searching "port" in "Report" finds position 2.
        	int nSearchPos = oItem.m_strWord.toLowerCase().indexOf( m_strSearchWord.toLowerCase() );
        	// The end check keeps the span inside the word's length, in case lowercasing changed
        	// the string's length. When there is no match, the plain text is shown.
        	if( nSearchPos < 0 || nSearchPos + m_strSearchWord.length() > oItem.m_strWord.length() ){
        		holder.m_tvItem.setText( oItem.m_strWord );
        	}else{
        		SpannableStringBuilder spannable = new SpannableStringBuilder(oItem.m_strWord);
        		ForegroundColorSpan colorSpan = new ForegroundColorSpan( context.getResources().getColor( R.color.fm_file_item_name_search ) );
        		// Colors only the matched characters; for "Report" and "port" that is the span
        		// from 2 to 6, exclusive at both ends.
        		spannable.setSpan(colorSpan, nSearchPos, nSearchPos + m_strSearchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        		
        		holder.m_tvItem.setText(spannable);
        	}
        	
        }	else	{
        	holder.m_tvItem.setText(oItem.m_strWord);
        }
        
        
        holder.m_tvItem.setVisibility(View.VISIBLE);
        
        return convertView;
    }
}
