/*
 * Holds process-wide settings in static fields, so whatever a setter last stored is what every
 * later getter returns, with no copying or checks. Until a setter runs, the path, address and area
 * read as null and the width and height as 0.
 */
package com.privenex.broadcast.define;

import android.graphics.Rect;

public class BCConfig {
	
	private static String strFilePath;
	private static int nWidth;
	private static int nHeight;
	private static String ipAddress;
	
	private static Rect nContentArea;
	
	static {
		nContentArea = null;
	}
	
	public static void setFilePath(String strFilePath) {
		BCConfig.strFilePath = strFilePath;
	}

	public static String getFilePath() {
		return strFilePath;
	}

	public static void setWidth(int nWidth) {
		BCConfig.nWidth = nWidth;
	}

	public static int getWidth() {
		return nWidth;
	}

	public static void setHeight(int nHeight) {
		BCConfig.nHeight = nHeight;
	}

	public static int getHeight() {
		return nHeight;
	}
	
	public static void setArea(Rect nContentArea) {
		BCConfig.nContentArea = nContentArea;
	}

	public static Rect getArea() {
		return nContentArea;
	}
	
	public static void setIPAddress(String ipAddress) { BCConfig.ipAddress = ipAddress; }
	public static String getIPAddress() { return ipAddress; }


}
