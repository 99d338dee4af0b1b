package com.alibaba.android.update4mtl;

import com.alibaba.android.update4mtl.data.ResponseData;

import org.json.JSONObject;

import java.nio.charset.Charset;

/*
 * Stand-in for the update centre SDK's helpers: the answer of an update check travels as JSON
 * {"hasAvailableUpdate":..,"updateInfo":{"version","pri","url","patchUrl","md5","info","size"}}.
 */
public class Utils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Bytes that are no such JSON give an answer with no update.
     */
    public static ResponseData byte2Object(byte[] bytes) {
        ResponseData data = new ResponseData();
        if (bytes == null) {
            return data;
        }
        try {
            JSONObject json = new JSONObject(new String(bytes, UTF8));
            data.hasAvailableUpdate = json.optBoolean("hasAvailableUpdate");
            JSONObject info = json.optJSONObject("updateInfo");
            if (info != null) {
                ResponseData.UpdateInfo updateInfo = new ResponseData.UpdateInfo();
                updateInfo.version = info.optString("version", null);
                updateInfo.pri = info.optString("pri", null);
                updateInfo.url = info.optString("url", null);
                updateInfo.patchUrl = info.optString("patchUrl", null);
                updateInfo.md5 = info.optString("md5", null);
                updateInfo.info = info.optString("info", null);
                updateInfo.size = info.optLong("size");
                data.updateInfo = updateInfo;
            }
        } catch (Exception e) {
            data.hasAvailableUpdate = false;
        }
        if (data.updateInfo == null) {
            data.hasAvailableUpdate = false;
        }
        return data;
    }

    public static byte[] object2Byte(ResponseData data) {
        JSONObject json = new JSONObject();
        try {
            json.put("hasAvailableUpdate", data.hasAvailableUpdate);
            if (data.updateInfo != null) {
                JSONObject info = new JSONObject();
                info.put("version", data.updateInfo.version);
                info.put("pri", data.updateInfo.pri);
                info.put("url", data.updateInfo.url);
                info.put("patchUrl", data.updateInfo.patchUrl);
                info.put("md5", data.updateInfo.md5);
                info.put("info", data.updateInfo.info);
                info.put("size", data.updateInfo.size);
                json.put("updateInfo", info);
            }
        } catch (Exception e) {
            // values are plain strings and numbers
        }
        return json.toString().getBytes(UTF8);
    }

    /**
     * Compares dotted versions number by number, e.g. "2.10" is newer than "2.9".
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parse(pa[i]) : 0;
            int vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
