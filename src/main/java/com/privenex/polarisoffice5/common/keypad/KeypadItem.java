/*
 * Describes one sheet keypad key as a type code plus a string value. The constructor is private,
 * so items come only from the static factories. Each factory fixes the type, and some store a
 * value. The confirm and format factories reject arguments outside their allowed sets with
 * IllegalArgumentException. Items without a meaningful value keep an empty string rather than
 * null.
 */
package com.privenex.polarisoffice5.common.keypad;

public class KeypadItem {
	
	// Keypad 의 특수버튼 종류
	public interface KeypadType {
		final static int TYPE_INSERT = 0;
		final static int TYPE_DELETE = 1;
		final static int TYPE_DOT = 2;
		final static int TYPE_TOGGLE = 3;
		final static int TYPE_POS_NEV = 4;
		final static int TYPE_CONFIRM = 5;
		final static int TYPE_CELL_FORMAT_ACCOUNTING = 6;
		final static int TYPE_CELL_FORMAT_PERCENTAGE = 7;
		final static int TYPE_CELL_FORMAT_COMMA = 8;
		/**
		 * DEC is 10 and INC is 9, so the numbers do not follow declaration order; compare by
		 * constant, not by position.
		 */
		final static int TYPE_CELL_FORMAT_NUMBER_DEC = 10;
		final static int TYPE_CELL_FORMAT_NUMBER_INC = 9;
		final static int TYPE_CHANGE_KEYPAD_ANDROID = 11;
	}
	
	public int mType;		// 키패드 동작에 대한 KeypadType 값.
	public String mValue;	// 주로 전달하는 Value 값.(0-9, ABC, 특수키값들)
	
	// 쉬트 키패드 아이템 객체 생성자.
	private KeypadItem(int nType) {
		mType = nType;
		// Empty default lets callers read mValue on delete, dot or toggle-keypad items without a
		// null check.
		mValue = "";
	}
	
    /***************************
     * KeypadFactory
     ***************************/

	public static KeypadItem createInsertItem(String nValue) {
		KeypadItem item = new KeypadItem(KeypadType.TYPE_INSERT);
		item.mValue= nValue;
		return item;
	}
	
	public static KeypadItem createDeleteItem() {
		KeypadItem item = new KeypadItem(KeypadType.TYPE_DELETE);
		return item;
	}
	
	public static KeypadItem createDotItem() {
		KeypadItem item = new KeypadItem(KeypadType.TYPE_DOT);
		return item;
	}
	
	/**
	 * Stores the command string as the value.
	 */
	public static KeypadItem createToggleItem(String aCmd) {
		KeypadItem item = new KeypadItem(KeypadType.TYPE_TOGGLE);
		item.mValue = aCmd;
		return item;
	}
	
	public static KeypadItem createPosNevItem() {
		KeypadItem item = new KeypadItem(KeypadType.TYPE_POS_NEV);
		return item;
	}
	
	public static KeypadItem createToggleKeypad() {
		KeypadItem item = new KeypadItem(KeypadType.TYPE_CHANGE_KEYPAD_ANDROID);
		return item;
	}
	
	public static KeypadItem createConfirmItem(String nDirection) {
		// Only "L", "T", "R", "B" or "N" pass; "X" throws IllegalArgumentException, and null
		// throws NullPointerException at the first equals.
		if( !nDirection.equals("L") && !nDirection.equals("T") && !nDirection.equals("R") && !nDirection.equals("B") && !nDirection.equals("N"))
			throw new IllegalArgumentException("Confirm Item direct invalid, param is : " + nDirection);
			
		KeypadItem item = new KeypadItem(KeypadType.TYPE_CONFIRM);
		item.mValue= nDirection;
		return item;
	}
	
	public static KeypadItem createFormatItem(int nType, String value) {
		// Accepts only the five cell-format codes; for example, TYPE_INSERT (0) throws.
		if( KeypadType.TYPE_CELL_FORMAT_ACCOUNTING != nType && KeypadType.TYPE_CELL_FORMAT_PERCENTAGE != nType && KeypadType.TYPE_CELL_FORMAT_COMMA != nType &&
			KeypadType.TYPE_CELL_FORMAT_NUMBER_INC != nType && KeypadType.TYPE_CELL_FORMAT_NUMBER_DEC != nType)
			throw new IllegalArgumentException("Format Item type is invalid, param is : " + nType + " , " + value);
		
		KeypadItem item = new KeypadItem(nType);
		// A null or empty value keeps the "" default.
		if(value != null && !value.equals("")) {
			item.mValue= value;
		}
		return item;
	}
	
}
