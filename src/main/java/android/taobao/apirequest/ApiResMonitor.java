/*
 * Reports API-level errors to TBS unless the error code starts with one of the listed prefixes.
 */
package android.taobao.apirequest;

import android.taobao.common.SDKConstants;

import com.taobao.statistic.TBS;

public class ApiResMonitor { 
	static String[] ignoreErro= {
		"ALREADY_COLLECT", // 商品已被收藏
		"ER_PARAM_DEVICE_ID",
		"ER_BIZ_BIND_USER_WITHOUT_USERINFO",
		"ERR_SID_INVALID", // MTOP的Session过期
		"ERRCODE_AUTH_REJECT",
		"ERRCODE_NOTIFY_TOO_MANY",
		"ERROR_PARAM_DEVICE_ID",
		"FAIL::登录失败",
		"INVALID_TOKEN",
		"NO_RATES",
		"PUSH_TOKEN_CHECK_INVALID",
	};
	static void report(ApiResult ret,String apiUrl){
		if(ret!=null && apiUrl!=null && ret.errCode!=null){
				//如果是成功的，通常这个errCode没有，api级别的返回错误要检测
			if(ret.isSuccess() && !ret.isApiSuccess()){
				for(int i = 0; i < ignoreErro.length; i++){
					// Prefix match: any code starting with a listed entry is also ignored.
					if(ret.errCode.startsWith(ignoreErro[i])){
						return;
					}
				}
				TBS.Ext.commitEvent("Page_ImgStat", SDKConstants.ID_PAGE_APROXY_ERROR, ret.errCode, ret.getDescription() + "," + apiUrl);
			}
		}
	}
	
}
