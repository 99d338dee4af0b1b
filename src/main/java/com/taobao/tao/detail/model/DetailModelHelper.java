/*
 * Builds the purchase-control view for an item: the inherited calControl fills a fresh ControlVO
 * for the given sku, and processSeckill then overlays its own fields when the result carries a
 * "seckill" feature. That step reads an end timestamp in milliseconds from the feature map and
 * sets the buy state by how close that moment is.
 */
package com.taobao.tao.detail.model;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.tao.detail.uimodel.ControlVO;
import com.taobao.wireless.detail.model.helper.DetailVOHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DetailModelHelper extends DetailVOHelper {


    public static ControlVO getControl(TBDetailResultVO resultVO, String sku) {
        ControlVO controlVO = new ControlVO();
        calControl(controlVO, resultVO, sku);
        // Runs after calControl, so the seckill values set here are the last ones written to
        // controlVO.
        processSeckill(resultVO, controlVO);

        return controlVO;
    }

    private static void processSeckill(TBDetailResultVO resultVO, ControlVO controlVO) {
        if (!hasFeatureType(resultVO, "seckill")) {
            return;
        }

        HashMap<String, String> map = getFeatureObj(resultVO, "seckill", HashMap.class);
        if (map != null && map.containsKey("time") && map.get("time") != null) {
            try {
                controlVO.isSkill = true;
                long endTime = Long.valueOf(map.get("time"));
                long cur = System.currentTimeMillis();
                // This is 240000 ms (four minutes). An end time 3 minutes away gives a gap of
                // 180000, which enables buying. A time already past gives a negative gap, which
                // also enables it.
                long threshold = 4 * 60 * 1000;
                long gap = endTime - cur;
                controlVO.time = new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(endTime));
                controlVO.seckllTime = endTime;
                if (threshold >= gap) {
                    controlVO.buySupport = true;
                    controlVO.buyText = "刷新抢宝";
                } else {
                    controlVO.buyText = "即将开始";
                }
            } catch (Exception e) {

            }
        }
    }
}
