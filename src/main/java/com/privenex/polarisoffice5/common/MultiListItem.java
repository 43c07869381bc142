package com.privenex.polarisoffice5.common;

/**
 * One row of a MultiAdapter list. Type 2 is an icon with text, type 5 text with a button on the
 * right (its drawable, text colour and whether it can be pressed), type 8 text with a check mark
 * on the right that setRightBtnState turns on (1) and off (0).
 */
public class MultiListItem
{
	private int mType = 0;
	private int mIconId = 0;
	private String mText1 = null;
	private int mItemId = 0;
	private boolean mEnabled = true;
	private int mRightBtnId = 0;
	private int mTextColor = 0;
	private boolean mRightBtnEnabled = false;
	private int mRightBtnState = 0;

	/** Set for rows with a check mark, which need room for it. */
	public boolean mActionBarCheckIcon = false;

	public MultiListItem(int nType, int nIconId, String strText, int nItemId)
	{
		this(nType, nIconId, strText, nItemId, true);
	}

	public MultiListItem(int nType, int nIconId, String strText, int nItemId, boolean bEnabled)
	{
		mType = nType;
		mIconId = nIconId;
		mText1 = strText;
		mItemId = nItemId;
		mEnabled = bEnabled;
	}

	/**
	 * Check-mark row: it has no icon and stays enabled. Its right button id is 0, so the adapter
	 * shows no right button.
	 */
	public MultiListItem(int nType, String strText, int nItemId)
	{
		mType = nType;
		mText1 = strText;
		mItemId = nItemId;
		mActionBarCheckIcon = true;
	}

	/**
	 * Right-button row: it has no icon and item id 0, so getItemId does not tell these rows apart.
	 */
	public MultiListItem(int nType, String strText, int nRightBtnId, int nTextColor, boolean bRightBtnEnabled)
	{
		mType = nType;
		mText1 = strText;
		mRightBtnId = nRightBtnId;
		mTextColor = nTextColor;
		mRightBtnEnabled = bRightBtnEnabled;
	}

	public int getType() { return mType; }
	public int getIconId() { return mIconId; }
	public String getText1() { return mText1; }
	public int getItemId() { return mItemId; }
	public boolean isEnabled() { return mEnabled; }
	public int getRightBtnId() { return mRightBtnId; }
	public int getTextColor() { return mTextColor; }
	public boolean isRightBtnEnabled() { return mRightBtnEnabled; }
	public int getRightBtnState() { return mRightBtnState; }

	/**
	 * Any value is stored, but the adapter checks the box only for 1.
	 */
	public void setRightBtnState(int nState)
	{
		mRightBtnState = nState;
	}
}
