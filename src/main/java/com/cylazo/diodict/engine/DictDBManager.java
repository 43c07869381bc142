/*
 * Answers whether a DBTypes dictionary code belongs to a given family, using fixed equality lists
 * or one numeric range. Each test is static and keeps no state.
 */
package com.cylazo.diodict.engine;

public class DictDBManager {

    public static boolean isArabicDictOnly(int dicType) {
        if (DBTypes.DEDT_COLLINS_ENGTOARAB == dicType || DBTypes.DEDT_COLLINS_ARABTOENG == dicType || DBTypes.DEDT_COLLINS_SMALL_ARABTOENG == dicType || DBTypes.DEDT_MALAYIN_ARATOENG == dicType || DBTypes.DEDT_MALAYIN_ENGTOARA == dicType)
        return true;
        else return false;
    }
    /**
     * Tests the inclusive range 0x0500 to 0x05FF, so DEDT_OXFORD_ENG_MAL (0x051B) returns true and
     * DEDT_DD_ENGTOKOR (0x0600) returns false.
     */
    public static boolean isOxfordDict(int dicType) {
        if (DBTypes.DEDT_OXFORD_OALD <= dicType && dicType <= DBTypes.DEDT_OXFORDNEWACE_ENGTOKOR_EXAMPLE)
        return true;
        else return false;
    }
                
    public static boolean isVanDaleDict(int dicType) {
        if (DBTypes.DEDT_VANDALE_MINI_NETH_ENG == dicType || DBTypes.DEDT_VANDALE_NETH_ENG == dicType || DBTypes.DEDT_VANDALE_ENG_NETH == dicType || DBTypes.DEDT_VANDALE_MINI_ENG_NETH == dicType)
            return true;
        else
            return false;
    }
}
