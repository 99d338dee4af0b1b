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

    public String state;

    public HotNode(JSONObject root) {
        super(root);
        state = this.root.getString("state");
    }

    /**
     * 未知状态视为 END
     */
    public HotItemState getCurState() {
        try {
            return HotItemState.valueOf(state);
        } catch (Exception e) {
            return HotItemState.END;
        }
    }
}
