/*
 * Shows a checkbox list of view settings for a document screen, sends the chosen states back
 * through a Handler, and keeps the list in step with orientation changes. The caller builds the
 * dialog, presets states with setDefaultChecked, sets a handler with setEventHandler and then
 * calls show, which rebuilds the list from the activity's document type and mode. Each row click
 * flips one DialogItem and clears the items that conflict with it, and the inner adapter draws the
 * shared mListItems. Done packs the state of each listed item into a Bundle keyed by the string
 * constants.
 */
package com.privenex.polarisoffice5.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextServicesManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.dialog.ConfigurationChangeObserver;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the settings dialog, as a spell checker session listener with empty callbacks, and as an
 * observer of the activity's configuration changes.
 */
public class ViewSettEventDlg extends AlertDialog implements SpellCheckerSession.SpellCheckerSessionListener,ConfigurationChangeObserver{

    /**
     * Supplies the document type, viewer mode, system services and the configuration change
     * notifier.
     */
    private EvBaseViewerActivity mActivity;
    /**
     * Each key constant is used both as a DialogItem key and as the Bundle key in the result
     * message.
     */
    public static final String MEMO = "MEMO";
    public static final String RULER = "RULER";
    public static final String SPELL_CHECK = "SPELL_CHECK";
    public static final String NO_MARGIN_VIEW = "NO_MARGIN_VIEW";
    public static final String REFLOW_TEXT = "REFLOW_TEXT";
    public static final String SINGLE_SLIDE_VIEW = "SINGLE_SLIDE_VIEW";
    public static final String SMART_GUIDE = "SMART_GUIDE";  

    /**
     * Stays null unless setEventHandler is called; when null, Done only closes the dialog.
     */
    Handler mHandler;
    public TextServicesManager mTsm;
    /**
     * Stays null in viewer mode and for other document types, because only the edit-mode branches
     * of init open a session.
     */
    public SpellCheckerSession mScs;
    public ViewSettEventDlgAdapter mCustomAdapter = null;

    ListView mListView;
    /**
     * Rebuilt on every show() and shared by the click listener, the conflict rules, the adapter
     * and the Done listener.
     */
    List<DialogItem> mListItems;

    /**
     * Passed back as the result message's what field, so the receiver can tell which request this
     * dialog answers.
     */
    int mEventType;

    /**
     * The Done listener uses these string resource ids to map each row back to its Bundle key.
     */
    int MEMO_STR = R.string.dm_memo_display;
    int RULER_STR = R.string.dm_ruler_on;
    int SPELL_CHECK_STR = R.string.dm_spell_check;
    int NO_MARGIN_VIEW_STR = R.string.dm_full_width_view_on;    
    int REFLOW_TEXT_STR = R.string.dm_reflow_text;    
    int SINGLE_SLIDE_VIEW_STR = R.string.dm_single_slide_view_on; 
    int SMART_GUIDE_STR = R.string.dm_show_smart_guides;

    /**
     * Initial states for MEMO, RULER, SPELL_CHECK, NO_MARGIN_VIEW, REFLOW_TEXT, SINGLE_SLIDE_VIEW
     * and SMART_GUIDE, in that order; init copies them into the items.
     */
    boolean mbCheck1=false;
    boolean mbCheck2=false;
    boolean mbCheck3=false;
    boolean mbCheck4=false;
    boolean mbCheck5=false;
    boolean mbCheck6=false;
    boolean mbCheck7=false;

    /**
     * Call before show(), because init reads these flags only when it builds the list. A null key
     * or an unknown key changes nothing.
     */
    public void setDefaultChecked(String key, boolean check)    {
        if(key != null) {
            if(key.equals(MEMO))
                mbCheck1 = check;
            else if(key.equals(RULER))
                mbCheck2 = check;
            else if(key.equals(SPELL_CHECK))
                mbCheck3 = check;
            else if(key.equals(NO_MARGIN_VIEW))
                mbCheck4 = check;
            else if(key.equals(REFLOW_TEXT))
                mbCheck5 = check;
            else if(key.equals(SINGLE_SLIDE_VIEW))
                mbCheck6 = check;
            else if(key.equals(SMART_GUIDE))
                mbCheck7 = check;
        }
    }

    /**
     * Applies three exclusive pairs after a click: NO_MARGIN_VIEW against REFLOW_TEXT,
     * NO_MARGIN_VIEW against RULER, and MEMO against REFLOW_TEXT. A rule fires only when the
     * clicked item is now checked. For example, checking REFLOW_TEXT clears NO_MARGIN_VIEW and
     * MEMO, while unchecking it clears nothing.
     */
    public void uncheckOtherItems(DialogItem clicked_item)  {

        // In landscape the click handler has already flipped the flag, but getView still draws
        // this row checked and disabled.
        if(clicked_item.key.equals(SINGLE_SLIDE_VIEW) && this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return;

        // Each loop stops at the first item with the target key; if that key is not in the list,
        // nothing changes.
        if(clicked_item.key.equals(NO_MARGIN_VIEW) && clicked_item.checked) {
            for(int i=0; i<mListItems.size(); i++)  {
                DialogItem item = mListItems.get(i);
                if(item.key.equals(REFLOW_TEXT))    {
                    item.checked = false;
                    break;
                }                   
            }
        }

        if(clicked_item.key.equals(REFLOW_TEXT) && clicked_item.checked) {
            for(int i=0; i<mListItems.size(); i++)  {
                DialogItem item = mListItems.get(i);
                if(item.key.equals(NO_MARGIN_VIEW))    {
                    item.checked = false;
                    break;
                }
            }
        }

        if(clicked_item.key.equals(NO_MARGIN_VIEW) && clicked_item.checked) {
            for(int i=0; i<mListItems.size(); i++)  {
                DialogItem item = mListItems.get(i);
                if(item.key.equals(RULER))    {
                    item.checked = false;
                    break;
                }     
            }
        }

        if(clicked_item.key.equals(RULER) && clicked_item.checked) {
            for(int i=0; i<mListItems.size(); i++)  {
                DialogItem item = mListItems.get(i);
                if(item.key.equals(NO_MARGIN_VIEW))    {
                    item.checked = false;
                    break;
                }   
            }
        }

        if(clicked_item.key.equals(MEMO) && clicked_item.checked) {
            for(int i=0; i<mListItems.size(); i++)  {
                DialogItem item = mListItems.get(i);
                if(item.key.equals(REFLOW_TEXT))    {
                    item.checked = false;
                    break;
                }  
            }
        }

        if(clicked_item.key.equals(REFLOW_TEXT) && clicked_item.checked) {
            for(int i=0; i<mListItems.size(); i++)  {
                DialogItem item = mListItems.get(i);
                if(item.key.equals(MEMO))    {
                    item.checked = false;
                    break;
                }
            }                     
        }
    }

    DialogInterface.OnClickListener mDoneClickListener = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which) 
        {
            // Without a handler, no result is sent, but the dialog is still dismissed.
            if( mHandler != null ) {
                Message msg = mHandler.obtainMessage();
                msg.what = mEventType;

                Bundle data = new Bundle();
                // Only items in the current list get a Bundle entry, so a setting not offered for
                // this document type is absent rather than false.
                for(int position=0; position<mCustomAdapter.getCount(); position++) {	
                    // Matches on the string resource id rather than on the item key; each row kind
                    // has its own resource id.
                    int str_res_id = mListItems.get(position).text_res_id;
                    
                    if(str_res_id == MEMO_STR)    {
                        data.putBoolean(MEMO, mListItems.get(position).checked);
                    }
                    else if(str_res_id == RULER_STR)    {
                        data.putBoolean(RULER, mListItems.get(position).checked);
                    }
                    else if(str_res_id == SPELL_CHECK_STR)    {
                        data.putBoolean(SPELL_CHECK, mListItems.get(position).checked);
                    }
                    else if(str_res_id == NO_MARGIN_VIEW_STR)    {
                        data.putBoolean(NO_MARGIN_VIEW, mListItems.get(position).checked);
                    }
                    else if(str_res_id == REFLOW_TEXT_STR)    {
                        data.putBoolean(REFLOW_TEXT, mListItems.get(position).checked);
                    }                    
                    else if(str_res_id == SINGLE_SLIDE_VIEW_STR)    {
                        data.putBoolean(SINGLE_SLIDE_VIEW, mListItems.get(position).checked);
                    }
                    else if(str_res_id == SMART_GUIDE_STR)    {
                        data.putBoolean(SMART_GUIDE, mListItems.get(position).checked);
                    }
                }
                // The receiving Handler reads the states back with the same key constants.
                msg.setData(data);
                mHandler.sendMessage(msg);
            }  
            // Calls the overridden dismiss, which also unregisters the configuration observer.
            dismiss();
        }
    };

    /**
     * Closes without sending anything, so the chosen states are discarded.
     */
    DialogInterface.OnClickListener mCancelClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dismiss();
        }
    };


    /**
     * Registers with the activity's configuration change notifier at once; dismiss removes the
     * registration.
     */
    public ViewSettEventDlg(EvBaseViewerActivity context, int aEventType) {
        super(context);
        mActivity = context;
        mEventType = aEventType;
        if(mActivity != null && mActivity.mConfigurationChangeNotifier != null)
            mActivity.mConfigurationChangeNotifier.registerObserver(this);
    }

    /**
     * Same as the constructor above, with an explicit dialog theme.
     */
    public ViewSettEventDlg(EvBaseViewerActivity context, int theme, int aEventType) {
        super(context, theme);
        mActivity = context;
        mEventType = aEventType;
        if(mActivity != null && mActivity.mConfigurationChangeNotifier != null)
            mActivity.mConfigurationChangeNotifier.registerObserver(this);
    }

    @Override
    public void show() {
        // Builds the content before the base show, so each showing starts again from the mbCheck
        // flags rather than from earlier clicks.
        init();
        super.show();
    }

    public void init()  {
        final LinearLayout parentView = (LinearLayout) LayoutInflater.from(this.getContext()).inflate( R.layout.view_sett_dlg, null);   
        this.setView( parentView );
        this.setTitle( R.string.dm_view_setting );

        // Used only to open a spell checker session in the edit-mode branches below.
        mTsm = (TextServicesManager) mActivity.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
        mListView = (ListView) parentView.findViewById(android.R.id.list);
        mListItems = new ArrayList<DialogItem>();
        // the offered items depend on the document type and on viewer/editor mode
        if (mActivity.getDocType() == 1) {

            // Viewer mode leaves out RULER and SPELL_CHECK, which the edit branch adds.
            if(mActivity.IsViewerMode()) {
                mListItems.add( new DialogItem(MEMO, MEMO_STR, mbCheck1));
                mListItems.add( new DialogItem(NO_MARGIN_VIEW, NO_MARGIN_VIEW_STR, mbCheck4)); 
                mListItems.add( new DialogItem(REFLOW_TEXT, REFLOW_TEXT_STR, mbCheck5));
            }
            else {
                mListItems.add( new DialogItem(MEMO, MEMO_STR, mbCheck1));
                mListItems.add( new DialogItem(RULER, RULER_STR ,mbCheck2));
                // Offers SPELL_CHECK only when a session can be opened; newSpellCheckerSession
                // returns null when no spell checker is available.
                mScs = mTsm.newSpellCheckerSession(null, Locale.ENGLISH, this,false);
                if(mScs != null)
                    mListItems.add( new DialogItem(SPELL_CHECK, SPELL_CHECK_STR,mbCheck3));
                mListItems.add( new DialogItem(NO_MARGIN_VIEW, NO_MARGIN_VIEW_STR, mbCheck4)); 
                mListItems.add( new DialogItem(REFLOW_TEXT, REFLOW_TEXT_STR, mbCheck5)); 
            }
        }
        else if(mActivity.getDocType() == 3) {
            // Both modes offer the slide items; edit mode also offers SPELL_CHECK when a session
            // can be opened.
            if(mActivity.IsViewerMode()) {
                mListItems.add( new DialogItem(SINGLE_SLIDE_VIEW, SINGLE_SLIDE_VIEW_STR, mbCheck6));
                mListItems.add( new DialogItem(SMART_GUIDE, SMART_GUIDE_STR, mbCheck7));
            }
            else {
            	mListItems.add( new DialogItem(SINGLE_SLIDE_VIEW, SINGLE_SLIDE_VIEW_STR, mbCheck6));
            	mListItems.add( new DialogItem(SMART_GUIDE, SMART_GUIDE_STR, mbCheck7));
                mScs = mTsm.newSpellCheckerSession(null, Locale.ENGLISH, this,false);
                if(mScs != null)
                    mListItems.add( new DialogItem(SPELL_CHECK, SPELL_CHECK_STR,mbCheck3));                 
            }
        }
        else if(mActivity.getDocType() == 6)  {
            // Edit mode for this document type adds no items, so the list is empty.
            if(mActivity.IsViewerMode()) {
                mListItems.add( new DialogItem(MEMO, MEMO_STR, mbCheck1));
                mListItems.add( new DialogItem(NO_MARGIN_VIEW, NO_MARGIN_VIEW_STR, mbCheck4)); 
                mListItems.add( new DialogItem(REFLOW_TEXT, REFLOW_TEXT_STR, mbCheck5));
            }
        }
        else if (mActivity.getDocExtensionType() == 37)
        {
            // Reached only when the document type is none of those above.
            mListItems.add( new DialogItem(NO_MARGIN_VIEW, NO_MARGIN_VIEW_STR, mbCheck4));
            mListItems.add( new DialogItem(REFLOW_TEXT, REFLOW_TEXT_STR, mbCheck5));            
        }

        // The event type argument is ignored by the adapter's constructor.
        mCustomAdapter = new ViewSettEventDlgAdapter(this.getContext() , mEventType);       
        mListView.setAdapter(mCustomAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogItem clicked_item = mListItems.get(position);
                // The flag changes before the conflict rules run, because they check whether the
                // clicked item is now checked.
                clicked_item.checked = !clicked_item.checked;
                uncheckOtherItems(clicked_item);
                // Redraws all rows, since the conflict rules may have cleared other items.
                mCustomAdapter.notifyDataSetChanged();
            }
        });

        // The positive and negative buttons; onConfigurationChanged later looks them up by these
        // roles.
        this.setButton(this.getContext().getString(R.string.cm_btn_done), mDoneClickListener);
        this.setButton2(this.getContext().getString(R.string.cm_btn_cancel), mCancelClickListener);
        // Back press and outside touches close the dialog without sending a result.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Returns the dialog itself so the call can be chained before show().
     */
    public AlertDialog setEventHandler( Handler aHandler ) {
        mHandler = aHandler;
        return this;
    }

    /**
     * No-op: the session only tests whether spell checking is available, and its results are
     * unused.
     */
    @Override
    public void onGetSuggestions(SuggestionsInfo[] arg0) {
    }

    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
    } 

    /**
     * Draws rows straight from the outer mListItems, so list changes appear after
     * notifyDataSetChanged.
     */
    class ViewSettEventDlgAdapter extends BaseAdapter {
        private LayoutInflater m_oInflater;

        public ViewSettEventDlgAdapter(Context context, int aEventType){
            m_oInflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount(){
            return mListItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list; otherwise an out-of-range position throws.
            return mListItems.size() == 0 ? null :  mListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;

            // New rows are inflated once and keep their child views in a Holder tag; recycled rows
            // reuse them.
            if(convertView==null){
                convertView = m_oInflater.inflate(R.layout.view_sett_dlg_item, null);			

                holder = new Holder();
                holder.txt = (TextView) convertView.findViewById(R.id.txt);
                holder.check = (CheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }
            DialogItem item = mListItems.get(position);
            // Tags the checkbox with the item it currently shows, since recycled rows change
            // items.
            holder.check.setTag(item);

            String strTemp = getContext().getResources().getString(mListItems.get(position).text_res_id);
            holder.txt.setText(strTemp);

            // Resets the checkbox enabled state first, because a recycled row may have been the
            // disabled single slide row.
            holder.check.setEnabled(true);
            holder.check.setChecked(item.checked);

            if(SINGLE_SLIDE_VIEW.equals(item.key))   {
                // single slide view is forced on in landscape
                if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)   {
                    holder.txt.setEnabled(false);
                    holder.check.setEnabled(false);
                    holder.check.setChecked(true);
                }
                else   {
                    holder.txt.setEnabled(true);
                    holder.check.setEnabled(true);
                }
            }

            // Clears any selection highlight from the recycled row.
            convertView.setSelected(false);
            return convertView;
        }	
    }

    /**
     * Caches a row's text and checkbox so getView avoids findViewById on reuse.
     */
    private class Holder {
        TextView txt;
        CheckBox check;
    }    

    /**
     * One settings row: its key, the string resource for its label, and its current state.
     */
    class DialogItem    {
        String key;
        int text_res_id; 
        boolean checked;

        public DialogItem(String key, int id, boolean checked){
            this.key = key; 
            this.text_res_id=id;
            this.checked=checked;
        }

        public void setChecked(boolean aChecked){
            this.checked=aChecked;
        }
    }

    /**
     * On a change to portrait, SINGLE_SLIDE_VIEW is set to the opposite of the presentation
     * activity's continuous mode. For example, continuous mode true gives unchecked. Other
     * orientations leave the items as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)   {
            for(int i=0; i<mListItems.size(); i++)  {
                DialogItem dialogItem = mListItems.get(i);
                if (dialogItem.key.equals(SINGLE_SLIDE_VIEW))  {
                    // Only a presentation activity reports the continuous mode.
                    if (mActivity instanceof PPTMainActivity)   {
                        PPTMainActivity pptactivity = (PPTMainActivity)mActivity;
                        dialogItem.checked = !pptactivity.getContinuMode();
                    }
                }
            }
        }
        // Refreshes the rows and reloads the title and button texts from resources, so they match
        // the new configuration.
        mCustomAdapter.notifyDataSetChanged();
        this.setTitle( R.string.dm_view_setting );
        this.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_done);
        this.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
    }
    
    /**
     * Unregisters the observer on every close path that goes through dismiss, both Done and
     * Cancel.
     */
    @Override
    public void dismiss() {
        if(mActivity != null && mActivity.mConfigurationChangeNotifier != null)
            mActivity.mConfigurationChangeNotifier.removeObserver(this);
        super.dismiss();
    }    
}
