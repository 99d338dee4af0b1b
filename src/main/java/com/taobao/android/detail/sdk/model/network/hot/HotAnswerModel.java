/*
 * An empty serializable model with no fields of its own.
 */
package com.taobao.android.detail.sdk.model.network.hot;

import java.io.Serializable;

public class HotAnswerModel implements Serializable {
}
