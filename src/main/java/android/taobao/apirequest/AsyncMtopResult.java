/*
 * Holds a task id, a timeout and an async flag for an asynchronous request, set through the
 * constructor or the setters; toString prints all three.
 */
package android.taobao.apirequest;

public class AsyncMtopResult {
    private String taskId;
    private int timeout;

    private boolean async;

    /**
     * Leaves taskId null, timeout 0 and async false until the setters run.
     */
    public AsyncMtopResult() {
    }

    public AsyncMtopResult(String taskId, int timeout, boolean async) {
        this.taskId = taskId;
        this.timeout = timeout;
        this.async = async;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean getAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    @Override
    public String toString() {
        return "AsyncMtopParam [taskId=" + taskId + ", timeout=" + timeout + ", async=" + async + "]";
    }

}
