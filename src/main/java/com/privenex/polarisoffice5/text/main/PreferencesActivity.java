/*
 * Shows the text editor's settings screen for font size, theme, text encoding and font type, and
 * hands the choices back to the calling screen. Starting values come from the launching Intent's
 * extras. Taps only update fields and highlights, and the Done button packs the fields into a
 * result Intent and finishes. onCreate must run initControls before setEventListener and
 * setValueFromIntent, because those use the view lists, the adapters and m_utf8index that it
 * builds. When the caller reports unsaved changes, a warning dialog appears and taps on the
 * encoding list are ignored.
 */
package com.privenex.polarisoffice5.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.ibm.icu.text.CharsetDetector;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.text.control.TextWheelButton;
import com.privenex.polarisoffice5.text.manager.SupportFontTypeInfo;
import com.privenex.polarisoffice5.text.manager.TEConstant;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class PreferencesActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener , TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Flag
{
    /**
     * Compared in onConfigurationChanged with the new configuration's locale type to decide
     * whether the labels must be reloaded.
     */
    private int m_nLocaleType = 0;
    private int m_nOrientation = 0;
    /**
     * 1 when the longer screen side exceeds 800 pixels, otherwise 0; initControls reads it to
     * widen the theme icon margins.
     */
    private int     m_displayType;
    
    private LinearLayout m_llActionBar;
    private ScrollView  m_svPreferences;
    private ImageView   m_btnDone;
    private TextView    m_tvTitle;
    private TextView    m_tvFontsize;
    private TextView    m_tvTheme;
    private TextView    m_tvEncoding;
    private ListView    m_lvEncoding;
    private TextView    m_tvFontType;
    private ListView    m_lvFonttype;
    
    private TextView    m_tvFont1;
    private TextView    m_tvFont2;
    private TextView    m_tvFont3;
    private TextView    m_tvFont4;
    private TextView    m_tvFont5;
    private TextView    m_tvFont6;
    private LinearLayout m_themeSelectLayout;
    
    /**
     * Normally a point size from the fixed set 8, 9, 10, 12, 14, 16, but setFontSizeAtWheelButton
     * stores a position plus one instead.
     */
    private int         m_nFontSize;
    /**
     * Theme index: 0 for the ivYellowTheme icon, 1 for ivLightGrayTheme, 2 for ivBlackTheme,
     * matching the order of m_ivThemeList.
     */
    private int         m_nTheme;
    /**
     * Row position in the encoding list, where 0 is the auto-detect row and the charsets start at
     * 1; setDone returns this position, not a charset name.
     */
    private int         m_nEncoding;
    /**
     * Row position in the font-type list; setDone turns it into the font name.
     */
    private int         m_nFonttype;
    /**
     * Loop index plus one of the last detectable charset whose lower-cased name contains utf-8;
     * stays 0 when none matches.
     */
    private int         m_utf8index=0;
    
    /**
     * Position in this list equals the theme index, so selection is a simple index comparison.
     */
    private ArrayList<ImageView>    m_ivThemeList;
    private ArrayList<TextView>     m_FontsizeList;
    
    /**
     * Both lists use the same adapter class; type 0 marks the encoding list and type 1 the
     * font-type list, and onItemClick branches on that type.
     */
    private EncodingAdapter m_EncodingAdapter;
    private EncodingAdapter m_FonttypeAdapter;
    
    private TextWheelButton     m_wheelbtn;
    private int             m_wheelfontsize;
    
    /**
     * Text colors for encoding rows that are not selected; the selected row is painted black
     * instead.
     */
    private ColorStateList  m_encodingTextColor;
    
    /** added for checking changement of document to set encoding */
    private boolean         m_bIsChanged = false;
    /**
     * Non-null while the unsaved-changes dialog exists; the OK button clears it, and
     * onLocaleChanged uses it to rebuild the dialog.
     */
    private AlertDialog     m_needSaveAlertDialog = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        m_nLocaleType = Utils.getCurrentLocaleType(getResources());
        
        setContentView(R.layout.te_preferences);
        // The display type must be known before initControls, which adjusts margins from it.
        setDisplayType();
        initControls();
        setEventListener();
        // Sets m_bIsChanged, which decides below whether the warning dialog is shown.
        setValueFromIntent();
        
        onOrientationChanged();
        
        if(m_bIsChanged)
            showNeedSaveFileMsg();
        
        
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        int nlocale = Utils.getLocaleType( newConfig.locale );
        if( m_nLocaleType != nlocale )
        {
            m_nLocaleType = nlocale;
            onLocaleChanged();
        }
        
        // Drops any pending scroll task and posts a new one, so repeated changes lead to a single
        // scroll back to the top 400 ms later.
        mScrollHandler.removeCallbacks(mScrollTask);
        mScrollHandler.postDelayed(mScrollTask, getScrollTime());
        
        onOrientationChanged();
    }
    
    void onLocaleChanged()
    {
        if( m_tvTitle != null ) 
            m_tvTitle.setText(getResources().getString(R.string.te_preferences));
        
        if( m_tvFontsize != null ) 
            m_tvFontsize.setText(getResources().getString(R.string.te_preferences_fontsize));
        
        if( m_tvTheme != null ) 
            m_tvTheme.setText(getResources().getString(R.string.te_preferences_theme));
        
        if( m_tvEncoding != null )
            m_tvEncoding.setText(getResources().getString(R.string.te_preferences_Encoding));
        
        if( m_tvFontType != null )
            m_tvFontType.setText(getResources().getString(R.string.te_preferences_Fonttype));
        
        // The dialog is dismissed and rebuilt so that its title and message are reloaded in the
        // new locale.
        if( m_needSaveAlertDialog != null )
        {
            m_needSaveAlertDialog.dismiss();
            showNeedSaveFileMsg();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);
        // Keeps the settings scrolled to the top each time window focus changes.
        m_svPreferences.scrollTo(0, 0);
    }

    /**
     * Returns the current display size as an array of width then height in pixels.
     */
    public int[] getDisplaySize()
    {
        int[] displayInfo   = new int[2];
        DisplayMetrics displayMetrics = new DisplayMetrics();
        
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        displayInfo[0]    = displayMetrics.widthPixels;
        displayInfo[1]    = displayMetrics.heightPixels;
      
        return displayInfo;
    }
    
    /**
     * 디스플레이 크기에 따라 디스플레이 종류를 세팅해 준다.
     */
    private void setDisplayType()
    {
        int[] displayInfo   =   getDisplaySize();
        // Example: a 1280 by 800 display gives 1280, which exceeds 800, so type 1; 800 by 480
        // gives 800, which does not, so type 0.
        int maxLenght       =   displayInfo[0]>displayInfo[1]?displayInfo[0]:displayInfo[1];
        if (maxLenght>800)
        {
            m_displayType   =   1;
        }
        else
        {
            m_displayType   =   0;
        }
    }

    private void initControls()
    {
        m_llActionBar = (LinearLayout)findViewById(R.id.llActionBar);
        m_btnDone   = (ImageView)findViewById(R.id.btnDone);
        m_tvTitle   = (TextView)findViewById(R.id.tvTitle);
        
        m_tvFontsize    = (TextView)findViewById(R.id.tv_te_Preference_fontsize);
        
        m_tvTheme   = (TextView)findViewById(R.id.tv_te_preferences_theme);
        
        m_tvEncoding    = (TextView)findViewById(R.id.tv_te_preferences_Encoding);
        
        m_lvEncoding    = (ListView)findViewById(R.id.lvEncoding);
        
        m_tvFontType= (TextView)findViewById(R.id.tv_te_preferences_fonttype);
        m_lvFonttype= (ListView)findViewById(R.id.lvFonttype);
        
        m_svPreferences=(ScrollView)findViewById(R.id.svPreferences);
        
        m_tvFont1   = (TextView)findViewById(R.id.tv_fontsize1);
        m_tvFont2   = (TextView)findViewById(R.id.tv_fontsize2);
        m_tvFont3   = (TextView)findViewById(R.id.tv_fontsize3);
        m_tvFont4   = (TextView)findViewById(R.id.tv_fontsize4);
        m_tvFont5   = (TextView)findViewById(R.id.tv_fontsize5);
        m_tvFont6   = (TextView)findViewById(R.id.tv_fontsize6);
        
        m_themeSelectLayout = (LinearLayout)findViewById(R.id.themeLayout);
        ImageView ivLightGrayTheme  = (ImageView)findViewById(R.id.ivLightGrayTheme);
        ImageView ivYellowTheme     = (ImageView)findViewById(R.id.ivYellowTheme);
        ImageView ivBlackTheme      = (ImageView)findViewById(R.id.ivBlackTheme);

        m_btnDone.setContentDescription(getString(R.string.cm_btn_done));
        
        // On large displays the outer gaps of the three theme icons are doubled, for example a
        // left margin of 10 px becomes 20 px.
        if(m_displayType == 1)
        {
            RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams)ivYellowTheme.getLayoutParams();
            lp.leftMargin *= 2;
            ivYellowTheme.setLayoutParams(lp);
            RelativeLayout.LayoutParams lp1 = (android.widget.RelativeLayout.LayoutParams)ivLightGrayTheme.getLayoutParams();
            lp1.leftMargin *= 2;
            lp1.rightMargin *= 2;
            ivLightGrayTheme.setLayoutParams(lp1);
            RelativeLayout.LayoutParams lp2 = (android.widget.RelativeLayout.LayoutParams)ivBlackTheme.getLayoutParams();
            lp2.rightMargin *= 2;
            ivBlackTheme.setLayoutParams(lp2);
        }
        
        m_ivThemeList = new ArrayList<ImageView>();
        m_ivThemeList.add(ivYellowTheme);
        m_ivThemeList.add(ivLightGrayTheme);
        m_ivThemeList.add(ivBlackTheme);
        
        // The theme controls are hidden, yet they still get listeners and a selection, and the
        // theme value is still returned by setDone.
        m_tvTheme.setVisibility(View.GONE);
        m_themeSelectLayout.setVisibility(View.GONE);
        
        m_FontsizeList = new ArrayList<TextView>();
        m_FontsizeList.add(m_tvFont1);
        m_FontsizeList.add(m_tvFont2);
        m_FontsizeList.add(m_tvFont3);
        m_FontsizeList.add(m_tvFont4);
        m_FontsizeList.add(m_tvFont5);
        m_FontsizeList.add(m_tvFont6);
        
        //Make the encoding list.
        String[] encodingItems = CharsetDetector.getAllDetectableCharsets();
        // Keeps only the charsets that the ICU detector can report and that the Java runtime also
        // supports, so a chosen name can be decoded.
        ArrayList<String> availableCharsetList = new ArrayList<String>();
        for(int i = 0;i < encodingItems.length;i++)
        {
            if(Charset.isSupported(encodingItems[i]))
            {
                availableCharsetList.add(encodingItems[i]);
                if(encodingItems[i].toLowerCase().contains("utf-8"))
                    m_utf8index = i+1;
            }
        }
        
        // One extra slot at the front holds the auto-detect label, so row i at 1 or above shows
        // supported charset i-1.
        final String[] items = new String[availableCharsetList.size()+1];
        items[0]=getString(R.string.string_text_editor_encoding_auto_detect);
        for(int i = 1;i < items.length;i++)
            items[i] = availableCharsetList.get(i-1);
        
        m_EncodingAdapter = new EncodingAdapter(this, android.R.layout.simple_list_item_1, items ,0);
        m_lvEncoding.setAdapter(m_EncodingAdapter);
         
        // get font type array
        SupportFontTypeInfo sfti;
        sfti = new SupportFontTypeInfo(this);
        final String[] fonttypes= sfti.getFontTypeArray();
        
        m_FonttypeAdapter = new EncodingAdapter(this, android.R.layout.simple_list_item_1, fonttypes ,1);
        m_lvFonttype.setAdapter(m_FonttypeAdapter);
        
        int nDpi = Utils.getDensityDpi(this);
        // Each row is counted as 42.88 dp converted to pixels.
        float itemHeight = Utils.dipToPx(this, 42.88f);
        
        //font type and encoding listview height
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) m_lvFonttype.getLayoutParams();
        // Sizes the list to hold every font row: row height times font count, plus the encoding
        // row count divided by 3 unless the density is 200 dpi, minus 12. Example: 64 px rows, 4
        // fonts, 320 dpi and 30 encoding rows give 256 + 10 - 12 = 254 px.
        params2.height = (int) ( ((float)itemHeight*fonttypes.length)+(nDpi==200 ? 0 : items.length/3)-12);
        m_lvFonttype.setLayoutParams(params2);
        
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_lvEncoding.getLayoutParams();
        // Same sizing for the encoding rows, minus 25 instead; with 64 px rows, 30 rows and 320
        // dpi that is 1920 + 10 - 25 = 1905 px.
        params.height = (int) ( ((float)itemHeight*items.length)+(nDpi==200 ? 0 : items.length/3)-25);
        m_lvEncoding.setLayoutParams(params);
        m_encodingTextColor = getResources().getColorStateList(R.color.te_preference_encoding);
        // On China models the font-type heading and list are hidden, but setDone still returns the
        // font at m_nFonttype.
        if(CMModelDefine.isChina())
        {
            m_tvFontType.setVisibility(View.GONE);
            m_lvFonttype.setVisibility(View.GONE);
        }
    }
    
    private void setEventListener() {
        
        m_btnDone.setOnClickListener(this);
        // Every font-size label and theme icon goes to onClick, which tells them apart by view id.
        for(int i=0; i<m_ivThemeList.size(); i++)
            m_ivThemeList.get(i).setOnClickListener(this);
        
        for(int i=0; i<m_FontsizeList.size(); i++)
            m_FontsizeList.get(i).setOnClickListener(this);

        m_lvEncoding.setOnItemClickListener(this);
        m_lvFonttype.setOnItemClickListener(this);
        
    }

    private void setValueFromIntent() {
        Intent intent = getIntent();
        // true means the document has unsaved changes, which blocks encoding changes and triggers
        // the warning dialog.
        m_bIsChanged = intent.getBooleanExtra("changed", false);
        // A missing FontSize extra falls back to 10.
        int fontsize = intent.getIntExtra("FontSize", 10);
        setFontSizeSelected(fontsize);
        
        int nTheme = intent.getIntExtra("Theme", 0);
        setThemeSelected(nTheme);
        
        String utf8flag = intent.getStringExtra("UTF-8");
        // Any non-null UTF-8 string extra, whatever its value, selects the UTF-8 row and overrides
        // the Encoding extra; without it the Encoding extra is used, defaulting to 0, the
        // auto-detect row.
        if(utf8flag!=null)
        {
            m_nEncoding = m_utf8index;
        }else
        {
            int nEncoding = intent.getIntExtra("Encoding", 0);
            m_nEncoding = nEncoding;
        }
        
        
        SupportFontTypeInfo sfti;
        sfti = new SupportFontTypeInfo(this);
        String nFonttype = intent.getStringExtra("FontType");
        // With no FontType extra the first supported font is used; getIndex maps the name to its
        // list position.
        if ( nFonttype == null )
            nFonttype = sfti.getFirst();
        int index = sfti.getIndex(nFonttype);
        setFonttypeSelected(index);
        
    }
    
    /**
     * Stores position plus one rather than a point size and does not update the highlighted label.
     */
    public void setFontSizeAtWheelButton(int pos){
        m_nFontSize =   pos + 1;
    }
    
    public void setFontSizeSelected(int size) {
        int nIndex = 0;
        // Maps a point size to the position of its label; any other size leaves nIndex at 0.
        // Example: 11 highlights the first label (8) while m_nFontSize still becomes 11.
        switch (size) {
            case 8:
                nIndex = 0;
                break;
            case 9:
                nIndex = 1;
                break;
            case 10:
                nIndex = 2; 
                break;
            case 12:
                nIndex = 3;
                break;
            case 14:
                nIndex = 4;
                break;
            case 16:
                nIndex = 5;
                break;
        }
        
        m_nFontSize = size;
        
        // Exactly one label ends up selected, so the highlight moves instead of accumulating.
        for(int i=0; i<m_FontsizeList.size(); i++)
            m_FontsizeList.get(i).setSelected(i==nIndex);
    }
    
    private void setThemeSelected(int nIndex) 
    {
        m_nTheme = nIndex;
        
        for(int i=0; i<m_ivThemeList.size(); i++)
            m_ivThemeList.get(i).setSelected(i==nIndex);
        
        // Each theme icon has a separate marker view; the switch shows only the marker of the
        // chosen theme.
        ImageView selYellow     =(ImageView) findViewById(R.id.ivYellowThemeSelected);
        ImageView selLightGray  =(ImageView) findViewById(R.id.ivLightGrayThemeSelected);
        ImageView selBlack      =(ImageView) findViewById(R.id.ivBlackThemeSelected);
        
        // Theme values other than 0 to 2 leave the markers as they were.
        switch (m_nTheme)
        {
            case 0:
                selYellow.setVisibility(View.VISIBLE);
                selLightGray.setVisibility(View.INVISIBLE);
                selBlack.setVisibility(View.INVISIBLE);
                break;
            case 1:
                selYellow.setVisibility(View.INVISIBLE);
                selLightGray.setVisibility(View.VISIBLE);
                selBlack.setVisibility(View.INVISIBLE);
                break;
            case 2:
                selYellow.setVisibility(View.INVISIBLE);
                selLightGray.setVisibility(View.INVISIBLE);
                selBlack.setVisibility(View.VISIBLE);
                break;
        }
        
    }
    
    /**
     * A tap in the list does not change the encoding while the document has unsaved changes.
     */
    private void setEncodingSelected(int nIndex) 
    {
        // Skipped entirely while m_bIsChanged is true; otherwise the data-set notice redraws the
        // rows so the check mark and black text move to the new row.
        if(!m_bIsChanged)
        {   
            m_nEncoding = nIndex;
            
            m_EncodingAdapter.notifyDataSetChanged();
            
        }
        
    }
    
    private void setFonttypeSelected(int nIndex) 
    {
        m_nFonttype = nIndex;
        // Font type changes are always accepted; the refresh moves the check mark to the new row.
        m_FonttypeAdapter.notifyDataSetChanged();
       
    }
    
    private void setDone() 
    {
        Intent intent = new Intent();
        intent.putExtra("FontSize", m_nFontSize); 
        intent.putExtra("Theme", m_nTheme ); 
        intent.putExtra("Encoding", m_nEncoding );
        // The position is turned into the font's name through the list's adapter, while encoding
        // is returned as a bare row position.
        String fontname = (String)m_lvFonttype.getAdapter().getItem(m_nFonttype);
        intent.putExtra("FontType", fontname );
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showNeedSaveFileMsg() 
    {
       
        // The dialog has only an OK button, which clears the stored reference;
        // setCanceledOnTouchOutside stops a tap outside from closing it.
        m_needSaveAlertDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
            .setTitle(getResources().getString(R.string.te_changeencoding)) 
            .setMessage(R.string.te_changeencodingmsg)
            .setPositiveButton(getText(R.string.cm_btn_ok),
                    new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int whichButton) 
                        { 
                            m_needSaveAlertDialog = null;   
                        }
                    }
            )
            .create();

        m_needSaveAlertDialog.setCanceledOnTouchOutside(false);
        m_needSaveAlertDialog.show();
   
        
    }

    @Override
    public void onClick(View v) {
        // Font-size labels pass fixed point sizes and theme icons pass indexes 0 to 2; other ids
        // are ignored.
        switch( v.getId() )
        {
            case R.id.btnDone:  setDone();  break;
            case R.id.tv_fontsize1: setFontSizeSelected(8); break;
            case R.id.tv_fontsize2: setFontSizeSelected(9);break;
            case R.id.tv_fontsize3: setFontSizeSelected(10); break;
            case R.id.tv_fontsize4: setFontSizeSelected(12);break;
            case R.id.tv_fontsize5: setFontSizeSelected(14);break;
            case R.id.tv_fontsize6: setFontSizeSelected(16);break;
            
            case R.id.ivYellowTheme: setThemeSelected(0); break;
            case R.id.ivLightGrayTheme: setThemeSelected(1); break;
            case R.id.ivBlackTheme: setThemeSelected(2); break;
            }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Both lists share this listener, so the adapter's type tells which setting the tapped
        // position belongs to.
        EncodingAdapter adapter = (EncodingAdapter)((ListView)parent).getAdapter();
        int type = adapter.getAdapterType();
        switch(type)
        {
            case 0:
                setEncodingSelected(position);
                break;
            case 1:
                setFonttypeSelected(position);
                break;
        }
        
    }


    /**
     * Row adapter for both lists: type 0 shows charset text, type 1 shows a font preview image.
     */
    private class EncodingAdapter extends ArrayAdapter<String> 
    {

        private int adapterType;
        
        public EncodingAdapter(Context context, int textViewResourceId, String[] mItems , int type ) {
            super(context, textViewResourceId, mItems);
            adapterType = type;
        }
        public int getAdapterType()
        {
            return adapterType;
        }
        
        @Override
        public  View  getView(int position, View convertView, ViewGroup parent) 
        {
            // A new row is inflated on every call, so convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            View viewLocal = inflater.inflate(R.layout.te_encodinglist_row, null);
            SupportFontTypeInfo sfti = new SupportFontTypeInfo(getApplicationContext());
            
            if(viewLocal != null)
            {
                String item = (String)getItem(position);
                TextView tvEncodingItem = (TextView)viewLocal.findViewById(R.id.tvEncodingItem);
                ImageView ivFonttypeItem = (ImageView)viewLocal.findViewById(R.id.ivFonttypeItem);
                // The font image and its description are set for every row; encoding rows hide the
                // image just after.
                ivFonttypeItem.setImageDrawable(sfti.getImageResource(position));
                ivFonttypeItem.setContentDescription(item);
                tvEncodingItem.setText(item);
                tvEncodingItem.setTextColor(m_encodingTextColor);
                
                ImageView ivCheckIcon = (ImageView)viewLocal.findViewById(R.id.ivCheckIcon);
                
                switch (getAdapterType()) {
                    case 0:
                            ivFonttypeItem.setVisibility(View.GONE);
                            // Marks the row matching m_nEncoding as selected and paints it black
                            // instead of using the color state list.
                            tvEncodingItem.setSelected(position == m_nEncoding ? true : false );
                            if(tvEncodingItem.isSelected())
                                tvEncodingItem.setTextColor(Color.BLACK);
                        break;
                    case 1:
                            tvEncodingItem.setVisibility(View.GONE);
                            // Marks the row matching m_nFonttype as selected; its text is hidden,
                            // so only the image shows.
                            ivFonttypeItem.setSelected(position == m_nFonttype ? true : false );
                        break;
                }
                // The check icon is shown only on the selected row; INVISIBLE keeps its space so
                // the rows stay aligned.
                if(tvEncodingItem.isSelected() || ivFonttypeItem.isSelected())
                    ivCheckIcon.setVisibility(View.VISIBLE);
                else
                    ivCheckIcon.setVisibility(View.INVISIBLE);
            }
                return viewLocal;
        }
    }
    /**
     * Delay in milliseconds before mScrollTask runs after a configuration change.
     */
    private int getScrollTime()
    {
        return 400;
    }
    
    private Handler mScrollHandler = new Handler();
    /**
     * Returns the settings to the top once the new layout has had time to settle.
     */
    private Runnable mScrollTask = new Runnable() {
        public void run() {
            m_svPreferences.scrollTo(0, 0);
         }
    };
    
    /**
     * On any message, copies the wheel button's integer value into m_wheelfontsize.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            m_wheelfontsize = m_wheelbtn.getIntData();
        }
    };

    public int getFontSize() {
            return m_nFontSize;
    }
    
    private void onOrientationChanged()
    {
        // The action bar is 48 dp tall in portrait and 40 dp in any other orientation.
        m_nOrientation = getResources().getConfiguration().orientation;

        if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT){
            LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)m_llActionBar.getLayoutParams();
            linearLayoutParam.height = (int) Utils.dipToPx(this, 48.0f);
            m_llActionBar.setLayoutParams(linearLayoutParam);
        }
        else
        {
            LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)m_llActionBar.getLayoutParams();
            linearLayoutParam.height = (int) Utils.dipToPx(this, 40.0f);
            m_llActionBar.setLayoutParams(linearLayoutParam);
        }
    }
    
}
