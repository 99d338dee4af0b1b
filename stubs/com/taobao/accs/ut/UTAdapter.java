package com.taobao.accs.ut;

import com.taobao.statistic.TBS;

/*
 * Stand-in for the ACCS push channel SDK's analytics adapter: hands the event to the TBS stand-in.
 */
public class UTAdapter {

    public static void commit(String page, int eventId, String arg1, String arg2, String arg3, String... args) {
        TBS.Ext.commitEvent(page, eventId, arg1, arg2, arg3, args);
    }
}
