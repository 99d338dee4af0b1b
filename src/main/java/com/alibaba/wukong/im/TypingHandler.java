/*
 * Forwards pushed typing notices, registered under the "typing" key, to ConversationDispatcher and
 * then acknowledges each one as successful.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.typing.models.DeliveryTypingModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class TypingHandler extends ReceiverMessageHandler {

    @Override
    public void onReceived(Object typing, AckCallback ackCallback) {
        handleTyping((DeliveryTypingModel) typing, ackCallback);
    }

    public TypingHandler() {
        super("typing", DeliveryTypingModel.class);
    }

    /**
     * The ack follows the dispatch call, with no check on the model.
     */
    public void handleTyping(DeliveryTypingModel typing, AckCallback ackCallback) {
        ConversationDispatcher.notifyTyping(typing);
        AckUtils.ackSuccess(ackCallback);
    }
}
