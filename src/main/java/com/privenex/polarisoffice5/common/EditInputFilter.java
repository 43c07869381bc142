/*
 * Limits the length of text in an input field and shows a toast when typed or pasted text gets cut
 * short. The constructor builds one InputFilter that reads m_nMaxLength on every edit, so
 * setMaxLength takes effect on the next edit, and getFilters() returns the array for
 * EditText.setFilters().
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.filemanager.define.FMDefine;
import com.privenex.polarisoffice5.R;

public class EditInputFilter
{
    private InputFilter[]       filters = new InputFilter [1];
    /**
     * One toast is reused, so repeated overflows update its text instead of stacking toasts.
     */
    private Toast               m_ToastMsg = null;
    private Context             context;
    private int                 m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;

    public EditInputFilter(Context context)
    {
        this.context = context;

        filters[0] = new InputFilter()
                {
                    public CharSequence filter(CharSequence source, int start, int end,
                            Spanned dest, int dstart, int dend )
                    {
                        // The room left is the limit minus the text kept outside the replaced
                        // range. For example, with a limit of 10, a dest length of 8 and nothing
                        // replaced, nRest is 2, so pasting "abcd" keeps "ab" and shows the toast.
                        int nRest = m_nMaxLength - ( dest.length() - (dend-dstart) );
                        if(0 <= nRest && source.length() > nRest)
                        {
                            onToastMessage();
                            return source.subSequence(0, nRest);
                        }
                        // Returning null tells the framework to accept the source unchanged, which
                        // is also the result when nRest is negative.
                        return null;
                    }
                };
    }

    public InputFilter[] getFilters()
    {
        // Returns the internal array, not a copy.
        return filters;
    }

    public void setMaxLength(int maxLength )
    {
        m_nMaxLength = maxLength;
    }

    private void onToastMessage()
    {
        String formattedString = context.getResources().getString(R.string.dm_edittext_maxlength);
        // The message format takes the current limit as its argument.
        String errMsg = String.format(formattedString, m_nMaxLength);

        if(m_ToastMsg == null)
            m_ToastMsg = Toast.makeText(context, errMsg, Toast.LENGTH_SHORT);
        else
            m_ToastMsg.setText(errMsg);

        m_ToastMsg.show();
    }
 }
