/*
 * Parses, builds and compares service ids of the form "pid|uniqueId", and looks up service and
 * price nodes in lists by those parts. extractServicePid and extractServiceUniqueId split an id at
 * its first "|", joinServiceId rebuilds one, and isServiceIdEquals compares two ids part by part.
 * A missing unique id is treated as "0" throughout, so ids written with and without that default
 * still match.
 */
package com.taobao.android.detail.sdk.utils.sku;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.model.node.ServiceNode;

import java.util.List;

public class ServiceUtils {

    /**
     * Linear search returning the first sub-service whose id matches; a null or empty uniqueId or
     * list, or no match, yields null.
     */
    public static ServiceNode.ServiceItem.SubServiceItem findSubServiceByUniqueId(String uniqueId, List<ServiceNode.ServiceItem.SubServiceItem> list) {
        if (TextUtils.isEmpty(uniqueId) || list == null || list.isEmpty()) {

            return null;
        }

        for (ServiceNode.ServiceItem.SubServiceItem subService : list) {

            if (uniqueId.equals(subService.id)) {

                return subService;
            }
        }

        return null;
    }

    public static ServiceNode.ServicePrice findServicePriceByServicePid(String servicePId, List<ServiceNode.ServicePrice> list) {
        if (CheckUtils.isEmpty(list) || TextUtils.isEmpty(servicePId)) {

            return null;
        }

        for (ServiceNode.ServicePrice servicePrice : list) {

            if (servicePId.equals(servicePrice.serviceId)) {

                return servicePrice;
            }
        }

        return null;
    }

    /**
     * Unlike the two lookups above, a null uniqueId is accepted here and matches a sub-price whose
     * uniqueId is also null.
     */
    public static ServiceNode.ServicePrice.SubServicePrice findSubServicePriceByUniqueId(String uniqueId, ServiceNode.ServicePrice servicePrice) {
        if (servicePrice == null || CheckUtils.isEmpty(servicePrice.subServicePrices)) {

            return null;
        }

        for (ServiceNode.ServicePrice.SubServicePrice subServicPrice : servicePrice.subServicePrices) {

            if (CheckUtils.equals(subServicPrice.uniqueId, uniqueId)) {

                return subServicPrice;
            }
        }

        return null;
    }

    public static String extractServicePid(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {

            return "";
        }

        // Only the first "|" splits, so "12|34|5" gives pid "12"; with no "|" the whole id is the
        // pid.
        int index = serviceId.indexOf("|");

        if (index < 0) {

            index = serviceId.length();
        }

        String servicePId = serviceId.substring(0, index);

        return servicePId;
    }

    public static String extractServiceUniqueId(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {

            return "0";
        }

        int index = serviceId.indexOf("|");

        if (index < 0) {

            return "0";
        }

        // Everything after the first "|" is the unique id: "12|34" gives "34", while "12" or "12|"
        // fall back to "0".
        String uniqueId = serviceId.substring(index + 1);

        if (TextUtils.isEmpty(uniqueId)) {

            return "0";
        }

        return uniqueId;
    }

    public static String joinServiceId(String pId, String uniqueId) {
        if (TextUtils.isEmpty(pId)) {

            return "";
        }

        if (!TextUtils.isEmpty(uniqueId)) {

            return pId + "|" + uniqueId;
        }

        // A missing unique id is written as "0", the same default the extract method returns, so
        // joinServiceId("12", null) gives "12|0".
        return pId + "|0";
    }

    public static String joinServiceIdList(List<String> serviceIdList) {
        if (CheckUtils.isEmpty(serviceIdList)) {

            return "";
        }

        // Empty entries are dropped and the rest joined by "-", so ["12|0", "34|5"] becomes
        // "12|0-34|5".
        return ConvertUtils.joinList(serviceIdList, "-");
    }

    public static boolean isServiceIdEquals(String p1, String p2) {
        // Identical strings, including two nulls, match without parsing; otherwise "12" and "12|0"
        // still match, since both have pid "12" and unique id "0".
        if (CheckUtils.equals(p1, p2)) {

            return true;
        }

        String pid1 = extractServicePid(p1);
        String pid2 = extractServicePid(p2);

        if (!CheckUtils.equals(pid1, pid2)) {

            return false;
        }

        String id1 = extractServiceUniqueId(p1);
        String id2 = extractServiceUniqueId(p2);

        return isUniqueIdEquals(id1, id2);
    }

    public static boolean isUniqueIdEquals(String p1, String p2) {
        // Differing strings count as equal only when both are no-id markers, so "0" against null
        // is true but "0" against "5" is false.
        if (!CheckUtils.equals(p1, p2)) {

            // "0" and empty both mean "no unique id" and count as equal
            boolean p1Is0 = CheckUtils.equals(p1, "0") || TextUtils.isEmpty(p1);
            boolean p2Is0 = CheckUtils.equals(p2, "0") || TextUtils.isEmpty(p2);

            if (!p1Is0 || !p2Is0) {

                return false;
            }
        }

        return true;
    }

}
