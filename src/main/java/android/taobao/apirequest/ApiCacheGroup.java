/*
 * Groups API cache keys into a tree so that invalidating a group deletes the stored data for its
 * keys and for every nested group. Each group is itself a list of cache keys. Its sub-groups sit
 * in a lazily created map keyed by their group key. Callers add keys and sub-groups, then
 * invalidate one key, one direct sub-group, or the whole subtree. Each deletion goes through the
 * ApiCache singleton with 0 as the second argument.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ApiCacheGroup extends ArrayList<String> {
	private static final long serialVersionUID = 6970550683221496218L;
	private String groupKey;
    /**
     * Created on demand by getSubGroup and addApiCacheGroup; invalidation and printing treat null
     * as having no sub-groups.
     */
    private HashMap<String, ApiCacheGroup> subGroupHashMap;
    
    private void initIfNeeded(){
    	if(subGroupHashMap == null){
    		subGroupHashMap = new HashMap<String, ApiCacheGroup>();
    	}
    }
    
    public ApiCacheGroup(String groupKey){
        this.groupKey = groupKey;
    }
    
    public String getGroupKey(){
        return this.groupKey;
    }
    
    public void invalidCache(String cacheKey){
        // Only this group's own list is checked, so a key held only by a sub-group is left
        // untouched.
        if(this.contains(cacheKey)){
            this.remove(cacheKey);
            TaoLog.Logd(this.getClass().getSimpleName(),"invalidatingApiCache: "+ groupKey + "  cacheKey = \"" + cacheKey + "\"");
            ApiCache.getInstance().deleteCacheData(cacheKey, 0);
        }
    }
    
    public void addApiCache(String cacheKey){
        // The duplicate check keeps each key once, so invalidation deletes it once; contains scans
        // the list linearly.
        if(!this.contains(cacheKey)){
            this.add(cacheKey);
        }
    }
    
    /**
     * 获取子Group
     */
    public ApiCacheGroup getSubGroup(String groupKey){
    	initIfNeeded();
        return subGroupHashMap.get(groupKey);
    }

    /**
     * 增加子Group
     */
    public void addApiCacheGroup(ApiCacheGroup apiCacheGroup){
    	initIfNeeded();
        if(apiCacheGroup != null){
            // A sub-group with the same key replaces the earlier one in the map.
            subGroupHashMap.put(apiCacheGroup.getGroupKey(), apiCacheGroup);
        }
    }
    
    /**
     * 废除指定一个group
     */
    public void invalidCacheGroup(String groupKey){
    	if(subGroupHashMap == null)
    		return;
        // Only direct children are looked up; deeper descendants with this key are not found.
        ApiCacheGroup group = subGroupHashMap.get(groupKey);
        if(group != null){
            group.invalidAllCache();
        }
    }
    
    private void invalidAllCache(String parentGroupKey){
    	String currentGroupKey;
    	// A null parent marks the root, so a root "a" with child "b" logs paths "./a" and "./a/b".
    	if(parentGroupKey == null){
    		currentGroupKey = "./" + groupKey;
    	}else{
    		currentGroupKey = parentGroupKey + "/" + groupKey;
    	}
        for(String str : this){
            TaoLog.Logd(this.getClass().getSimpleName(),"invalidatingApiCache: "+currentGroupKey + "  cacheKey = \"" + str + "\"");
            ApiCache.getInstance().deleteCacheData(str, 0);
        }
        // Emptying the list keeps sub-groups registered, so the tree can be filled again after
        // invalidation.
        this.clear();
        if(subGroupHashMap != null){
            Set<String> keys = subGroupHashMap.keySet();
            for(String key : keys){
                ApiCacheGroup group = subGroupHashMap.get(key);
                if(group != null){
                    group.invalidAllCache(currentGroupKey);
                }
            }
        }
    }

    public void printMemoryStorageStructure(){
        TaoLog.Logd(this.getClass().getSimpleName(),"Start print ApiCacheGroup Structure:");
        printMemoryStorageStructure(null);
        TaoLog.Logd(this.getClass().getSimpleName(),"Finished print ApiCacheGroup Structure");
    }

    private void printMemoryStorageStructure(String parentKey){
        String currentGroupKey;
        if(parentKey == null){
            currentGroupKey = "./" + groupKey;
        }else{
            currentGroupKey = parentKey + "/" + groupKey;
        }
        for(String str : this){
            TaoLog.Logd(this.getClass().getSimpleName(),currentGroupKey + "  cacheKey = \"" + str + "\"");
        }
        if(subGroupHashMap != null){
            Set<String> keys = subGroupHashMap.keySet();
            for(String key : keys){
                ApiCacheGroup group = subGroupHashMap.get(key);
                if(group != null){
                    group.printMemoryStorageStructure(currentGroupKey);
                }
            }
        }
    }

    /**
     * 废除全部cache及self
     */
    public void invalidAllCache(){
        invalidAllCache(null);
    }
}
