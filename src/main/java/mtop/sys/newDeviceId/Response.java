/*
 * Response wrapper that extends BaseOutDo and carries a single Data payload.
 */
package mtop.sys.newDeviceId;

import android.taobao.apirequest.BaseOutDo;

import java.io.Serializable;

public class Response extends BaseOutDo implements Serializable {
    private static final long serialVersionUID = -1095132825818530180L;

    private Data data;

    /**
     * Returns the same Data object given to setData, typed as Object to match the overridden
     * method.
     */
    @Override
    public Object getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
