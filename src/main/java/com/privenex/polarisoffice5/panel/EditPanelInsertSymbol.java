/*
 * Builds an editing panel that shows five grids of symbol images, inserts the tapped symbol's
 * character code into the open document, and keeps a strip of recently used symbols. settingLayout
 * loads each category's image array and a parallel array of character codes and hands each pair to
 * a SymbolGridAdapter. A grid tap looks up the code by position and calls insertSymbolChar, which
 * first pushes the character into the recent lists, redraws the recent buttons and saves them as a
 * string preference, then sends the code to the engine interface. cmdUI rebuilds the recent lists
 * from that preference whenever the panel refreshes.
 */
package com.privenex.polarisoffice5.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.SymbolGridView;

import java.util.ArrayList;

public class EditPanelInsertSymbol extends EditPanelContentBase implements LocaleChangeListener, E.EV_MASK_ATT
{
    /**
     * Upper bound on stored recent characters; updataRecentLayer fills only as many buttons as
     * m_RecentButton holds, which is six.
     */
    private static final int RECENT_MAX = 10;
    /**
     * Indexed [category][j] in step with SymbolTypedArray, so code SymbolWcodeArray[t][j] is drawn
     * by image SymbolTypedArray[t].getResourceId(j); getRedId depends on this pairing.
     */
    private int[][]      SymbolWcodeArray;       // 심볼 유니코드 배열
    private TypedArray[] SymbolTypedArray;

    // 각 종류별 심볼 판넬용 Adapter
    private SymbolGridAdapter mAdapter1;
    private SymbolGridAdapter mAdapter2;
    private SymbolGridAdapter mAdapter3;
    private SymbolGridAdapter mAdapter4;
    private SymbolGridAdapter mAdapter5;

    private int mWcode;
    private LinearLayout       mRecentLayer;
    private ArrayList<ImageButton> m_RecentButton;              // 최근에 사용한 버튼들
    int[] symbolIDArr1;
    int[] symbolIDArr2;
    int[] symbolIDArr3;
    int[] symbolIDArr4;
    int[] symbolIDArr5;

    // 심볼 판넬 보여주기 위한 Gridview 개수
    private final int mGridViewNumber = 5 ;
    /**
     * Grid column counts picked by setColumns from the current orientation.
     */
    private final int COLUMN_COUNT_PORT = 6;
    private final int COLUMN_COUNT_LAND = 10;

    GridView[] symbolGridViewArray = null ;
    EvBaseViewerActivity mEbva = null;

    String m_CurrentFontFace = null;
    String m_TempFontFace = null;
    /**
     * Searched by makeTempFontFace when the engine reports no used font names; its loops read
     * indexes 0 to 7.
     */
    private String[] mFixFontSet = new String[] { "Times New Roman", "Arial", "Tahoma", "Courier New", "Verdana", "Gulim", "Dotum", "Batang", "굴림", "돋움", "바탕" };

    /**
     * m_Recent and m_RecentRedId are kept index-aligned: every add and remove touches both at the
     * same index, so button i shows the icon of character i.
     */
    private ArrayList<Character>  m_Recent;                 // 최근에 사용한 문자들
    private ArrayList<Integer> m_RecentRedId;
    /**
     * Maps the tapped recent button to its slot 0 to 5 and inserts that character again, which
     * also moves it to the front of the recent list.
     */
    View.OnClickListener mRecentClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v )
        {
            int id = v.getId();
            int arrNum = 0;
            switch(id)
            {
                case R.id.symbol_recent_01 : arrNum = 0; break;
                case R.id.symbol_recent_02 : arrNum = 1; break;
                case R.id.symbol_recent_03 : arrNum = 2; break;
                case R.id.symbol_recent_04 : arrNum = 3; break;
                case R.id.symbol_recent_05 : arrNum = 4; break;
                case R.id.symbol_recent_06 : arrNum = 5; break;
            }
            // Slot number equals list index because updataRecentLayer assigns button i the icon of
            // m_Recent entry i.
            insertSymbolChar(m_Recent.get(arrNum));
        }
    };

    /**
     * Order matters here: the grids must be found before settingLayout attaches adapters, and
     * mRecentLayer must exist before readRecent, which may hide it. readRecent fills the lists
     * here but the buttons are not drawn until cmdUI calls updataRecentLayer.
     */
    public EditPanelInsertSymbol( EvBaseViewerActivity ebva, EditPanelCommand cmd)
    {
        super(ebva, cmd, R.layout.panel_edit_insert_symbol);

        // 제목 슬라이드용 Text 설정
        super.setAncherText(R.id.title_symbol_used, R.id.title_symbol, 0, 0, 0);
        super.setAncherTextRes(R.string.dm_symbol_used, R.string.dm_symbol, 0, 0, 0);

        mEbva = ebva;
        m_Recent = new ArrayList<Character>(RECENT_MAX);
        m_RecentRedId = new ArrayList<Integer>(RECENT_MAX);

        setGridViewArray();
        setDivider();
        setRecentLayer();
        settingLayout(symbolGridViewArray);
        readRecent();
        setColumns();

        mEditScrollView.addSubTitle( findViewById( R.id.title_symbol_used ) );
        mEditScrollView.addSubTitle( findViewById( R.id.title_symbol ) );
        mEditScrollView.addSubTitle( findViewById( R.id.grid_symbol_list_portrait3 ) );
        mEditScrollView.addSubTitle( findViewById( R.id.grid_symbol_list_portrait4 ) );
        mEditScrollView.addSubTitle( findViewById( R.id.grid_symbol_list_portrait5 ) );
    }

    /**
     * Array index is the category order used by settingLayout: 0 mark, 1 currency, 2 shape, 3
     * number, 4 etc.
     */
    private void setGridViewArray()
    {
        symbolGridViewArray = new GridView[mGridViewNumber];
        symbolGridViewArray[0] = (SymbolGridView) findViewById(R.id.grid_symbol_list_portrait1);
        symbolGridViewArray[1] = (SymbolGridView) findViewById(R.id.grid_symbol_list_portrait2);
        symbolGridViewArray[2] = (SymbolGridView) findViewById(R.id.grid_symbol_list_portrait3);
        symbolGridViewArray[3] = (SymbolGridView) findViewById(R.id.grid_symbol_list_portrait4);
        symbolGridViewArray[4] = (SymbolGridView) findViewById(R.id.grid_symbol_list_portrait5);
    }

    private void setRecentLayer()
    {
        mRecentLayer = (LinearLayout) findViewById(R.id.symbol_recent_layer);
        // Stays hidden until updataRecentLayer finds at least one recent character.
        mRecentLayer.setVisibility(View.GONE);

        // Button order defines the slot numbers used by mRecentClick and updataRecentLayer.
        m_RecentButton = new ArrayList<ImageButton>(6);
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_01));
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_02));
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_03));
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_04));
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_05));
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_06));

        for(int index = 0 ; index < m_RecentButton.size() ; index++ )                   // 최근 사용 버튼들에 클릭 리스너 설정
            m_RecentButton.get(index).setOnClickListener(mRecentClick);
    }

    private void setDivider()
    {
        ArrayList<View> dividerViews = new ArrayList<View>();
        dividerViews.add(findViewById(R.id.symbol_divider1));
        dividerViews.add(findViewById(R.id.symbol_divider2));
        dividerViews.add(findViewById(R.id.symbol_divider3));
        dividerViews.add(findViewById(R.id.symbol_divider4));
        Utils.setSeparateLine(getContext(), dividerViews);
    }

    /**
     * Each category needs its image array and code array in the same order, because a grid
     * position j is both the image drawn and the code inserted. A position past the end of the
     * code array yields 0 from getShapeID and is ignored by the click listener.
     */
    public void settingLayout(GridView[] visibleView)
    {
        SymbolTypedArray = new TypedArray[mGridViewNumber];
        SymbolTypedArray[0] = getResources().obtainTypedArray(R.array.symbol_grid_list_mark);
        SymbolTypedArray[1] = getResources().obtainTypedArray(R.array.symbol_grid_list_currency);
        SymbolTypedArray[2] = getResources().obtainTypedArray(R.array.symbol_grid_list_shape);
        SymbolTypedArray[3] = getResources().obtainTypedArray(R.array.symbol_grid_list_number);
        SymbolTypedArray[4] = getResources().obtainTypedArray(R.array.symbol_grid_list_etc);

        SymbolWcodeArray = new int[mGridViewNumber][];
        SymbolWcodeArray[0] = getResources().getIntArray(R.array.symbol_grid_list_mark_value);
        SymbolWcodeArray[1] = getResources().getIntArray(R.array.symbol_grid_list_currency_value);
        SymbolWcodeArray[2] = getResources().getIntArray(R.array.symbol_grid_list_shape_value);
        SymbolWcodeArray[3] = getResources().getIntArray(R.array.symbol_grid_list_number_value);
        SymbolWcodeArray[4] = getResources().getIntArray(R.array.symbol_grid_list_etc_value);

        mAdapter1 = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_mark, SymbolTypedArray[0], SymbolWcodeArray[0]);
        mAdapter2 = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_currency, SymbolTypedArray[1], SymbolWcodeArray[1]);
        mAdapter3 = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_shape, SymbolTypedArray[2], SymbolWcodeArray[2]);
        mAdapter4 = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_number, SymbolTypedArray[3], SymbolWcodeArray[3]);
        mAdapter5 = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_etc, SymbolTypedArray[4], SymbolWcodeArray[4]);

        visibleView[0].setAdapter(mAdapter1);
        visibleView[1].setAdapter(mAdapter2);
        visibleView[2].setAdapter(mAdapter3);
        visibleView[3].setAdapter(mAdapter4);
        visibleView[4].setAdapter(mAdapter5);

        // One listener serves all five grids because it reads the adapter from the grid that was
        // clicked.
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                SymbolGridAdapter adapter = (SymbolGridAdapter) adapterView.getAdapter();
                int SymbolID = adapter.getShapeID(position);
                // A 0 code is the out-of-range result of getShapeID, so nothing is inserted.
                if (SymbolID != 0)
                    insertSymbolChar(SymbolID);
            }
        };

        visibleView[0].setOnItemClickListener(clickListener);
        visibleView[1].setOnItemClickListener(clickListener);
        visibleView[2].setOnItemClickListener(clickListener);
        visibleView[3].setOnItemClickListener(clickListener);
        visibleView[4].setOnItemClickListener(clickListener);
    }

    /**---------------------------------------------------------------------
     * Comment  : 심볼 문자 입력 처리
     * Param    : mWcode = 입력할 문자 코드
     * ---------------------------------------------------------------------**/
    private void insertSymbolChar(int mWcode)
    {
        // The recent list stores a char, so only the low 16 bits of the code are kept there; for
        // example 0x1F600 would be stored as 0xF600.
        insertRecent((char) mWcode);
        // For document type 2 the route depends on the selected object type; all other document
        // types go through ICharInsert.
        if (mEbva.mDocType == 2)
        {
            int nObjectType = mEbva.getScreenView().GetObjCtrlType();
            if (nObjectType == 1)								// 텍스트 박스의 경우
                mEbva.mEvInterface.IInputChar(mWcode);
            else if (nObjectType == 6)				// 셀안의 텍스트 박스의 경우.
            {
                // Appends the character to the text box's existing text and writes the whole
                // string back with its new length; for example "ab" plus 'c' becomes "abc" with
                // length 3, and a null text gives just the character.
                String strText = mEbva.mEvInterface.ISheetGetTextBoxText();
                if (strText == null)
                    strText = "" + (char) mWcode;
                else
                    strText += (char) mWcode;

                mEbva.mEvInterface.ISheetSetTextboxText(strText, strText.length());
            }
        }
        else
            mEbva.mEvInterface.ICharInsert(0, mWcode, 0);
    }

    /**---------------------------------------------------------------------
     * Comment  : 해당 버튼이 가진 데이터의 아이콘 아이디를 얻어오는 작업.
     * ---------------------------------------------------------------------**/
    private int getRedId(int position)
    {
        int result = 0;
        for (int type = 0; type < mGridViewNumber; type++)
        {
            for (int j = 0; j < SymbolWcodeArray[type].length; j++)
            {
                if (SymbolWcodeArray[type][j] == position)
                {
                    return SymbolTypedArray[type].getResourceId(j, 0);
                }
            }
        }
        return result;
    }

    @Override
    public void cmdUI()
    {
        // Both lists are cleared first so readRecent does not append the stored characters onto
        // the previous contents.
        m_Recent.clear();
        m_RecentRedId.clear();
        m_CurrentFontFace = getCurrentFontFace();
        // When no preference is stored, readRecent has already hidden the layer and the buttons
        // are left untouched.
        if(readRecent())                                // 최근 글꼴이 있다면 작업
            updataRecentLayer();
    }

    public boolean readRecent()
    {
        // Preference key 200 holds the recent characters as one string, newest first, one
        // character per entry.
        String storage = RuntimeConfig.getInstance().getStringPreference(mEbva, 200, null);
        CMLog.d("EditPanelInsertShape", "storage : " + storage);
        if(storage != null)
        {
            // For example a stored "★€" gives m_Recent [★, €] with each icon id looked up by
            // getRedId. An empty string returns true with empty lists, and updataRecentLayer then
            // hides the layer.
            for(int index = 0 ; index < storage.length() ; index++)
            {
                CMLog.d("EditPanelInsertShape", "m_RecentAdd : " + storage.charAt(index));
                m_Recent.add(storage.charAt(index));
                m_RecentRedId.add(getRedId(storage.charAt(index)));
            }
        }
        else
        {
            mRecentLayer.setVisibility(View.GONE);
            return false;
        }

        return true;
    }

    /**
     * Concatenates the characters in list order, the same order readRecent parses back. An empty
     * list writes nothing, so the stored value stays as it was.
     */
    public void writeRecent()
    {
        if(m_Recent.size() != 0)
        {
            String out = "";
            for(int index = 0 ; index < m_Recent.size() ; index++)
            {
                out += m_Recent.get(index);
            }
            RuntimeConfig.getInstance().setStringPreference(mEbva, 200, out);
        }
        return ;
    }

    public boolean insertRecent(char data)
    {
        // At RECENT_MAX the entry at index 9, the oldest, is dropped before the new one is placed
        // at the front.
        if(m_Recent.size() >= RECENT_MAX)
        {
            m_Recent.remove(9);
            m_RecentRedId.remove(9);
        }
        // A repeated character is moved rather than duplicated; for example [a, b, c] with b
        // inserted becomes [b, a, c]. If the character sat at index 9 of a full list, the previous
        // step already removed it.
        if(m_Recent.contains(data))
        {
            int index = m_Recent.indexOf(data);
            m_Recent.remove(index);
            m_RecentRedId.remove(index);
        }
        m_Recent.add(0, data);
        m_RecentRedId.add(0, getRedId(data));
        updataRecentLayer();
        // Every insertion is saved at once, so the preference always matches the in-memory order.
        writeRecent();

        return true;
    }

    public void updataRecentLayer()
    {
        // Layer visibility depends only on whether the list is empty.
        if(m_Recent.size() == 0)                // 최근 글꼴이 없다면 레이어 날리기.
            mRecentLayer.setVisibility(View.GONE);
        else
            mRecentLayer.setVisibility(View.VISIBLE);

        for(int index = 0 ; index < m_RecentButton.size() ; index++)                 // 글꼴 개수만큼 버튼 업데이트 작업
        {
            // Buttons up to the list size get the icon and become visible; buttons past the size
            // are left as they are.
            if(index < m_RecentRedId.size())
            {
                m_RecentButton.get(index).setVisibility(View.VISIBLE);
                // The id can be 0 for a character that getRedId found in no category.
                m_RecentButton.get(index).setImageResource(m_RecentRedId.get(index));
            }
        }
    }

    public void setColumns()
    {
        // Any orientation other than landscape, including undefined, uses the portrait column
        // count.
        if(mEbva.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            for (int i = 0; i < mGridViewNumber; i++) {
                symbolGridViewArray[i].setNumColumns(COLUMN_COUNT_LAND);
            }
        }
        else
        {
            for (int i = 0; i < mGridViewNumber; i++) {
                symbolGridViewArray[i].setNumColumns(COLUMN_COUNT_PORT);
            }
        }
    }

    public GridView[] getGridViewArray()
    {
        return symbolGridViewArray;
    }

    /**
     * Looks for "Gulim", then "굴림", by case-insensitive match against the engine's used font
     * names, or against mFixFontSet when the engine returns null. The last match found is stored
     * in m_TempFontFace with the list's own spelling. Returns false when neither name matches,
     * leaving m_TempFontFace unchanged.
     */
    public boolean makeTempFontFace()
    {
        String[] str_font_list = null;
        String str_local_current_face_name = null;
        boolean bExist = false;
        boolean bResult = true;

        str_font_list = mEbva.mEvInterface.IGetUseFontNames();
        str_local_current_face_name = "Gulim";          // 기본폰트 설정
        if(str_font_list == null)
        {
            for(int i = 0 ; i < 8 ; i++)
            {
                if(str_local_current_face_name.equalsIgnoreCase(mFixFontSet[i]))
                {
                    bExist = true;
                    m_TempFontFace = mFixFontSet[i];
                }
            }
        }
        else
        {
            for(int i = 0 ; i < str_font_list.length ; i++)
            {
                if(str_local_current_face_name.equalsIgnoreCase(str_font_list[i]))
                {
                    bExist = true;
                    m_TempFontFace = str_font_list[i];
                }
            }
        }
        if(!bExist) // 기본 폰트를 지원하지 않는다면 '굴림' 설정
        {
            str_local_current_face_name = "굴림";
            if(str_font_list == null)
            {
                for(int i = 0 ; i < 8 ; i++)
                {
                    if(str_local_current_face_name.equalsIgnoreCase(mFixFontSet[i]))
                    {
                        bExist = true;
                        m_TempFontFace = mFixFontSet[i];
                    }
                }
            }
            else
            {
                for(int i = 0 ; i < str_font_list.length ; i++)
                {
                    if(str_local_current_face_name.equalsIgnoreCase(str_font_list[i]))
                    {
                        bExist = true;
                        m_TempFontFace = str_font_list[i];
                    }
                }
            }
            if(!bExist)
                bResult = false;
        }

        return bResult;
    }

    /**
     * For document type 2, object types 5, 6, 7, 9 and 18 read the editor font attribute; other
     * object types read the format info name, falling back to the first used font name. The result
     * is null when the format has no name and the engine list is null. Other document types always
     * read the editor font attribute.
     */
    public String getCurrentFontFace()
    {
        String[] str_font_list = null;
        EV.SHEET_FORMAT_INFO formatInfo = null;
        String newFontFace = null;

        str_font_list = mEbva.mEvInterface.IGetUseFontNames();
        if (mEbva.getDocType() == 2)                            // 엑셀의 경우
        {
            int ObjectType = mEbva.getScreenView().GetObjCtrlType();
            if (ObjectType == 6 || ObjectType == 7 ||
                    ObjectType == 9 || ObjectType == 5 ||
                    ObjectType == 18)
            {
                newFontFace = mEbva.mEvInterface.IGetFontAttInfo_Editor().szFontName;
            }
            else
            {
                formatInfo = mEbva.mEvInterface.IGetFormatInfo();

                if (formatInfo.szFontName != null)                              // Format 정보에서 폰트를 추출할 수 있다면.
                    newFontFace = formatInfo.szFontName;
                else                                                            // Format 정보에서 폰트를 추출할 수 없다면.
                {
                    if (str_font_list != null)
                        newFontFace = str_font_list[0];
                }
            }
        }
        else                                                                    // 엑셀이 아닌 경우
        {
            newFontFace = mEbva.mEvInterface.IGetFontAttInfo_Editor().szFontName;
        }

        return newFontFace;
    }

    /**
     * Backed by one category's image TypedArray and code array; the item count comes from the
     * images, and getItem returns the image resource id.
     */
    class SymbolGridAdapter extends BaseAdapter
    {
        public static final int TYPE_NONE = 0x00;
        public static final int TYPE_MARK = 0x01;       // 심볼 종류별 type 지정
        public static final int TYPE_CURRENCY = 0x02;
        public static final int TYPE_ICON = 0x03;
        public static final int TYPE_NUMBER = 0x04;
        public static final int TYPE_ETC = 0x05;

        private Context mContext = null;
        private LayoutInflater mInflater;

        private TypedArray mImage;          // 심볼에 보여질 이미지
        private int[] mShapeID;             // 심볼 문자 코드
        private int mAdapterType;

        public SymbolGridAdapter(Context context, int aAdapterType, TypedArray aImage, int[] shapeID)
        {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(mContext);
            this.mAdapterType = aAdapterType;
            this.mImage = aImage;
            this.mShapeID = shapeID;
        }

        public int getSymbolType()
        {
            return mAdapterType;
        }

        public int getCount()
        {
            return mImage.length();
        }

        public Object getItem(int position)
        {
            return mImage.getResourceId(position, 0);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public int getShapeID(int position)
        {
            // Out-of-range positions return 0, which the grid click listener treats as nothing to
            // insert.
            if (position < 0 || position >= mShapeID.length)
                return 0;

            return (mShapeID[position]);
        }

        /**
         * Inflates a new item view only when none is recycled, caching its views in a
         * SymbolGridHolder tag. The image and scale type are reset on every call because a
         * recycled view may still show another symbol.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SymbolGridHolder holder = null;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.symbol_grid_item, null);

                holder = new SymbolGridHolder();
                holder.mFrame = (FrameLayout) convertView.findViewById(R.id.symbol_frame);
                holder.mSymbolImage = (ImageView) convertView.findViewById(R.id.symbol_image);
                holder.nSymbolNumber = mShapeID[position];
                convertView.setTag(holder);
            }
            holder = (SymbolGridHolder) convertView.getTag();

            holder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.mSymbolImage.setImageResource(mImage.getResourceId(position, 0));

            return convertView;
        }
    }

    /**
     * Cached child views of one grid item, stored as the item view's tag so getView can skip
     * repeated findViewById calls.
     */
    public class SymbolGridHolder
    {
        FrameLayout mFrame;
        ImageView   mSymbolImage;
        int         nSymbolNumber;
    }
}
