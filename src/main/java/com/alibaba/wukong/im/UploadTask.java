package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.protocol.upload.UploaderExtra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class UploadTask {

    protected static final String DEFAULT_UPLOAD_URL = "lws://upload.example";
    public static final int DEFAULT_TIMEOUT = 30 * 1000;

    protected final String requestId;
    protected final UploaderExtra uploaderExtra;

    public UploadTask(String requestID, UploaderExtra extra) {
        requestId = requestID;
        uploaderExtra = extra;
    }

    public boolean isUploadable(UploaderExtra extra) {
        return extra != null && !TextUtils.isEmpty(extra.getFilePath());
    }

    public static String serializeExtra(UploaderExtra extra) {
        if (null == extra) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder(64);

            // each field is followed by the 0x01 separator character
            sb.append(extra.getUserAgent()).append('\u0001');
            sb.append(extra.getToken()).append('\u0001');
            sb.append(extra.getFilePath()).append('\u0001');
            sb.append(extra.getUpId()).append('\u0001');
            sb.append(extra.getUpIdx()).append('\u0001');
            sb.append(extra.getUpFrag()).append('\u0001');
            sb.append(extra.getUip()).append('\u0001');
            sb.append(extra.getMimeType()).append('\u0001');
            sb.append(extra.isPrivate()).append('\u0001');
            sb.append(extra.isHd()).append('\u0001');
            sb.append(extra.isMediaId()).append('\u0001');
            sb.append(extra.isWebpToJpg()).append('\u0001');
            sb.append(extra.getPointsSet()).append('\u0001');
            Map<String, String> map = extra.getParameters();
            if (map == null || map.isEmpty()) {
                sb.append("").append('\u0001');
            } else {
                sb.append(Utils.toJson(extra.getParameters())).append('\u0001');
            }

            return sb.toString();
        }
    }

    public static UploaderExtra parseExtra(String res) {
        UploaderExtra result = null;
        if (TextUtils.isEmpty(res)) {
            return result;
        }
        List<String> list = new ArrayList<String>(12);
        int last = 0;
        int next = res.indexOf(1);
        while (next != -1) {
            list.add(res.substring(last, next));
            last = next + 1;
            next = res.indexOf(1, last);
        }

        if (list.size() < 14) {
            return result;
        }

        result = new UploaderExtra();
        result.setUserAgent(list.get(0));
        result.setToken("null".equals(list.get(1)) ? null : list.get(1));
        result.setFilePath(list.get(2));
        result.setUpId(list.get(3));
        result.setUpIdx(Utils.toInt(list.get(4)));
        result.setUpFrag(Utils.toInt(list.get(5)));
        result.setUip(Utils.toLong(list.get(6)));
        result.setMimeType("null".equals(list.get(7)) ? null : list.get(7));
        result.setPrivate("true".equals(list.get(8)) ? true : false);
        result.setHd("true".equals(list.get(9)) ? true : false);
        result.setMediaId("true".equals(list.get(10)) ? true : false);
        result.setWebpToJpg("true".equals(list.get(11)) ? true : false);
        result.setPointsSet(Utils.toLong(list.get(12)));
        String forms = list.get(13);
        Map<String, String> map = Utils.fromJson(forms);
        if (map == null || map.isEmpty()) {
            return result;
        }
        for (Map.Entry<String, String> item : map.entrySet()) {
            result.putParameter(item.getKey(), item.getValue());
        }
        return result;
    }
}
