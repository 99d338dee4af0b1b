// Stand-in for the WindVane web container: the registered URL cache rule.
package android.taobao.windvane.cache;

public class WVURLCacheService {
    private static WVURLCacheDefault sRuleHandler;

    public static void registerURLCacheRuleHandler(WVURLCacheDefault handler) {
        sRuleHandler = handler;
    }
}
