package com.alibaba.wukong.im;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The content of a message. type() tells the kind: 1 text, 2 image, 3 audio, 4 file, 102 linked
 * (a link card with title, text and picture); custom contents use types above 200.
 */
public interface MessageContent extends Serializable {
    int TYPE_TEXT = 1;
    int TYPE_IMAGE = 2;
    int TYPE_AUDIO = 3;
    int TYPE_FILE = 4;
    int TYPE_LINKED = 102;

    int type();

    interface TextContent extends MessageContent {
        String text();

        String templateId();

        List<String> templateData();
    }

    /**
     * Content whose bytes are uploaded: url() is the local path before the upload and the remote
     * URL after it.
     */
    interface MediaContent extends MessageContent {
        String url();

        long size();
    }

    interface ImageContent extends MediaContent {
        int picType();

        int orientation();
    }

    interface AudioContent extends MediaContent {
        long duration();

        List<Integer> volumns();
    }

    interface FileContent extends MediaContent {
        String fileName();

        String fileType();
    }

    interface LinkedContent extends MessageContent {
        String url();

        String title();

        String text();

        String picUrl();
    }

    interface CustomMessageContent extends MessageContent {
        int customType();

        String url();

        long size();

        Map<String, String> params();
    }
}
