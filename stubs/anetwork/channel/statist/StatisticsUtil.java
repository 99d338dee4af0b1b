/*
 * Stand-in for the network layer's statistics helper: the measure map of an exception report.
 */
package anetwork.channel.statist;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {

    public static Map<String, String> getArgsMap(String message, Throwable error) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("message", String.valueOf(message));
        if (error != null) {
            map.put("error", error.toString());
        }
        return map;
    }
}
