/*
 * Describes one broadcast entry, either a device (access info, type and name) or a room (access
 * info, title, password flag, date and attendee count), depending on which constructor fills it.
 */
package com.privenex.broadcast.data;

public class BroadcastData {
	
	private String mInfo 		= "";
	private int    mType 		=  0;
	/**
	 * Room title and device name share this field, so both pairs of getters and setters read and
	 * write the same value.
	 */
	private String mName 		= "";
	private String mDate		= "";
	private int    mCount		=  0;
	private boolean mUsePassword= false;
	
	public BroadcastData(){}
	
	public BroadcastData( String accessInfo, int deviceType, String deviceName ){
		mInfo 	= accessInfo;
		mType 	= deviceType;
		mName 	= deviceName;
	}
	
	public BroadcastData( String accessInfo, String name, boolean usePassword, String date, int count ){
		mInfo 	      = accessInfo;
		mName 		  = name;
		mUsePassword  = usePassword;
		mDate         = date;
		mCount        = count;
		
	}
	
	public String getAccessInfo()			{	return mInfo;				}
	public void   setAccessInfo(String s)	{	mInfo = s;					}
	
	public int    getDeviceType()			{	return mType;				}
	public void   setDeviceType(int n)		{	mType = n;					}
	
	public String getRoomTitle()            {	return mName;				}
	public void   setRoomName( String s )	{	mName = s;					}
	
	public String getDeviceName()			{	return mName;				}
	public void   setDeviceName( String s )	{	mName = s;					}
	
	public String getDate()                 {    return mDate;                }
    public void   setDate( String s )       {    mDate= s;                   }
	
	public int getAttendeeCount()           {    return mCount;                }
    /**
     * Takes a short that widens to the int field, so counts above 32767 cannot be set here,
     * although the constructor accepts them.
     */
    public void  setAttendeeCount( short n )	{	mCount = n;					}

    public boolean usePassword()           {    return mUsePassword;                }
    /**
     * Sets the same flag that usePassword returns.
     */
    public void  setUseSecret( boolean usePassword )	{	mUsePassword = usePassword;					}
	
}
