/*
 * Holds a tracking record of name, name prefix and parameter map, filled either from a JSON
 * description or from given values. In the JSON form, each parameter value is evaluated as an
 * expression against a root object. getParam returns the event itself, so handlers read the three
 * public fields.
 */
package com.taobao.android.detail.sdk.event.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;
import com.taobao.android.detail.sdk.utils.ExpressionUtils;
import com.taobao.android.trade.event.Event;

import java.util.Map;

public class UserTrackEvent implements Event {
    public Map<String, String> trackParams;
    public String trackName;
    public String trackNamePre;

    /**
     * @param trackJson
     * @param root      表达式解析容器
     */
    public UserTrackEvent(JSONObject trackJson, final JSONObject root) {
        // A null trackJson leaves all three fields null rather than empty.
        if (trackJson != null) {
            this.trackName = DetailModelUtils.nullToEmpty(trackJson
                    .getString("trackName"));
            this.trackNamePre = DetailModelUtils.nullToEmpty(trackJson
                    .getString("trackNamePre"));
            // Each trackParams entry goes through the converter below; the ExpressionUtils result
            // is cast to String, so a non-String result throws ClassCastException.
            this.trackParams = DetailModelUtils.convertJSONObject(
                    trackJson.getJSONObject("trackParams"), new EntryConverter() {
                        public String convert(Object obj) {
                            return (String) ExpressionUtils.parseExpressionObj(root, obj);
                        }
                    });
        }
    }

    /**
     * 构造器
     *
     * @param trackNamePre 默认前缀
     * @param trackName    事件名称
     * @param trackParams  跟踪参数
     */
    public UserTrackEvent(String trackNamePre, String trackName, Map<String, String> trackParams) {
        // Stores the values as given, with no null handling, and keeps the caller's map reference.
        this.trackName = trackName;
        this.trackNamePre = trackNamePre;
        this.trackParams = trackParams;
    }

    /**
     * @return 当前事件所绑定的事件号
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_USER_TRACK;
    }

    @Override
    public Object getParam() {
        return this;
    }
}
