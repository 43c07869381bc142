/*
 * Lets the user pick one conditional-format option for a sheet and returns that choice to the
 * activity that started it. Three grids (cell highlight, parent/child rule, hue) and an icon list
 * all send taps to one Handler. Each tap becomes a message whose what is the group type and whose
 * arg1 is the tapped position. The Done and delete buttons reuse the same decision path. The
 * selected type and index live in two fields shared by the handler, the buttons and the result
 * code. Some options first need a number typed into a separate input activity, and that value is
 * forwarded when it returns; other options finish at once.
 */
package com.privenex.polarisoffice5.sheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.CommonNumberInputActivity;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;
import java.util.List;

public class SheetCFActivity extends Activity implements EvBaseE.EV_ACTIONBAR_EVENT {

    private ActionTitleBar mActionTitleBar = null;
    private LinearLayout mllViewContainer = null;
    private GridView mGvCellHighlight = null;
    private GridView mGvParentChildRule = null;
    private GridView mGvHue = null;
    private PanelList mIconList = null;
    private Button mbtnDelete = null;

    /**
     * Group codes used both as the Handler message what and as the "key_type" result extra;
     * TYPE_CLEAR marks the delete button and TYPE_NONE means nothing has been chosen.
     */
    public static final int TYPE_CELL_HIGHLIGHT = 0;
    public static final int TYPE_PARENT_CHILD_RULE = 1;
    public static final int TYPE_HUE = 2;
    public static final int TYPE_ICON = 3;
    public static final int TYPE_CLEAR = 4;
    public static final int TYPE_NONE = -1;

    /**
     * Starts as none and -1, so pressing Done without any tap returns type -1 and index -1.
     */
    private int mSelectedType = TYPE_NONE;
    private int mSelectedIndex = -1;
    /**
     * Set when the chosen option needs a number; decides whether the result carries "key_value".
     */
    private boolean mbNeedInputValue = false;

    // "Standard value" passed in by the caller through the intent
    private float mStandardInputValue = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sheet_conditional_format);

        // Views and adapters must exist before the intent is read, because updateUI casts and uses
        // the grid adapters that setLayout installs.
        findViews();
        createActionBar();
        createIconList();
        createSeparateView();
        setLayout();

        Intent getIntent = getIntent();
        mSelectedType = getIntent.getIntExtra("key_type", TYPE_NONE);
        mSelectedIndex = getIntent.getIntExtra("key_index", -1);
        mStandardInputValue = getIntent.getFloatExtra("key_value", -1);

        // Preselect only when the caller passed both a type and a non-negative index.
        if (mSelectedType != TYPE_NONE && mSelectedIndex > -1) {
            updateUI(mSelectedType, mSelectedIndex);
        }
    }

    private void findViews() {

        mllViewContainer = (LinearLayout) findViewById(R.id.conditional_format_view);

        mGvCellHighlight = (GridView) findViewById(R.id.grid_conditional_cell_highlight);
        mGvParentChildRule = (GridView) findViewById(R.id.grid_conditional_parent_child_rule);
        mGvHue = (GridView) findViewById(R.id.grid_conditional_hue);

        mIconList = (PanelList) findViewById(R.id.conditional_icon_list);

        mbtnDelete = (Button) findViewById(R.id.button_del);
    }

    /**
     * Create Action Bar
     */
    private void createActionBar() {
        mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 0, 100);
        mActionTitleBar.setTitle(R.string.dm_conditional_format);
        mActionTitleBar.setButtonText(R.string.dm_done);
        mActionTitleBar.show();
    }

    private void createIconList() {
        mIconList.initializeLayerImageArrayLineType(R.layout.sheet_cf_list_icon, TYPE_ICON);
        // Icon taps arrive on the same handler as grid taps, marked with TYPE_ICON.
        mIconList.addHandler(mEventHandler, TYPE_ICON);
    }

    private void createSeparateView() {
        ArrayList<View> dividerViews = new ArrayList<View>();

        dividerViews.add((View) findViewById(R.id.separate_line_01));
        dividerViews.add((View) findViewById(R.id.separate_line_02));
        dividerViews.add((View) findViewById(R.id.separate_line_03));
        dividerViews.add((View) findViewById(R.id.separate_line_04));

        Utils.setSeparateLine(this, dividerViews);
    }

    private void setLayout() {
        // Each grid gets its own adapter carrying its group type, so a tap message tells the
        // handler which grid it came from.
        ArrayList<CFConditionItem> celHighlightList = createConditionalItemList(TYPE_CELL_HIGHLIGHT);
        if (null != celHighlightList) {
            CFGridAdapter CFGridAdapter = new CFGridAdapter(this, R.layout.conditional_item, celHighlightList, TYPE_CELL_HIGHLIGHT, mEventHandler);
            mGvCellHighlight.setAdapter(CFGridAdapter);
        } else {
            // A null list means createConditionalItemList could not read its resources; the screen
            // needs all three grids, so creation fails at once.
            throw new NullPointerException("cell highlight list is NULL");
        }

        ArrayList<CFConditionItem> parentChildRuleList = createConditionalItemList(TYPE_PARENT_CHILD_RULE);
        if (null != parentChildRuleList) {
            CFGridAdapter CFGridAdapter = new CFGridAdapter(this, R.layout.conditional_item, parentChildRuleList, TYPE_PARENT_CHILD_RULE, mEventHandler);
            mGvParentChildRule.setAdapter(CFGridAdapter);
        } else {
            throw new NullPointerException("parent child rule list is NULL");
        }

        ArrayList<CFConditionItem> hueList = createConditionalItemList(TYPE_HUE);
        if (null != hueList) {
            CFGridAdapter CFGridAdapter = new CFGridAdapter(this, R.layout.conditional_item, hueList, TYPE_HUE, mEventHandler);
            mGvHue.setAdapter(CFGridAdapter);
        } else {
            throw new NullPointerException("hue list is NULL");
        }

        mbtnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteButtonClick();
            }
        });
    }

    /**
     * Builds one item per entry of the group's string array, pairing text i with image resource i
     * from the matching typed array; returns null for any type other than the three grid types, or
     * when reading the resources throws.
     */
    private ArrayList<CFConditionItem> createConditionalItemList(int aListType) {
        TypedArray imgList = null;
        String[] strList = null;
        ArrayList<CFConditionItem> conditionList = null;
        Resources res = getResources();

        try {
            switch (aListType) {
            case TYPE_CELL_HIGHLIGHT:
                imgList = res.obtainTypedArray(R.array.conditional_cell_highlight_image_list);
                strList = res.getStringArray(R.array.conditional_cell_highlight_text_list);
                break;

            case TYPE_PARENT_CHILD_RULE:
                imgList = res.obtainTypedArray(R.array.conditional_parent_child_rule_image_list);
                strList = res.getStringArray(R.array.conditional_parent_child_rule_text_list);
                break;

            case TYPE_HUE:
                imgList = res.obtainTypedArray(R.array.conditional_hue_image_list);
                strList = res.getStringArray(R.array.conditional_hue_text_list);
                break;

            default:
                return conditionList;
            }
        } catch (Exception e) {
            // On failure the typed array, if already obtained, is recycled before null is
            // returned.
            if (null != imgList) {
                imgList.recycle();
                imgList = null;
            }
            return conditionList;
        }

        conditionList = new ArrayList<CFConditionItem>();

        for (int i = 0; i < strList.length; ++i) {
            // getResourceId falls back to 0 when the image array has no resource at index i, for
            // example when it is shorter than the text array.
            conditionList.add(new CFConditionItem(strList[i], imgList.getResourceId(i, 0)));
        }

        // A TypedArray must be recycled after use; the items keep only the copied resource ids.
        imgList.recycle();
        imgList = null;

        return conditionList;
    }

    class CFConditionItem {
        public String mStrText;
        public int mImageSrcId;

        public CFConditionItem(String str, int imgRes) {
            mImageSrcId = imgRes;
            mStrText = str;
        }
    }

    /**
     * View references for one grid cell, kept as the cell view's tag so recycled views skip
     * findViewById.
     */
    public class CFHolder {
        public LinearLayout mrlContainer;
        public ImageButton mibIcon;
        public TextView mtvText;
    }

    // adapter inner class
    class CFGridAdapter extends ArrayAdapter<CFConditionItem> {

        private Handler mHandler;
        private int mResLayoutId;
        private CFHolder mHolder;
        private int mCFType;
        /**
         * Position drawn as selected in this grid, or -1 for none; updateUI and clearSelections
         * set it and then call notifyDataSetChanged to redraw.
         */
        private int mSelectedIcon;

        public CFGridAdapter(Context context, int aResLayoutId, List<CFConditionItem> cfItemList, int aCFType, Handler aHandler) {
            super(context, aResLayoutId, cfItemList);
            mResLayoutId = aResLayoutId;
            mCFType = aCFType;
            mHandler = aHandler;
            mSelectedIcon = -1;
        }

        public void setSelectedIcon(int aSelectedIcon) {
            mSelectedIcon = aSelectedIcon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View localView;
            // A null convertView means no recycled cell is available, so a new one is inflated;
            // otherwise the holder stored on it earlier is reused.
            if (null == convertView) {
                mHolder = new CFHolder();
                localView = buildHolder(mResLayoutId, mHolder);
            } else {
                localView = convertView;
                mHolder = (CFHolder) localView.getTag();
            }

            CFConditionItem cfItem = getItem(position);

            bindView(mHolder, cfItem, position);

            // Storing the holder as the tag is what lets the else branch above find it when this
            // view is recycled.
            localView.setTag(mHolder);

            return localView;
        }

        private View buildHolder(int aLayoutId, CFHolder aHolder) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(aLayoutId, null);

            aHolder.mrlContainer = (LinearLayout) v.findViewById(R.id.conditional_item_container);

            aHolder.mibIcon = (ImageButton) v.findViewById(R.id.ib_conditional_icon);

            aHolder.mtvText = (TextView) v.findViewById(R.id.tv_conditional_text);

            return v;
        }

        private void bindView(CFHolder aHolder, CFConditionItem aItem, int aPosition) {

            aHolder.mibIcon.setImageResource(aItem.mImageSrcId);
            aHolder.mtvText.setText(aItem.mStrText);

            // Because cells are recycled, the selected state is set on every bind, not only for
            // the selected position.
            aHolder.mibIcon.setSelected(mSelectedIcon == aPosition);
            // The position travels on the button's tag so the click listener knows which item was
            // tapped.
            aHolder.mibIcon.setTag(Integer.valueOf(aPosition));

            aHolder.mibIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Posts what = group type and arg1 = position; for example, tapping the third
                    // cell-highlight item sends what 0 and arg1 2.
                    Message msg = mHandler.obtainMessage();
                    msg.what = mCFType;
                    msg.arg1 = (Integer) v.getTag();
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Every tap ends in one of two ways: it opens the number input for options that need a value,
     * or it returns the choice and finishes the activity at once.
     */
    Handler mEventHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int nSelected = msg.arg1;

            // Icon list positions are one ahead of the selection index
            switch (msg.what) {
            case TYPE_ICON:
                nSelected -= 1;
                break;
            default:
                break;
            }

            // Written to the outer fields so that onActivityResult and finishActivity report this
            // same selection.
            SheetCFActivity.this.mSelectedType = msg.what;
            SheetCFActivity.this.mSelectedIndex = nSelected;

            if (checkNeedInputStandardValue(SheetCFActivity.this.mSelectedType, SheetCFActivity.this.mSelectedIndex)) {
                mbNeedInputValue = true;

                Intent InputField = new Intent(SheetCFActivity.this, CommonNumberInputActivity.class);
                setIntentValue(InputField, SheetCFActivity.this.mSelectedType, SheetCFActivity.this.mSelectedIndex);
                startActivityForResult(InputField, 0);
            } else {
                finishActivity();
            }
        }
    };

    /**
     * Fills the extras for the number input screen: title and description strings chosen by type
     * and index, a field type code and a starting value. Its type and index checks mirror
     * checkNeedInputStandardValue, so call it only for a combination that method accepts.
     */
    private void setIntentValue(Intent intent, int aSelectedType, int aSelectedIndex) {

        int nTitleRes = -1;
        int nDescriptionRes = -1;

        if (aSelectedType == TYPE_CELL_HIGHLIGHT) {
            if (aSelectedIndex == 0 || aSelectedIndex == 1 || aSelectedIndex == 2) {
                switch (aSelectedIndex) {
                case 0:
                    nTitleRes = R.string.dm_conditional_format_greater_than_title;
                    nDescriptionRes = R.string.dm_conditional_format_greater_than_description;
                    break;
                case 1:
                    nTitleRes = R.string.dm_conditional_format_less_than_title;
                    nDescriptionRes = R.string.dm_conditional_format_less_than_description;
                    break;
                case 2:
                    nTitleRes = R.string.dm_conditional_format_equal_title;
                    nDescriptionRes = R.string.dm_conditional_format_equal_description;
                    break;
                }
            }
        } else if (aSelectedType == TYPE_PARENT_CHILD_RULE) {
            if (aSelectedIndex == 0 || aSelectedIndex == 2) {
                switch (aSelectedIndex) {
                case 0:
                    nTitleRes = R.string.dm_conditional_format_top_10_title;
                    nDescriptionRes = R.string.dm_conditional_format_top_10_description;
                    break;
                case 2:
                    nTitleRes = R.string.dm_conditional_format_bottom_10_title;
                    nDescriptionRes = R.string.dm_conditional_format_bottom_10_description;
                    break;
                }
            }
        }

        // Any other combination leaves a resource at -1 and throws.
        if (-1 == nTitleRes || -1 == nDescriptionRes) {
            throw new IllegalArgumentException("No neeed input Activity, type : " + aSelectedType + " , index : " + aSelectedIndex);
        }

        intent.putExtra("key_filed_type", 35);
        intent.putExtra("key_title_text", nTitleRes);
        intent.putExtra("key_description_text", nDescriptionRes);

        // Pass the stored "standard value" as the initial input
        if (aSelectedType == TYPE_CELL_HIGHLIGHT) {
            // The float is truncated toward zero, so 12.7 becomes "12"; when the caller sent no
            // value, the default -1 gives "-1".
            int startValue = (int)mStandardInputValue;
            String str = startValue + "";
            intent.putExtra("key_filed_get_value", str);
        } else if (aSelectedType == TYPE_PARENT_CHILD_RULE) {
            // Parent/child rules always start from "10", whatever value is stored.
            intent.putExtra("key_filed_get_value", "10");
        }
    }

    private void updateUI(int nType, int nSelected) {

        // Every group is cleared first, so at most one option appears selected across the three
        // grids and the icon list.
        clearSelections();

        switch (nType) {
        case TYPE_CELL_HIGHLIGHT:
        case TYPE_PARENT_CHILD_RULE:
        case TYPE_HUE:
            CFGridAdapter adapter = null;

            if (nType == TYPE_CELL_HIGHLIGHT) {
                adapter = (CFGridAdapter) mGvCellHighlight.getAdapter();
            } else if (nType == TYPE_PARENT_CHILD_RULE) {
                adapter = (CFGridAdapter) mGvParentChildRule.getAdapter();
            } else {
                adapter = (CFGridAdapter) mGvHue.getAdapter();
            }

            adapter.setSelectedIcon(nSelected);
            adapter.notifyDataSetChanged();
            break;

        case TYPE_ICON:
            mIconList.setSelection(nSelected);
            break;
        }
    }

    private void clearSelections() {

        CFGridAdapter adapter = null;

        adapter = (CFGridAdapter) mGvCellHighlight.getAdapter();
        adapter.setSelectedIcon(-1);
        adapter.notifyDataSetChanged();

        adapter = (CFGridAdapter) mGvParentChildRule.getAdapter();
        adapter.setSelectedIcon(-1);
        adapter.notifyDataSetChanged();

        adapter = (CFGridAdapter) mGvHue.getAdapter();
        adapter.setSelectedIcon(-1);
        adapter.notifyDataSetChanged();

        mIconList.clearSelection();
    }

    /**
     * Deleting is reported as type TYPE_CLEAR with index -1; checkNeedInputStandardValue is false
     * for that, so the activity finishes immediately.
     */
    private void deleteButtonClick() {
        mSelectedType = TYPE_CLEAR;
        mSelectedIndex = -1;
        actionTitleBarButtonClick();
    }

    /**
     * Applies the same decision as a tap to the current selection; with nothing chosen, the result
     * is TYPE_NONE and -1.
     */
    public void actionTitleBarButtonClick() {
        if (checkNeedInputStandardValue(mSelectedType, mSelectedIndex)) {
            mbNeedInputValue = true;

            Intent InputField = new Intent(SheetCFActivity.this, CommonNumberInputActivity.class);
            setIntentValue(InputField, mSelectedType, mSelectedIndex);
            startActivityForResult(InputField, 0);
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        Intent result = new Intent();
        result.putExtra("key_type", mSelectedType);
        result.putExtra("key_index", mSelectedIndex);
        // "key_value" is added here as a float only when mbNeedInputValue is set; otherwise the
        // caller gets just type and index.
        if (mbNeedInputValue) {
            result.putExtra("key_value", mStandardInputValue);
        }

        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled input leaves this activity open with the selection kept, so the user can
        // choose again.
        if (resultCode == RESULT_OK) {

            Intent result = new Intent();
            result.putExtra("key_type", mSelectedType);
            result.putExtra("key_index", mSelectedIndex);
            if (mbNeedInputValue) {
                // Here the value comes from the input screen and is forwarded as an int, not as
                // the float used in finishActivity.
                result.putExtra("key_value", data.getExtras().getInt("key_value"));
            }

            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * A number is needed for cell highlight items 0 to 2 and for parent/child rule items 0 and 2;
     * every other case returns false, including hue, icons and TYPE_CLEAR.
     */
    private boolean checkNeedInputStandardValue(int aSelectedType, int aSelectedIndex) {
        if (aSelectedType == TYPE_CELL_HIGHLIGHT) {
            if (aSelectedIndex == 0 || aSelectedIndex == 1 || aSelectedIndex == 2) {
                return true;
            }
        } else if (aSelectedType == TYPE_PARENT_CHILD_RULE) {
            if (aSelectedIndex == 0 || aSelectedIndex == 2) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saved under the same keys the intent uses for type and index.
        outState.putInt("key_type", mSelectedType);
        outState.putInt("key_index", mSelectedIndex);
        outState.putBoolean("key_need_input_value", mbNeedInputValue);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Android calls this after onCreate, so these values replace the ones read from the
        // launching intent.
        mSelectedType = savedInstanceState.getInt("key_type");
        mSelectedIndex = savedInstanceState.getInt("key_index");
        mbNeedInputValue = savedInstanceState.getBoolean("key_need_input_value");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Utils.unbindDrawables(findViewById(R.id.sheet_cf_root_view));
        super.onDestroy();
    }
}
