package com.taobao.accs.ut.statistics;

/*
 * Stand-in for the ACCS push channel SDK: a statistic that commits itself to the analytics.
 */
public interface UTInterface {

    void commitUT();
}
