/*
 * Implemented by screens that free their image memory when covered and reload it when shown again.
 */
package com.taobao.ishopping.base;

public interface IRecyleImageContainner {

    /**
     * 重新显示图片
     */
    public void onResumeImage();

    /**
     * 回收图片内存占用的资源
     */
    public void onRecyleImage();
}
