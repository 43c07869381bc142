package com.privenex.polarisoffice5.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.polarisoffice5.R;

/**
 * Progress dialog of the file operations. The spinner style is the plain ProgressDialog; the
 * horizontal style shows po_common_progress_dialog: the name of the file being handled, the count
 * of files done, the overall bar and a second bar for the bytes of the current file.
 * Sub progress values are divided by the progress unit so that large sizes fit the bar.
 */
public class FileManagerProgressDialog extends ProgressDialog
{
	private int			m_nStyle		= STYLE_SPINNER;
	private int			m_nUnit			= 1;
	private int			m_nMax			= 0;
	private int			m_nProgress		= 0;
	private int			m_nSubMax		= 0;
	private int			m_nSubProgress	= 0;
	private boolean		m_bGoneSub		= false;
	private String		m_strFileName	= null;

	private TextView	m_tvMessage		= null;
	private TextView	m_tvCount		= null;
	private TextView	m_tvPercent		= null;
	private ProgressBar	m_pbMain		= null;
	private ProgressBar	m_pbSub			= null;

	public FileManagerProgressDialog( Context context )
	{
		super( context );
	}

	public FileManagerProgressDialog( Context context, int theme )
	{
		super( context, theme );
	}

	@Override
	public void setProgressStyle( int style )
	{
		// The style is stored because setView has to know it when the dialog is created.
		m_nStyle = style;
		super.setProgressStyle( style );
	}

	/**
	 * ProgressDialog hands its own content here while it is created; the horizontal style puts
	 * the file manager's layout in its place.
	 */
	@Override
	public void setView( View view )
	{
		// Only the first horizontal call replaces the content. A set m_tvMessage marks that as
		// done, and later calls pass straight through.
		if ( m_nStyle != STYLE_HORIZONTAL || m_tvMessage != null )
		{
			super.setView( view );
			return;
		}

		View content = LayoutInflater.from( getContext() ).inflate( R.layout.po_common_progress_dialog, null );
		m_tvMessage = (TextView) content.findViewById( R.id.po_progress_message );
		m_tvCount = (TextView) content.findViewById( R.id.po_progress_count );
		m_tvPercent = (TextView) content.findViewById( R.id.po_progress_percent );
		m_pbMain = (ProgressBar) content.findViewById( R.id.po_progress_bar );
		m_pbSub = (ProgressBar) content.findViewById( R.id.po_progress_bar_sub );
		super.setView( content );
		// Values set before the dialog was created are shown now.
		updateViews();
	}

	public void setProgressUnit( int unit )
	{
		// A unit below 1 counts as 1, so the divisions below never divide by zero.
		m_nUnit = unit > 0 ? unit : 1;
	}

	public void setFileName( String fileName )
	{
		m_strFileName = fileName;
		updateViews();
	}

	public void setSubMax( int max )
	{
		// Set the unit first, because values already stored are not rescaled. For example, a unit
		// of 1024 turns a max of 5,000,000 bytes into 4882.
		m_nSubMax = max / m_nUnit;
		// A new maximum starts the sub bar of the next file at 0.
		m_nSubProgress = 0;
		updateViews();
	}

	public void setProgressSub( int value )
	{
		m_nSubProgress = value / m_nUnit;
		updateViews();
	}

	public void setGoneSubProgress( boolean bGone )
	{
		m_bGoneSub = bGone;
		updateViews();
	}

	@Override
	public void setMax( int max )
	{
		m_nMax = max;
		super.setMax( max );
		updateViews();
	}

	@Override
	public void setProgress( int value )
	{
		m_nProgress = value;
		super.setProgress( value );
		updateViews();
	}

	@Override
	public void incrementProgressBy( int diff )
	{
		// The copy is kept in step, since updateViews draws from m_nProgress and not from the base
		// dialog.
		m_nProgress += diff;
		super.incrementProgressBy( diff );
		updateViews();
	}

	private void updateViews()
	{
		// Until the horizontal layout exists, the values are only stored.
		if ( m_tvMessage == null )
			return;

		m_tvMessage.setText( m_strFileName != null ? m_strFileName : "" );
		// Progress is capped at the max, so the count never shows more done than there are. For
		// example, 3 of 8 reads "3/8" and 37%.
		int progress = Math.min( m_nProgress, m_nMax );
		m_tvCount.setText( progress + "/" + m_nMax );
		// A zero max shows 0% instead of dividing by zero.
		m_tvPercent.setText( ( m_nMax > 0 ? progress * 100 / m_nMax : 0 ) + "%" );
		m_pbMain.setMax( m_nMax );
		m_pbMain.setProgress( progress );
		m_pbSub.setMax( m_nSubMax );
		m_pbSub.setProgress( Math.min( m_nSubProgress, m_nSubMax ) );
		m_pbSub.setVisibility( m_bGoneSub ? View.GONE : View.VISIBLE );
	}
}
