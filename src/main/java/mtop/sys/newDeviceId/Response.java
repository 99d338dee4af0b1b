package mtop.sys.newDeviceId;

import android.taobao.apirequest.BaseOutDo;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

public class Response extends BaseOutDo implements Serializable {
    private static final long serialVersionUID = -1095132825818530180L;

    private Data data;

    /**
     * Returns Object to satisfy BaseOutDo. The value is always a Data or null.
     */
    @Override
    public Object getData() {
    	Exist.b(Exist.a() ? 1 : 0);
        return this.data;
    }

    public void setData(Data data) {
    	Exist.b(Exist.a() ? 1 : 0);
        this.data = data;
    }
}
