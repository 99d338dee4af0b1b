/*
 * Debug helpers let a developer pick a server environment or type a custom host. Each choice is
 * written to the "EnvConfig" shared preferences, and then the app's own process is killed so it
 * does not keep running with the old setting. The environment dialog appears only when
 * EnvUtil.isSwitch() allows it.
 */
package com.taobao.ishopping.main.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.common.util.SPHelper;
import com.taobao.login4android.Login;

/**
 * @description 环境切换
 */

public class EnvChanged {
    /**
     * The clicked item index is stored as "Env", so the item order (0 online, 1 pre-release, 2
     * daily) must match the keys getTitle maps.
     */
    public static void changeEnv(Context context) {
    	if(EnvUtil.isSwitch()){
    		final String items[] = {"线上环境", "预发环境","日常环境"};
            AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(getTitle()).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // commit() writes synchronously, so the value is saved before logout and the
                    // process kill that follow.
                    SPHelper.getSharedPreference("EnvConfig").edit().putInt("Env", i).commit();
                    Login.logout();
                    Process.killProcess(Process.myPid());
                }
            }).create();
            alertDialog.show();
    	}
    }

    /**
     * Any key other than 0 or 1 is shown as daily, and "AWP" is shown when no IP is stored. For
     * example, key 1 with no IP gives MTOP 1, IP AWP, environment 预发.
     */
    private static String getTitle() {
        String ip = SPHelper.getString("EnvConfig", "IP");
        String env;
        if(EnvUtil.ENV_PROPERTIES.getWindVaneEnv().getKey() == 0){
        	env = "线上";
        }else if(EnvUtil.ENV_PROPERTIES.getWindVaneEnv().getKey() == 1){
        	env = "预发";
        }else{
        	env = "日常";
        }
        return String.format("[环境切换] 当前MTOP：%s \n 当前IP:%s 当前环境: %s", EnvUtil.ENV_PROPERTIES.getWindVaneEnv().getKey(), TextUtils.isEmpty(ip) ? "AWP" : ip, env);
    }

    private static void changeIP(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final AutoCompleteTextView editText = new AutoCompleteTextView(context);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A threshold of 1 opens the suggestion dropdown after one typed character.
        editText.setThreshold(1);
        String[] strings = new String[]{"http://10.2.75.20:9000/", "http://10.2.79.129:9000/", "http://10.2.74.57:9000/"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, strings);
        editText.setAdapter(arrayAdapter);
        editText.setHint("不信你打个h试试!");
        editText.setText("http://10.2.75.20:9000/");
        // Puts the cursor after the prefilled text.
        editText.setSelection(editText.getText().length());
        linearLayout.addView(editText);

        new AlertDialog.Builder(context).setTitle("输入你的ip和端口")
                .setView(linearLayout)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String ip = editText.getText().toString();
                // Only non-empty input is saved and ends the process; cancel or empty input leaves
                // the stored IP unchanged.
                if (!TextUtils.isEmpty(ip)) {
                    SPHelper.getSharedPreference("EnvConfig").edit().putString("IP", ip).commit();
                    Process.killProcess(Process.myPid());
                }
            }
        }).create().show();
    }
}
