package com.privenex.filemanager.file;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.filemanager.define.FMDefine;
import com.privenex.polarisoffice5.R;

/**
 * Input filter for file and folder names: drops the characters a file name cannot hold
 * (\ / : * ? " < > |) and cuts the input at the maximum length, telling the user why.
 * A folder name may not start with '.', since such a folder would be hidden from the lists.
 * In search mode the same characters are dropped without a message.
 */
public class FileInputFilter
{
	private InputFilter[]	filters			= new InputFilter[1];
	private Toast			m_ToastMsg		= null;
	private Context			context			= null;
	private int				m_nMaxLength	= FMDefine.MAX_FILENAME_LENGTH;
	private boolean			m_bEditFolder	= false;
	private boolean			m_bSearchMode	= false;

	public FileInputFilter( Context context )
	{
		this.context = context;

		filters[0] = new InputFilter()
		{
			public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
			{
				// Room left once the replaced span is removed. With a limit of 80, 78 characters
				// in the field and 2 of them selected, nRest is 80 - 76 = 4.
				int nRest = m_nMaxLength - ( dest.length() - ( dend - dstart ) );
				if ( nRest < 0 )
					return null;

				StringBuilder checked = new StringBuilder();
				boolean bInvalid = false;
				boolean bOver = false;
				for ( int i = start; i < end; i++ )
				{
					char ch = source.charAt( i );
					// A dot is dropped only while nothing has been kept and it would land at the
					// start. Pasting "..a" at the start keeps "a", while "a.b" passes whole.
					if ( !isValidChar( ch ) || ( m_bEditFolder && ch == '.' && dstart == 0 && checked.length() == 0 ) )
					{
						bInvalid = true;
						continue;
					}
					if ( checked.length() >= nRest )
					{
						bOver = true;
						break;
					}
					checked.append( ch );
				}

				// Returning null keeps the input exactly as typed.
				if ( !bInvalid && !bOver )
					return null;

				if ( !m_bSearchMode )
				{
					// When characters were dropped and the input was also cut, only the
					// invalid-name message shows.
					if ( bInvalid )
						onToastMessage( context.getString( R.string.fm_err_invalid_filename ) );
					else
						onToastMessage( String.format( context.getString( R.string.fm_err_invalid_filelength ), m_nMaxLength ) );
				}
				return checked.toString();
			}
		};
	}

	public InputFilter[] getFilters()
	{
		return filters;
	}

	public void setMaxLength( int maxLength )
	{
		m_nMaxLength = maxLength;
	}

	public void setEditFolder( boolean bEditFolder )
	{
		m_bEditFolder = bEditFolder;
	}

	public void setSearchMode( boolean bSearchMode )
	{
		m_bSearchMode = bSearchMode;
	}

	private boolean isValidChar( char ch )
	{
		switch ( ch )
		{
		case '\\':
		case '/':
		case ':':
		case '*':
		case '?':
		case '"':
		case '<':
		case '>':
		case '|':
			return false;
		}
		// Control characters below space, such as tab and newline, are dropped as well.
		return ch >= ' ';
	}

	private void onToastMessage( String message )
	{
		// One toast is reused, so quick keystrokes update its text instead of queueing several
		// messages.
		if ( m_ToastMsg == null )
			m_ToastMsg = Toast.makeText( context, message, Toast.LENGTH_SHORT );
		else
			m_ToastMsg.setText( message );
		m_ToastMsg.show();
	}
}
