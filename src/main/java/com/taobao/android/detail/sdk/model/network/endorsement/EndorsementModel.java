/*
 * An empty serializable model with no fields of its own.
 */
package com.taobao.android.detail.sdk.model.network.endorsement;

import java.io.Serializable;

public class EndorsementModel implements Serializable {
}
