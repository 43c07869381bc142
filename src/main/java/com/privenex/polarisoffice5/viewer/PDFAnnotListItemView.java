/*
 * A list row for one annotation, built by createItemView from a layout resource. It sets an icon
 * by annotation style and shows the date, page and text, keeps a copy of the annotation data, and
 * holds the row's checkbox and its owning activity. The clickable children carry the row as their
 * tag, so the shared per-row listener can get back from a tapped view to the row, its data and the
 * activity.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PDFAnnotListItemView extends LinearLayout{

	
	public static View focuseView = null;
	public static View touchView = null;
	
    private View m_oitemView = null;
    private PDFAnnotListItem m_oData = null;
    /**
     * One listener per row, created in both constructors, serving the indicator and the checkbox.
     */
    private PDFAnnotListItemViewEventListener m_olistener;

    private CheckBox m_SelectBtn = null;
    /**
     * Activity passed to createItemView; the listener casts it to PDFAnnotListActivity.
     */
    private Activity m_Activity = null;
    
    public PDFAnnotListItemView(Context context) {
    	
        super(context);
        m_olistener = new PDFAnnotListItemViewEventListener();
    }
    
    public PDFAnnotListItemView(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
        m_olistener = new PDFAnnotListItemViewEventListener();
    }
    
    public PDFAnnotListItemViewEventListener getListener(){
    	return m_olistener;
    }
    
    public void setItemView(View v)
	{
		m_oitemView = v;
	}
    
	public View getItemView()
	{
		return m_oitemView;
	}
	
	public void setActivity(Activity a_Activity){
		m_Activity = a_Activity;
	}
	
	public Activity getActivity(){
		return m_Activity;
	}
	
	/**
	 * Returns an engine record filled from the stored copy; setData must run first, or m_oData is
	 * null.
	 */
	public EV.PDF_ANNOT_ITEM getData(){
		return m_oData.getItem();
	}
	
	/**
	 * Creates the copy on first use and overwrites it on later calls.
	 */
	public void setData(EV.PDF_ANNOT_ITEM data){
		if(m_oData == null)
			m_oData  = new PDFAnnotListItem();
		
		m_oData.setItem(data);
	}
	
	public void setSelectBtn(CheckBox btn)
	{
		m_SelectBtn = btn;
	}
	
	public CheckBox getSelectBtn()
	{
		return m_SelectBtn;
	}
	
    protected int getLayoutId() {
        return R.layout.annot_list_item_view;
    }
    
    /**
     * Returns null when resid is 0. Otherwise it inflates resid, whose root must be a
     * PDFAnnotListItemView because the result is cast to that type.
     */
    public static PDFAnnotListItemView createItemView(Context context, int resid, EV.PDF_ANNOT_ITEM item, Activity a_Activity)
    {
    	PDFAnnotListItemView itemView = null;
        
    	PDFAnnotListItemView convertView = null;
    	if ( resid != 0) {    	
            convertView = (PDFAnnotListItemView) View.inflate(context, resid,null);
            TextView textView = (TextView)convertView.findViewById(R.id.annot_item_text);
            
            ImageView btn = (ImageView)convertView.findViewById(R.id.annot_icon);
            // The icon is picked by nStyle, and a style not listed keeps the layout's default
            // image; style 27 picks between two icons by nSubType.
            switch(item.nStyle)
            {
            case 2:
            	//highlight
            	btn.setImageResource(R.drawable.ico_pdf_highlight);
            		break;
            case 3:
            	//underline
            	btn.setImageResource(R.drawable.ico_pdf_underline);
            	break;
           
            case 12:
            	btn.setImageResource(R.drawable.ico_pdf_strikethrough);
            	//strikethrough
               	break;
            case 13:
            	btn.setImageResource(R.drawable.ico_pdf_stamp);
            	//stamp
                break;
            case 15:
            	btn.setImageResource(R.drawable.ico_pdf_draw);
            	//draw
                break;
                
            case 26:
            	btn.setImageResource(R.drawable.ico_pdf_sticky);
            	//sticky note
            	break;
            case 27:
            	
            	if(item.nSubType != 0)//arrow
            		btn.setImageResource(R.drawable.ico_pdf_arrow);
            	else//line
            		btn.setImageResource(R.drawable.ico_pdf_line);
                break;
            case 28:
            	btn.setImageResource(R.drawable.ico_pdf_rectangle);
            	//rectangle
            	break;
            case 29:
            	btn.setImageResource(R.drawable.ico_pdf_oval);
            	//oval
            	break;
            }
            
            // nTime is multiplied by 1000 to get milliseconds before formatting; for example,
            // 86400 becomes 86,400,000 ms, one day after the epoch, shown as year-month-day in the
            // default time zone.
            Calendar cal = Calendar.getInstance();
            long ntime = item.nTime;
            // nTime is in seconds
            cal.setTimeInMillis(1000L * ntime);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd" );
            String time = dateFormat.format(cal.getTime());
            ((TextView) convertView.findViewById(R.id.annot_item_time)).setText("" + time);
            ((TextView) convertView.findViewById(R.id.annot_item_page)).setText(item.nPageNum + context.getResources().getString( R.string.dm_annot_list_info_page ));
            
            // The checkbox is stored for the activity's key handling; the tags on the checkbox,
            // text and indicator point back to this row for the listener.
            convertView.setSelectBtn( (CheckBox) convertView.findViewById(R.id.annot_check) );
            convertView.findViewById(R.id.annot_check).setTag(convertView);
            
            
            convertView.setItemView(textView);
            convertView.setData(item);
            textView.setTag(convertView);
            convertView.findViewById(R.id.annot_item_indicator).setTag(convertView);
            
            itemView = convertView;
            
            textView.setText(item.pText);
            
            // The indicator gets both click and touch handling from the same listener; the
            // checkbox gets click handling only.
            convertView.findViewById(R.id.annot_item_indicator).setOnClickListener(convertView.getListener());
            convertView.findViewById(R.id.annot_item_indicator).setOnTouchListener(convertView.getListener());
            
            convertView.findViewById(R.id.annot_check).setOnClickListener(convertView.getListener());
            
            convertView.setActivity(a_Activity);
        }
        return itemView;
    }
    
    /**
     * Converts density-independent pixels to pixels using the display metrics; for example, 10 dip
     * at density 2.0 gives 20 px.
     */
    public float dipToPx(float dipValue)
	{
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

}
