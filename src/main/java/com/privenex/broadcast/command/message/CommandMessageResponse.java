/*
 * Builds and parses response lines made of four PROTO_SEP parts: type, result code, value and
 * index. It also turns a parsed response into a typed message. parseResponseMessage parses the
 * line and checks that it has the expected type and reports success. It then passes the value to
 * convertStrToObj of the class for that type and tags the object with setMessageType. A mismatch,
 * a failure or an unhandled type gives null.
 */
package com.privenex.broadcast.command.message;

public class CommandMessageResponse {

    private short mCommandType;
    private boolean mCommandResult;
    private String mCommandValueString;
    /**
     * Defaults to -1 and is written as the last part of the line.
     */
    private int mCommandIndex;
    
    public CommandMessageResponse() {
        mCommandType = 0;
        mCommandResult = false;
        mCommandValueString = "";
        mCommandIndex = -1;
    }

    public CommandMessageResponse(short nCommandType, String commandValue, boolean nResult) {
        mCommandType = nCommandType;
        mCommandValueString = commandValue;
        mCommandResult = nResult;
        mCommandIndex = -1;
    }
    
    /**
     * Returns null for type 0. Success is written as 0 and failure as 1, the reverse of the
     * boolean. A successful type-13 response with value "v" and index -1 becomes
     * "13::::0::::v::::-1" plus the line separator.
     */
    public String convertToBytesLine() {
        String bytesBuffer = null;
        if (mCommandType != 0) {


            StringBuilder sb = new StringBuilder();

            sb.append(mCommandType);
            sb.append(CmdDefine.Message.PROTO_SEP);
            sb.append((short)(mCommandResult ? 0 : 1));
            sb.append(CmdDefine.Message.PROTO_SEP);
            sb.append(mCommandValueString);
            sb.append(CmdDefine.Message.PROTO_SEP);
            sb.append(mCommandIndex);
            sb.append(System.getProperty("line.separator"));

            bytesBuffer = sb.toString();

        }

        return bytesBuffer;
    }
    
    /**
     * Parts are read in order, and fields set before a parse failure keep their new values. A
     * result code of 0 means success and any other number means failure. Missing parts leave their
     * fields unchanged. Any NumberFormatException resets the type to 0, which makes
     * parseResponseMessage return null for any nonzero expected type.
     */
    public void convertToObjectLine(String buffer) {
        
        String[] arrList = buffer.split(CmdDefine.Message.PROTO_SEP);
        try {
            for(int i = 0; i < arrList.length;i++) {
                if (i == 0) {
                    mCommandType = Short.parseShort(arrList[0]);
                }
                else if (i == 1) {
                    mCommandResult = (Short.parseShort(arrList[1]) == 0) ? true : false;
                }
                else if (i == 2) {
                    mCommandValueString = arrList[2];
                }
                else if (i == 3) {
                    mCommandIndex = Integer.parseInt(arrList[3]);
                }
            }
            
        } catch(NumberFormatException e) {
        	mCommandType = 0;
        }
    }
    
    public short getCommandType() { return mCommandType; }
    public void setCommandType(short nCommandType) { mCommandType = nCommandType; }
 
    public boolean getResult() { return mCommandResult; }
    public void setResult(boolean nResult) { mCommandResult = nResult; }
  
    public String getCommandValueString() { return mCommandValueString; }
    public void setCommandValueString(String str) { mCommandValueString = str; }
    
    public int getCommandIndex() { return mCommandIndex; }
    public void setCommandIndex(int nIdx) { mCommandIndex = nIdx; }

    //////////////////////////////////////////////////////////////////////////
    // Public Static Func
    
    public static String makeResponseMessage(short mesgType, String payload, boolean nResult) {
        CommandMessageResponse commandMesg = new CommandMessageResponse(mesgType, payload, nResult);
        return commandMesg.convertToBytesLine();
    }
    
    /**
     * Returns null when the parsed type differs from msgType or the result is failure. The
     * do/while(false) runs once and only groups the type checks. The sub-parsers' boolean results
     * are ignored, so a value with the wrong field count still yields an object holding default
     * fields. For example, "17::::0::::x::::-1" with msgType 17 passes both checks, but type 17
     * has no branch, so null is returned.
     */
    public static CommonMessage parseResponseMessage (String payload, int msgType) {

        CommandMessageResponse cmdMesg = new CommandMessageResponse();
        cmdMesg.convertToObjectLine(payload);
        
        CommonMessage retObj = null;

        if(msgType != cmdMesg.getCommandType() || cmdMesg.getResult() == false )
            return retObj;
            
        do{
           if ( CmdDefine.Message.TP_HID_ACTION == cmdMesg.getCommandType()) {
              HIDActionMessage message = new HIDActionMessage();
              retObj = message;
              message.convertStrToObj(cmdMesg.getCommandValueString());
              message.setMessageType(CmdDefine.Message.TP_HID_ACTION);
            }
           else if(CmdDefine.Message.TP_PEN_POSITION==cmdMesg.getCommandType()) {
               PenPositionMessage penMesg = new PenPositionMessage();
               retObj = penMesg;
               penMesg.convertStrToObj(cmdMesg.getCommandValueString());
               penMesg.setMessageType(CmdDefine.Message.TP_PEN_POSITION);
           }
            else if(CmdDefine.Message.TP_PAGE_MOVE==cmdMesg.getCommandType()) {
                PageMoveMessage pageMesg = new PageMoveMessage();
                pageMesg.convertStrToObj(cmdMesg.getCommandValueString());
                pageMesg.setMessageType(CmdDefine.Message.TP_PAGE_MOVE);
                retObj = pageMesg;
            }
            else if (CmdDefine.Message.TP_FILE_INFO == cmdMesg.getCommandType()) {
                FileInfoMessage annMesg = new FileInfoMessage();
                annMesg.convertStrToObj(cmdMesg.getCommandValueString());
                annMesg.setMessageType(CmdDefine.Message.TP_FILE_INFO);
                retObj = annMesg;
            }
            else if (CmdDefine.Message.TP_RESOLUTION == cmdMesg.getCommandType()) {

                ResolutionMessage resMesg = new ResolutionMessage();
                resMesg.convertStrToObj(cmdMesg.getCommandValueString());
                resMesg.setMessageType(CmdDefine.Message.TP_RESOLUTION);
                retObj = resMesg;
            }
            else if (CmdDefine.Message.TP_BROADCAST_INFO_MESSAGE == cmdMesg.getCommandType()) {
                BroadcastInfoMessage bcMesg = new BroadcastInfoMessage();
                bcMesg.convertStrToObj(cmdMesg.getCommandValueString());
                bcMesg.setMessageType(CmdDefine.Message.TP_BROADCAST_INFO_MESSAGE);
                retObj = bcMesg;
            }
            else if (CmdDefine.Message.TP_CHECK_PASSWORD == cmdMesg.getCommandType()) {
                // The password text is kept unparsed as the raw value.
                CommonMessage passReqMesg = new CommonMessage();
        		passReqMesg.setMessageType(CmdDefine.Message.TP_CHECK_PASSWORD);
        		passReqMesg.setRawValue(cmdMesg.getCommandValueString());
                retObj = passReqMesg;
            }
            else if (CmdDefine.Message.TP_START_COMMAND == cmdMesg.getCommandType()) {
                // Carries only its type; the value part is not read.
                CommonMessage commMesg = new CommonMessage();
        		commMesg.setMessageType(CmdDefine.Message.TP_START_COMMAND);
                retObj = commMesg;
            }
        }while(false);

         
        return retObj;
    }

}
