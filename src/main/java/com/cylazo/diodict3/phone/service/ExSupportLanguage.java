/*
 * Defines a fixed set of language constants, each pairing an integer code with a display name, and
 * maps a code back to its constant. The codes run from 0 to 25 without gaps or repeats, in
 * alphabetical order of the names, so getSupportLanguage finds at most one match. The constructor
 * is public, so other instances can exist. The lookup, however, only ever returns one of the
 * shared constants, so its results can be compared by reference.
 */
package com.cylazo.diodict3.phone.service;

public class ExSupportLanguage {
	/**
	 * This code is what getCode returns and what getSupportLanguage compares against.
	 */
	private int languageCode;
	private String languageDescription;
	
	/**
	 * Each constant is built once when the class loads. Adding a language needs a new unused code
	 * here and a matching branch in getSupportLanguage; otherwise the lookup never returns it.
	 */
	public static final ExSupportLanguage Arabic 
	 = new ExSupportLanguage(0, "Arabic");
	public static final ExSupportLanguage Chinese_Simplified 
	 = new ExSupportLanguage(1, "Chinese (Simplified)");
	public static final ExSupportLanguage Croatian 
	 = new ExSupportLanguage(2, "Croatian");
	public static final ExSupportLanguage Czech 
	 = new ExSupportLanguage(3, "Czech");
	public static final ExSupportLanguage Danish 
	 = new ExSupportLanguage(4, "Danish");
	public static final ExSupportLanguage Dutch 
	 = new ExSupportLanguage(5, "Dutch");
	public static final ExSupportLanguage English_UK 
	 = new ExSupportLanguage(6, "English (UK)");
	public static final ExSupportLanguage English_US 
	 = new ExSupportLanguage(7, "English (US)");
	public static final ExSupportLanguage Finnish 
	 = new ExSupportLanguage(8, "Finnish");
	public static final ExSupportLanguage French 
	 = new ExSupportLanguage(9, "French");
	public static final ExSupportLanguage German 
	 = new ExSupportLanguage(10, "German");
	public static final ExSupportLanguage Greek 
	 = new ExSupportLanguage(11, "Greek");
	public static final ExSupportLanguage Italian 
	 = new ExSupportLanguage(12, "Italian");
	public static final ExSupportLanguage Japanese 
	 = new ExSupportLanguage(13, "Japanese");
	public static final ExSupportLanguage Korean 
	 = new ExSupportLanguage(14, "Korean");
	public static final ExSupportLanguage Norwegian 
	 = new ExSupportLanguage(15, "Norwegian");
	public static final ExSupportLanguage Polish 
	 = new ExSupportLanguage(16, "Polish");
	public static final ExSupportLanguage Portuguese_Brazil 
	 = new ExSupportLanguage(17, "Portuguese (Brazil)");
	public static final ExSupportLanguage Portuguese_Portugal 
	 = new ExSupportLanguage(18, "Portuguese (Portugal)");
	public static final ExSupportLanguage Russian 
	 = new ExSupportLanguage(19, "Russian");
	public static final ExSupportLanguage Spanish 
	 = new ExSupportLanguage(20, "Spanish");
	public static final ExSupportLanguage Spanish_Latin_America 
	 = new ExSupportLanguage(21, "Spanish (Latin America)");
	public static final ExSupportLanguage Swedish 
	 = new ExSupportLanguage(22, "Swedish");
	public static final ExSupportLanguage Thai 
	 = new ExSupportLanguage(23, "Thai");
	public static final ExSupportLanguage Turkish 
	 = new ExSupportLanguage(24, "Turkish");
	public static final ExSupportLanguage Vietnamese 
	 = new ExSupportLanguage(25, "Vietnamese");
	
	public ExSupportLanguage(int languageCode, String description){
		this.languageCode = languageCode;
		this.languageDescription = description;
	}
	
	@Override
	public String toString() {
		// Formats code and name; for example, Korean gives "Language : 14 (Korean)".
		return String.format("Language : %d (%s)", languageCode,
				languageDescription);
	}
	
	public int getCode() {
		return languageCode;
	}
	
	/**
	 * Compares the code with each constant in turn and returns the one that matches. For example,
	 * 14 fails the fourteen checks from Arabic through Japanese and matches Korean on the
	 * fifteenth. A code outside 0 to 25, such as -1 or 26, matches nothing and yields null, so
	 * callers must check for null.
	 */
	public static ExSupportLanguage getSupportLanguage(int languageCode) {
		// Stays null when no branch matches.
		ExSupportLanguage language = null;
		
		if(Arabic.getCode() == languageCode) {
			language = Arabic;
		} else if(Chinese_Simplified.getCode() == languageCode) {
			language = Chinese_Simplified;
		} else if(Croatian.getCode() == languageCode) {
			language = Croatian;
		} else if(Czech.getCode() == languageCode) {
			language = Czech;
		} else if(Danish.getCode() == languageCode) {
			language = Danish;
		} else if(Dutch.getCode() == languageCode) {
			language = Dutch;
		} else if(English_UK.getCode() == languageCode) {
			language = English_UK;
		} else if(English_US.getCode() == languageCode) {
			language = English_US;
		} else if(Finnish.getCode() == languageCode) {
			language = Finnish;
		} else if(French.getCode() == languageCode) {
			language = French;
		} else if(German.getCode() == languageCode) {
			language = German;
		} else if(Greek.getCode() == languageCode) {
			language = Greek;
		} else if(Italian.getCode() == languageCode) {
			language = Italian;
		} else if(Japanese.getCode() == languageCode) {
			language = Japanese;
		} else if(Korean.getCode() == languageCode) {
			language = Korean;
		} else if(Norwegian.getCode() == languageCode) {
			language = Norwegian;
		} else if(Polish.getCode() == languageCode) {
			language = Polish;
		} else if(Portuguese_Brazil.getCode() == languageCode) {
			language = Portuguese_Brazil;
		} else if(Portuguese_Portugal.getCode() == languageCode) {
			language = Portuguese_Portugal;
		} else if(Russian.getCode() == languageCode) {
			language = Russian;
		} else if(Spanish.getCode() == languageCode) {
			language = Spanish;
		} else if(Spanish_Latin_America.getCode() == languageCode) {
			language = Spanish_Latin_America;
		} else if(Swedish.getCode() == languageCode) {
			language = Swedish;
		} else if(Thai.getCode() == languageCode) {
			language = Thai;
		} else if(Turkish.getCode() == languageCode) {
			language = Turkish;
		} else if(Vietnamese.getCode() == languageCode) {
			language = Vietnamese;
		}

		// The value returned is one of the shared static constants, not a new instance.
		return language;
	}
}
