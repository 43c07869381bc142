/*
 * Makes a row layout Checkable by passing isChecked, setChecked and toggle to a child found by a
 * fixed radio button id. Any caller that sets checked state on Checkable views can therefore drive
 * that button.
 */
package com.privenex.polarisoffice5.ppt.dualview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.privenex.polarisoffice5.R;

public class SlideShowSettingsRelativeLayout extends RelativeLayout implements Checkable
{
	private Checkable mCheckable = null;
	/**
	 * Nothing in this class changes this id, so it is the only id searched.
	 */
	private int mCheckableId = R.id.slide_show_settings_listitem_radiobtn;	// default
	
	public SlideShowSettingsRelativeLayout( Context context )
	{
		super( context );
	}

	public SlideShowSettingsRelativeLayout( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public SlideShowSettingsRelativeLayout( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	@Override
	public boolean isChecked()
	{
		// The child is found again on every call, not cached; when no child has the id, the row
		// reports unchecked.
		mCheckable = (Checkable)findViewById( mCheckableId );
		
		return mCheckable == null ? false : mCheckable.isChecked();
	}

	@Override
	public void setChecked( boolean checked )
	{
		mCheckable = (Checkable)findViewById( mCheckableId );
		
		// Without the child, setChecked and toggle do nothing.
		if( mCheckable != null )
		{
			mCheckable.setChecked( checked );
		}
	}

	@Override
	public void toggle()
	{
		mCheckable = (Checkable)findViewById( mCheckableId );
		
		if( mCheckable != null )
		{
			mCheckable.toggle();
		}
	}
	
}
