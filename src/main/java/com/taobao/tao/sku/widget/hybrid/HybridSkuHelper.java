/*
 * Holds one message hub and sku model pair in a static field. stash overwrites any earlier
 * wrapper, so only the latest is kept, and unstash sets it back to null. The wrapper's two fields
 * are final, fixed at construction, and either may be null if passed that way.
 */
package com.taobao.tao.sku.widget.hybrid;

import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.control.message.ISkuMessageHub;

/**
 * 在 H5 sku 面板打开期间暂存消息中心和 sku 模型，供页面的插件取用
 */
public class HybridSkuHelper {

    private static HybridSkuInfoWrapper sStash;

    public static void stash(HybridSkuInfoWrapper wrapper) {
        sStash = wrapper;
    }

    public static void unstash() {
        sStash = null;
    }

    public static class HybridSkuInfoWrapper {
        public final ISkuMessageHub messageHub;
        public final NewSkuModel skuModel;

        public HybridSkuInfoWrapper(ISkuMessageHub messageHub, NewSkuModel skuModel) {
            this.messageHub = messageHub;
            this.skuModel = skuModel;
        }
    }
}
