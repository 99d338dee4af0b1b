/*
 * Parses the raw reply string itself into MtopBaseReturn<T>, taking T from setType or else from
 * the first type argument of this object's generic superclass. It builds a ParameterizedType for
 * MtopBaseReturn with that argument and parses with a shared ParserConfig. It then runs the
 * session check and passes the result to onNewMtopReturn through onMtopReturn. Parse errors go to
 * onFailed instead.
 */
package com.taobao.android.remoteobject.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.taobao.android.remoteobject.core.RemoteContext;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 请求 mtop 的基类，这里使用自定义 type 解析 data。
 * @param <T>
 */
public abstract class NewMtopRemoteCallback<T> extends MtopRemoteCallback {

    private static final ParserConfig PARSER_CONFIG;

    static {
        PARSER_CONFIG = new ParserConfig();
    }

    private ParameterizedType type;

    public void setType(ParameterizedType type) {
        this.type = type;
    }

    @Override public void onStringReturn(RemoteContext context, Map<String, Object> extra, String json) {

        // An anonymous subclass, so its generic superclass exposes MtopBaseReturn<T> as a
        // ParameterizedType whose raw and owner types can be copied.
        MtopBaseReturn<T> response = new MtopBaseReturn<T>() {};

        ParameterizedType t = null;
        try {
            if (this.type != null) {
                t = this.type;
            } else {
                // The immediate superclass must be generic with the data type first, e.g. extends
                // WTLMtopRemoteCallback<Item>; a non-generic superclass makes this cast throw,
                // which goes to onFailed.
                t = (ParameterizedType) getClass().getGenericSuperclass();
                Type data = t.getActualTypeArguments()[0];
                t = (ParameterizedType) response.getClass().getGenericSuperclass();

                t = new NewMtopParameterizedType(t, data);
            }

            // The lock keeps the deserializer reset and the parse on the shared config together
            // when callbacks run on several threads.
            synchronized (PARSER_CONFIG) {
                PARSER_CONFIG.putDeserializer(MtopBaseReturn.class, null);
                response = JSON.parseObject(json, t, PARSER_CONFIG, JSON.DEFAULT_PARSER_FEATURE);
            }
        } catch (Exception e) {
            onFailed(context, extra, e);
            return;
        } finally {
            PARSER_CONFIG.putDeserializer(MtopBaseReturn.class, null);
        }

        processSessionInvalid(context, response); // 统一处理用户未登录
        onMtopReturn(context, extra, response);
    }

    /**
     * Describes MtopBaseReturn<sub>: raw and owner types come from ori, while the type arguments
     * are replaced by sub alone.
     */
    public static class NewMtopParameterizedType implements ParameterizedType {

        private ParameterizedType ori;
        private Type sub;

        public NewMtopParameterizedType(ParameterizedType ori, Type sub) {
            this.ori = ori;
            this.sub = sub;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[] {sub};
        }

        @Override
        public Type getRawType() {
            return ori.getRawType();
        }

        @Override
        public Type getOwnerType() {
            return ori.getOwnerType();
        }
    }

    @Override
    public void onMtopReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn json) {
        onNewMtopReturn(context, extra, json);
    }

    public abstract void onNewMtopReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn<T> json);
}
