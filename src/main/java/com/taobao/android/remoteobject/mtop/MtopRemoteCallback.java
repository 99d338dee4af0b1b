/*
 * Turns a decoded MtopBaseReturn reply into calls on two abstract hooks: onMtopReturn for replies
 * and onMtopFailed for transport or data-conversion errors. For each reply it first posts a
 * session-invalid notification on ERR_SID_INVALID or FAIL_SYS_SESSION_EXPIRED. When the context's
 * info is an MtopInfo, it converts the raw data to that info's return type with fastjson. It then
 * records a monitor state of DONE, FAILED or PROCESS_ERROR. getJsonClass fixes MtopBaseReturn as
 * the top-level decode type.
 */
package com.taobao.android.remoteobject.mtop;

import com.alibaba.fastjson.JSON;
import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.remoteobject.core.JsonRemoteCallback;
import com.taobao.android.remoteobject.core.Monitor;
import com.taobao.android.remoteobject.core.RemoteContext;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class MtopRemoteCallback extends JsonRemoteCallback<MtopBaseReturn> {

    @Override
    public void onJsonReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn json) {

        // 统一处理登录失效
        processSessionInvalid(context, json);

        // Conversion runs only when there is data and the request was described by an MtopInfo;
        // otherwise data is passed on as decoded.
        if (json != null && json.getData() != null
                && context.getInfo() != null
                && context.getInfo() instanceof MtopInfo) {

            Type dataType = ((MtopInfo) context.getInfo()).getReturnClass();

            try {
                Object data = parseData(json, dataType);
                // A null result, from a missing target type or data already of the target class,
                // leaves the original data in place.
                if (data != null) {
                    json.setData(data);
                }
            } catch (Exception e) {
                // A conversion error ends handling here: it is recorded, monitored and reported,
                // and onMtopReturn is not called.
                context.addErrorMessage(e);
                monitor(context, Monitor.State.PROCESS_ERROR);
                onMtopFailed(context, extra, e);
                return;
            }
        }

        // Only an exact SUCCESS first code is monitored as done; a null reply or any other code,
        // FAIL_BIZ_ ones included, counts as failed but still reaches onMtopReturn.
        if (json != null && "SUCCESS".equals(json.getRetCodeAtIndex(0))) {
            monitor(context, Monitor.State.DONE);
        } else {
            monitor(context, Monitor.State.FAILED);
        }
        onMtopReturn(context, extra, json);
    }

    /**
     * Protected and static so subclasses that parse replies themselves can reuse it; the
     * notification carries the request context under its user-info key.
     */
    protected static void processSessionInvalid(RemoteContext context, MtopBaseReturn json) {
        if (json != null  && (
                 "ERR_SID_INVALID".equals(json.getRetCodeAtIndex(0))
                 || "FAIL_SYS_SESSION_EXPIRED".equals(json.getRetCodeAtIndex(0))
           )) {
            DefaultNotification notification= new DefaultNotification("#_SID_INVALID_KEY_#");
            notification.userInfo().put("#_SID_INVALID_CONTEXT_#", context);
            NotificationCenter.defaultCenter().post(notification);
        }
    }

    /**
     * For a Class target, data already of that class gives null. A Collection or array becomes an
     * ArrayList whose elements are each converted to the class when fastjson turns them into a
     * JSON object or array, and kept as converted otherwise. Any other value is converted as one
     * object. A non-Class Type, such as a generic type, round-trips through a JSON string.
     */
    private Object parseData(MtopBaseReturn json, Type dataType) throws Exception {
        Object data = null;

        if (dataType != null) {
            if (dataType instanceof Class) {
                Class clazz = (Class) dataType;
                if (!clazz.isInstance(json.getData())) {
                    Object jsonObject;
                    if (json.getData() instanceof Collection) {
                        data = new ArrayList(((Collection) json.getData()).size());
                        for (Object o : ((Collection) json.getData())) {
                            jsonObject = com.alibaba.fastjson.JSON.toJSON(o);
                            if (jsonObject instanceof JSON) {
                                ((List) data).add(com.alibaba.fastjson.JSON.toJavaObject((JSON) jsonObject, clazz));
                            } else {
                                ((List) data).add(jsonObject);
                            }
                        }
                    } else if (json.getData() instanceof Object[]) {
                        data = new ArrayList(((Object[]) json.getData()).length);
                        for (Object o : ((Object[]) json.getData())) {
                            jsonObject = com.alibaba.fastjson.JSON.toJSON(o);
                            if (jsonObject instanceof JSON) {
                                ((List) data).add(com.alibaba.fastjson.JSON.toJavaObject((JSON) jsonObject, clazz));
                            } else {
                                ((List) data).add(jsonObject);
                            }
                        }
                    } else {
                        jsonObject = com.alibaba.fastjson.JSON.toJSON(json.getData());
                        if (jsonObject instanceof JSON) {
                            data = com.alibaba.fastjson.JSON.toJavaObject((JSON) jsonObject, clazz);
                        } else {
                            data = jsonObject;
                        }
                    }
                }
            } else {
                data = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(json.getData()), dataType);
            }
        }
        return data;
    }

    @Override
    public void onFailed(RemoteContext context, Map extra, Exception e) {
        // Runs the parent's failure handling first, then the mtop failure hook.
        super.onFailed(context, extra, e);
        onMtopFailed(context, extra, e);
    }

    @Override
    public Class<MtopBaseReturn> getJsonClass(RemoteContext context) {
        return MtopBaseReturn.class;
    }

    public abstract void onMtopReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn json);
    public abstract void onMtopFailed(RemoteContext context, Map<String, Object> extra, Exception e);

}
