/*
 * Stand-in for the mtop client's conversions: a request data object to MtopRequest (API_NAME,
 * VERSION, NEED_ECODE, NEED_SESSION name the API; the other fields are the data), and the answer's
 * JSON to an output data object.
 */
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopConvert {

    private static final String TAG = "mtopsdk.MtopConvert";

    public static MtopRequest inputDoToMtopRequest(Object inputDo) {
        if (inputDo == null) {
            return null;
        }
        MtopRequest request = new MtopRequest();
        Object api = ReflectUtil.getFieldValueByName("API_NAME", inputDo);
        Object version = ReflectUtil.getFieldValueByName("VERSION", inputDo);
        Object needEcode = ReflectUtil.getFieldValueByName("NEED_ECODE", inputDo);
        Object needSession = ReflectUtil.getFieldValueByName("NEED_SESSION", inputDo);
        request.setApiName(api == null ? null : api.toString());
        request.setVersion(version == null ? null : version.toString());
        request.setNeedEcode(Boolean.TRUE.equals(needEcode));
        request.setNeedSession(Boolean.TRUE.equals(needSession));
        Map<String, String> params = ReflectUtil.getDataParams(inputDo);
        request.dataParams = params;
        request.setData(ReflectUtil.converMapToDataStr(params));
        return request;
    }

    public static BaseOutDo jsonToOutputDO(byte[] jsonData, Class<?> outClass) {
        if (jsonData == null || jsonData.length == 0 || outClass == null) {
            return null;
        }
        try {
            return (BaseOutDo) JSON.parseObject(jsonData, outClass);
        } catch (RuntimeException e) {
            TBSdkLog.e(TAG, "jsonToOutputDO failed for " + outClass.getName(), e);
            return null;
        }
    }

    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        return response == null ? null : jsonToOutputDO(response.getBytedata(), outClass);
    }
}
