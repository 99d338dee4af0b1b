package com.taobao.taolive.model;

import java.util.ArrayList;

/**
 * Where the chat frame polls the room's messages from.
 */
public interface IDataProvider {
    /**
     * Up to count messages after the one with startId; empty when there are none.
     */
    ArrayList<ChatMessage> syncGetMessages(long startId, int count);
}
