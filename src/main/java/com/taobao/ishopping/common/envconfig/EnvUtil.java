/*
 * Static helpers that report which environment the app runs in (daily, pre or online) by asking
 * the EnvConfigService from ModuleService, and pick the URL scheme from that answer.
 */
package com.taobao.ishopping.common.envconfig;

import com.taobao.ishopping.service.EnvConfigService;
import com.taobao.ishopping.service.ModuleService;

public final class EnvUtil {
    public static EnvConfigService service = ModuleService.getService(EnvConfigService.class);
    /**
     * Filled by a second service lookup when the class loads, not through the service field.
     */
    public static EnvProperties ENV_PROPERTIES = ModuleService.getService(EnvConfigService.class).getEnvProperties();

    public static boolean isDaily() {
        return service.isDaily();
    }

    public static boolean isPre() {
        return service.isPre();
    }

    public static boolean isOnline() {
        return service.isOnline();
    }
    public static boolean isSwitch(){return service.isSwitch();}

    public static String getHttpScheme() {
        // Only the online environment gets "https:"; daily, pre or any other state gets "http:".
        return isOnline() ? "https:" : "http:";
    }
}
