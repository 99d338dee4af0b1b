/*
 * Parses paged list responses into a PageDataObject holding item wrappers, a total count and error
 * info. syncPaser parses the bytes into outDOClass and converts them with the inherited
 * object2ApiResult. On success it takes one of three paths. When inputObj has no public API_NAME,
 * the legacy path reads the list and total fields (default itemsArray and totalResults) from the
 * top-level object. Otherwise a set IDataRestructor builds the page, or, without one, the list and
 * total fields (default list and num) are read from the object's data field. A failed result is
 * reported to ApiResMonitor with totalnum -1, and JSON errors also go to jsonFailCallback.
 */
package android.taobao.apirequest;

import android.taobao.common.dataobject.ItemDataObject;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class MTOPListConnectorHelper extends MTOPConnectorHelper {

    private static final String TAG = "MTOPListConnectorHelper";

    public void setDataRestructor(IDataRestructor dataRestructor) {
        this.dataRestructor = dataRestructor;
    }

    /**
     * Used only on the API_NAME path, where it replaces the built-in field lookups entirely.
     */
    private IDataRestructor dataRestructor;

    /**
     * 新接口默认列表key为list，总数key为num
     */
    private String mDataListKey;
    /**
     * The overrides for the list and total keys apply to both the legacy and the new path; null
     * selects that path's default name.
     */
    private String mTotalNumKey;
    private List<String> mExtKey;


    public void setDataListKey(String pageListKey) {
        this.mDataListKey = pageListKey;
    }

    public String getDataListKey() {
        return mDataListKey;
    }

    public void setTotalNumKey(String mTotalNumKey) {
        this.mTotalNumKey = mTotalNumKey;
    }

    public String getTotalNumKey() {
        return mTotalNumKey;
    }

    public List<String> getmExtKey() {
        return mExtKey;
    }

    public void setmExtKey(List<String> mExtKey) {
        this.mExtKey = mExtKey;
    }

    public MTOPListConnectorHelper(Class<?> outputDOClass, String baseUrl) {
        // This is the only constructor, so a base URL argument is always supplied; a null or blank
        // one still falls back to the default in preProcess.
        super(outputDOClass, baseUrl);
    }

    /** the json parsing failed callback */
    MTOPListConJSONFailCallback jsonFailCallback = null;
    /**
     * @return the jsonFailCallback
     */
    public MTOPListConJSONFailCallback getJsonFailCallback() {
        return jsonFailCallback;
    }

    /**
     * Setting the callback 
     * @param jsonFailCallback the jsonFailCallback to set
     */
    public void setJsonFailCallback(MTOPListConJSONFailCallback jsonFailCallback) {
        this.jsonFailCallback = jsonFailCallback;
    }
    
    @Override
    public Object syncPaser(byte[] value) {
        PageDataObject createdPageDataObject = new PageDataObject();

        Object outDO = null;
        if (value != null && value.length > 0) {
            // new String(value) uses the platform default charset, only for logging.
            TaoLog.Logv(TAG, "tag:" + new String(value) + "length:" + value.length);
            try {
                // On failure outDO stays null, so object2ApiResult below returns -1000, and its
                // errCode and errDescription replace the code and text set in the catch block.
                outDO = JSON.parseObject(value, outDOClass);
            } catch (Exception e) {
                e.printStackTrace();
                TaoLog.Loge(TAG, "PARSE EXCEPTION");
                createdPageDataObject.errorCode = String.valueOf(-1000);
                createdPageDataObject.errStr = "服务端返回数据格式不正确";
                if (null != jsonFailCallback) {
                    jsonFailCallback.onJSONFailCallback(e.getMessage(), value);
                }
            }

            // 创建 ApiResult
            ApiResult result = object2ApiResult(outDO);
            createdPageDataObject.errorCode = result.errCode;
            createdPageDataObject.errStr = result.errDescription;
            createdPageDataObject.result = result;

            if (createdPageDataObject.result.isApiSuccess()) {
                try {
                    // Whether the input object declares a public API_NAME decides between the
                    // legacy layout and the new layout.
                    if (ReflectUtil.getPublicFieldValueByName("API_NAME", this.inputObj) == null) {
                        // 兼容老接口 对新key的转换
                        String pageListKey = getDataListKey() == null ? "itemsArray" : getDataListKey();
                        String totalNumKey = getTotalNumKey() == null ? "totalResults" : getTotalNumKey();
                        Object data = outDO;

                        // A field that is not a List throws here; the outer catch then clears the
                        // data and sets totalnum to -1.
                        List<?> objArrayTag = (List<?>) ReflectUtil.getFieldValueByName(pageListKey, data);
                        if (objArrayTag == null || objArrayTag.size() <= 0) {
                            createdPageDataObject.data = null;
                        } else {
                            ItemDataObject[] list = new ItemDataObject[objArrayTag.size()];
                            for (int i = 0; i < objArrayTag.size(); i++) {
                                list[i] = new ItemDataObject();
                                // Each raw list element is wrapped in its own ItemDataObject in
                                // the same order.
                                list[i].setData(objArrayTag.get(i));
                            }
                            createdPageDataObject.data = list;
                        }
                        Object totolNum = ReflectUtil.getFieldValueByName(totalNumKey, data);
                        if (totolNum != null) {
                            // Parsing the total's string form means a non-numeric value throws
                            // NumberFormatException, which the outer catch handles.
                            createdPageDataObject.totalnum = Integer.valueOf(totolNum.toString());
                        }

                    } else { // new adapter api
                        if (this.dataRestructor != null) {
                            Object tmp = this.dataRestructor.restruct(outDO);
                            // Only a PageDataObject return replaces the page; the replacement
                            // takes the place of the object holding the errorCode, errStr and
                            // result set above. Any other return leaves the pre-filled page with
                            // no data.
                            if (tmp instanceof PageDataObject) {
                                createdPageDataObject = (PageDataObject) tmp;
                            }
                        } else {
                            String pageListKey = getDataListKey() == null ? "list" : getDataListKey();
                            String totalNumKey = getTotalNumKey() == null ? "num" : getTotalNumKey();

                            // In the new layout, the list and the total sit inside the response's
                            // data field rather than at the top level.
                            Object data = ReflectUtil.getFieldValueByName("data", outDO);

                            if (data == null) {
                                createdPageDataObject.data = null;
                            } else {
                                List<?> objArrayTag = (List<?>) ReflectUtil.getFieldValueByName(
                                        pageListKey, data);
                                if (objArrayTag == null || objArrayTag.size() <= 0) {
                                    createdPageDataObject.data = null;
                                } else {
                                    ItemDataObject[] list = new ItemDataObject[objArrayTag.size()];
                                    for (int i = 0; i < objArrayTag.size(); i++) {
                                        list[i] = new ItemDataObject();
                                        list[i].setData(objArrayTag.get(i));
                                    }
                                    createdPageDataObject.data = list;
                                }
                                Object tmp = ReflectUtil.getFieldValueByName(totalNumKey, data);
                                if (tmp != null) {
                                    Integer num = Integer.valueOf(tmp.toString());
                                    // 总数小于当前条数时强制设置成-2
                                    if (createdPageDataObject.data == null || num >= createdPageDataObject.data.length)
                                        createdPageDataObject.totalnum = num;
                                    else
                                        createdPageDataObject.totalnum = -2;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any reflection, cast or number error keeps the error fields but clears data
                    // and sets totalnum to -1.
                    createdPageDataObject.data = null;
                    createdPageDataObject.totalnum = -1;
                }
            } else {
                String outputDOName = "";
                if (this.outDOClass != null) {
                    outputDOName = this.outDOClass.getName();
                }
                // The failure is reported with the output class name, or an empty name when no
                // class was given.
                ApiResMonitor.report(result, outputDOName);
                createdPageDataObject.data = null;
                createdPageDataObject.totalnum = -1;
            }
        } else {
            TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL OR LENGHT = 0---");
            // For empty or null input, result is left unset and only the error code and message
            // are filled.
            createdPageDataObject.errorCode = String.valueOf(-1000);
            createdPageDataObject.errStr = "服务端返回数据格式不正确!";
        }
        return createdPageDataObject;
    }
}
