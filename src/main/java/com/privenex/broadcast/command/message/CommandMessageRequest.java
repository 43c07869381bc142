/*
 * Builds and parses one request line: a short command type and a value string joined by PROTO_SEP
 * and ended with the system line separator. The static makeRequestMessage helpers create a request
 * and return its line in one step.
 */
package com.privenex.broadcast.command.message;

public class CommandMessageRequest {

    private short mCommandType;
    private String mCommandValueString;
    
    public CommandMessageRequest() {
        mCommandType = 0;
        mCommandValueString = "";
    }
    
    public CommandMessageRequest(short nType) {
        mCommandType = nType;
        mCommandValueString = "";
    }

    public void setCommandValue(String val) {
        mCommandValueString = val;
    }
    
    public String getCommandValue() {
        return mCommandValueString;
    }

    /**
     * Returns null when the type is 0, so a default-constructed request yields no line. For
     * example, type 19 with value "5" gives "19::::5" followed by the line separator.
     */
    public String convertToBytesLine() {
        String ret_buffer = null;
        if(mCommandType !=0 ){
            ret_buffer = mCommandType + CmdDefine.Message.PROTO_SEP +
                         mCommandValueString +
                         System.getProperty("line.separator");
        }

        return ret_buffer;
    }
    
    /**
     * Only the first two parts are used, and the line separator is stripped from the value. If the
     * value part is missing, as in "105", the value keeps its previous content. A non-numeric type
     * throws NumberFormatException.
     */
    public void convertToObjectLine(String buffer) {

        String[] arrList = buffer.split(CmdDefine.Message.PROTO_SEP);

        for (int i = 0 ; i < arrList.length;i++) {
            if (i == 0) {
                mCommandType = Short.parseShort(arrList[0]);
            }
            else if (i == 1)  {
                mCommandValueString = arrList[1].replace(System.getProperty("line.separator"), "");
            }
        }
    }
    
    public short getCommandType() { return mCommandType; }
    
    
    //////////////////////////////////////////////////////////////////////////
    // Public Static Func

    public static String makeRequestMessage(short mesgType) {

        CommandMessageRequest commandMesg = new CommandMessageRequest(mesgType);
        return commandMesg.convertToBytesLine();
    }

    /**
     * The int is sent as its decimal text.
     */
    public static String makeRequestMessage(short mesgType, int value) {
        return makeRequestMessage(mesgType, Integer.toString(value));
    }
    
    public static String makeRequestMessage(short mesgType, String value) {
 
        CommandMessageRequest commandMesg = new CommandMessageRequest(mesgType);
 
        commandMesg.setCommandValue(value);
        
        return commandMesg.convertToBytesLine();
    }
}
