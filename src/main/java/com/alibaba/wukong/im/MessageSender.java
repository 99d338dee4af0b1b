/*
 * Sends a MessageImpl, uploading local media first when its content is a MediaContent. send
 * rejects a null content, routes media to uploadOne and sends other content straight through the
 * message RPC. uploadStream does the same for streamed audio, using an AudioStreamSender
 * controller whose state marks a cancel. In both upload paths an UploadObserver stores progress on
 * the message, replaces the local url with an http url built from the returned media id, reports
 * 100 and then calls sendMessage, so the RPC sees the remote url. Upload and conversion failures
 * reach the callback as error codes.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.MessageContentImpl.MediaContent;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

public class MessageSender {

    /**
     * A null content fails at once with a parameter error. Any other content is dispatched, and
     * results reach the caller only through the callback.
     */
    public static void send(final MessageImpl message, final Callback<MessageImpl> callback) {
        if (message.mMessageContent == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR messageContent is null");
            }
            return;
        }
        if (message.mMessageContent instanceof MediaContent) {
            MediaContent mediaContent = (MediaContent) message.mMessageContent;
            uploadOne(mediaContent, message, callback);
        } else {
            IMModule.getInstance().getMessageRpc().sendMessage(message, callback);
        }

        // Logged after dispatch, and for every content type, not only for uploads.
        String type = "type=" + message.mMessageContent.type();
        TraceLogger2.info(
                "[TAG] MsgSender execute", "start upload " + type);
    }

    /**
     * Returns without touching the callback when the content is not media or there is no
     * controller, so the caller gets no result in that case.
     */
    public static void uploadStream(final MessageImpl message, final Callback<MessageImpl> callback) {
        TraceLogger2.info("[TAG] MsgSender uploadStream", "start uploadStream");
        final AudioStreamSender controller = message.mController;
        if (!(message.mMessageContent instanceof MediaContent) || controller == null) {
            return;
        }

        final MediaContent mediaContent = (MediaContent) message.mMessageContent;
        // A url that is not local is taken as already uploaded, and the message is sent as is.
        if (Utils.isLocalUrl(mediaContent.url)) {
            UploadObserver uploadObserver = new UploadObserver() {
                @Override
                public void onProgress(String requestId, int totalSize, int uploadSize, int progress) {
                    message.mSendProgress = progress;
                    // Progress 100 is held back here. onSuccess reports 100 once, just before the
                    // send, and not at all if the send was canceled or not made.
                    if (progress < 100 && callback != null) {
                        callback.onProgress(message, progress);
                    }
                }

                @Override
                public void onSuccess(String requestId, String mediaId) {
                    TraceLogger2.info("[TAG] MsgSender uploadStream finish", "Upload suc");
                    try {
                        // If the conversion fails, an upload error is reported and nothing is
                        // sent.
                        mediaContent.url = MediaIdManager.transferToHttpUrl(mediaId);
                    } catch (MediaIdEncodingException e) {
                        Log.e("MessageMediaSender", "transfer mediaid to url failed");
                        if (callback != null) {
                            callback.onException("101005", "UPLOAD_ERR");
                        }
                        return;
                    }

                    // state 2: the send was canceled while uploading
                    if (controller.getState() == 2) {
                        if (callback != null) {
                            callback.onException("101008", "CANCELED_ERR");
                        }
                        return;
                    }

                    if (callback != null) {
                        callback.onProgress(message, 100);
                    }
                    IMModule.getInstance().getMessageRpc().sendMessage(message, callback);
                }

                @Override
                public void onFailed(String requestId, int errorCode, String errorDesc) {
                    TraceLogger2.error("[TAG] MsgSender uploadStream fail", "Upload err " + errorCode + " " + errorDesc);

                    if (callback != null) {
                        // Cancel is checked here too, so a failure while the controller is in
                        // state 2 is reported as a cancel rather than an upload error.
                        if (controller.getState() == 2) {
                            callback.onException("101008", "CANCELED_ERR");
                        } else {
                            callback.onException("101005", "UPLOAD_ERR");
                        }
                    }
                }
            };

            // Hands the returned upload handle to the controller; the observer reads the
            // controller's state later to detect a cancel.
            controller.setController(UploadManager.getInstance().startStreamingUploadPath(mediaContent.url, uploadObserver));

        } else {
            IMModule.getInstance().getMessageRpc().sendMessage(message, callback);
        }
    }

    /**
     * Unlike uploadStream, this path has no cancel check. A finished upload whose media id
     * converts to a url is always followed by a send.
     */
    private static void uploadOne(final MediaContent mediaContent, final MessageImpl message, final Callback<MessageImpl> callback) {
        // Same local-url test as uploadStream: only local media is uploaded, and any other url is
        // sent directly.
        if (Utils.isLocalUrl(mediaContent.url)) {
            UploadObserver uploadObserver = new UploadObserver() {
                @Override
                public void onProgress(String requestId, int totalSize, int uploadSize, int progress) {
                    // Same progress rule as uploadStream: every value is stored on the message,
                    // but 100 reaches the callback only from onSuccess.
                    message.mSendProgress = progress;
                    if (progress < 100 && callback != null) {
                        callback.onProgress(message, progress);
                    }
                }

                @Override
                public void onSuccess(String requestId, String mediaId) {
                    TraceLogger2.info("[TAG] MsgSender uploadOne finish", "Upload suc");

                    try {
                        // The message carries the http url from here on, so sendMessage gets the
                        // remote location instead of the local path.
                        mediaContent.url = MediaIdManager.transferToHttpUrl(mediaId);
                    } catch (MediaIdEncodingException e) {
                        Log.e("MessageMediaSender", "transfer mediaid to url failed");
                        if (callback != null) {
                            callback.onException("101005", "UPLOAD_ERR");
                        }
                        return;
                    }

                    if (callback != null) {
                        callback.onProgress(message, 100);
                    }
                    IMModule.getInstance().getMessageRpc().sendMessage(message, callback);
                }

                @Override
                public void onFailed(String requestId, int errorCode, String errorDesc) {
                    TraceLogger2.error("[TAG] MsgSender uploadOne fail", "Upload err " + errorCode + " " + errorDesc);

                    // Always reported as an upload error, since this path has no controller state
                    // to tell a cancel apart.
                    if (callback != null) {
                        callback.onException("101005", "UPLOAD_ERR");
                    }
                }
            };

            // Non-streaming upload of the local path; the observer above drives the rest of the
            // send.
            UploadManager.getInstance().uploadPath(mediaContent.url, uploadObserver);

        } else {
            IMModule.getInstance().getMessageRpc().sendMessage(message, callback);
        }
    }
}
