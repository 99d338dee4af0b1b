/*
 * Models a group on top of BaseModel: its code, names, tag, avatar, type, member ids, summary,
 * notice, counts and cache time. targetUrl and the inherited col1 mirror each other as a JSON
 * object with a "url" key: setTargetUrl writes col1, and setCol1 parses it back. Setters for name,
 * tag, head URL, member list, group count and cache time raise change flags. These flags start
 * false and are never cleared here. Identity is BaseModel's plus ccode and type.
 */
package com.taobao.tao.amp.db.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组组成的类 
 */
public class Group extends BaseModel{
	protected static final long serialVersionUID = 1L;
	/*******普通字段********/
	//群组号
	private String ccode;
	private String name;
	private String tag;
	//支持可以动态变化的名称
	private String dynamicName;
	private String headUrl;
	//可以checkin 的渠道，
	private List<String> checkinTypeList;
	private String type;

	
	//用户列表
	private List<Long> userIdList;
	private String summary;
	private GroupNotice notice;
	private long groupCount = 0;

    /**
     * These boxed counts stay null until set, so callers must check before unboxing.
     */
    private Long groupUserCountIncDel;

    private Long groupUserCount;

    private Long bizCount;

    private String targetUrl;

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;

        //col1存放 targetUrl
        if (!TextUtils.isEmpty(targetUrl)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject();
                jsonObj.put("url", targetUrl);

                this.col1 = jsonObj.toString();
            } catch (JSONException e) {
                // On a JSON error, targetUrl is already stored but col1 keeps its old value.
                AmpLog.Loge("Group", e);
            }
        }
    }

    public Long getGroupUserCountIncDel(){
        return groupUserCountIncDel;
    }

    public void setGroupUserCountIncDel(Long groupUserCountIncDel){
        this.groupUserCountIncDel = groupUserCountIncDel;
    }

    public Long getGroupUserCount() {
        return groupUserCount;
    }

    public void setGroupUserCount(Long groupUserCount) {
        this.groupUserCount = groupUserCount;
    }

    public Long getBizCount() {
        return bizCount;
    }

    public void setBizCount(Long bizCount) {
        this.bizCount = bizCount;
    }

    public long getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(long groupCount) {
		groupCountChange=true;
		this.groupCount=groupCount;
	}

	/**
	 * Declared after the accessor that uses it; field order has no effect in Java.
	 */
	private boolean groupCountChange;
	//缓存时间
	private long cacheTime;
	
	private boolean userIdListChange;
	private boolean tagChange;
	private boolean cacheTimeChange;
	private boolean headUrlChange;
	private boolean nameChange;
	
	
	public boolean isGroupCountChage(){return groupCountChange;}
	public boolean isUserIdListChange() {
		return userIdListChange;
	}
	
	
	public boolean isTagChange() {
		return tagChange;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
		tagChange=true;
	}

	public boolean isCacheTimeChange() {
		return cacheTimeChange;
	}

	
	
	public boolean isHeadUrlChange() {
		return headUrlChange;
	}

	public boolean isNameChange() {
		return nameChange;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
		headUrlChange=true;
	}

	public String getDynamicName() {
		return dynamicName;
	}

	public void setDynamicName(String dynamicName) {
		// dynamicName, ccode, type, summary, notice and checkinTypeList setters raise no change
		// flag.
		this.dynamicName = dynamicName;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
		cacheTimeChange=true;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		this.nameChange=true;
	}

	public List<String> getCheckinTypeList() {
		return checkinTypeList;
	}

	public void setCheckinTypeList(List<String> checkinTypeList) {
		this.checkinTypeList = checkinTypeList;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}

	public List<Long> getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(List<Long> userIdList) {
		this.userIdList = userIdList;
		this.userIdListChange=true;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public GroupNotice getNotice() {
		return notice;
	}

	public void setNotice(GroupNotice notice) {
		this.notice = notice;
	}
	
	public void setCol1(String col1) {
		// Stores col1 through BaseModel first, then derives targetUrl from it. For example,
		// {"url":"x"} yields "x". A parsed object without "url" sets targetUrl to null. A parse
		// exception is logged and leaves targetUrl at its previous value.
		super.setCol1(col1);
		
		com.alibaba.fastjson.JSONObject jsonObj;
		try {
			jsonObj = JSON.parseObject(col1);
			if (jsonObj != null) {
                targetUrl = jsonObj.getString("url");
			}
		} catch (Exception e) {
            AmpLog.Loge("Group", e);
		}
	}
	
	/**
	 * 判断缓存数据是否有效
	 * @return
	 */
	public boolean isValidate(){
		// Same freshness rule as Conversation: within 3600000 of cacheTime, measured by
		// AmpTimeStampManager's current timestamp.
		return AmpTimeStampManager.instance().getCurrentTimeStamp()-getCacheTime()<=3600000L;
	}
	
	/**
	 * 判断指定的id是否在群组中
	 * @param userId
	 * @return true - 在群组中
	 */
	public boolean isInGroup(long userId){
		if(userIdList != null && userIdList.size()>0){
			// userId is boxed to Long, so contains matches by equals against the Long entries. A
			// null or empty list always yields false.
			return userIdList.contains(userId);
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Leaves out targetUrl, groupUserCount, groupUserCountIncDel, bizCount and the inherited
		// fields.
		return "Group [ccode=" + ccode + ", name=" + name + ", tag=" + tag + ", dynamicName="
				+ dynamicName + ", headUrl=" + headUrl + ", checkinTypeList=" + checkinTypeList
				+ ", type=" + type + ", userIdList=" + userIdList 
				+ ", summary=" + summary + ", notice=" + notice + ", groupCount=" + groupCount
				+ ", cacheTime=" + cacheTime + "]";
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// ccode and type join BaseModel's hash, matching the fields equals compares.
		result = prime * result + ((ccode == null) ? 0 : ccode.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Group other = (Group) obj;
		if (ccode == null) {
			if (other.ccode != null)
				return false;
		} else if (!ccode.equals(other.ccode))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

	
}
