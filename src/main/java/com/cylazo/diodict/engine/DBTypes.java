/*
 * Defines the integer codes that identify each dictionary database, one constant per database,
 * grouped by source into separate numeric blocks. Most codes are literals, while some are computed
 * as an offset from another code in the same group, so related codes move together. Every field is
 * a static final int with a constant initializer, so the compiler copies the values into the
 * classes that use them, and a changed value only reaches code that is recompiled. Several names
 * share one value, so those names compare equal and cannot both be case labels in the same switch.
 */
package com.cylazo.diodict.engine;

public class DBTypes {

	/**
	 * The YBM codes are decimal and fill 0 to 25 without gaps, but the fields are ordered by name,
	 * not by value, so scan the whole block before picking a new number.
	 */
	public static final int DEDT_YBM_ALLINALL_ENGTOKOR = 4;

	/**
	 * In the ALLINALL English-to-Korean group the IDIOM and EXAMPLE codes sit two and three above
	 * the base code (4, 6 and 7), the same spacing as the E4U group's 0, 2 and 3.
	 */
	public static final int DEDT_YBM_ALLINALL_ENGTOKOR_EXAMPLE = 7;

	public static final int DEDT_YBM_ALLINALL_ENGTOKOR_IDIOM = 6;

	public static final int DEDT_YBM_ALLINALL_JPNTOKOR = 24;

	public static final int DEDT_YBM_ALLINALL_KANJITOKOR = 25;

	public static final int DEDT_YBM_ALLINALL_KORTOENG = 5;

	public static final int DEDT_YBM_ALLINALL_KORTOJPN = 23;
	//Business DB
	public static final int DEDT_YBM_BUSINESS = 18;
	
	public static final int DEDT_YBM_CHNTOKOR = 11;

	/**
	 * Zero is a real code here, so an int field or array element left at Java's default of 0 reads
	 * as this dictionary rather than as no dictionary.
	 */
	public static final int DEDT_YBM_E4U_ENGTOKOR = 0;

	public static final int DEDT_YBM_E4U_ENGTOKOR_EXAMPLE = 3;

	public static final int DEDT_YBM_E4U_ENGTOKOR_IDIOM = 2;

	public static final int DEDT_YBM_E4U_KORTOENG = 1;
	
	public static final int DEDT_YBM_ENGTOENG = 20;
	
	public static final int DEDT_YBM_JPNTOKOR = 14;
	
	public static final int DEDT_YBM_JUNIOR = 21;
	
	public static final int DEDT_YBM_KANJITOKOR = 15;
	
	public static final int DEDT_YBM_KORTOCHN = 10;
	
	public static final int DEDT_YBM_KORTOJPN = 13;
	
	public static final int DEDT_YBM_KORTOKOR = 8;
	
	public static final int DEDT_YBM_MIDDLE_WORD = 22;
	
	public static final int DEDT_YBM_OLDKOR = 9;
	
	public static final int DEDT_YBM_PINYINTOKOR = 12;
	
	public static final int DEDT_YBM_SUNUNG_WORD = 16;
	
	public static final int DEDT_YBM_TOEIC_IDIOM = 19;
	
	//TOEIC Word
	public static final int DEDT_YBM_TOEIC_WORD = 17;

	/**
	 * The KSSP block fills 0x0400 to 0x040F with a fixed layout. Offset 0 is ENGTOSIMP, 1 is
	 * SIMPTOENG, 2 is PINYIN_SIMPTOENG and 3 is INITIAL_SIMPTOENG, and offsets 4 to 7 hold the
	 * same four for TRAD. Offsets 8 and 9 are the ENGTOSIMPTRAD pair, and 0xA to 0xF are the
	 * SIMPTRADTOENG entries. The MOTECH block at 0x0C00 and the WYS block at 0x0300 repeat this
	 * layout exactly, and MANTOU at 0x0D00 repeats offsets 0 to 7 with KORTO in place of ENGTO.
	 */
	public static final int DEDT_KSSP_ENGTOSIMP = 0x0400;

	/**
	 * Shares 0x0408 with DEDT_KSSP_ENGTOSIMPTRAD_SIMP, so the two are interchangeable in
	 * comparisons, but a single switch can use only one of them as a case label.
	 */
	public static final int DEDT_KSSP_ENGTOSIMPTRAD = 0x0408;

	public static final int DEDT_KSSP_ENGTOSIMPTRAD_SIMP = 0x0408;

	/**
	 * Computed as 0x0408 + 1 = 0x0409, so it follows the _SIMP code if that value changes.
	 */
	public static final int DEDT_KSSP_ENGTOSIMPTRAD_TRAD = (DEDT_KSSP_ENGTOSIMPTRAD_SIMP + 1);

	public static final int DEDT_KSSP_ENGTOTRAD = 0x0404;

	/**
	 * The DBTypes. qualifier lets this initializer read a field declared further down; written as
	 * a bare name it would be an illegal forward reference and would not compile. The target is a
	 * constant variable, so the result is 0x0402 + 1 = 0x0403, not a value built from an unset
	 * zero.
	 */
	public static final int DEDT_KSSP_INITIAL_SIMPTOENG = (DBTypes.DEDT_KSSP_PINYIN_SIMPTOENG + 1);

	/**
	 * 0x040A + 3 = 0x040D, which places the INITIAL_ simplified entry right after the PINYIN_ one
	 * at 0x040C.
	 */
	public static final int DEDT_KSSP_INITIAL_SIMPTRADTOENG_SIMP = (DBTypes.DEDT_KSSP_SIMPTRADTOENG_SIMP + 3);

	/**
	 * Built on the _TRAD code, so 0x040B + 4 = 0x040F. The four derived combined codes therefore
	 * interleave as PINYIN_SIMP 0x040C, INITIAL_SIMP 0x040D, PINYIN_TRAD 0x040E and INITIAL_TRAD
	 * 0x040F.
	 */
	public static final int DEDT_KSSP_INITIAL_SIMPTRADTOENG_TRAD = (DBTypes.DEDT_KSSP_SIMPTRADTOENG_TRAD + 4);

	/**
	 * 0x0406 + 1 = 0x0407, the last slot of the TRAD half.
	 */
	public static final int DEDT_KSSP_INITIAL_TRADTOENG = (DBTypes.DEDT_KSSP_PINYIN_TRADTOENG + 1);

	public static final int DEDT_KSSP_PINYIN_SIMPTOENG = 0x0402;

	public static final int DEDT_KSSP_PINYIN_SIMPTRADTOENG_SIMP = (DBTypes.DEDT_KSSP_SIMPTRADTOENG_SIMP + 2);

	public static final int DEDT_KSSP_PINYIN_SIMPTRADTOENG_TRAD = (DBTypes.DEDT_KSSP_SIMPTRADTOENG_TRAD + 3);

	public static final int DEDT_KSSP_PINYIN_TRADTOENG = 0x0406;

	public static final int DEDT_KSSP_SIMPTOENG = 0x0401;

	/**
	 * Same value, 0x040A, as DEDT_KSSP_SIMPTRADTOENG_SIMP below.
	 */
	public static final int DEDT_KSSP_SIMPTRADTOENG = 0x040A;

	/**
	 * Base for the five other SIMPTRADTOENG codes, reached directly or through the _TRAD code at
	 * 0x040B.
	 */
	public static final int DEDT_KSSP_SIMPTRADTOENG_SIMP = 0x040A;

	public static final int DEDT_KSSP_SIMPTRADTOENG_TRAD = (DEDT_KSSP_SIMPTRADTOENG_SIMP + 1);

	public static final int DEDT_KSSP_TRADTOENG = 0x0405;

	/**
	 * The BERLITZ codes 2058 to 2071 and the LANGEN codes 2048 to 2057 are written in decimal, yet
	 * together they fill 0x0800 to 0x0817 without gaps, so the next free value after both is 2072.
	 */
	public static final int DEDT_BERLITZ_DATOENG = 2060;

	public static final int DEDT_BERLITZ_ENGTODA = 2061;

	public static final int DEDT_BERLITZ_ENGTOFI =  2063;

	public static final int DEDT_BERLITZ_ENGTONL = 2065;

	public static final int DEDT_BERLITZ_ENGTONO = 2067;

	public static final int DEDT_BERLITZ_ENGTOSV = 2069;

	public static final int DEDT_BERLITZ_ENGTOTUR = 2059;

	public static final int DEDT_BERLITZ_FITOENG = 2062;

	public static final int DEDT_BERLITZ_NLTOENG = 2064;

	public static final int DEDT_BERLITZ_NOTOENG = 2066;

	public static final int DEDT_BERLITZ_STANDARD_ENGTUR = 2071;

	public static final int DEDT_BERLITZ_STANDARD_TURENG = 2070;

	public static final int DEDT_BERLITZ_SVTOENG = 2068;

	public static final int DEDT_BERLITZ_TURTOENG = 2058;

	/**
	 * LANGEN keeps each language pair on neighbouring codes, for example English-to-German 2048
	 * next to German-to-English 2049.
	 */
	public static final int DEDT_LANGEN_ENGTOGER = 2048;

	public static final int DEDT_LANGEN_FRATOGER = 2050;

	public static final int DEDT_LANGEN_GERTOENG = 2049;

	public static final int DEDT_LANGEN_GERTOFRA = 2051;

	public static final int DEDT_LANGEN_GERTOITA = 2053;

	public static final int DEDT_LANGEN_GERTOSPN = 2055;

	public static final int DEDT_LANGEN_GERTOTUR = 2057;

	public static final int DEDT_LANGEN_ITATOGER = 2052;

	public static final int DEDT_LANGEN_SPNTOGER = 2054;

	public static final int DEDT_LANGEN_TURTOGER = 2056;

	/**
	 * Sits with DEDT_MACMILLAN_ENGTOENG (0xFE00) in the 0xFE00 range, above every vendor block,
	 * all of which end below 0x0E00.
	 */
	public static final int DEDT_BRITANNICA_CONCISE = 0xfe01;

	/**
	 * The COLLINS codes run from 0x0100 to 0x0128 and leave 0x011A to 0x011F unused. This code is
	 * one of the five that DictDBManager.isArabicDictOnly accepts.
	 */
	public static final int DEDT_COLLINS_ARABTOENG = 0x0128;

	public static final int DEDT_COLLINS_ENGGRAMMAR = 0x0103;

	public static final int DEDT_COLLINS_ENGIDIOM = 0x0105;

	public static final int DEDT_COLLINS_ENGTHES = 0x0101;

	public static final int DEDT_COLLINS_ENGTOARAB = 0x0127;

	public static final int DEDT_COLLINS_ENGTOENG = 0x0100;

	public static final int DEDT_COLLINS_ENGTOENGCHNJPNKOR = 0x0120;

	public static final int DEDT_COLLINS_ENGTOFRA = 0x010C;

	public static final int DEDT_COLLINS_ENGTOGER = 0x010A;

	public static final int DEDT_COLLINS_ENGTOGRE = 0x0116;

	public static final int DEDT_COLLINS_ENGTOITA = 0x010E;

	public static final int DEDT_COLLINS_ENGTOMAS = 0x0110;

	public static final int DEDT_COLLINS_ENGTOPIC = 0x0104;

	public static final int DEDT_COLLINS_ENGTOPOL = 0x0118;

	public static final int DEDT_COLLINS_ENGTOPOR = 0x0108;

	public static final int DEDT_COLLINS_ENGTOSPN = 0x0106;

	public static final int DEDT_COLLINS_ENGUSAGE = 0x0102;

	public static final int DEDT_COLLINS_FRATOENG = 0x010D;

	public static final int DEDT_COLLINS_GERTOENG = 0x010B;

	public static final int DEDT_COLLINS_GRETOENG = 0x0117;

	public static final int DEDT_COLLINS_ITATOENG = 0x010F;

	public static final int DEDT_COLLINS_KORTOTHA = 0x0112;

	public static final int DEDT_COLLINS_KORTOVIE = 0x0114;

	public static final int DEDT_COLLINS_MASTOENG = 0x0111;

	public static final int DEDT_COLLINS_POLTOENG = 0x0119;

	public static final int DEDT_COLLINS_PORTOENG = 0x0109;

	public static final int DEDT_COLLINS_SMALL_ARABTOENG = 0x0126;

	public static final int DEDT_COLLINS_SMALL_ENGTOARAB = 0x0125;

	public static final int DEDT_COLLINS_SPNTOENG = 0x0107;

	public static final int DEDT_COLLINS_THATOKOR = 0x0113;

	public static final int DEDT_COLLINS_UNABRIDGED_ENGTOSPA = 0x0121;

	public static final int DEDT_COLLINS_UNABRIDGED_SPATOENG = 0x0122;

	public static final int DEDT_COLLINS_UNA_ENGTOGER = 0x0123;

	public static final int DEDT_COLLINS_UNA_GERTOENG = 0x0124;

	public static final int DEDT_COLLINS_VIETOKOR = 0x0115;

	/**
	 * The DD block fills 0x0600 to 0x0614 without gaps, and the ENCYBER_HISTORY entries take a
	 * separate run from 0x0650 to 0x0659.
	 */
	public static final int DEDT_DD_ALZZA_BUSINESS_WORD = 0x060e;

	public static final int DEDT_DD_CHNTOKOR = 0x0607;

	public static final int DEDT_DD_ENCYBER_HISTORY_CHN = 0x0655;

	public static final int DEDT_DD_ENCYBER_HISTORY_EASTERN = 0x0658;

	public static final int DEDT_DD_ENCYBER_HISTORY_FRA = 0x0656;
	
	public static final int DEDT_DD_ENCYBER_HISTORY_GER = 0x0650;

	public static final int DEDT_DD_ENCYBER_HISTORY_KOR = 0x0657;
	
	public static final int DEDT_DD_ENCYBER_HISTORY_RUS = 0x0651;

	public static final int DEDT_DD_ENCYBER_HISTORY_UK = 0x0654;

	public static final int DEDT_DD_ENCYBER_HISTORY_US = 0x0652;

	public static final int DEDT_DD_ENCYBER_HISTORY_WESTERN = 0x0653;

	public static final int DEDT_DD_ENCYBER_HISTORY_WORLD = 0x0659;
	
	/**
	 * As in the YBM groups, IDIOM and EXAMPLE follow at base + 2 and base + 3, here 0x0602 and
	 * 0x0603.
	 */
	public static final int DEDT_DD_ENGTOKOR = 0x0600;

	public static final int DEDT_DD_ENGTOKOR_EXAMPLE = 0x0603;

	public static final int DEDT_DD_ENGTOKOR_IDIOM = 0x0602;
	
	public static final int DEDT_DD_FRATOKOR = 0x0612;

	//SunUng Word
	public static final int DEDT_DD_GENX_SUNUNG_ENGTOKOR = 0x060c;

	public static final int DEDT_DD_GERTOKOR = 0x0614;
	
	public static final int DEDT_DD_JPNTOKOR = 0x060a;

	public static final int DEDT_DD_KANJITOKOR = 0x060b;

	public static final int DEDT_DD_KORTOCHN = 0x0606;
	
	public static final int DEDT_DD_KORTOENG = 0x0601;

	public static final int DEDT_DD_KORTOFRA = 0x0611;

	public static final int DEDT_DD_KORTOGER = 0x0613;

	public static final int DEDT_DD_KORTOJPN = 0x0609;

	public static final int DEDT_DD_KORTOKOR = 0x0604;

	public static final int DEDT_DD_OLDKOR = 0x0605;
	
	public static final int DEDT_DD_PINYINTOKOR = 0x0608;

	public static final int DEDT_DD_TOEIC_KONGNAMUL_WORD  = 0x060d;
	
	public static final int DEDT_DD_YONSEI_ENGTOKOR = 0x0610;

	public static final int DEDT_DD_YONSEI_KORTOKOR = 0x060f;
	
	/**
	 * The span 0x0A00 to 0x0A31 is shared by many sources and is filled without gaps, so the first
	 * free value in this block is 0x0A32.
	 */
	public static final int DEDT_DRWIT_ENGTOTHA = 0x0a1c;

	public static final int DEDT_DRWIT_POCKET_ENGTOTHA = 0x0a1a;

	public static final int DEDT_DRWIT_POCKET_THATOENG = 0x0a1b;

	public static final int DEDT_DRWIT_THATOENG = 0x0a1d;

	public static final int DEDT_FNAG_ENGTOGLE = 0x0a13;

	public static final int DEDT_FNAG_GLETOENG = 0x0a14;

	public static final int DEDT_GRAMEDIA_ENGTOIND = 0x0a02;

	public static final int DEDT_GRAMEDIA_INDTOENG = 0x0a03;

	public static final int DEDT_GUMMERUS_ENG_FIN = 0x0a24;

	public static final int DEDT_GUMMERUS_FIN_ENG = 0x0a25;

	public static final int DEDT_GUMMERUS_POCKET_ENG_FIN = 0x0a22;

	public static final int DEDT_GUMMERUS_POCKET_FIN_ENG = 0x0a23;

	public static final int DEDT_GYLDENDAL_DEN_ENG = 0x0a2b;

	public static final int DEDT_GYLDENDAL_ENG_DEN = 0x0a2a;

	public static final int DEDT_GYLDENDAL_MINI_DEN_ENG = 0x0a2d;

	public static final int DEDT_GYLDENDAL_MINI_ENG_DEN = 0x0a2c;

	public static final int DEDT_LACVIET_ENGTOVIE = 0x0a04;

	public static final int DEDT_LACVIET_KORTOVIE = 0x0a15; // Korean-Vietnamese

	public static final int DEDT_LACVIET_VIETOENG = 0x0a05;

	public static final int DEDT_LACVIET_VIETOKOR = 0x0a16;// Vietnamese-Korean

	public static final int DEDT_MACMILLAN_ENGTOENG = 0xfe00;

	public static final int DEDT_MALAYIN_ARATOENG = 0x0a01;

	public static final int DEDT_MALAYIN_ENGTOARA = 0x0a00;

	/**
	 * Offset 3 of the 0x0D00 block, matching the INITIAL_ simplified slot of the KSSP layout.
	 */
	public static final int DEDT_MANTOU_INITIAL_SIMPTOKOR = 0x0d03;

	public static final int DEDT_MANTOU_INITIAL_TRADTOKOR = 0x0d07;

	public static final int DEDT_MANTOU_KORTOSIMP = 0x0d00;

	public static final int DEDT_MANTOU_KORTOTRAD = 0x0d04;
	public static final int DEDT_MANTOU_PINYIN_SIMPTOKOR = 0x0d02;
	public static final int DEDT_MANTOU_PINYIN_TRADTOKOR = 0x0d06;
	public static final int DEDT_MANTOU_SIMPTOKOR = 0x0d01;
	public static final int DEDT_MANTOU_TRADTOKOR = 0x0d05;
	/**
	 * One above DEDT_MYDIC_UCS2 (0xFF01).
	 */
	public static final int DEDT_MAX = 0xff02;

	public static final int DEDT_MOTECH_CHNTOENG = 0x0C01;

	/**
	 * Same value, 0x0C00, as DEDT_MOTECH_ENGTOSIMP, so these two names compare equal;
	 * DEDT_MOTECH_CHNTOENG and DEDT_MOTECH_SIMPTOENG likewise both equal 0x0C01.
	 */
	public static final int DEDT_MOTECH_ENGTOCHN = 0x0C00;

	public static final int DEDT_MOTECH_ENGTOSIMP = 0x0C00;

	public static final int DEDT_MOTECH_ENGTOSIMPTRAD = 0x0C08;

	public static final int DEDT_MOTECH_ENGTOSIMPTRAD_SIMP = 0x0C08;

	public static final int DEDT_MOTECH_ENGTOSIMPTRAD_TRAD = (DEDT_MOTECH_ENGTOSIMPTRAD_SIMP + 1);

	public static final int DEDT_MOTECH_ENGTOTRAD = 0x0C04;

	/**
	 * Resolved through two names: DEDT_MOTECH_PINYIN_SIMPTOENG takes its value from
	 * DEDT_MOTECH_PINYINTOENG, giving 0x0C02 + 1 = 0x0C03.
	 */
	public static final int DEDT_MOTECH_INITIAL_SIMPTOENG = (DBTypes.DEDT_MOTECH_PINYIN_SIMPTOENG + 1);

	/**
	 * 0x0C0A + 3 = 0x0C0D.
	 */
	public static final int DEDT_MOTECH_INITIAL_SIMPTRADTOENG_SIMP = (DBTypes.DEDT_MOTECH_SIMPTRADTOENG_SIMP + 3);

	/**
	 * 0x0C0B + 4 = 0x0C0F.
	 */
	public static final int DEDT_MOTECH_INITIAL_SIMPTRADTOENG_TRAD = (DBTypes.DEDT_MOTECH_SIMPTRADTOENG_TRAD + 4);

	/**
	 * 0x0C06 + 1 = 0x0C07.
	 */
	public static final int DEDT_MOTECH_INITIAL_TRADTOENG = (DBTypes.DEDT_MOTECH_PINYIN_TRADTOENG + 1);

	public static final int DEDT_MOTECH_PINYINTOENG = 0x0C02;

	/**
	 * Takes its value from DEDT_MOTECH_PINYINTOENG, so the two names always stay equal, currently
	 * 0x0C02.
	 */
	public static final int DEDT_MOTECH_PINYIN_SIMPTOENG = DEDT_MOTECH_PINYINTOENG;

	public static final int DEDT_MOTECH_PINYIN_SIMPTRADTOENG_SIMP = (DBTypes.DEDT_MOTECH_SIMPTRADTOENG_SIMP + 2);

	public static final int DEDT_MOTECH_PINYIN_SIMPTRADTOENG_TRAD = (DBTypes.DEDT_MOTECH_SIMPTRADTOENG_TRAD + 3);

	public static final int DEDT_MOTECH_PINYIN_TRADTOENG = 0x0C06;

	public static final int DEDT_MOTECH_SIMPTOENG = 0x0C01;

	public static final int DEDT_MOTECH_SIMPTRADTOENG = 0x0C0A;

	public static final int DEDT_MOTECH_SIMPTRADTOENG_SIMP = 0x0C0A;

	public static final int DEDT_MOTECH_SIMPTRADTOENG_TRAD = (DEDT_MOTECH_SIMPTRADTOENG_SIMP + 1);

	public static final int DEDT_MOTECH_TRADTOENG = 0x0C05;

	/**
	 * The MYDIC codes 0xFF00 and 0xFF01 sit just below DEDT_MAX.
	 */
	public static final int DEDT_MYDIC_KSC = 0xff00;

	public static final int DEDT_MYDIC_UCS2 = 0xff01;

	public static final int DEDT_NATKOREAN_KORTOKOR = 0x0a17;

	public static final int DEDT_NATKOREAN_OLDKOR = 0x0a18;

	/**
	 * NEWACE fills 0x0B00 to 0x0B08. Its IDIOM and EXAMPLE codes, 0x0B07 and 0x0B08, are three and
	 * four above ENGTOKOR (0x0B04), not two and three as in the YBM and DD groups.
	 */
	public static final int DEDT_NEWACE_ENGTOKOR = 0x0b04;

	public static final int DEDT_NEWACE_ENGTOKOR_EXAMPLE = 0x0b08;

	public static final int DEDT_NEWACE_ENGTOKOR_IDIOM = 0x0b07;

	public static final int DEDT_NEWACE_JPNTOKOR = 0x0b01;

	public static final int DEDT_NEWACE_KANJITOKOR = 0x0b02;

	public static final int DEDT_NEWACE_KORTOENG = 0x0b03;

	public static final int DEDT_NEWACE_KORTOJPN = 0x0b00;

	public static final int DEDT_NEWACE_KORTOKOR = 0x0b05;

	public static final int DEDT_NEWACE_OLDKOR = 0x0b06;

	public static final int DEDT_NORSTEDTS_ENG_SWE = 0x0a20;

	public static final int DEDT_NORSTEDTS_POCKET_ENG_SWE = 0x0a1e;

	public static final int DEDT_NORSTEDTS_POCKET_SWE_ENG = 0x0a1f;

	public static final int DEDT_NORSTEDTS_SWE_ENG = 0x0a21;

	public static final int DEDT_OBUNSHA_ENGTOJPN = 0x0702;

	public static final int DEDT_OBUNSHA_JPNTOENG = 0x0703;

	public static final int DEDT_OBUNSHA_JPNTOJPN = 0x0700;

	public static final int DEDT_OBUNSHA_KANJITOENG = 0x0704;

	public static final int DEDT_OBUNSHA_KANJITOJPN = 0x0701;

	public static final int DEDT_OXFORDNEWACE_ENGTOKOR = 0x05f7;

	/**
	 * DictDBManager.isOxfordDict ends its range at this value, 0x05FF, so the three OXFORDNEWACE
	 * codes in the 0x05xx range count as Oxford there.
	 */
	public static final int DEDT_OXFORDNEWACE_ENGTOKOR_EXAMPLE = 0x05ff;

	public static final int DEDT_OXFORDNEWACE_ENGTOKOR_IDIOM = 0x05fe;

	public static final int DEDT_OXFORDNEWACE_KORTOENG = 0x0bf7;

	/**
	 * The OXFORD codes fill 0x0500 to 0x051B without gaps.
	 */
	public static final int DEDT_OXFORD_AMERICAN_COLLEGE_DICTIONARY = 0x0509;

	// Chinese-English
	public static final int DEDT_OXFORD_CHN_ENG = 0x0514;

	public static final int DEDT_OXFORD_CHN_ENG_MINI = 0x0510;

	public static final int DEDT_OXFORD_COLLOCATIONS = 0x0502;

	public static final int DEDT_OXFORD_CONCISE = 0x0504;

	public static final int DEDT_OXFORD_ENGTOKOR = 0x0503;

	public static final int DEDT_OXFORD_ENGTOKOR_EXAMPLE = 0x050b;

	public static final int DEDT_OXFORD_ENGTOKOR_IDIOM = 0x050a;

	public static final int DEDT_OXFORD_ENG_CHN = 0x0513;

	public static final int DEDT_OXFORD_ENG_CHN_MINI = 0x0507;

	// English-Japanese MINI
	public static final int DEDT_OXFORD_ENG_JPN_MINI = 0x0506;

	public static final int DEDT_OXFORD_ENG_MAL = 0x051B;

	public static final int DEDT_OXFORD_ENG_MINI = 0x0505;

	public static final int DEDT_OXFORD_FLTRP_CHN_ENG = 0x0517;

	public static final int DEDT_OXFORD_FLTRP_ENG_CHN = 0x0516;

	public static final int DEDT_OXFORD_FLTRP_PINYIN_CHN_ENG = 0x0518;

	public static final int DEDT_OXFORD_INITIAL_CHN_ENG_MINI = 0x0512;

	public static final int DEDT_OXFORD_JPN_ENG_MINI = 0x050e;

	public static final int DEDT_OXFORD_KANJITOENG_MINI = 0x050f;

	public static final int DEDT_OXFORD_MINI_ENG_MAL = 0x0519;

	public static final int DEDT_OXFORD_MINI_MAL_ENG = 0x051A;

	public static final int DEDT_OXFORD_NEW_AMERICAN_DICTIONARY = 0x0508;

	public static final int DEDT_OXFORD_OALD = 0x0500;

	public static final int DEDT_OXFORD_OALD_EXAMPLE = 0x050d;

	public static final int DEDT_OXFORD_OALD_IDIOM = 0x050c;

	public static final int DEDT_OXFORD_PINYIN_CHN_ENG = 0x0515;

	public static final int DEDT_OXFORD_PINYIN_CHN_ENG_MINI = 0x0511;

	public static final int DEDT_OXFORD_THESAURUS = 0x0501;

	public static final int DEDT_PAIBOON_ENGTOTHA = 0x0a06;

	public static final int DEDT_PAIBOON_THAPHONTOENG = 0x0a08;

	public static final int DEDT_PAIBOON_THATOENG = 0x0a07;

	/**
	 * STARPUBLICATIONS takes 0x0A09 to 0x0A12, plus 0x0A19, inside the shared 0x0A block.
	 */
	public static final int DEDT_STARPUBLICATIONS_BENTOENG = 0x0a0c;

	public static final int DEDT_STARPUBLICATIONS_ENGTOBEN = 0x0a0b;

	public static final int DEDT_STARPUBLICATIONS_ENGTOHIN = 0x0a09;

	public static final int DEDT_STARPUBLICATIONS_ENGTOPER = 0x0a0f;

	public static final int DEDT_STARPUBLICATIONS_ENGTOTGL = 0x0a11;

	public static final int DEDT_STARPUBLICATIONS_ENGTOURD = 0x0a0d;

	public static final int DEDT_STARPUBLICATIONS_HINTOENG = 0x0a0a;

	public static final int DEDT_STARPUBLICATIONS_PERTOENG = 0x0a10;

	public static final int DEDT_STARPUBLICATIONS_TGLTOENG = 0x0a12;

	public static final int DEDT_STARPUBLICATIONS_URDARABICTOENG = 0x0a19;

	public static final int DEDT_STARPUBLICATIONS_URDTOENG = 0x0a0e;

	/**
	 * 0xFFF0 lies in the 0xFF00 range with the MYDIC codes and DEDT_MAX rather than in a vendor
	 * block.
	 */
	public static final int DEDT_TOTAL_SEARCH = 0xfff0;

	/**
	 * The VANDALE codes are 0x0A2E to 0x0A31, and DictDBManager.isVanDaleDict matches each of the
	 * four by equality rather than by range.
	 */
	public static final int DEDT_VANDALE_ENG_NETH = 0x0a30;

	public static final int DEDT_VANDALE_MINI_ENG_NETH = 0x0a2e;

	public static final int DEDT_VANDALE_MINI_NETH_ENG = 0x0a2f;

	public static final int DEDT_VANDALE_NETH_ENG = 0x0a31;

	public static final int DEDT_VEGA_FORLAG_ENGTONOR = 0x0a28;

	public static final int DEDT_VEGA_FORLAG_NORTOENG = 0x0a29;

	public static final int DEDT_VEGA_FORLAG_POCKET_ENGTONOR = 0x0a26;

	public static final int DEDT_VEGA_FORLAG_POCKET_NORTOENG = 0x0a27;

	/**
	 * VOX occupies 0x0900 to 0x0903.
	 */
	public static final int DEDT_VOX_ENGTOSPN = 0x0902;

	public static final int DEDT_VOX_FRATOSPN = 0x0900;

	public static final int DEDT_VOX_SPNTOENG = 0x0903;

	public static final int DEDT_VOX_SPNTOFRA = 0x0901;

	/**
	 * The only negative code, -1000, which lies outside every block the other codes use.
	 */
	public static final int DEDT_WORDBANK = -1000;

	/**
	 * WYS repeats the KSSP layout in the 0x0300 block, from 0x0300 to 0x030F.
	 */
	public static final int DEDT_WYS_ENGTOSIMP = 0x0300;

	public static final int DEDT_WYS_ENGTOSIMPTRAD = 0x0308;

	public static final int DEDT_WYS_ENGTOSIMPTRAD_SIMP = 0x0308;

	public static final int DEDT_WYS_ENGTOSIMPTRAD_TRAD = (DEDT_WYS_ENGTOSIMPTRAD_SIMP + 1);

	public static final int DEDT_WYS_ENGTOTRAD = 0x0304;

	/**
	 * 0x0302 + 1 = 0x0303. The DBTypes. qualifier is needed for the same forward-reference reason
	 * as in the KSSP block.
	 */
	public static final int DEDT_WYS_INITIAL_SIMPTOENG = (DBTypes.DEDT_WYS_PINYIN_SIMPTOENG + 1);

	/**
	 * 0x030A + 3 = 0x030D.
	 */
	public static final int DEDT_WYS_INITIAL_SIMPTRADTOENG_SIMP = (DBTypes.DEDT_WYS_SIMPTRADTOENG_SIMP + 3);

	/**
	 * 0x030B + 4 = 0x030F.
	 */
	public static final int DEDT_WYS_INITIAL_SIMPTRADTOENG_TRAD = (DBTypes.DEDT_WYS_SIMPTRADTOENG_TRAD + 4);

	/**
	 * 0x0306 + 1 = 0x0307.
	 */
	public static final int DEDT_WYS_INITIAL_TRADTOENG = (DBTypes.DEDT_WYS_PINYIN_TRADTOENG + 1);

	public static final int DEDT_WYS_PINYIN_SIMPTOENG = 0x0302;

	public static final int DEDT_WYS_PINYIN_SIMPTRADTOENG_SIMP = (DBTypes.DEDT_WYS_SIMPTRADTOENG_SIMP + 2);

	public static final int DEDT_WYS_PINYIN_SIMPTRADTOENG_TRAD = (DBTypes.DEDT_WYS_SIMPTRADTOENG_TRAD + 3);

	public static final int DEDT_WYS_PINYIN_TRADTOENG = 0x0306;

	public static final int DEDT_WYS_SIMPTOENG = 0x0301;

	public static final int DEDT_WYS_SIMPTRADTOENG = 0x030A;

	public static final int DEDT_WYS_SIMPTRADTOENG_SIMP = 0x030A;

	/**
	 * 0x030A + 1 = 0x030B, the base for the PINYIN_ and INITIAL_ combined TRAD codes above.
	 */
	public static final int DEDT_WYS_SIMPTRADTOENG_TRAD = (DEDT_WYS_SIMPTRADTOENG_SIMP + 1);

	public static final int DEDT_WYS_TRADTOENG = 0x0305;
}
