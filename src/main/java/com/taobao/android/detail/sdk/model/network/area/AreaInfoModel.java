/*
 * An empty serializable model with no fields of its own.
 */
package com.taobao.android.detail.sdk.model.network.area;

import java.io.Serializable;

public class AreaInfoModel implements Serializable {
}
