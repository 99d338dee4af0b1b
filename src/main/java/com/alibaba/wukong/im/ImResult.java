package com.alibaba.wukong.im;

import java.util.Map;

/**
 * Carries either a result with response attributes or an error; success is judged only by whether
 * error is null.
 */
public class ImResult<T> {

    public final T result;

    public final ImError error;

    public boolean ok = false;

    // Response headers.
    Map<String, String> headers = null;

    // Status code.
    int statusCode = 200;

    public long length;

    private ImResult(int statusCode, T result, long length, Map<String, String> headers) {
        this.result = result;
        error = null;
        this.headers = headers;
        this.statusCode = statusCode;
        this.length = length;
    }

    /**
     * Failure results keep the defaults: statusCode 200, null headers and length 0.
     */
    private ImResult(ImError error) {
        result = null;
        this.error = error;
    }

    /**
     * Generate success result with data and http response attributes.
     *
     * @param statusCode http response code
     * @param value      result
     * @param length     length
     * @param headers    http response headers
     * @param <T>        value type
     * @return result
     */
    public static <T> ImResult<T> success(int statusCode, T value, long length,
            Map<String, String> headers) {
        return new ImResult<T>(statusCode, value, length, headers);
    }

    /**
     * Generate failed result by ImError.
     *
     * @param error error
     * @param <T>   value type
     * @return result
     */
    public static <T> ImResult<T> failure(ImError error) {
        return new ImResult<T>(error);
    }

    /**
     * Ignores statusCode and ok, so a success with a non-2xx status still counts as successful.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public interface ErrorCallback {

        void onError(ImError error);
    }

    public interface TransferListener<T> {

        void onProgress(long transferredBytes, long totalSize);

        void onResponse(int statusCode, T result, long length, Map<String, String> headers);
    }

}
