/*
 * Fetches one page of list data synchronously through the mtop SDK and hands the response bytes to
 * the connector helper's parser. getRemoteData stores the paging parameter on the shared helper.
 * syncConnect sends the request and parses the result, and sendMtopSyncRequest builds the
 * MtopRequest from the helper's preprocessed parameters. The helper must be an
 * MTOPConnectorHelper, because the request step casts to it.
 */
package android.taobao.datalogic.mtop;

import android.app.Application;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.MTaoApiRequest;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.datalogic.ListDataSource;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopListDataSource extends ListDataSource{
    public MtopListDataSource (DLConnectorHelper helper, Application context) {
    	super(helper, context);
    }

    public MtopListDataSource(DLConnectorHelper helper, int catchType, Application context) {
    	super(helper,catchType, context);
    }

	@Override
	protected Object getRemoteData(Parameter param) {
        helper.setParam(param);
        // If getProperty() returns null, syncConnect replaces it with a default ApiProperty, so
        // the request step always gets a property.
        Object res = syncConnect(helper,getProperty());
        return res;
	}
	
  private Object syncConnect(DLConnectorHelper ch, ApiProperty property) {
    TaoLog.Logv("TaoSdk.ApiRequest", " syncConnect(ConnectorHelper ch");
    ApiResult res = sendMtopSyncRequest(ch, property == null ? new ApiProperty() : property);
    Object obj;
    PageDataObject pageObj;
    // On failure the parser still runs, on an empty byte array, so callers get whatever object the
    // helper builds for no data instead of null. For 41X or locked results the result code and
    // error description are copied onto that page object.
    if (!res.isSuccess()) {
        obj = ch.syncPaser(new byte[0]);
        if (obj != null && obj instanceof PageDataObject) {
            pageObj = (PageDataObject)obj;
            if (res.is41XResult() || res.isApiLockedResult()) {
                pageObj.errorCode = "" + res.getResultCode();
                pageObj.errStr = res.getErrDescription();
            }
        }
    } else {
        obj = ch.syncPaser(res.bytedata);
        // The bytes are cleared after parsing so the ApiResult does not keep holding the raw
        // response.
        res.bytedata = null;
    }
    
    return obj;
}
  
	private ApiResult sendMtopSyncRequest(DLConnectorHelper dlConnectorHelper, ApiProperty property) {
	    if (property == null) {
	      property = new ApiProperty();
	    }
	   
	    // This cast throws ClassCastException for any other kind of DLConnectorHelper.
	    MTOPConnectorHelper ch = (MTOPConnectorHelper)dlConnectorHelper;
	    ApiResult apiResult = new ApiResult();
	    MtopRequest mtopRequest = new MtopRequest();
	
	    MTaoApiRequest request = ch.preProcess();
	    request.setConvertor(ch.mConvertor);
	
	    if (request.dataParams != null && request.dataParams.size() > 0) {
	      request.processDataParam();
	    }
	    boolean needOriginalJson = false;
	    boolean needMethodPost = property.isPost();
	    boolean needWua = ch.isMachineCheck();
	
	    if (request.params != null) {
	      mtopRequest.setApiName(request.params.get("api"));
	      mtopRequest.setVersion(request.params.get("v"));
	      mtopRequest.setData(request.params.get("data"));
	      // Any non-blank "ecode" or "type" value turns on the matching option; the value itself
	      // is only tested, not forwarded.
	      if (StringUtils.isNotBlank(request.params.get("ecode"))) {
	        mtopRequest.setNeedEcode(true);
	      }
	      if (StringUtils.isNotBlank(request.params.get("type"))) {
	        needOriginalJson = true;
	      }
	    }
	    MtopBuilder mtopBuilder = Mtop.instance(SDKConfig.getInstance().getGlobalContext()).build(mtopRequest, SDKConfig.getInstance().getGlobalTtid());
	    if (needOriginalJson) {
	      mtopBuilder.setJsonType(JsonTypeEnum.ORIGINALJSON);
	    }
	    if (needMethodPost) {
	      mtopBuilder.reqMethod(MethodEnum.POST);
	    }
	    if (needWua) {
	      mtopBuilder.useWua();
	    }
	    // Blocks the calling thread until the SDK returns. Only the response bytes and response
	    // code are copied into the ApiResult that syncConnect inspects.
	    MtopResponse mtopResponse = mtopBuilder.syncRequest();
	    apiResult.setBytedata(mtopResponse.getBytedata());
	    apiResult.setResultCode(mtopResponse.getResponseCode());
	
	    return apiResult;
	}


}
