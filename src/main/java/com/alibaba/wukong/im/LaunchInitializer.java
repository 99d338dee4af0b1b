package com.alibaba.wukong.im;

import com.alibaba.wukong.im.context.IMModule;

/**
 * What IMEngine.launch starts: the service registry, and the push receivers of the long link and
 * the sync channel (each registers itself for its topic when it is made).
 */
public class LaunchInitializer {

    public LaunchInitializer() {
        IMModule.getInstance().init(IMContext.getInstance().getContext());

        new MessageHandler();
        new MessageInfoHandler();
        new MessageSendStatusHandler();
        new MessageReadStatusHandler();
        new MessageTagHandler();
        new TypingHandler();
        new ConversationNotifyHandler();
        new ConversationPrivateHandler();
        new DeviceStatusHandler();
        new ReconnectHandler();
        new CloudSettingHandler();
        new TraceUploadHandler();
        new AliasPushHandler();
        new FollowPushReceiver();
    }
}
