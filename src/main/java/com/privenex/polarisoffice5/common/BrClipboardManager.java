/*
 * Keeps up to five format-named byte payloads and a caller name in memory, and stores them as one
 * shared clipboard file under the helper's clipboard root. Open starts a session in get or set
 * mode and stores the caller. In set mode, SetData or Empty fill the slots and Close writes them
 * through saveDataFile. In get mode, GetCaller or GetData read the file once, lazily, through
 * readDataFile. The file holds a 16-byte caller field, then records made of a 10-byte format name,
 * a 10-byte decimal length, the data and a four-byte separator.
 */
package com.privenex.polarisoffice5.common;

import com.privenex.common.util.FileUtils;
import com.privenex.office.baseframe.porting.EvClipboardHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BrClipboardManager {
	
	/**
	 * Use modes chosen by Open; every other public method checks this mode before it touches the
	 * slots or the file.
	 */
	public static final int CLIPBOARDMANAGER_USE_NONE				= 0x00000000;
	public static final int CLIPBOARDMANAGER_USE_GET				= 0x00000001;
	public static final int CLIPBOARDMANAGER_USE_SET				= 0x00000002;
	
	/**
	 * Format names used with SetData and GetData; each fits inside the 10-byte format field.
	 */
	public static final String CLIPBOARDMANAGER_CF_TEXT				= "text";
	public static final String CLIPBOARDMANAGER_CF_HTML				= "html";	
	public static final String CLIPBOARDMANAGER_CF_IMGPATH			= "imgpath";
	
	public static final String CLIPBOARDMANAGER_DATA				= "_brclipboard.dat";
	public static final String CLIPBOARDMANAGER_GET				= "get";
	public static final String CLIPBOARDMANAGER_SET				= "set";
	
	/**
	 * Caller given to Open, cut to at most 16 bytes to fit the file's caller field;
	 * m_pszSaveCaller holds the caller read back from the file.
	 */
	String m_pszCaller = new String();
	String m_pszSaveCaller = new String();
	/**
	 * m_bReadFile makes get mode read the file only once per session; m_bSetData marks that set
	 * mode has content for Close to write.
	 */
	boolean m_bReadFile = false;
	boolean m_bSetData = false;
	/**
	 * Slot i pairs mFormat[i] with mDatai; slots fill from 0 upward with no gaps, so the first
	 * null data slot ends every scan.
	 */
	String mFormat[] = new String[5];
	byte mData0[] = null;
	byte mData1[] = null;
	byte mData2[] = null;
	byte mData3[] = null;
	byte mData4[] = null;
	
	int m_nUseType;
	
	
	public BrClipboardManager()
	{
		m_bSetData = false;
		m_bReadFile = false;
		m_nUseType = CLIPBOARDMANAGER_USE_NONE;
		
		// The clipboard directory is created up front so that reading and saving can both build
		// paths under EvClipboardHelper.mClipboardRootPath.
		EvClipboardHelper.createClipboardDirectoty();
	}
	
	/**
	 * Clears all five slots and the saved caller; m_pszCaller and the mode flags are left for Open
	 * and Close to manage.
	 */
	void initData()
	{
		mFormat[4] = mFormat[3] = mFormat[2] = mFormat[1] = mFormat[0] = "";
		mData0 = mData1 = mData2 = mData3 = mData4 = null;		
		m_pszSaveCaller = "";
	}

	/**
	 * Parses the clipboard file into the slots and sets m_bReadFile. Returns false without marking
	 * the read when not in get mode, when the file is missing or cannot be opened, or when it is
	 * shorter than the 16-byte caller field. Records are accepted one by one until one is
	 * malformed, so good records before a damaged tail survive.
	 */
	boolean readDataFile()
	{
		if (m_nUseType != CLIPBOARDMANAGER_USE_GET)
			return false;
		
		// Slots are cleared first so that a file with fewer records leaves no stale data in the
		// later slots.
		initData();
		
		String filePath =  EvClipboardHelper.mClipboardRootPath;
		filePath = filePath + "/";
		filePath = filePath + CLIPBOARDMANAGER_DATA;		
		File f = new File(filePath);

		if (f.exists() == false)
			return false;

		FileInputStream fIn = null;

		try {
			fIn = new FileInputStream(f);
			if (fIn == null)
				return false;

		} catch (java.io.FileNotFoundException e) {
			return false;

		} finally {
			if (fIn == null)
				return false;

		}

		int f_len = 0;
		byte[] buf16 = new byte[16];

		int buf10_array = 10;
		byte buf10[] = new byte[buf10_array];

		int buf4_array = 4;
		byte buf4[] = new byte[buf4_array];

		byte tempData[];

		f_len = (int) f.length();
		// Caller가 없으면 에러로 처리한다.
		if (f_len < 16) {
			
			try {
				fIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return false;
		}

		// Caller Name을 읽어온다.

		try {
			fIn.read(buf16);
			m_pszSaveCaller = null;
			m_pszSaveCaller = byteToString(buf16);

			// f_index counts the bytes consumed so far and is checked against f_len before each
			// field, so every field is known to fit in the file length.
			int f_index = 16;
			int data_index = 0;

			String tempFormat;
			String str_length;
			int tempDataLen;

			while (f_index <= f_len - buf10_array) {
				// format name 읽기
				fIn.read(buf10);

				tempFormat = byteToString(buf10);

				f_index = f_index + buf10_array;

				// A format name with no room left for its length field ends parsing, and the name
				// just read is dropped.
				if (f_index > f_len - buf10_array) {
					break;
				}

				// data length 읽기
				fIn.read(buf10);
				str_length = byteToString(buf10);
				try {
					// The length is stored as decimal text padded with zero bytes, which
					// byteToString strips; for example "27" followed by eight zeros parses to 27,
					// and a non-number ends parsing.
					tempDataLen = Integer.parseInt(str_length.trim());
				} catch (NumberFormatException e) {
					break;
				}

				f_index = f_index + buf10_array;
				// length로 data 읽기

				if (tempDataLen < 1)
					break;
				if (tempDataLen > f_len - f_index)
					break;

				// data 구간 읽기
				tempData = new byte[tempDataLen];
				fIn.read(tempData);

				f_index += tempDataLen;
				// Stops if the four separator bytes would not fit, so the record just read is not
				// stored.
				if (f_index > f_len - buf4_array)
					break;

				fIn.read(buf4);
				f_index += buf4_array;

				// The separator FF FE FD FC reads back as the signed bytes -1, -2, -3, -4; any
				// other value marks a broken record and ends parsing.
				if (buf4[0] != -1 || buf4[1] != -2 || buf4[2] != -3
						|| buf4[3] != -4)
					break;

				switch (data_index) {
				case 0:
					mFormat[0] = tempFormat;
					mData0 = tempData.clone();
					break;
				case 1:
					mFormat[1] = tempFormat;
					mData1 = tempData.clone();
					break;
				case 2:
					mFormat[2] = tempFormat;
					mData2 = tempData.clone();
					break;
				case 3:
					mFormat[3] = tempFormat;
					mData3 = tempData.clone();
					break;
				case 4:
					mFormat[4] = tempFormat;
					mData4 = tempData.clone();
					break;
				default:
					break;
				}

				data_index++;
				// Only five slots exist, so any further records in the file are ignored.
				if (data_index == 5)
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		tempData = null;
		buf16 = null;
		buf10 = null;
		buf4 = null;

		// Marked as read even when parsing stopped early, so later GetData calls reuse the slots
		// instead of rereading the file.
		m_bReadFile = true;
		return true;
	}
	
	/**
	 * Writes the caller and the filled slots to the clipboard file, replacing its previous
	 * content, and works only in set mode. For example, a "text" slot with 3 data bytes becomes 4
	 * name bytes plus 6 zero bytes, "3" plus 9 zero bytes, the 3 data bytes and the 4 separator
	 * bytes: 27 bytes in all.
	 */
	boolean saveDataFile()
	{
		if (m_nUseType != CLIPBOARDMANAGER_USE_SET)
			return false;
		
		String filePath =  EvClipboardHelper.mClipboardRootPath;
		filePath = filePath + "/";
		filePath = filePath + CLIPBOARDMANAGER_DATA;		
		File f = new File(filePath);
		if ( f.exists() == false ) {
			boolean ret = false;
			
			try {
				ret = f.createNewFile();
			} catch (IOException e) {
				return ret;
			}			
		}

		// rwx for owner only
    	FileUtils.changePermissons( f, 448, false);
		
		FileOutputStream fOut = null;
		try 
		{
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e2) {
			return false;
		}

		// Caller가 16Byte 보다 작으면 뒤에 0으로 채워서 공간을 만들어 준다. caller의 길이는 16Byte이상 넘겨지지 않으므로 따로 처리하지 않음
		int len = m_pszCaller.length();
		// Shared zero buffer for padding; 16 bytes covers the largest padding needed, which is the
		// caller field.
		byte[] nullbuf = new byte[16];
		int caller_len = 0;

		try {

			if (len > 0) {
				
				byte[] caller = m_pszCaller.getBytes();
				
				caller_len = caller.length;
				
				fOut.write(caller);
			}
			
			if (caller_len < 16) {
				// 뒤에 0으로 채워 넣는다.
				int i = 16 - caller_len;
				fOut.write(nullbuf, 0, i);
			}
			
			byte tmpData[] = (byte[])null;
			for(int i = 0; i < 5; i++)
			{
				switch(i)
				{
				case 0:
					tmpData = mData0;
					break;
				case 1:
					tmpData = mData1;
					break;
				case 2:
					tmpData = mData2;
					break;
				case 3:
					tmpData = mData3;
					break;
				case 4:
					tmpData = mData4;
					break;
				}
				
				// Slots are contiguous, so the first empty one ends the record list.
				if(tmpData == null) break;
				
				int format_len = mFormat[i].length();
				
				byte bformat[] = mFormat[i].getBytes();
				//지금 사용하는 format name은 10 byte보다 작다 혹시 10 이상되면 10
				int len1 = bformat.length;
				fOut.write(bformat);

				// format name에 빈 공간이 있으면 0으로 채움
				if (len1 < 10)
					fOut.write(nullbuf, 0, 10 - len1);
				
				// data length를 쓴다.
				byte bdatalen[] = (byte[])null;
				// The length is written as decimal text, which readDataFile parses back with
				// Integer.parseInt after the zero padding is removed.
				String str = Integer.toString(tmpData.length);
				
				bdatalen = str.getBytes();
				
				len1 = bdatalen.length;
				fOut.write(bdatalen);

				// data length에 빈 공간이 있으면 0으로 채움
				if (len1 < 10)
					fOut.write(nullbuf, 0, 10 - len1);
				
				// data 구간을 쓴다.
				fOut.write(tmpData);
				
				// separator를 쓴다. FF FE FD FC
				fOut.write((byte) 0xFF);
				fOut.write((byte) 0xFE);
				fOut.write((byte) 0xFD);
				fOut.write((byte) 0xFC);
			}
			
			fOut.close();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
			try {
				fOut.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return true;
	}	
	
	/**
	 * Starts a session: clears the slots, stores the caller and selects the mode from "get" or
	 * "set". A null or any other type leaves the mode at none, so later calls do nothing.
	 */
	public void Open(String pszOpenType, String pszCaller)
	{
		initData();
		
		if(pszCaller == null || pszCaller.length() == 0)
			m_pszCaller = "";
		else
		{
			// The caller is measured in platform-default bytes because the file field is 16 bytes,
			// not 16 characters.
			byte[] bcaller = pszCaller.getBytes(); 
			if (bcaller.length > 16)
			{
				m_pszCaller = new String(bcaller, 0, 16);
			}
			else
			{
				m_pszCaller = pszCaller;
			}
		}

		m_nUseType = CLIPBOARDMANAGER_USE_NONE;
		if(pszOpenType != null)
		{
			if(pszOpenType.compareTo(CLIPBOARDMANAGER_GET) == 0)
				m_nUseType = CLIPBOARDMANAGER_USE_GET;
			else
			if(pszOpenType.compareTo(CLIPBOARDMANAGER_SET) == 0)
				m_nUseType = CLIPBOARDMANAGER_USE_SET;
		}
		
		m_bReadFile = false;
		m_bSetData = false;
	}	

	/**
	 * In get mode, returns the caller stored in the file, reading the file on first use; otherwise
	 * returns the caller given to Open.
	 */
	public String GetCaller()
	{
		String pszCaller = null;

		if (m_nUseType == CLIPBOARDMANAGER_USE_GET) 
		{
			if (m_bReadFile == false)
				readDataFile();
			
			pszCaller = m_pszSaveCaller;
		}
		else
			pszCaller = m_pszCaller;

		return pszCaller;
	}
	
	/**
	 * In set mode, stores a copy of pData under format, either replacing the data of a slot with
	 * the same format or filling the next free slot. Returns false for the wrong mode or for null
	 * or empty arguments.
	 */
	public boolean SetData(String format, byte[] pData)
	{
		boolean bRet = false;
		
		if(m_nUseType == CLIPBOARDMANAGER_USE_SET && format != null && pData != null)
		{
			if(format.length() == 0 || pData.length == 0)
				return bRet;

			// The first SetData of a session clears all slots, so the saved clipboard holds only
			// what this session sets.
			if(!m_bSetData)
			{
				initData();
				m_bSetData = true;
			}

			byte bformat[] = format.getBytes(); 

			String temp_format = null;

			// Format names are cut to 10 bytes to match the file's field, so lookups compare the
			// same text that would be written and read back.
			if (bformat.length > 10)
			{
				temp_format = new String(bformat, 0, 10); 
			}
			else
			{
				temp_format = format;
			}

			int i, add_index = 0;
			byte tmpData[] = (byte[])null;
			
			for(i = 0; i < 5; i++)
			{
				switch(i)
				{
				case 0:
					tmpData = mData0;
					break;
				case 1:
					tmpData = mData1;
					break;
				case 2:
					tmpData = mData2;
					break;
				case 3:
					tmpData = mData3;
					break;
				case 4:
					tmpData = mData4;
					break;
				}
				
				if(tmpData == null) break;

				// add_index ends one past the last filled slot, which is where a new format goes.
				add_index = i + 1;

				if(mFormat[i].compareTo(temp_format) == 0)
				{
					switch(i)
					{
					case 0:
						mData0 = null;
						mData0 = pData.clone();
						break;
					case 1:
						mData1 = null;
						mData1 = pData.clone();
						break;
					case 2:
						mData2 = null;
						mData2 = pData.clone();
						break;
					case 3:
						mData3 = null;
						mData3 = pData.clone();
						break;
					case 4:
						mData4 = null;
						mData4 = pData.clone();
						break;
					}
					
					mFormat[i] = temp_format;
					bRet = true;
					
					return bRet;
				}
			}
			// 새로 선언된 format일 경우

			mFormat[add_index] = temp_format;
			
			switch(add_index)
			{
			case 0:
				mData0 = pData.clone();
				break;
			case 1:
				mData1 = pData.clone();
				break;
			case 2:
				mData2 = pData.clone();
				break;
			case 3:
				mData3 = pData.clone();
				break;
			case 4:
				mData4 = pData.clone();
				break;
			}
			
			bRet = true;
			
			return bRet;
		}

		return bRet;
	}
	
	/**
	 * Clears the slots and marks them as set, so Close writes a file holding only the caller and
	 * no records.
	 */
	public void Empty()
	{
		initData();
		m_bSetData = true;		
	}
	
	/**
	 * Ends the session: saves to the file only when set mode had SetData or Empty called, then
	 * resets all state to mode none; always returns true.
	 */
	public boolean Close()
	{
		if(m_nUseType == CLIPBOARDMANAGER_USE_SET && m_bSetData)
		{
			saveDataFile();
		}

		initData();
		
		m_pszCaller = "";
		m_bReadFile = false;
		m_bSetData = false;
		m_nUseType = CLIPBOARDMANAGER_USE_NONE;
		
		return true;
	}
	
	/**
	 * In get mode, returns the stored array for format, reading the file on first use. Returns
	 * null when not in get mode, after data was set, for a null or empty format, or when no slot
	 * matches.
	 */
	public byte[] GetData(String format)
	{
		byte[] pData = null;

		if(m_nUseType != CLIPBOARDMANAGER_USE_GET || m_bSetData)
			return pData;

		if(!m_bReadFile)
			readDataFile();

		if(format == null || format.length() == 0) return pData;

		
		byte bformat[] = format.getBytes();

		String temp_format = null;

		// Cut to 10 bytes like SetData, so a long name matches the stored one.
		if (bformat.length > 10)
		{
			temp_format = new String(bformat, 0, 10); 
		}
		else
		{
			temp_format = format;
		}

		int i;
		for(i = 0; i < 5; i++)
		{
			boolean bnull = false;
			
			switch(i)
			{
			case 0:
				if(mData0 == null) bnull = true;
				break;
			case 1:
				if(mData1 == null) bnull = true;
				break;
			case 2:
				if(mData2 == null) bnull = true;
				break;
			case 3:
				if(mData3 == null) bnull = true;
				break;
			case 4:
				if(mData4 == null) bnull = true;
				break;
			}

			if (bnull == true ) 
				break;

			if(mFormat[i].compareTo(temp_format) == 0)
			{
				switch(i)
				{
				case 0: return mData0;
				case 1: return mData1;
				case 2: return mData2;
				case 3: return mData3;
				case 4: return mData4;
				}
			}
		}
		
		return pData;
	}
	
	/**
	 * Returns the bytes before the first zero byte as text, or the whole array when it has no
	 * zero, which strips the file's zero padding.
	 */
	private String byteToString(byte in[]) {
		String result = new String();
		
		if (in == null || in.length == 0) {

		} else {

			int len = in.length;
			int i;

			for(i = 0; i < len; i++)
			{
				if(in[i] == 0)
				{
					if(i != 0)
						result = new String(in, 0, i);
					
					return result;
				}
			}

			result = new String(in);
		}
		
		return result;
	}	
}
