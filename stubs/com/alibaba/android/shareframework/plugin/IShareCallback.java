// Stand-in for the share framework library: the progress of one share.
package com.alibaba.android.shareframework.plugin;

public interface IShareCallback {
    void onSharePrepare();

    void onShareStart();

    void onShareFinish();

    void onShareFail(int errCode);
}
