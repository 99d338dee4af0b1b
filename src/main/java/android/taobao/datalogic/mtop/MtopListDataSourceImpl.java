/*
 * Loads one page of list data with a cache in front of the mtop network request. getRemoteData
 * derives a per-page cache key and cache policies, and syncConnect first asks ApiCache for stored
 * bytes before sending a request. A network page whose parsed errorCode is "SUCCESS" is then
 * written back under that key. When no ApiProperty was supplied, the temporary key of each parsed
 * page is recorded in the inherited tempCacheKey collection.
 */
package android.taobao.datalogic.mtop;

import android.app.Application;
import android.taobao.apirequest.ApiCache;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.apirequest.MTaoApiRequest;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.datalogic.ListDataSourceImpl;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopListDataSourceImpl extends ListDataSourceImpl {
  public MtopListDataSourceImpl(MTOPListConnectorHelper helper, Application context, ApiProperty apiProperty) {
    super(helper, context,apiProperty);
  }

  public MtopListDataSourceImpl(MTOPListConnectorHelper helper, int catchType, Application context, ApiProperty apiProperty) {
    super(helper, catchType, context, apiProperty);
  }

  @Override
  protected Object getRemoteData(Parameter param) {
    ApiProperty defaultApiProperty = null;
    String tempCacheKey = null;
    helper.setParam(param);
    // With a null param this default property gets no cache key, so a null key goes to the cache
    // lookup and the result is never written back.
    defaultApiProperty = new ApiProperty();
    if (param != null) {
      if (this.apiProperty != null) {
        // Example: a configured key "shop" and a param whose toString() is "p=2" give "shop
        // page:p=2", so each page has its own cache entry while keeping the configured policies.
        tempCacheKey = this.apiProperty.getCacheKey() + " page:" + param.toString();
      	defaultApiProperty.setCacheKey(tempCacheKey);
      	defaultApiProperty.setCachePolicy(this.apiProperty.getCachePolicy());
      	defaultApiProperty.setCacheStoragePolicy(this.apiProperty.getCacheStoragePolicy());
	  } else {
	    // Without a configured property, the key combines mTempKeyIndex with the page text, and
	    // fixed policy values 8 and 2 are used.
	    tempCacheKey = "listTempKey" + ":index=" + this.mTempKeyIndex + " " + "page:" + param.toString();
	    defaultApiProperty.setCacheKey(tempCacheKey);
	    defaultApiProperty.setCachePolicy(8);
	    defaultApiProperty.setCacheStoragePolicy(2);
	  }
    }
    Object obj = syncConnect(this.helper, defaultApiProperty);
    // getClass() is compared exactly, so subclasses of PageDataObject are not recorded. Only
    // temporary keys are tracked, never keys derived from a configured property.
    if ((obj != null) && (obj.getClass() == PageDataObject.class) && (tempCacheKey != null)
        && (this.apiProperty == null)) {
      this.tempCacheKey.add(tempCacheKey);
    }
    return obj;
  }

  private Object syncConnect(MTOPListConnectorHelper ch, ApiProperty property) {
    TaoLog.Logv("TaoSdk.ApiRequest", " syncConnect(MTOPListConnectorHelper ch");
    Object cacheData;
    Object obj;

    if (property == null) {
      property = new ApiProperty();
    }
    cacheData = ApiCache.getInstance().getCacheData(property.getCacheKey(), property.getCachePolicy(),
        property.getCacheStoragePolicy());

    // A cache hit skips the network entirely and parses the stored bytes directly.
    if (cacheData != null) {
      TaoLog.Logi("ApiCache", "Get ApiCache successd! cacheKey = \"" + property.getCacheKey() + "\"");
      obj = ch.syncPaser((byte[])cacheData);
      return obj;
    } else {
      // The request uses the helper field rather than ch; getRemoteData passes that same field, so
      // both refer to one object.
      ApiResult res = sendMtopSyncRequest(helper, property);
      if (!res.isSuccess()) {
        // Unlike the other list source, a failed request still parses whatever bytes came back
        // rather than an empty array.
        obj = ch.syncPaser(res.bytedata);
        res.bytedata = null;
        if (obj != null && obj instanceof PageDataObject) {
          PageDataObject pageObj = (PageDataObject)obj;
          if (res.is41XResult() || res.isApiLockedResult()) {
            pageObj.errorCode = ("" + res.getResultCode());
            pageObj.errStr = res.getErrDescription();
          }
        }
      } else {
        obj = ch.syncPaser(res.bytedata);
        // The cast assumes the parser returns a PageDataObject; any other type throws
        // ClassCastException here.
        PageDataObject pageObj = (PageDataObject)obj;
        if ((pageObj != null) && (TextUtils.equals(pageObj.errorCode, "SUCCESS")) && (property.getCacheKey() != null)) {
          pageObj.result.bytedata = res.bytedata;
          // The cache lifetime is the smaller of the two expire times. Example: a response value
          // of 300 and a property value of 60 store the entry with 60.
          int i = res.expireTime < property.expireTime ? res.expireTime : property.expireTime;
          ApiCache.getInstance().setCacheData(property.getCacheKey(), pageObj.result.bytedata, property.getCachePolicy(), property.getCacheStoragePolicy(),i);
        }
        res.bytedata = null;
      }
      return obj;
    }
  }

  private ApiResult sendMtopSyncRequest(MTOPListConnectorHelper ch, ApiProperty property) {
    ApiResult apiResult = new ApiResult();
    MtopRequest mtopRequest = new MtopRequest();

    // preProcess builds the API request from the parameter set in getRemoteData, so that parameter
    // must be set before this call.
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
    MtopResponse mtopResponse = mtopBuilder.syncRequest();
    apiResult.setBytedata(mtopResponse.getBytedata());
    apiResult.setResultCode(mtopResponse.getResponseCode());

    return apiResult;
  }
}
