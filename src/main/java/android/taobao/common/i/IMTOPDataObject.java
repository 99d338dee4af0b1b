package android.taobao.common.i;

import java.io.Serializable;

/**
 * Marks the SDK's request and answer objects.
 */
public interface IMTOPDataObject extends Serializable {
}
