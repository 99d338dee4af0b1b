package android.taobao.datalogic;

import android.app.Application;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.util.Parameter;

/**
 * A DataSourceImpl of list pages (PageDataObject), cached in memory unless told otherwise;
 * subclasses fetch a page in getRemoteData.
 */
public abstract class ListDataSource extends DataSourceImpl {

    public ListDataSource(DLConnectorHelper helper, Application context) {
        this(helper, TMP_CACHE, context);
    }

    public ListDataSource(DLConnectorHelper helper, int cacheType, Application context) {
        super(helper, cacheType, context, PageDataObject.class);
    }

    @Override
    protected abstract Object getRemoteData(Parameter param);
}
