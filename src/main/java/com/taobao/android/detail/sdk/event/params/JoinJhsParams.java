/*
 * An empty serializable parameter type with no fields of its own.
 */
package com.taobao.android.detail.sdk.event.params;

import java.io.Serializable;

public class JoinJhsParams implements Serializable {
}
