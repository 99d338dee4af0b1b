package android.taobao.apirequest;

import java.util.concurrent.Future;

/**
 * The handle of an API call: its running future (cancel it with ApiRequestMgr.cancelConnect), and
 * what is needed to send it again.
 */
public class ApiID {

    Future<ApiResult> future;
    ApiConnector connector;
    public MTOPConnectorHelper m_mtopConnectorHelper;
    public ApiProperty m_apiProperty;
    private String taskId;

    public ApiID() {
    }

    ApiID(Future<ApiResult> future, ApiConnector connector) {
        this.future = future;
        this.connector = connector;
    }

    /** The deferred-answer task of this call, if the server deferred it. */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isCancelled() {
        return future != null && future.isCancelled();
    }
}
