/*
 * Plain data holder for one dictionary: index, names, summaries, language and type code.
 */
package com.privenex.polarisoffice5.common;

public class DictionaryInfo {
	public int index;
	public String dicName;
	public String dicNameSummary;
	public String dicWhat;
	public String dicWhatSummary;
	public String dicLang;
	public int dicType;
}
