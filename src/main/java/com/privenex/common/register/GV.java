/*
 * Integer result codes for a registration request. RegisterNetworkConnect stores one in mResult.
 * It maps the server's reply lines such as "ERROR=101" to these codes, and uses 2, 16 and 17 for
 * failures that carry no server code.
 */
package com.privenex.common.register;

public class GV {
	/**
	 * 0 is the starting value of mResult, so a result read before any request completes reports
	 * this code.
	 */
	public static final int VALUE_FAIL_ERR 	= 0;
	public static final int VALUE_SUCCESS 	= 1;
	public static final int VALUE_NETWORK_ERR	= 2;
	public static final int VALUE_NO_USERNAME_ERR 	= 3;
	public static final int VALUE_OVER_USERNAME_LEN_ERR = 4;
	public static final int VALUE_NO_EMAIL_ERR = 5;
	public static final int VALUE_OVER_EMAIL_LEN_ERR = 6;
	public static final int VALUE_TYPE_ERR_EMAIL_ERR = 7;
	public static final int VALUE_NO_LOCALE_ERR = 8;
	public static final int VALUE_TYPE_ERR_LOCALE_ERR = 9;
	public static final int VALUE_NO_KFIELD_ERR	= 10;	
	public static final int VALUE_TYPE_ERR_KFIELD_ERR = 11;
	public static final int VALUE_NO_INFO_ERR = 12;
	public static final int VALUE_TYPE_ERR_INFO_ERR = 13;
	public static final int VALUE_SAME_USERNAME_EMAIL_ERR = 14;
	public static final int VALUE_NONE_ERR = 15;
	public static final int VALUE_ETC_ERR = 16;
	public static final int VALUE_NO_RESPONSE_SERVER_ERR = 17;
}
