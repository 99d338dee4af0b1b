/*
 * Points to a source in light form: a picture path plus sid, uid, aid and gid, all nullable. The
 * three static factories each fill a different subset, and any field a factory skips stays null.
 */
package com.taobao.ishopping.service.pojo;

import java.io.Serializable;

public class MTSourceLiteVO implements Serializable {

	private static final long serialVersionUID = -3638441757789941038L;
	
	private String picture;
	
	private Long uid;
	
	private Long sid;

	private Long aid;

	private Long gid;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public Long getAid() {
		return aid;
	}

	public void setAid(Long aid) {
		this.aid = aid;
	}

	public static MTSourceLiteVO assembleMTSourceLiteVO(Long sid, Long uid, String imagePath){
		MTSourceLiteVO vo = new MTSourceLiteVO();
		vo.setPicture(imagePath);
		vo.setSid(sid);
		vo.setUid(uid);
		return vo;
	}

	/**
	 * Calling the three-argument factory with a literal null third argument fails to compile,
	 * since it matches both the String and the Long overload. A cast picks one.
	 */
	public static MTSourceLiteVO assembleMTSourceLiteVO(Long sid, Long uid, Long aid){
		MTSourceLiteVO vo = new MTSourceLiteVO();
		vo.setSid(sid);
		vo.setUid(uid);
		vo.setAid(aid);
		return vo;
	}

	public static MTSourceLiteVO assembleMTSourceLiteVO(Long sid, Long uid, Long aid, Long gid){
		MTSourceLiteVO vo = new MTSourceLiteVO();
		vo.setSid(sid);
		vo.setUid(uid);
		vo.setAid(aid);
		vo.setGid(gid);
		return vo;
	}


	public Long getGid() {
		return gid;
	}

	public void setGid(Long gid) {
		this.gid = gid;
	}
}
