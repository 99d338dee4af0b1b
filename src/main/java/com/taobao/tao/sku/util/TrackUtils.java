package com.taobao.tao.sku.util;

import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;
import com.taobao.android.detail.protocol.adapter.optional.ITrackAdapter;
import com.taobao.android.detail.protocol.model.constant.TrackType;

/**
 * 埋点相关工具类
 */
public class TrackUtils {
    /**
     * Read once when the class loads; if no adapter exists then, every call here does nothing.
     */
    private static ITrackAdapter trackAdapter = DetailAdapterManager.getTrackAdapter();

    /**
     * 页面内事件跟踪接口
     *
     * @param type    点击事件跟踪类型
     * @param ctrlId  点击事件跟踪ID
     * @param blobSrc 点击事件跟踪所需参数
     */
    public static void ctrlClicked(TrackType type, String ctrlId, String ... blobSrc) {
        // Same as ctrlClickedOnPage with a null page name; blobSrc may be empty.
        if (trackAdapter!=null) {
            trackAdapter.ctrlClickedOnPage(null, type, ctrlId, blobSrc);
        }
    }

    /**
     * 页面内事件跟踪接口
     *
     * @param pageName 事件跟踪页面
     * @param type     点击事件跟踪类型
     * @param ctrlId   点击事件跟踪ID
     * @param blobSrc  点击事件跟踪所需参数
     */
    public static void ctrlClickedOnPage(String pageName, TrackType type, String ctrlId, String ... blobSrc) {
        if (trackAdapter!=null) {
            trackAdapter.ctrlClickedOnPage(pageName, type, ctrlId, blobSrc);
        }
    }
}
