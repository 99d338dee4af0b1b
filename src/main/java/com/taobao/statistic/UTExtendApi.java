/*
 * Static pass-through that hands the given properties unchanged to TBS.updateNextPageProperties.
 */
package com.taobao.statistic;

import java.util.Properties;

public class UTExtendApi {
	public static void updateNextPageProperties(Properties aProperties) {
        TBS.updateNextPageProperties(aProperties);
    }
}
