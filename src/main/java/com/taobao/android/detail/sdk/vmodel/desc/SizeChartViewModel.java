/*
 * Converts a size-chart table from JSON into a list of column items, each holding a title, a tip,
 * a maximum length and its row strings. The chart is built only when "columnData" exists, and the
 * model always reports itself as valid.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.network.size.SizeChartItemModel;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

import java.util.ArrayList;

public class SizeChartViewModel extends DescViewModel {

    public ArrayList<SizeChartItemModel> sizeChartData;
    /**
     * Stays null unless "columnData" exists, because the table title is read only inside that
     * branch.
     */
    public String title = null;

    public SizeChartViewModel(ComponentModel componentModel) {
        super(componentModel);
    }

    @Override
    public void onViewModelCreate(JSONObject jsonObject) {
        // Without "columnData", both sizeChartData and title remain null.
        JSONArray columnData = jsonObject.getJSONArray("columnData");
        if (columnData != null) {
            title = jsonObject.getString("tableTitle");
            // Each array element is one column. For example, [{"title":"S","rowData":["80","90"]}]
            // yields one item with title "S" and rowData ["80","90"].
            sizeChartData = DetailModelUtils.convertJSONArray(columnData, new EntryConverter<Object, SizeChartItemModel>() {
                @Override
                public SizeChartItemModel convert(Object json) {
                    // No try/catch surrounds this, so a non-object element throws a
                    // ClassCastException out of onViewModelCreate.
                    JSONObject jd = (JSONObject) json;
                    SizeChartItemModel sm = new SizeChartItemModel();
                    sm.title = jd.getString("title");
                    sm.tip = jd.getString("tip");
                    // fastjson's getInteger returns a boxed Integer, or null when the key is
                    // absent.
                    sm.maxLength = jd.getInteger("maxLength");
                    JSONArray rowDataArray = jd.getJSONArray("rowData");
                    sm.rowData = DetailModelUtils.convertJSONArray(rowDataArray, new EntryConverter<Object, String>() {
                        @Override
                        public String convert(Object json) {
                            // Each row entry is cast to String; the same exception rule applies to
                            // non-string entries.
                            return (String) json;
                        }
                    });

                    return sm;
                }
            });
        }
    }
    @Override
    public boolean isInValid() {
        // Always false, even when no chart data was built.
        return false;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_SIZE_CHART;
    }

}
