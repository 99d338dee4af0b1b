/*
 * An empty serializable model with no fields of its own.
 */
package com.taobao.android.detail.sdk.model.network.market;

import java.io.Serializable;

public class MarketHotActivity implements Serializable {
}
