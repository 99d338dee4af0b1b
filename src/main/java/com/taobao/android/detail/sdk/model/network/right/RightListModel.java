/*
 * An empty serializable model with no fields of its own.
 */
package com.taobao.android.detail.sdk.model.network.right;

import java.io.Serializable;

public class RightListModel implements Serializable {
}
