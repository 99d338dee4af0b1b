package com.taobao.android.detail.protocol.adapter.core;

import android.graphics.Bitmap;

import com.taobao.android.detail.protocol.adapter.helper.ImageSize;
import com.taobao.android.trade.protocol.ImageManager;

import java.util.List;

/**
 * 图片加载相关接口
 */
public interface IImageLoaderAdapter extends ImageManager {


    /**
     * 从内存中获取大图的Bitmap
     *
     * @param uri : 图片uri
     * @return Bitmap 从内存中取到的图片，null没有图片
     */
    public Bitmap getBitmapFromMemCache(String uri);

    /**
     * 图片是否已经加载完成，并准备放入内存中
     *
     *  @param uri : 图片uri
     */
    public boolean isInMemory(String uri);

    /**
     * 获取网络图图片的多尺寸
     *
     * @param uri 图片url
     *
     * @return 返回尺寸列表
     */
    public List<ImageSize> getUrlImageSize(String uri);

    /**
     * 根据尺寸列表和指定值，决策图片
     *
     * @param uri        图片url
     * @param specimenSize       指定尺寸
     *
     * @return 最匹配的url， 如果依然没有找到，返回原图片url
     */
    public String decideUrl(String uri, ImageSize specimenSize);

}
