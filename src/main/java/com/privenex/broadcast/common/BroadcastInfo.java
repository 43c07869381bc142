/*
 * Holds the settings of one broadcast session (title, file path, save permission, password and
 * transport choices) in a single shared instance.
 */
package com.privenex.broadcast.common;

public class BroadcastInfo {
	
	private static BroadcastInfo instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller reads and writes the same settings.
	 */
	public static BroadcastInfo getInstance(){
		if(instance == null){
			instance = new BroadcastInfo();
		}
		
		return instance;
	}
	
	private String m_strRoomTitle;
	private String m_strFilePath;
	private boolean m_bAllowSave;
	private boolean m_bUsePassword;
	private String m_strPassword;
	private boolean m_bUseWiFi;
	private boolean m_bUseBluetooth;
	
	/**
	 * Returns every field to its default of null strings and false flags, matching a freshly
	 * created instance, so one session's values do not carry over into the next.
	 */
	public void initInfo() {
		m_strRoomTitle = null;
		m_strFilePath = null;
		m_bAllowSave = false;
		m_bUsePassword = false;
		m_strPassword = null;
		m_bUseWiFi = false;
		m_bUseBluetooth = false;
	}
	public String getRoomTitle() {
		return m_strRoomTitle;
	}
	public void setRoomTitle(String roomTitle) {
		m_strRoomTitle = roomTitle;
	}
	public String getFilePath() {
		return m_strFilePath;
	}
	public void setFilePath(String filePath) {
		m_strFilePath = filePath;
	}
	public boolean allowSave() {
		return m_bAllowSave;
	}
	public void setAllowSave(boolean allowSave) {
		m_bAllowSave = allowSave;
	}
	public boolean usePassword() {
		return m_bUsePassword;
	}
	public void setUsePassword(boolean usePassword) {
		m_bUsePassword = usePassword;
	}
	public String getPassword() {
		return m_strPassword;
	}
	public void setPassword(String strPassword) {
		m_strPassword = strPassword;
	}
	public boolean useWiFi() {
		return m_bUseWiFi;
	}
	public void setUseWiFi(boolean useWiFi) {
		this.m_bUseWiFi = useWiFi;
	}
	public boolean useBluetooth() {
		return m_bUseBluetooth;
	}
	public void setUseBluetooth(boolean useBluetooth) {
		this.m_bUseBluetooth = useBluetooth;
	}
	
}
