/*
 * An empty serializable model with no fields of its own.
 */
package com.taobao.android.detail.sdk.model.network.jhs;

import java.io.Serializable;

public class JhsMarketingListModel implements Serializable {
}
