/*
 * Holds one configuration as sent by the server: an id, a name, a version, a status, a refer
 * string, an optional sync period and a map from config key to ValidConfigUnit. Reads go through
 * getValueByKey for one key or selectAllValues for all keys, and each value comes from the unit's
 * selectValidValue, so this class only filters the results. The full constructor stamps
 * lastUpdateTime with the current clock, while the no-argument constructor leaves it at 0 until
 * setLastUpdateTime is called. equals and hashCode compare every field, lastUpdateTime included.
 */
package com.taobao.wswitch.model;

import com.taobao.wswitch.api.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**服务端下发的配置数据信息
 * 
 * 
 */
public class ValidConfig implements IMTOPDataObject {
    private String             configName;
    /**
     * Keyed by config key. It may be null, and both lookup methods then treat it as having no
     * entries.
     */
    private Map<String, ValidConfigUnit> kcfgWithTimerMap;
    private Long               id;
    private long               version;
    private String             refer;

    /**
     * Boxed, so it stays null unless set. Neither constructor sets it, and hashCode and equals
     * both handle null.
     */
    private Long syncPeriod;

    public Long getSyncPeriod() {return syncPeriod; }

    public void setSyncPeriod(Long syncPeriod){ this.syncPeriod=syncPeriod;}

    private int                status;

    /**
     * Milliseconds from System.currentTimeMillis when the full constructor runs. Because equals
     * compares it, two objects built from the same data a millisecond apart are not equal.
     */
    private long               lastUpdateTime;

    public ValidConfig(Long id, String configName, Map<String, ValidConfigUnit> kcfgWithTimerMap,
                       String refer, long version, int status){
        this.id = id;
        this.configName = configName;
        // The map reference is stored as given, so later changes the caller makes to that map show
        // up in lookups here.
        this.kcfgWithTimerMap = kcfgWithTimerMap;
        this.refer = refer;
        this.version = version;
        this.status = status;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public ValidConfig(){
        // empty
    }

    /**
     * @return 返回 id。
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id 设置 id。
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return 返回 configName。
     */
    public String getConfigName() {
        return configName;
    }

    /**
     * @param configName 设置 configName。
     */
    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * @return 返回 kcfgWithTimerMap。
     */
    public Map<String, ValidConfigUnit> getKcfgWithTimerMap() {
        return kcfgWithTimerMap;
    }

    /**
     * @param kcfgWithTimerMap 设置 kcfgWithTimerMap。
     */
    public void setKcfgWithTimerMap(Map<String, ValidConfigUnit> kcfgWithTimerMap) {
        this.kcfgWithTimerMap = kcfgWithTimerMap;
    }

    /**
     * @return 返回 refer。
     */
    public String getRefer() {
        return refer;
    }

    /**
     * @param refer 设置 refer。
     */
    public void setRefer(String refer) {
        this.refer = refer;
    }

    /**
     * @return 返回 version。
     */
    public long getVersion() {
        return version;
    }

    /**
     * @param version 设置 version。
     */
    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * @return 返回 status。
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status 设置 status。
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return 返回 lastUpdateTime。
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * @param lastUpdateTime 设置 lastUpdateTime。
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**根据key从有效配置中获取对应的值，如果key无对应的配置，返回null
     * 
     * @param key  不可为空*/
    public String getValueByKey(String key) {
        // Returns null in four cases: a key that StringUtils.isBlank rejects, a null map, a key
        // with no unit or a null unit, or a unit whose selectValidValue returns null.
        String ret = null;
        if (!StringUtils.isBlank(key) && kcfgWithTimerMap != null) {
            ValidConfigUnit vcu = kcfgWithTimerMap.get(key);
            if (vcu != null) {
                ret = vcu.selectValidValue();
            }
        }
        return ret;
    }

    /**
     * @return 所有有效value组成的map
     */
    public Map<String, String> selectAllValues(){
        // A fresh map is built on every call, so callers may change it without touching this
        // object. A null or empty source map gives an empty result.
        Map<String, String> data  = new HashMap<String, String>();
        if (null == kcfgWithTimerMap || kcfgWithTimerMap.isEmpty()) {
            return data;
        }

        Iterator<Map.Entry<String, ValidConfigUnit>> it = kcfgWithTimerMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, ValidConfigUnit> obj = it.next();
            ValidConfigUnit vcf = obj.getValue();
            // An entry is dropped when its unit is null, its selected value is blank, or its key
            // is blank. For example, {"a"→unit giving "1", "b"→unit giving "", ""→unit giving "2"}
            // yields only {"a"="1"}.
            if (null == vcf) {
                continue;
            }
            String value = vcf.selectValidValue();
            if (StringUtils.isBlank(value)) {
                continue;
            }
            String key = obj.getKey();
            if (StringUtils.isBlank(key)) {
                continue;
            }
            data.put(key, value);
        }
        return data;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((configName == null) ? 0 : configName.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((kcfgWithTimerMap == null) ? 0 : kcfgWithTimerMap.hashCode());
        // A long is folded into an int by XOR of its high and low 32 bits. Version 1 adds 1, and
        // version 2^32 also adds 1.
        result = prime * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
        result = prime * result + ((refer == null) ? 0 : refer.hashCode());
        result = prime * result + status;
        result = prime * result + ((syncPeriod == null) ? 0 : syncPeriod.hashCode());
        result = prime * result + (int) (version ^ (version >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance is never equal to a plain
        // ValidConfig.
        if (getClass() != obj.getClass())
            return false;
        ValidConfig other = (ValidConfig) obj;
        if (configName == null) {
            if (other.configName != null)
                return false;
        } else if (!configName.equals(other.configName))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (kcfgWithTimerMap == null) {
            if (other.kcfgWithTimerMap != null)
                return false;
        } else if (!kcfgWithTimerMap.equals(other.kcfgWithTimerMap))
            return false;
        if (lastUpdateTime != other.lastUpdateTime)
            return false;
        if (refer == null) {
            if (other.refer != null)
                return false;
        } else if (!refer.equals(other.refer))
            return false;
        if (status != other.status)
            return false;
        if (syncPeriod == null) {
            if (other.syncPeriod != null)
                return false;
        } else if (!syncPeriod.equals(other.syncPeriod))
            return false;
        if (version != other.version)
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ValidConfig [");
        builder.append(" id=").append(id);
        builder.append(",configName=").append(configName);
        builder.append(",kCfgWithTimerMap=").append(kcfgWithTimerMap);
        builder.append(",refer=").append(refer);
        builder.append(",version=").append(version);
        builder.append(",status=").append(status);
        builder.append(",lastUpdateTime=").append(lastUpdateTime);
        builder.append(",syncPeriod=").append(syncPeriod);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Joins id, configName and version with dots: id 5, name "app" and version 3 give "5.app.3",
     * and a null id or name is written as "null". Status, refer and the timestamps are left out,
     * so two objects that equals separates can share this key.
     */
    public String getConfigUniqueKey(){
        StringBuilder sb = new StringBuilder(32);
        sb.append(String.valueOf(id)).append(".");
        sb.append(configName).append(".");
        sb.append(version);
        return sb.toString();
    }

}
