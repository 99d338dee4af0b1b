/*
 * Shows a debug dialog that switches the backend environment at run time. Picking an item stores
 * its index under "Env" in the "EnvConfig" preferences, logs the user out and kills the process.
 * The next launch then builds a fresh SwitchableEnvProperties that reads the new value. The dialog
 * title, built by getTitle, reports the current environment and the stored IP.
 */
package com.taobao.ishopping.biz.mtop.envconfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.taobao.ishopping.util.SPHelper;
import com.taobao.login4android.Login;

public class EnvChanged {
    public static void changeEnv(final Context context) {
        // Only the switchable build can change environment. With any other EnvProperties the call
        // does nothing, because fixed builds never read the stored value.
        if (EnvUtil.ENV_PROPERTIES instanceof SwitchableEnvProperties) {
            new AlertDialog.Builder(context).setTitle(getTitle()).setItems(new String[]{"线上环境", "预发环境", "日常环境"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The item index is the stored value: 0, 1 and 2 select the test-release,
                    // pre-release and daily settings in SwitchableEnvProperties. commit writes
                    // synchronously, so the value reaches disk before the process dies.
                    SPHelper.getSharedPreference("EnvConfig").edit().putInt("Env", which).commit();
                    // Logs out so the next launch starts without the session of the previous
                    // environment.
                    Login.logout();
                    // Killing the process is what applies the change. SwitchableEnvProperties
                    // caches its choice and EnvUtil resolves its instance once per process.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }).create().show();
        }
    }

    private static String getTitle() {
        String envName;
        String ip = SPHelper.getString("EnvConfig", "IP");
        // Keys 0 and 1 pick the first two labels; any other key, daily included, takes the third.
        // The same numeric key is also printed as the MTOP value.
        if (EnvUtil.ENV_PROPERTIES.getWindVaneEnv().getKey() == 0) {
            envName = "线上";
        } else if (EnvUtil.ENV_PROPERTIES.getWindVaneEnv().getKey() == 1) {
            envName = "预发";
        } else {
            envName = "日常";
        }
        // An empty or missing stored IP is shown as "AWP".
        return String.format("[环境切换] 当前MTOP：%s \n 当前IP:%s 当前环境: %s", new Object[]{EnvUtil.ENV_PROPERTIES.getWindVaneEnv().getKey(), TextUtils.isEmpty(ip) ? "AWP" : ip, envName});
    }

    private static void changeIP(final Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        AutoCompleteTextView editText = new AutoCompleteTextView(context);
        editText.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        editText.setThreshold(1);
        String[] ips = new String[]{"http://10.2.75.20:9000/", "http://10.2.79.129:9000/", "http://10.2.74.57:9000/"};
        editText.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, ips));
        editText.setHint("不信你打个h试试!");
        editText.setText("http://10.2.75.20:9000/");
        editText.setSelection(editText.getText().length());
        linearLayout.addView(editText);
        new AlertDialog.Builder(context).setTitle("输入你的ip和端口").setView(linearLayout).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String text = editText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    SPHelper.getSharedPreference("EnvConfig").edit().putString("IP", text).commit();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }).create().show();
    }
}
