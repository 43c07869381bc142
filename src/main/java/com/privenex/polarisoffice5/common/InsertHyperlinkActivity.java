/*
 * Lets the user enter or edit a hyperlink and returns it to the caller through setResult. The
 * hyper_type extra selects text mode, which shows a word field and a URL field, or image mode,
 * which shows only the URL field. The hyper_url, hyper_text and hyper_auto extras prefill the
 * fields and control the delete button. Both text watchers recompute whether the title-bar confirm
 * button is enabled; it needs a URL that passes isValidUrlAddress and, in text mode, a word that
 * is not blank. Confirming returns hyper_text and a hyper_url with its scheme lower-cased, with
 * RESULT_OK; the delete button returns RESULT_OK with an empty hyper_url.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;

/**
 * add/delete hyperlink
 */
public class InsertHyperlinkActivity extends BaseActivity
                                        implements View.OnClickListener, EvBaseE.EV_ACTIONBAR_EVENT{
    /**
     * Values of the hyper_type extra. The text types show both fields; the image types hide
     * mLayer1 and keep only the URL field.
     */
    public final static int     HYPER_TYPE_INSERT_TEXT = 0;
    public final static int     HYPER_TYPE_INSERT_IMAGE = 1;
    public final static int     HYPER_TYPE_MODIFY_TEXT = 3;
    public final static int     HYPER_TYPE_MODIFY_IMAGE = 4;

    private LinearLayout        mLayer1 = null;
    private EditText            mEdit_Text = null;
    private EditText            mEdit_Url = null;
    private TextView            mTextView_Text = null;
    private TextView            mTextView_Url = null;
    private String              mTextString = null;
    private String              mUrlString = null;
    private Button              mHyperDelete;
    /**
     * Length limit read from R.integer.dm_hyperlink_max; reaching it in either field shows
     * m_toastString.
     */
    private int                 m_nHyperlinkMax;
    private Toast               m_ToastMsg = null;
    private String              m_toastString = null;
    /**
     * Read from the same hyper_type extra as type: this one in initLayer, type in onCreate.
     */
    private int                 mHyperType;
    private int                 type;
    /**
     * True when the hyper_auto extra is set; the delete button is then disabled instead of given a
     * listener.
     */
    private boolean bAuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_hyperlink);

        // ActionBarAdd
        mActionTitleBar = new ActionTitleBar(this, com.privenex.polarisoffice5.R.id.actiontitlebar_layout, 2, 16);
        // Starts disabled; only the text watchers turn it on, once getActionTitleBarCheck passes.
        mActionTitleBar.setButtonEnabled( false );
        type = getIntent().getIntExtra("hyper_type", HYPER_TYPE_INSERT_TEXT);


        // Title Change
        if(type == HYPER_TYPE_INSERT_TEXT || type == HYPER_TYPE_INSERT_IMAGE)
        {
            mActionTitleBar.setTitle(R.string.dm_insert_hyperlink);
        }
        else if(type==HYPER_TYPE_MODIFY_TEXT || type==HYPER_TYPE_MODIFY_IMAGE)
        {
            mActionTitleBar.setTitle(R.string.dm_edit_hyperlink);
        }
        mActionTitleBar.show();

        m_nHyperlinkMax = getResources().getInteger(R.integer.dm_hyperlink_max);
        String formatString = getResources().getString(R.string.dm_edittext_maxlength);

        m_toastString = String.format(formatString, m_nHyperlinkMax);

        bAuto = getIntent().getBooleanExtra("hyper_auto", false);
        mHyperDelete = (Button)findViewById(R.id.insert_hyperlink_del);
        if ( bAuto == false ) {
            mHyperDelete.setOnClickListener(mClickListener);
        } else {
            mHyperDelete.setEnabled(false);
        }

        // Insert일때는 delete 삭제
        if(type == HYPER_TYPE_INSERT_TEXT || type == HYPER_TYPE_INSERT_IMAGE) {
            mHyperDelete.setVisibility(View.GONE);
        }
        initLayer();
    }

    @Override
    protected void onDestroy() {
        // Guarded because mLayer1 is assigned only in initLayer.
        if (mLayer1 != null) {
            Utils.unbindDrawables(mLayer1.getRootView());
        }
        super.onDestroy();
    }

    /**
     * Attached only to the delete button; the activity's own onClick is empty. The result keeps
     * the current word, or an empty string in image mode where mEdit_Text is null, and always sets
     * hyper_url to an empty string.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.insert_hyperlink_del) {
                Intent intent = new Intent();

                if (mEdit_Text != null) {
                    intent.putExtra("hyper_text", mEdit_Text.getText().toString());
                } else {
                    intent.putExtra("hyper_text", "");
                }
                intent.putExtra("hyper_url", "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    private void initLayer() {
        mLayer1 = (LinearLayout) findViewById(R.id.insert_hyperlink_layer01);
        mHyperType = getIntent().getIntExtra("hyper_type", HYPER_TYPE_INSERT_TEXT);

        if (mHyperType == HYPER_TYPE_INSERT_TEXT || mHyperType == HYPER_TYPE_MODIFY_TEXT) {
            mTextView_Url = (TextView) findViewById(R.id.insert_hyperlink_layer02_text);
            mTextView_Url.setText(R.string.dm_inserthyperdlg_url);
            mEdit_Url = (EditText) findViewById(R.id.insert_hyperlink_layer02_edittext);
            mUrlString = getIntent().getStringExtra("hyper_url");
            if (mUrlString != null && !mUrlString.startsWith("tel:")) {
                mEdit_Url.setText(mUrlString);
            } else {
                mEdit_Url.setText("http://");
                mUrlString = mEdit_Url.getText().toString();
            }

            mEdit_Url.addTextChangedListener(hyperUrlWatcher);
            mTextView_Text = (TextView) findViewById(R.id.insert_hyperlink_layer01_text);
            mTextView_Text.setText(R.string.dm_inserthyperdlg_word);
            mEdit_Text = (EditText) findViewById(R.id.insert_hyperlink_layer01_edittext);
            // Only stored here; onResume writes it into the field.
            mTextString = getIntent().getStringExtra("hyper_text");
            mEdit_Text.addTextChangedListener(hyperTextWatcher);
        } else {
            mLayer1.setVisibility(View.GONE);
            mTextView_Url = (TextView) findViewById(R.id.insert_hyperlink_layer02_text);
            mTextView_Url.setText(R.string.dm_inserthyperdlg_url);
            mEdit_Url = (EditText) findViewById(R.id.insert_hyperlink_layer02_edittext);
            mUrlString = getIntent().getStringExtra("hyper_url");
            if (mUrlString != null) {
                mEdit_Url.setText(mUrlString);
            } else {
                mEdit_Url.setText("http://");
                mUrlString = mEdit_Url.getText().toString();
            }
            mEdit_Url.addTextChangedListener(hyperUrlWatcher);
        }

        if (mEdit_Url != null) {
            mEdit_Url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        EditText urlEditText = (EditText) v;
                        urlEditText.setSelection(urlEditText.length());
                    }
                }
            });
        }

        if (mEdit_Text != null) {
            mEdit_Text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        EditText urlEditText = (EditText) v;
                        // Either branch leaves the cursor at the end of the text.
                        if (urlEditText.getText().length() > 0) {
                            urlEditText.setSelection(urlEditText.length());
                        } else {
                            urlEditText.setSelection(0);
                        }
                    }
                }
            });
        }
    }

    TextWatcher hyperUrlWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mEdit_Url != null) {
                // At length m_nHyperlinkMax or more, only the toast is shown and the button keeps
                // its last state. For example, with a limit of 10, typing the tenth character
                // triggers the toast.
                if(mEdit_Url.getText().toString().length() >= m_nHyperlinkMax) {
                    onToastMessage(m_toastString);
                } else {
                    mActionTitleBar.setButtonEnabled( getActionTitleBarCheck() );
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher hyperTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEdit_Text != null) {
                // Same check as hyperUrlWatcher, but it runs in afterTextChanged.
                if(mEdit_Text.getText().toString().length() >= m_nHyperlinkMax) {
                    onToastMessage(m_toastString);
                } else {
                    mActionTitleBar.setButtonEnabled( getActionTitleBarCheck() );
                }
            }
        }
    };

    private boolean isValidUrlAddress(String UrlAddress) {
        String lowercase = UrlAddress.toLowerCase();
        String Url_REGEX1 = "^(((http://)|(file://)|(https://)|(mailto:)|(mailto://)|(www.))([a-zA-Z0-9]+\\-?\\.?[a-zA-Z0-9]+@?)[a-zA-Z0-9\\-\\./&=\\?]+)$";
        return lowercase.matches(Url_REGEX1);
    }

    /**
     * Starts true and clears it for an empty or invalid URL, or for an empty or whitespace-only
     * word. A null field, such as the word field in image mode, is not checked.
     */
    private boolean getActionTitleBarCheck()
    {
        boolean nRet = true;

        //Url
        if (mEdit_Url != null) {
            if(mEdit_Url.getText().toString().length() == 0 || isValidUrlAddress(mEdit_Url.getText().toString()) == false)
                nRet = false;
        }

        //Text
        if (mEdit_Text != null) {
            if(mEdit_Text.getText().toString().length() == 0 || mEdit_Text.getText().toString().matches("^\\s*$"))
                nRet = false;
        }

        return nRet;
    }

    // ActionBarClickListener
    @Override
    public void onLocaleChange(int nLocale) {

    }

    public void actionTitleBarButtonClick()
    {
        Intent intent = new Intent();

        String Url = mEdit_Url.getText().toString();
        String chkUrl = Url.toLowerCase();
        if (chkUrl.startsWith("http:")) {
            Url = "http" + Url.substring(4);
        } else if (chkUrl.startsWith("https:")) {
            Url = "https" + Url.substring(5);
        } else if (chkUrl.startsWith("mailto://")) {
            Url = "mailto:" + Url.substring(9);
        } else if (chkUrl.startsWith("mailto:")) {
            Url = "mailto" + Url.substring(6);
        } else if (chkUrl.startsWith("file:")) {
            Url = "file" + Url.substring(4);
        }

        // The word is returned only in text mode, where mEdit_Text exists.
        if (mHyperType == HYPER_TYPE_INSERT_TEXT || mHyperType == HYPER_TYPE_MODIFY_TEXT) {
            intent.putExtra("hyper_text", mEdit_Text.getText().toString());
        }

        intent.putExtra("hyper_url", Url);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a non-empty hyper_text is written back into the word field and
        // fully selected each time. An empty one only gives that field focus.
        if (mTextString != null) {
            if (mTextString.length() > 0) {
                mEdit_Text.setText(mTextString);
                mEdit_Text.requestFocus();
                mEdit_Text.selectAll();
            }
            else if (mEdit_Text.toString() != null) {
                    mEdit_Text.requestFocus();
            }
        } else {
            // With no stored word, focus goes to the URL field only in image mode; text mode
            // without hyper_text leaves focus unchanged.
            if (type == HYPER_TYPE_INSERT_IMAGE || type == HYPER_TYPE_MODIFY_IMAGE) {
                mEdit_Url.requestFocus();
                mEdit_Url.selectAll();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Passes each existing field's window token to EvUtil.hideIme before the activity leaves
        // the foreground.
        if (mEdit_Text != null) {
            EvUtil.hideIme(this, mEdit_Text.getWindowToken());
        }
        if (mEdit_Url != null) {
            EvUtil.hideIme(this, mEdit_Url.getWindowToken());
        }
        super.onPause();
    }

    private void onToastMessage(String str) {
        // One Toast is kept and its text replaced, so repeated over-limit edits update a single
        // toast instead of creating a new one each time.
        if(m_ToastMsg == null) {
            m_ToastMsg = Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT);
        } else {
            m_ToastMsg.setText(str);
        }
        m_ToastMsg.setGravity( Gravity.CENTER, 0, 0);
        m_ToastMsg.show();
    }

    @Override
    public void onClick(View v) {  }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
