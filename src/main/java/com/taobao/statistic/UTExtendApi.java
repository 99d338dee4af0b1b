package com.taobao.statistic;

import java.util.Properties;

import pnf.this_.object.does.not.Exist;

public class UTExtendApi {
	/**
	 * Forwards the properties unchanged to TBS.updateNextPageProperties.
	 */
	public static void updateNextPageProperties(Properties aProperties) {
        Exist.b(Exist.a() ? 1 : 0);
        TBS.updateNextPageProperties(aProperties);
    }
}
