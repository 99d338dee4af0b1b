package com.taobao.android.networking;

import com.taobao.android.dispatchqueue.Queue;

import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

/**
 * Http操作，代表了请求一个HTTP请求，返回值
 *
 * CN: 执行HTTP请求的对象，用来定义详细的网络请求抽象行为
 */
public interface HttpOperation {

    /**
     * Execute the http request
     *
     * @param request request を実行する
     * @return 返回值
     */
    Future<Response> execute(@NotNull Request request);

    /**
     * 获取返回值
     * 需要在completed之后调用，如果没有完成就调用会进行阻塞
     *
     *
     * @return 返回值
     */
    Response getHttpResponse();

    /**
     * 获取返回值的字符串内容
     * 需要在completed之后调用，如果没有完成就调用会进行阻塞
     * @return 返回字符串内容
     */
    String getResponseString();

    /**
     * 取消这个请求
     */
    void cancel();

    /**
     * 获取请求实体
     * @return
     */
    Request getHttpRequest();

    /**
     * 是否取消
     *
     * @return 是否取消
     */
    boolean isCanceled();

    /**
     * 是否完了
     *
     * @return 是否完了
     */
    boolean isCompleted();

    /**
     * 获取异常
     *
     * @return
     */
    Exception getError();

    /**
     * 是否异常了
     *
     * @return
     */
    boolean isFailed();

    /**
     * 设置回调对应的Queue
     *
     * @param callbackQueue
     */
    void setCallbackQueue(Queue callbackQueue);

    /**
     * 设置是否需要跳转, 默认是true
     * @param needRedirected
     */
    void setNeedRedirected(boolean needRedirected);

    /**
     * 设置完成回调
     *
     * @param completionHandler 完成回调
     */
    void setCompletionHandler(HttpCompletionHandler completionHandler);

    /**
     * 设置下载进度的回调
     *
     * @param downloadProgressHandler
     */
    void setDownloadProgressHandler(HttpDownloadProgressHandler downloadProgressHandler);

    /**
     * 设置上传进度的回调
     *
     * @param uploadProgressHandler
     */
    void setUploadProgressHandler(HttpUploadProgressHandler uploadProgressHandler);
}
