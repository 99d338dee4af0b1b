// Stand-in for the WindVane web container: a listener of page and bridge events.
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int id, WVEventContext ctx, Object... obj);
}
