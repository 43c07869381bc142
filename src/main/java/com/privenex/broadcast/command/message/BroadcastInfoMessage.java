/*
 * Holds one broadcast session's settings (subject, creation time, password state, client count and
 * three feature flags) and moves them to and from a seven-field ">"-separated string. A host fills
 * it with createBroadcastSession, which hashes the password and stamps the current time.
 * convertObjToStr builds the payload, and a receiver rebuilds an instance with convertStrToObj.
 * isRequiredPassword and usePassword read the same field, so they always agree.
 */
package com.privenex.broadcast.command.message;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

public class BroadcastInfoMessage extends CommonMessage {

    private String mSubject;
    private String mCreateDate;
    private short mCurrentClientCount;
    private String mHashedPassword;
    private boolean mEnableSaving;
    private boolean mEnableBluetooth;
    private boolean mEnableWifi;

    /**
     * The defaults describe a session with no password, saving on and both radio options off.
     */
    public BroadcastInfoMessage() {
        super();

        mSubject = "";
        mCreateDate = "";
        mCurrentClientCount = 0;
        mHashedPassword = "";
        mEnableSaving = true;
        mEnableBluetooth = false;
        mEnableWifi = false;
    }

    /**
     * Returns the lowercase hex SHA-1 digest of the string's bytes in the default charset. It
     * returns "" for null or empty input, and also when the algorithm is unavailable. Adding 0x100
     * and dropping the leading digit keeps every byte at two hex digits: 0x0a gives 266, then
     * "10a", then "0a".
     */
    public static String MD(String str) {
        String SHA = "";
        if(str == null || str.length() == 0) {
            return SHA;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] byteData = md.digest(str.getBytes());

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }

            SHA = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return SHA;
    }

    /**
     * A null or empty password stores "", which makes both password checks report false. The
     * creation time is taken at the call and formatted with a 24-hour clock.
     */
    public void createBroadcastSession(String strSub, String strPwd, boolean enableSaving, boolean enableBluetooth, boolean enableWifi) {

        mSubject = strSub;

        if(strPwd == null || strPwd.length() == 0)
            mHashedPassword = "";
        else
            mHashedPassword = MD(strPwd);

        mEnableSaving = enableSaving;
        mEnableBluetooth = enableBluetooth;
        mEnableWifi = enableWifi;

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        mCreateDate = dateFormatter.format(System.currentTimeMillis());
    }

    public void setSubject(String s) { mSubject = s; }
    public void setCreateDate(String s) { mCreateDate = s; }
    public void setEnableSaving(boolean set) { mEnableSaving = set; }
    public void setEnableBluetooth(boolean set) { mEnableBluetooth = set; }
    public void setEnableWifi(boolean set) { mEnableWifi = set; }
    public void setPassword(String s) { mHashedPassword = s; }
    public void setCurrentUserCount(short t) { mCurrentClientCount = t; }

    public short getCurrentUserCount() { return mCurrentClientCount; }
    public String getSubject() { return mSubject; }
    public boolean isRequiredPassword() {
        return (mHashedPassword != null && mHashedPassword.length() != 0) ? true : false;
    }
    public String getCreatedDate() { return mCreateDate; }

    public String getHashedPassword() { return mHashedPassword; }
    public boolean usePassword() {
        return (mHashedPassword != null && mHashedPassword.length() != 0) ? true : false;
    }
    public boolean isEnableWifi() { return mEnableWifi; }
    public boolean isEnableBluetooth() { return mEnableBluetooth; }
    public boolean isEnableSaving() { return mEnableSaving; }

    public String convertObjToStr() {
        StringBuilder sb = new StringBuilder();


        sb.append(mSubject).append(CmdDefine.Message.SEP).append(mCreateDate).append(CmdDefine.Message.SEP);
        // The wire field only signals whether a password exists and never carries the hash. The
        // field order here must match the indices that convertStrToObj reads.
        if(mHashedPassword.equals("") == true)
            sb.append(""); // if no password then send empty
        else
            sb.append("yes"); // anything else
        sb.append(CmdDefine.Message.SEP).append(mCurrentClientCount).append(CmdDefine.Message.SEP);
        sb.append(mEnableSaving).append(CmdDefine.Message.SEP);
        sb.append(mEnableBluetooth).append(CmdDefine.Message.SEP);
        sb.append(mEnableWifi);

        return sb.toString();
    }

    /**
     * Needs exactly seven fields; otherwise it returns false and leaves every field unchanged.
     * Field 2 becomes the password value, so "yes" makes usePassword true. A non-numeric count
     * throws NumberFormatException.
     */
    public boolean convertStrToObj(String buffer) {
        boolean ret = true;

        String[] attList = buffer.split(CmdDefine.Message.SEP);

        if(attList.length == 7) {
            mSubject = attList[0];
            mCreateDate = attList[1];
            mHashedPassword = attList[2];
            mCurrentClientCount = Short.parseShort(attList[3]);
            mEnableSaving = Boolean.parseBoolean(attList[4]);
            mEnableBluetooth = Boolean.parseBoolean(attList[5]);
            mEnableWifi = Boolean.parseBoolean(attList[6]);
        }
        else {
            ret = false;
        }

        return ret;
    }
}
