package com.taobao.guang.entity;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of getPasters: its data is the stickers' JSON text, which StickerController reads
 * as a WaterMarkResponse.
 */
@SuppressWarnings("serial")
public class WaterMarkRet extends BaseOutDo {

    private String data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
