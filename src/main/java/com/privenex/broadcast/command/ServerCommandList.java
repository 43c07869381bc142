/*
 * Holds the ordered queue of outgoing commands, which each sender replays from its own index. Each
 * command is numbered by its position.
 */
package com.privenex.broadcast.command;

import com.privenex.broadcast.command.message.CommandMessageResponse;

import java.util.ArrayList;

public class ServerCommandList {

    private ArrayList<CommandMessageResponse> mCommandStore = null;

    public ServerCommandList() {
        mCommandStore = new ArrayList<CommandMessageResponse>();
    }

    public void clear() {
        mCommandStore.clear();
    }

    public void addCommand(CommandMessageResponse command) {
        // The index equals the position the command takes, e.g. the third one added gets 2, so
        // sender indices and list positions line up.
        command.setCommandIndex(mCommandStore.size());
        mCommandStore.add(command);
    }

    /**
     * Returns the live list, not a copy; senders read its size while the manager appends.
     */
    public ArrayList<CommandMessageResponse> getCommandList() {
        return mCommandStore;
    }

    public CommandMessageResponse getCommand(int index) {
        // An index at or past the size gives null instead of throwing.
        if (index >= mCommandStore.size())
            return null;

        return mCommandStore.get(index);
    }
}
