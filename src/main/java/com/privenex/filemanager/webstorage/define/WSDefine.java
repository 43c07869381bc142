package com.privenex.filemanager.webstorage.define;

/**
 * Intent actions shared with the web-storage plug-ins.
 */
public class WSDefine
{
	/**
	 * NAME is read by position, as its comment lists, so its entries must keep their order.
	 */
	public static class Action
	{
		/**
		 * Reply actions: [0] plug-in registration (reply to CONNECTION), [1] account replies
		 * (1000-1001, 3000), [2] file replies (1002-1016), [3] sync replies (2001-2007).
		 */
		public static final String[] NAME = {
			"com.privenex.filemanager.webstorage.REGISTER",
			"com.privenex.filemanager.webstorage.ACCOUNT",
			"com.privenex.filemanager.webstorage.FILE",
			"com.privenex.filemanager.webstorage.SYNC"
		};
	}
}
