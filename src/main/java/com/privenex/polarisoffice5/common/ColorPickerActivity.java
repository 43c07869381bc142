/*
 * Presents a color editor that starts from the "color_type" and "color_value" intent extras and
 * holds the working color in mColor as an ARGB int. The hue strip, the saturation/value area, the
 * preview swatch and three decimal RGB fields are kept in step. onChangeHue and onChangeSV rebuild
 * mColor from HSV and rewrite the fields through fillColorInfo. Edits in a field pass through
 * resetColorWatcher into onChangeR, onChangeG or onChangeB, which recompute HSV and push it into
 * both pickers. mProtectTextWatcher marks programmatic field writes so the watcher skips them, and
 * the title bar button returns the type and color with RESULT_OK.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;

public class ColorPickerActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT {
    // 슬라이드 배경색 설정
    public static final int COLOR_PICKER_ACTIVITY_SLIDE_BACKGROUND = 101;

    private LinearLayout mMainLayout = null;
    private ColorPickerMainView mMainView = null;
    private ColorPickerHueView mHueView = null;
    private ColorPickerColorView mColorView = null;

    private EditText mColorRedInput = null;
    private EditText mColorGreenInput = null;
    private EditText mColorBlueInput = null;

    private int mType = 0;
    /**
     * Working color returned to the caller; it starts as opaque red, and each change handler
     * stores an opaque color in it.
     */
    private int mColor = 0xffff0000;

    /**
     * Inclusive bounds for one 8-bit channel, shared by the field validation and the number popup.
     */
    private final int mMIN = 0;
    private final int mMAX = 255;

    private Toast mToast = null;

    /**
     * True only while fillColorInfo writes the fields, so afterTextChanged ignores those writes
     * instead of treating them as user input.
     */
    private boolean mProtectTextWatcher = false;

    private OnkeyPadListener mOnKeypadListener = null;
    private CommonNumberInputPopupWindow popupWindow = null;

    public interface OnkeyPadListener {
        public void onShowKeypad();
        public void onHideKeypad();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_colorpicker);

        // 타이틀 바..
        mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout, 2, 51 );
        mActionTitleBar.setTitle( R.string.dm_color_picker );
        mActionTitleBar.show();

        Intent intent = getIntent();
        // A missing "color_value" extra leaves the editor on opaque red and a missing "color_type"
        // gives 0; the type is only echoed back in the result.
        mType = intent.getIntExtra( "color_type", 0 );
        mColor = intent.getIntExtra( "color_value", 0xffff0000 );

        mColorView = (ColorPickerColorView) findViewById( R.id.colorpicker_color );

        mColorRedInput = (EditText) findViewById(R.id.colorpicker_red_inputfield);
        mColorGreenInput = (EditText) findViewById(R.id.colorpicker_green_inputfield);
        mColorBlueInput = (EditText) findViewById(R.id.colorpicker_blue_inputfield);
        // In portrait the fields drop to a 16dp text size; landscape keeps the size from the
        // layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mColorRedInput.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 16 );
            mColorGreenInput.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 16 );
            mColorBlueInput.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 16 );
        }

        // The starting color is kept as the swatch's comparison color before the fields are filled
        // with its channel values.
        mColorView.setOrgColor( mColor );
        fillColorInfo( mColor, false );

        // Puts the cursor after the last digit of each field.
        mColorRedInput.setSelection(mColorRedInput.length());
        mColorGreenInput.setSelection(mColorGreenInput.length());
        mColorBlueInput.setSelection(mColorBlueInput.length());

        // Watchers are attached only after the initial fill, so the starting values never reach
        // onChangeR, onChangeG or onChangeB.
        mColorRedInput.addTextChangedListener( resetColorWatcher );
        mColorGreenInput.addTextChangedListener( resetColorWatcher );
        mColorBlueInput.addTextChangedListener( resetColorWatcher );

        // With the app keypad, each field opens the number popup when the finger lifts; returning
        // true consumes every touch, so the EditText's own touch handling never runs.
        if( CMModelDefine.B.USE_ANDROID_KEYPAD() == false ){
            mColorRedInput.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if( event.getAction() == MotionEvent.ACTION_UP )
                        showPopkeypad(v, event);
                    return true;
                }
            });

            mColorGreenInput.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if( event.getAction() == MotionEvent.ACTION_UP )
                        showPopkeypad(v, event);
                    return true;
                }
            });

            mColorBlueInput.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if( event.getAction() == MotionEvent.ACTION_UP )
                        showPopkeypad(v, event);
                    return true;
                }
            });

        }else {
            mMainLayout = (LinearLayout)findViewById( R.id.colorpickerLinearlayout );
            // Touches reaching the layout show the soft keyboard for a view whose id is one of the
            // three fields and hide it otherwise; returning true consumes the touch.
            mMainLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch( View v, MotionEvent event ) {

                    if( v.getId() == R.id.colorpicker_red_inputfield || v.getId() == R.id.colorpicker_green_inputfield || v.getId() == R.id.colorpicker_blue_inputfield ){
                        v.requestFocus();
                        EvUtil.showIme( v );
                    }else{
                        EvUtil.hideIme(getBaseContext(), v.getWindowToken());
                    }
                    return true;
                }
            } );

            // Hides the soft keyboard as a field loses focus.
            mColorRedInput.setOnFocusChangeListener(keypadFocusControl);
            mColorGreenInput.setOnFocusChangeListener(keypadFocusControl);
            mColorBlueInput.setOnFocusChangeListener(keypadFocusControl);
        }

        mMainView = (ColorPickerMainView) findViewById( R.id.colorpicker_main );
        mMainView.setParent( this );
        mMainView.Init();
        mHueView = (ColorPickerHueView) findViewById( R.id.colorpicker_hue );
        mHueView.setParent( this );
        mHueView.Init();
        // RGBToHSV fills hue in degrees from 0 to 360 and saturation and value from 0 to 1; the
        // default red 0xffff0000 gives hue 0, saturation 1, value 1.
        float[] f = new float[3];
        Color.RGBToHSV( Color.red( mColor ), Color.green( mColor ), Color.blue( mColor ), f );
        mHueView.setHue( f[0] );
        mMainView.setHSV( f[0], f[1], f[2] );
    }

    @Override
    protected void onDestroy() {
        // Passes the root of the window's view tree rather than the swatch itself.
        if( mColorView != null ){
            Utils.unbindDrawables( mColorView.getRootView() );
        }
        super.onDestroy();
    }

    @Override
    public void onLocaleChange( int nLocale ) {
    }

    /**
     * Keeps one Toast and only changes its text, so repeated range warnings reuse it instead of
     * stacking new toasts.
     */
    private void onToastMessage( String msg ) {
        if( mToast == null ) {
            mToast = Toast.makeText( getBaseContext(), msg, Toast.LENGTH_SHORT );
        } else {
            mToast.setText( msg );
        }
        mToast.setGravity( Gravity.CENTER, 0, 0 );
        mToast.show();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard for each field's window before the activity pauses.
        if (mColorRedInput != null) {
            EvUtil.hideIme(ColorPickerActivity.this, mColorRedInput.getWindowToken());
        }
        if (mColorBlueInput != null) {
            EvUtil.hideIme(ColorPickerActivity.this, mColorBlueInput.getWindowToken());
        }
        if (mColorGreenInput != null) {
            EvUtil.hideIme(ColorPickerActivity.this, mColorGreenInput.getWindowToken());
        }
        super.onPause();
    }

    /**
     * Always repaints the swatch; bFromKey true means the color came from typing in a field, so
     * the fields are left alone and the user's text and cursor stay as they are.
     */
    private void fillColorInfo( int color, boolean bFromKey ) {
        mColorView.setColor( color );
        if( bFromKey == false ) {

            // Without this flag each setText below would reach resetColorWatcher and run a channel
            // handler as if the value had been typed.
            mProtectTextWatcher = true;

            int colorNum = Color.red( color );
            mColorRedInput.setText( "" + colorNum );

            colorNum = Color.green( color );
            mColorGreenInput.setText( "" + colorNum );

            colorNum = Color.blue( color );
            mColorBlueInput.setText( "" + colorNum );

            // Drops focus from all three fields after a programmatic fill.
            mColorRedInput.clearFocus();
            mColorGreenInput.clearFocus();
            mColorBlueInput.clearFocus();

            mProtectTextWatcher = false;
        }
    }

    /**
     * Returns -1 for text Integer.parseInt rejects, such as "abc" or "99999999999", which is
     * beyond int range; -1 lies below mMIN, so callers handle it like any other out-of-range
     * value.
     */
    static int safeParseInt( String value ) {
        int r = -1;
        try {r = Integer.parseInt(value);} catch(NumberFormatException ex) {}
        return r;
    }

    /**
     * Finds the edited field by comparing its Editable by identity. Empty text is replaced with
     * "0", and out-of-range text with "255" plus a toast; both replacements re-enter this watcher,
     * which then parses the new text and passes it on, so typing "300" in the red field ends with
     * red set to 255.
     */
    TextWatcher resetColorWatcher = new TextWatcher()
    {
        public void onTextChanged( CharSequence s, int start, int before, int count ){}
        public void beforeTextChanged( CharSequence s, int start, int count, int after ){}
        public void afterTextChanged( Editable s ){
            if( mProtectTextWatcher == false ){
                if( mColorRedInput.getEditableText() == s ) {
                    String value = mColorRedInput.getText().toString();
                    value.trim();
                    if( value.length() == 0 ) {
                        value = "0";
                        mColorRedInput.setText( value );
                        // Selects the whole value so the next digit typed replaces it rather than
                        // appending to it.
                        mColorRedInput.setSelection( 0, mColorRedInput.length() );
                    } else {
                        int nValue = safeParseInt( value );
                        // Only values from 0 to 255 reach the channel handler.
                        if( ( nValue >= mMIN ) && ( nValue <= mMAX ) ) {
                            onChangeR( nValue );
                        } else {
                            mColorRedInput.setText( "255" );
                            mColorRedInput.setSelection( 0, mColorRedInput.length() );
                            onToastMessage( getResources().getString( R.string.dm_color_limit ) );
                        }
                    }
                } else if( mColorGreenInput.getEditableText() == s ) {
                    String value = mColorGreenInput.getText().toString();
                    value.trim();
                    if( value.length() == 0 ) {
                        value = "0";
                        mColorGreenInput.setText( value );
                        mColorGreenInput.setSelection( 0, mColorGreenInput.length() );
                    } else {
                        int nValue = safeParseInt( value );
                        if( ( nValue >= mMIN ) && ( nValue <= mMAX ) ) {
                            onChangeG( nValue );
                        } else {
                            mColorGreenInput.setText( "255" );
                            mColorGreenInput.setSelection( 0, mColorGreenInput.length() );
                            onToastMessage( getResources().getString( R.string.dm_color_limit ) );
                        }
                    }
                } else if( mColorBlueInput.getEditableText() == s ) {
                    String value = mColorBlueInput.getText().toString();
                    value.trim();
                    if( value.length() == 0 ) {
                        value = "0";
                        mColorBlueInput.setText( value );
                        mColorBlueInput.setSelection(0, mColorBlueInput.length());
                    } else {
                        int nValue = safeParseInt( value );
                        if( ( nValue >= mMIN ) && ( nValue <= mMAX ) ) {
                            onChangeB( nValue );
                        } else {
                            mColorBlueInput.setText( "255" );
                            mColorBlueInput.setSelection( 0, mColorBlueInput.length() );
                            onToastMessage( getResources().getString( R.string.dm_color_limit ) );
                        }
                    }
                }
            }
        }
    };

    /**
     * Sends back the unchanged type and the current working color, then closes.
     */
    public void actionTitleBarButtonClick() {
        Intent intent = new Intent();
        intent.putExtra( "color_type", mType );
        intent.putExtra( "color_value", mColor );
        setResult( RESULT_OK, intent );
        finish();
    }

    /**
     * Keeps saturation and value from the main view and swaps in the new hue; hue 120 with
     * saturation 1 and value 1 gives 0xff00ff00, so the fields read 0, 255, 0.
     */
    public void onChangeHue( float hue ) {
        float f[] = { hue, mMainView.getS(), mMainView.getV() };
        mColor = Color.HSVToColor( f );
        mMainView.setHSV( hue, f[1], f[2] );
        fillColorInfo( mColor, false );
    }

    /**
     * Takes the hue from the hue strip; the strip itself is not updated because the hue has not
     * changed.
     */
    public void onChangeSV( float s, float v ) {
        float f[] = { mHueView.getH(), s, v };
        mColor = Color.HSVToColor( f );
        fillColorInfo( mColor, false );
    }

    /**
     * Replaces only the red channel and forces alpha to 0xff, and the equality check ends the
     * round trip when a field already holds the current value. With mColor 0xffff0000 and v 128
     * the color becomes 0xff800000, giving hue 0, saturation 1 and value about 0.502, which both
     * pickers receive; the fields are not rewritten.
     */
    public void onChangeR( int v ){
        int r = Color.red(   mColor );
        int g = Color.green( mColor );
        int b = Color.blue(  mColor );
        if( v == r) {
            return;
        }
        r = v;
        mColor = Color.argb( 0xff, r, g, b );
        float[] f = new float[3];
        Color.RGBToHSV( r, g, b, f );
        mMainView.setHSV( f[0], f[1], f[2] );
        mHueView.setHue( f[0] );
        fillColorInfo( mColor, true );
    }

    /**
     * Same steps as onChangeR, for the green channel.
     */
    public void onChangeG( int v ) {
        int r = Color.red( mColor );
        int g = Color.green( mColor );
        int b = Color.blue( mColor );
        if( v == g ) {
            return;
        }
        g = v;
        mColor = Color.argb( 0xff, r, g, b );
        float[] f = new float[3];
        Color.RGBToHSV( r, g, b, f );
        mMainView.setHSV( f[0], f[1], f[2] );
        mHueView.setHue( f[0] );
        fillColorInfo( mColor, true );
    }

    /**
     * Same steps as onChangeR, for the blue channel.
     */
    public void onChangeB( int v ) {
        int r = Color.red(   mColor );
        int g = Color.green( mColor );
        int b = Color.blue(  mColor );
        if( v == b ) {
            return;
        }
        b = v;
        mColor = Color.argb( 0xff, r, g, b );
        float[] f = new float[3];
        Color.RGBToHSV( r, g, b, f );
        mMainView.setHSV( f[0], f[1], f[2] );
        mHueView.setHue( f[0] );
        fillColorInfo( mColor, true );
    }

    /**
     * Back finishes without setResult, so the caller receives RESULT_CANCELED. With the app
     * keypad, Enter hides the soft keyboard of whichever field has focus. Returning false leaves
     * every key reported as unhandled.
     */
    public boolean onKeyUp( int keyCode, KeyEvent event ) {
        if( event.getAction() == KeyEvent.ACTION_UP ) {
            switch( keyCode ) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    if( CMModelDefine.B.USE_ANDROID_KEYPAD() == false ){
                        if( mColorRedInput.isFocused() ) {
                            EvUtil.hideIme(ColorPickerActivity.this, mColorRedInput.getWindowToken());
                        } else if( mColorGreenInput.isFocused() ) {
                            EvUtil.hideIme(ColorPickerActivity.this, mColorGreenInput.getWindowToken());
                        } else if( mColorBlueInput.isFocused() ) {
                            EvUtil.hideIme(ColorPickerActivity.this, mColorBlueInput.getWindowToken());
                        }
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Focuses the touched field and opens a number popup titled with its channel name, starting
     * from the field's current value and limited to 0 to 255; the title id stays 0 for any other
     * view.
     */
    public void showPopkeypad( final View v, final MotionEvent event ) {
        int id = 0;
        v.requestFocus();

        switch( v.getId() ) {
            case R.id.colorpicker_red_inputfield:
                id = R.string.dm_color_red;
                break;
            case R.id.colorpicker_green_inputfield:
                id = R.string.dm_color_green;
                break;
            case R.id.colorpicker_blue_inputfield:
                id = R.string.dm_color_blue;
                break;
            default:
                break;
        }

        // Each string passed to onKey replaces the field's text, so it goes through
        // resetColorWatcher like typing; the cursor is then placed from the position of the
        // original touch.
        final CommonNumberInputPopupWindow.OnKeyListener keyListener = new CommonNumberInputPopupWindow.OnKeyListener() {

            @Override
            public void onKey(String key) {
                ((EditText) v).setText(key);
                int index = EvUtil.getTextIndex((EditText) v, event,ColorPickerActivity.this);
                ((EditText) v).setSelection(index);
            }

        };

        CommonNumberInputPopupWindow keyPopup = CommonNumberInputPopupWindow.createInputNumberPopupWindow(ColorPickerActivity.this);
        keyPopup.setOnKeyListener(keyListener);

        keyPopup.setDefaultValue(Integer.parseInt(((EditText) v).getText().toString()))
                .setMin(mMIN)
                .setMax(mMAX)
                .setTitle(id)
                .setFieldType(0)
                .setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
                    @Override
                    public void onConfirmed(float nValue) {
                        int index = EvUtil.getTextIndex((EditText) v, event, ColorPickerActivity.this);
                        ((EditText) v).setSelection(index);
                    }
                }).show();

    }


    /**
     * Only the three RGB fields are handled: losing focus clears it and hides the soft keyboard,
     * and other views are ignored.
     */
    View.OnFocusChangeListener keypadFocusControl = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch(v.getId()){
                case R.id.colorpicker_red_inputfield :
                case R.id.colorpicker_green_inputfield :
                case R.id.colorpicker_blue_inputfield :
                    if(hasFocus == false){
                        v.clearFocus();
                        EvUtil.hideIme( getBaseContext(), v.getWindowToken() );
                    }

                    break;
            }
        }
    };
}
