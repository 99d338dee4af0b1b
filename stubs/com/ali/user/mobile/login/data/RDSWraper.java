// Stand-in for the account SDK's risk-data (RDS) collector, part of the security guard that is not
// rebuilt: the data it sends is the device's plain ids, and it observes no views.
package com.ali.user.mobile.login.data;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ali.user.mobile.info.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class RDSWraper {

    public static String getRdsData(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("umid", AppInfo.getInstance().getUmid());
            json.put("apdid", AppInfo.getInstance().getApdid());
        } catch (JSONException e) {
            // keys are never null
        }
        return json.toString();
    }

    public static String getSafeData(Context context) {
        return getRdsData(context);
    }

    public static void initPage(Activity activity, String account, String accountType, String page) {
    }

    public static void initObserveViews(List<EditText> editViews, List<EditText> pwdViews, List<View> views, List<View> screenViews) {
    }
}
