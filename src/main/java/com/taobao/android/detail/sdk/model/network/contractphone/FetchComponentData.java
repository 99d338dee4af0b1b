/*
 * An empty serializable model with no fields of its own.
 */
package com.taobao.android.detail.sdk.model.network.contractphone;

import java.io.Serializable;

public class FetchComponentData implements Serializable {
}
