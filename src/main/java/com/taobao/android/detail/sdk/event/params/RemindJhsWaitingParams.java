/*
 * Serializable holder of the item and the timing and display details for a group-buy start
 * reminder.
 */
package com.taobao.android.detail.sdk.event.params;

import java.io.Serializable;

/**
 * 聚划算开团提醒：商品、开团与结束时间、标题、链接和销售站点
 */
public class RemindJhsWaitingParams implements Serializable {
    public String itemId;
    public long startTime;
    public long endTime;
    public String title;
    public String itemUrl;
    public String salesSite;

    /**
     * Only the id and the two times are set here; title, itemUrl and salesSite stay null until
     * assigned.
     */
    public RemindJhsWaitingParams(String itemId, long startTime, long endTime) {
        this.itemId = itemId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
