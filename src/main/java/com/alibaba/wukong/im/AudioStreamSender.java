/*
 * Lets a caller finish or cancel a streaming audio upload for one message, in either order
 * relative to the upload handle arriving. finish saves duration and volumes and updates the
 * message and conversation caches on the IM executor, then records "finished". cancel records
 * "canceled" on the calling thread. Both pass through the synchronized commit, which forwards to
 * the handle or leaves that to setController.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.im.context.IMModule;

import java.util.List;

public class AudioStreamSender implements AudioStreamController {

    private MessageImpl message;

    /**
     * Null until setController runs; while it is null, commit only records the end state.
     */
    private StreamingUploadHandle controller;

    // 0 initial, 1 finished, 2 canceled
    private volatile int state = 0;

    AudioStreamSender(MessageImpl message) {
        this.message = message;
    }

    synchronized void setController(StreamingUploadHandle controller) {
        this.controller = controller;
        // finished or canceled before the upload started (the send runs on another thread)
        if (state != 0) {
            controller.commit();
        }
    }

    @Override
    public void finish() {
        finish(0L, null);
    }

    @Override
    public void finish(final long duration, final List<Integer> volumns) {
        // Runs asynchronously, so getState still returns 0 until this task reaches its finally
        // block.
        IMContext.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                TraceWrapper trace = null;

                try {
                    trace = TraceLogger2.createTrace("[TAG] AudioStream finish");
                    if (null == message || null == message.mMessageContent) {
                        return;
                    }

                    trace.info("[API] Finish stream upload");

                    if (message.mMessageContent instanceof MessageContents.AudioContent) {
                        MessageContents.AudioContent content = (MessageContents.AudioContent) message.mMessageContent;
                        content.duration = duration;
                        content.volumns = volumns;
                    }

                    Conversation conversation = message.mConversation;
                    if (null != conversation && !TextUtils.isEmpty(conversation.conversationId())) {
                        String cid = conversation.conversationId();
                        message.doAfter();
                        IMModule.getInstance().getMessageCache().updateMessage(cid, message);
                        IMModule.getInstance().getConversationCache().updateLatestMessage(cid, message);
                    }
                } catch (StorageException e) {
                    trace.error("[API] stream save msg err");
                } finally {
                    commit(1);
                    TraceLogger2.finishTrace(trace);
                }
            }
        });
    }

    @Override
    public void cancel() {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] AudioStream cancel");
            trace.info("[API] Cancel stream upload");

            commit(2);
        } finally {
            TraceLogger2.finishTrace(trace);
        }

    }

    /**
     * Synchronized with setController, so a commit racing with an arriving handle cannot be lost:
     * whichever runs second forwards the commit.
     */
    private synchronized void commit(int endState) {
        state = endState;
        // Until setController is called, commit does nothing; setController commits then.
        if (null != controller) {
            controller.commit();
        }
    }

    public int getState() {
        return state;
    }
}
