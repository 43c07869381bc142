/*
 * Shows an on-screen number keypad that edits one integer or one-decimal value within a min/max
 * range, then applies or returns it. onCreate reads the range, title and start value from the
 * launching intent, and initLayer builds the field, keypad and length filter. Each key press goes
 * through the click listener, which edits the text at the cursor. The text watcher then clamps the
 * result to the range and enables the done button only for usable text. actionTitleBarButtonClick
 * parses the final text. For row height or column width it calls the sheet engine directly; for
 * other types it returns the value as an activity result.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;

/**
 * Receives done-button clicks from the action title bar through actionTitleBarButtonClick.
 */
public class CommonNumberInputActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT,
        EvBaseE.PopupDialogEventType {

    /**
     * These constants are compared against mFieldType, so a field type of 1 is the decimal mode.
     */
    private static final int INTEGER = 0;
    private static final int FLOAT = 1;

    private int mWheelType;
    private int mFieldType;
    private int mTitle;
    /**
     * For field type 1 this holds tenths: a start value of 25 is shown as "2.5", and done stores
     * 2.5 as 25.
     */
    private int mValue;
    /**
     * In decimal mode the bounds are also in tenths, which is why warning divides them by 10
     * before showing them.
     */
    private int mMaxNumber;
    private int mMinNumber;
    private int mStartValue;
    private Toast m_ToastMsg;
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button_del;
    private Button button_dot;
    /**
     * Both lengths are derived from the bounds in setMinMaxLength; the watcher only parses and
     * clamps once the text is at least mMinLen long.
     */
    private int mMaxLen;
    private int mMinLen;
    private EditText mEditNumber;
    boolean isDot = false;
    boolean isDel = false;
    boolean wasSecondnumberZero = false;
    /**
     * Set in initLayer whenever the minimum is negative; the minus key is accepted without a full
     * selection only while this is true.
     */
    boolean canMinus = false;
    int savePos = 0;

    private EvInterface mEvInterface = null;

    private int mDescription;
    /**
     * Initial text for field type 35, taken from the intent as a string instead of being formatted
     * from mValue.
     */
    private String mStrValue = null;
    private TextView mTvDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_number);

        mEvInterface = EvInterface.getInterface();
        // Created before the extras are read; the branch below replaces it with a second title bar
        // when the alternate extras are used.
        mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 71);

        mWheelType = getIntent().getIntExtra("key_wheel_type", 0);
        mFieldType = getIntent().getIntExtra("key_data_type", 0);
        mMaxNumber = getIntent().getIntExtra("key_max", 0);
        mMinNumber = getIntent().getIntExtra("key_min", 0);
        mTitle = getIntent().getIntExtra("key_title_id", 0);
        mStartValue = getIntent().getIntExtra("key_value", 0);
        // Kept separate from mValue so that done can tell whether the user changed anything.
        mValue = mStartValue;

        // When the data-type extra is 0 or missing, title, field type and description are read
        // again from a second set of extras. Types 6 and 5 then get fixed 1..1440 bounds and type
        // 35 gets bounds chosen by title, replacing any min/max passed in.
        if (mFieldType == 0) {
            mTitle = getIntent().getIntExtra("key_title_text", 0);
            mFieldType = getIntent().getIntExtra("key_filed_type", 0);
            mDescription = getIntent().getIntExtra("key_description_text", 0);
            if(mFieldType == 6) {
                mTitle = R.string.dm_column_width;
                mMinNumber = 1;
                mMaxNumber = 1440;
            }
            else if(mFieldType == 5) {
                mTitle = R.string.dm_row_height;
                mMinNumber = 1;
                mMaxNumber = 1440;
            }
            else if(mFieldType == 35) {
                // The two top/bottom conditional-format titles limit the count to 1..1000. Any
                // other title allows a signed range, whose negative minimum turns the spare key
                // into a minus key in initLayer.
                switch(mTitle){
                    case R.string.dm_conditional_format_top_10_title:
                        mMinNumber = 1;
                        mMaxNumber = 1000;
                        break;
                    case R.string.dm_conditional_format_bottom_10_title:
                        mMinNumber = 1;
                        mMaxNumber = 1000;
                        break;
                    default:
                        mMinNumber = -65565;
                        mMaxNumber = 65565;
                    break;
                }
            }

            mStrValue = getIntent().getStringExtra("key_filed_get_value");
            mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 66);
        }
        CMLog.d("#####", "CommonNumerInputActivity ");
        CMLog.d("#####", "WheelType: " + mWheelType + "Type: " + mFieldType);
        CMLog.d("#####", "Max: " + mMaxNumber + " Min: " + mMinNumber);
        CMLog.d("#####", "Title: " + mTitle + " Description : " + mDescription + " Value: " + mValue);

        // A title of 0 or -1 means no title resource was supplied, so the bar shows an empty
        // title.
        if (mTitle != -1 && mTitle != 0) {
            mActionTitleBar.setTitle(mTitle);
        } else {

            mActionTitleBar.setTitle("");
        }

        mActionTitleBar.setButtonText(R.string.dm_done);
        mActionTitleBar.show();

        initLayer();

    }

    @Override
    protected void onDestroy() {
        // mEditNumber is only set in initLayer, so the null check covers destruction before the
        // layout was built.
        if (mEditNumber != null) {
            Utils.unbindDrawables(mEditNumber.getRootView());
        }
        super.onDestroy();
    }

    @Override
    public void onLocaleChange(int nLocale) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // The activity is rebuilt instead of adjusting the layout in place, so onCreate runs again
        // with the same intent.
        recreate();
    }

    /**
     * Parses the field text and either closes without effect, applies a row/column size, or
     * returns the value. The done button is disabled by the watcher for empty, blank, dot-only or
     * dash-only text, so this normally sees parseable text.
     */
    public void actionTitleBarButtonClick() {

        if (mFieldType == 0
                || mFieldType == 6
                || mFieldType == 5
                || mFieldType == 35) {
            mValue = Integer.valueOf(mEditNumber.getText().toString());
        } else {
            // Decimal text is converted back to tenths, e.g. "12.3" gives 123, matching how mValue
            // was read.
            mValue = (int)(Float.valueOf(mEditNumber.getText().toString()) * 10);
        }

        // An unchanged value closes without setting a result, so the caller gets no RESULT_OK.
        // Type 35 always goes on, because its field is filled from mStrValue rather than
        // mStartValue.
        if (mValue == mStartValue && mFieldType != 35) {
            finish();
        } else {

            if(mFieldType == 6 || mFieldType == 5 ) {
                String value = mEditNumber.getText().toString();
                value.trim();
                if(value.length() == 0) {
                    return;
                }
                int nValue = Integer.parseInt(value);
                if(mFieldType == 5){
                    // Row height uses first argument 0 and column width uses 1; neither path sets
                    // an activity result.
                    mEvInterface.ISheetSetRowColSize(0, nValue, 0);
                }else if(mFieldType == 6){
                    mEvInterface.ISheetSetRowColSize(1, nValue, 0);
                }
            } else {
                // The wheel and data type are echoed back so the caller can tell which field the
                // value belongs to.
                Intent result = new Intent();
                result.putExtra("key_wheel_type", mWheelType);
                result.putExtra("key_data_type", mFieldType);
                result.putExtra("key_value", mValue);
                setResult(RESULT_OK, result);
            }

            finish();
        }
    }

    private TextWatcher textwatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs after every change, including the setText calls made here. The clamped text is
        // always in range, so the second pass makes no further change.
        @Override
        public void afterTextChanged(Editable s) {

            boolean isError = false;
            int intValue = 0;
            float floatValue = 0.f;
            if(s.length() != 0){
                int nNumLen = mEditNumber.getText().toString().length();
                boolean bCheckLimit = false;
                // Values shorter than the minimum's length are not checked yet, so partial input
                // is not clamped too early. With a negative minimum, one character less also
                // qualifies, e.g. for -65565 (length 6), "70000" is checked and clamped to 65565.
                if(nNumLen >= mMinLen)
                    bCheckLimit = true;
                else if (mMinNumber < 0 &&
                         nNumLen == mMinLen - 1 )
                    bCheckLimit = true;

                if(bCheckLimit){
                    try{
                        if( mFieldType == 0
                                || mFieldType == 6
                                || mFieldType == 5
                                || mFieldType == 35){
                            intValue = Integer.valueOf(mEditNumber.getText().toString());
                        } else {
                            float value = Float.valueOf(mEditNumber.getText().toString());
                            floatValue = ((int)(10*value));
                        }
                    } catch (NumberFormatException e) {
                        // Parsing fails for text such as a value beyond int range. The field is
                        // then reset to the bound on the side of the sign, and the range warning
                        // is shown.
                        isError = true;
                        if(mEditNumber.getText().toString().contains("-"))
                            mEditNumber.setText(mMinNumber+"");
                        else
                            mEditNumber.setText(mMaxNumber+"");
                        warning();
                    }

                    if(!isError){

                        if( mFieldType == 0
                                || mFieldType == 6
                                || mFieldType == 5
                                || mFieldType == 35){

                            // Integer example with bounds 1..1440: typing "2000" fails the check,
                            // so the field becomes "1440", the cursor moves to the end and a toast
                            // reports the range.
                            if(intValue < mMinNumber || intValue > mMaxNumber ){
                                intValue = Math.max(intValue, mMinNumber);
                                intValue = Math.min(intValue, mMaxNumber);
                                mEditNumber.setText(String.format("%d", intValue));
                                mEditNumber.setSelection(mEditNumber.getText().toString().length());
                                warning();
                            }
                        }else{
                            // floatValue is in tenths, like the bounds: with a maximum of 100,
                            // typing "12" gives 120. The field is then reset to "10.0", formatted
                            // with Locale.US so the separator is always a dot.
                            if(floatValue < mMinNumber || floatValue > mMaxNumber ){
                                floatValue = Math.max(floatValue, mMinNumber);
                                floatValue = Math.min(floatValue, mMaxNumber);
                                mEditNumber.setText(String.format(Locale.US, "%.1f", floatValue / 10));
                                mEditNumber.setSelection(mEditNumber.getText().toString().length());
                                warning();
                            }
                        }
                    }
                }
            }
            String check = mEditNumber.getText().toString();
            // The done button stays disabled for empty or whitespace text and for text made only
            // of dots or only of dashes, since actionTitleBarButtonClick could not parse those.
            if(!(check.length() == 0 || check.matches("^\\s*$")) && !check.matches("^\\.*$") && !check.matches("^\\-*$"))
                mActionTitleBar.setButtonEnabled(true);
            else
                mActionTitleBar.setButtonEnabled(false);
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        // Starts each click as the current text and is replaced by the key's contribution; an
        // empty string means the key inserts nothing.
        String value = null;

        @Override
        public void onClick(View v) {
            value = mEditNumber.getText().toString();
            switch (v.getId()) {
            case R.id.key1:
                value = "1";
                break;
            case R.id.key2:
                value = "2";
                break;
            case R.id.key3:
                value = "3";
                break;
            case R.id.key4:
                value = "4";
                break;
            case R.id.key5:
                value = "5";
                break;
            case R.id.key6:
                value = "6";
                break;
            case R.id.key7:
                value = "7";
                break;
            case R.id.key8:
                value = "8";
                break;
            case R.id.key9:
                value = "9";
                break;
            case R.id.button_empty:
                // In FLOAT mode without a negative minimum this key is the decimal point: only one
                // dot is allowed and the text can't start with it.
                if(mFieldType == FLOAT && mMinNumber >= 0) {
                    if(mEditNumber.getText().toString().contains(".")){
                        value = "";
                    }else{
                        if(value.length() < 1) {
                            // first letter cannot start with "."
                            value = "";
                        } else {
                            value = ".";
                        }
                    }
                } else { // INTEGER
                    // With a negative minimum this key is the minus key. It is refused only when
                    // minus is not allowed and the whole text is not selected.
                    if(mMinNumber < 0) {
                        if(!canMinus && (mEditNumber.getSelectionStart() != 0 || mEditNumber.getSelectionEnd() != mEditNumber.getText().length())) {
                            value = "";
                        } else {
                            value = "-";
                        }
                    }
                }
                break;
            case R.id.key0:
                // A zero directly after a leading minus is ignored, so "-0" cannot be started.
                if(mEditNumber.getText().toString().startsWith("-") &&
                                mEditNumber.getSelectionStart() == 1 ){
                    value = "";
                }else {
                    value = "0";
                }
                break;
            case R.id.button_del:
                // Delete removes the one character before a collapsed cursor. With a selection it
                // deletes nothing here, and the selection is removed by the replace step below.
                if(mEditNumber.getText().length() != 0 &&
                        mEditNumber.getSelectionStart() ==
                        mEditNumber.getSelectionEnd() &&
                        mEditNumber.getSelectionStart() > 0){
                        // 2. prevent from deleting every text in the cursor's right
                        //min, max length is defined only to prevent from overlapping
                    mEditNumber.getText().delete(mEditNumber.getSelectionStart()-1,
                            mEditNumber.getSelectionStart());
                }
                value = "";
                break;
            }
            // Stops before editing once the text already exceeds the maximum length; the length
            // filter from setMinMaxLength also caps inserts.
            if(mEditNumber.getText().toString().length() > mMaxLen) {
                // 1. prevent from overlapping to min, max character length
                return;

            }
            // Any selected range is removed first, so a typed key replaces the selection.
            if(mEditNumber.getSelectionStart() != mEditNumber.getSelectionEnd()){
                mEditNumber.getText().replace(mEditNumber.getSelectionStart(), mEditNumber.getSelectionEnd(), "");
            }
            // A leading '0' without a decimal part is cleared before the new key is inserted, so
            // the field never shows "05"; pressing 0 on "0" gives "0" again.
            if(mEditNumber.getText().length() > 0 &&
                mEditNumber.getText().charAt(0) == '0' &&
                !mEditNumber.getText().toString().contains(".")){
                mEditNumber.getText().clear();
            }

            String strEdit;
            // Minus toggles the sign of the whole value instead of inserting at the cursor: "12"
            // becomes "-12" and "-12" becomes "12", and the cursor goes to the end. On an empty
            // field the minus is inserted normally.
            if( value.equals("-") && mEditNumber.getText().length() > 0){
                strEdit = mEditNumber.getText().toString();
                if(strEdit.charAt(0) == '-'){
                    strEdit = strEdit.replaceFirst("-", "");
                }else{
                    strEdit = strEdit.replace(strEdit, "-" + strEdit);
                }
                mEditNumber.setText(strEdit);
                mEditNumber.setSelection(mEditNumber.getText().length());
            }else{
                // Inserting into the Editable triggers the text watcher, which clamps the result
                // and updates the done button.
                mEditNumber.getText().insert(mEditNumber.getSelectionStart(), value);
            }
        }
    };

    /**
     * Builds the field and keypad in an order the watcher relies on: the length filter first, then
     * the initial text, then the watcher. The start value is therefore never clamped or warned
     * about when shown.
     */
    private void initLayer() {

        mEditNumber = (EditText) findViewById(R.id.edit_num);
        // Returning true consumes the touch, so only the computed cursor position is applied to
        // the field.
        mEditNumber.setOnTouchListener(new View.OnTouchListener() {

            // 문자열의 중간 부분을 클릭했을 시, X position의 숫자의 절반을 기준으로 
            // 왼쪽은 커서를 왼쪽 글자의 사이에, 오른쪽은 오른쪽 글자의 사이에 커서를 두도록 구현.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                int index = EvUtil.getTextIndex((EditText) v, event, CommonNumberInputActivity.this);
                // set Selection
                ((EditText) v).setSelection(index);
                return true;
            }
        });
        setMinMaxLength();
        mEditNumber.requestFocus();
        if(mDescription != 0){
            mTvDescription = (TextView) findViewById(R.id.edit_name);
            mTvDescription.setText(mDescription);
            mTvDescription.setVisibility(View.VISIBLE);
        }
        // Types 0, 5 and 6 show the integer. Type 1 shows the tenths value with one decimal, e.g.
        // 25 as "2.5". Type 35 shows its string value only when it is not empty.
        if (mFieldType == 0
                || mFieldType == 6
                || mFieldType == 5) {
            mEditNumber.setText(String.format("%d", mValue));
        } else if (mFieldType == 1) {
            mEditNumber.setText(String.format(Locale.US, "%.1f", mValue / 10.f));
        } else if(mFieldType == 35){
            if (!mStrValue.equalsIgnoreCase(""))
                mEditNumber.setText(mStrValue);
        }


        if(mEditNumber.getText().length() > 0 )
            mEditNumber.setSelection(mEditNumber.getText().length(), mEditNumber.getText().length());


        mEditNumber.addTextChangedListener(textwatcher);

        button0 = (Button) findViewById(R.id.key0);
        button1 = (Button) findViewById(R.id.key1);
        button2 = (Button) findViewById(R.id.key2);
        button3 = (Button) findViewById(R.id.key3);
        button4 = (Button) findViewById(R.id.key4);
        button5 = (Button) findViewById(R.id.key5);
        button6 = (Button) findViewById(R.id.key6);
        button7 = (Button) findViewById(R.id.key7);
        button8 = (Button) findViewById(R.id.key8);
        button9 = (Button) findViewById(R.id.key9);
        button_del = (Button) findViewById(R.id.button_del);

        // In decimal mode the spare key becomes the dot key. If the minimum is also negative, the
        // next block turns it into the minus key instead.
        if(mFieldType == FLOAT) {
            button_dot = (Button) findViewById(R.id.button_empty);
            button_dot.setText(".");
            button_dot.setShadowLayer(
                    0.5f, 0, getResources().getInteger(R.integer.po_shadow_dy_common_numer_input_activity),
                    getResources().getColor(R.color.po_common_numer_input_activity_shadow_color));
            button_dot.setBackgroundResource(R.drawable.common_default_btn_bg_darker);
            canMinus = false;
        }
        // A negative minimum makes the spare key a minus key; otherwise, outside decimal mode, the
        // key is blanked and disabled.
        if(mMinNumber < 0) { // for supporting '-'
            button_dot = (Button) findViewById(R.id.button_empty);
            button_dot.setText("-");
            button_dot.setTextSize(1, 26.33f);
            button_dot.setShadowLayer(
                    0.5f, 0, getResources().getInteger(R.integer.po_shadow_dy_common_numer_input_activity),
                    getResources().getColor(R.color.po_common_numer_input_activity_shadow_color));
            button_dot.setBackgroundResource(R.drawable.sheet_keypad_btn_symbol_bg);
            canMinus = true;
        } else if(mFieldType != FLOAT) { // not using button_empty, disable button_empty
            button_dot = (Button) findViewById(R.id.button_empty);
            button_dot.setEnabled(false);
            button_dot.setClickable(false);
            button_dot.setFocusable(false);
            button_dot.setText("");
        }
        button0.setOnClickListener(mClickListener);
        button1.setOnClickListener(mClickListener);
        button2.setOnClickListener(mClickListener);
        button3.setOnClickListener(mClickListener);
        button4.setOnClickListener(mClickListener);
        button5.setOnClickListener(mClickListener);
        button6.setOnClickListener(mClickListener);
        button7.setOnClickListener(mClickListener);
        button8.setOnClickListener(mClickListener);
        button9.setOnClickListener(mClickListener);
        button0.setOnClickListener(mClickListener);
        button_del.setOnClickListener(mClickListener);
        // The spare key gets the click listener only when it has a role, as dot or minus.
        if(mFieldType == FLOAT || mMinNumber < 0) {
            button_dot.setOnClickListener(mClickListener);
        }

        // The done button starts enabled only if there is initial text, since the watcher has not
        // run yet.
        if (mEditNumber.getText().toString().length() == 0) {
            mActionTitleBar.setButtonEnabled(false);
        } else {
            mActionTitleBar.setButtonEnabled(true);
        }
    }

    /**
     * The maximum length is the digit count of the maximum plus one, plus one more for a sign or a
     * dot: 1440 gives 5, and 65565 with a negative minimum gives 7. The minimum length is the
     * minimum's text length including any minus, e.g. 6 for -65565.
     */
    private void setMinMaxLength() {

        InputFilter[] filters = new InputFilter[1];
        mMaxLen = String.format("%d", mMaxNumber).length() + 1;
        mMinLen = String.format("%d", mMinNumber).length();

        if(mMinNumber < 0 || mFieldType == FLOAT)
            mMaxLen += 1;

        filters[0] = new InputFilter.LengthFilter(mMaxLen); // set total max length

        mEditNumber.setFilters(filters);
    }

    /**
     * A single Toast is reused, so repeated warnings replace the shown text instead of queueing
     * new toasts.
     */
    private void onToastMessage(String strMsg) {

        if (m_ToastMsg == null)
            m_ToastMsg = Toast.makeText(getBaseContext(), strMsg, Toast.LENGTH_SHORT);
        else
            m_ToastMsg.setText(strMsg);

        m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
        m_ToastMsg.show();
    }

    /**
     * Shows the allowed range in the toast. For decimal types the tenths bounds are divided by 10,
     * e.g. 0..100 is shown as 0.0..10.0.
     */
    private void warning() {
        String formattedString;
        if (mFieldType == 0
                || mFieldType == 6
                || mFieldType == 5
                || mFieldType == 35) {
            formattedString = getResources().getString(R.string.dm_value_field_err);
            if (formattedString != null)
                onToastMessage(String.format(formattedString, mMinNumber, mMaxNumber));
        } else {
            formattedString = getResources().getString(R.string.dm_value_field_err_float);
            if (formattedString != null)
                onToastMessage(String.format(formattedString, mMinNumber / 10.f, mMaxNumber / 10.f));
        }
    }
}
