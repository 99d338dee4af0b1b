/*
 * Reads the sale timeline and server-sent state of a hot (seckill) item and works out its state at
 * a given time.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;

/**
 * 秒杀（热卖）商品的状态
 */
public class HotNode extends DetailNode {

    public enum HotItemState {
        REMIND,
        WARM,
        SECKILL,
        END
    }

    /**
     * Raw state text from the server; getCurState() maps it to HotItemState.
     */
    public String state;

    /**
     * 活动时间（毫秒）：开始、开始答题关注、开抢、结束
     */
    public long activityStartTime;
    public long payAttentionTime;
    public long saleStartTime;
    public long activityEndTime;

    public String questionApiUrl;
    public String answerApiUrl;

    /**
     * Missing times read as 0 and missing URLs as null.
     */
    public HotNode(JSONObject root) {
        super(root);
        state = this.root.getString("state");
        activityStartTime = this.root.getLongValue("activityStartTime");
        payAttentionTime = this.root.getLongValue("payAttentionTime");
        saleStartTime = this.root.getLongValue("saleStartTime");
        activityEndTime = this.root.getLongValue("activityEndTime");
        questionApiUrl = this.root.getString("questionApiUrl");
        answerApiUrl = this.root.getString("answerApiUrl");
    }

    /**
     * 按活动时间算出此刻的状态：关注前为 REMIND，开抢前为 WARM，结束前为 SECKILL；没有时间时用服务端给的状态
     */
    public HotItemState getCurState(long currentTime) {
        // An end time of 0, which is what a missing key gives, means there is no timeline, so the
        // server state is used.
        if (activityEndTime <= 0) {
            return getCurState();
        }
        // With payAttentionTime 100, saleStartTime 200 and activityEndTime 300: time 150 is WARM,
        // 200 is SECKILL, and 300 or later is END.
        if (currentTime < payAttentionTime) {
            return HotItemState.REMIND;
        } else if (currentTime < saleStartTime) {
            return HotItemState.WARM;
        } else if (currentTime < activityEndTime) {
            return HotItemState.SECKILL;
        }
        return HotItemState.END;
    }

    /**
     * 未知状态视为 END
     */
    public HotItemState getCurState() {
        try {
            // valueOf needs the exact constant name; a null state or "remind" in lower case
            // throws, and the catch turns it into END.
            return HotItemState.valueOf(state);
        } catch (Exception e) {
            return HotItemState.END;
        }
    }
}
