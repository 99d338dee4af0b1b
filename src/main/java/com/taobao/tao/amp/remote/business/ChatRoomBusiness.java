/*
 * Builds chat room message queries and runs each one synchronously, returning the raw MtopResponse
 * for the caller to check and parse. Every method sets the TTID from AmpManager's params provider
 * and the WX_BIZ_ID business ID before calling syncRequest, so the calling thread waits for the
 * server's answer.
 */
package com.taobao.tao.amp.remote.business;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.remote.mtop.chatroom.MtopTaobaoAmpImGetChatRoomMsgByIdListRequest;
import com.taobao.tao.amp.remote.mtop.chatroom.MtopTaobaoAmpImGetChatRoomMsgIdListRequest;
import com.taobao.tao.amp.remote.mtop.chatroom.MtopTaobaoAmpImGetChatRoomMsgListByTimeRequest;
import com.taobao.tao.amp.remote.mtop.chatroom.MtopTaobaoAmpImGetChatRoomMsgListRequest;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class ChatRoomBusiness {

	/**
	 * 
	 * @param ccode
	 * @param msgId
	 * @param pageSize  每一页的数量
	 * @param old     true 表示根据消息ID + 这个具体的消息向前(向越老)查询  false表示根据消息ID + 这个具体的消息向后(向越新)查询
	 * @return
	 */
	public MtopResponse getMsgIdList(String ccode, long msgId, int pageSize, boolean old) {
		// Fields are assigned directly on the request; old sets the direction from msgId, toward
		// older messages when true and toward newer ones when false.
		MtopTaobaoAmpImGetChatRoomMsgIdListRequest req = new MtopTaobaoAmpImGetChatRoomMsgIdListRequest();
		req.ccode = ccode;
		req.msgId = msgId;
		req.pageSize = pageSize;
		req.isOld = old;
		RemoteBusiness business = RemoteBusiness.build(req, AmpManager.getParamsProvider().getTTID()).showLoginUI(true);
		business.setBizId_2(Constants.WX_BIZ_ID);
		return business.syncRequest();

	}

	/**
	 * 
	 * @param msgIdList
	 * @return
	 */
	public MtopResponse getMsgByIdList(String ccode, List<String> msgIdList) {
		// Asks for the messages whose IDs are in msgIdList within the ccode room, and makes no
		// check on a null or empty list.
		MtopTaobaoAmpImGetChatRoomMsgByIdListRequest req = new MtopTaobaoAmpImGetChatRoomMsgByIdListRequest();
		req.msgIdList = msgIdList;
		req.ccode = ccode;
		RemoteBusiness business = RemoteBusiness.build(req, AmpManager.getParamsProvider().getTTID()).showLoginUI(true);
		business.setBizId_2(Constants.WX_BIZ_ID);
		return business.syncRequest();
	}

	/**
	 * 
	 * @param ccode
	 * @param msgId
	 * @param pageSize  每一页的数量
	 * @param old     true 表示根据消息ID + 这个具体的消息向前(向越老)查询  false表示根据消息ID + 这个具体的消息向后(向越新)查询
	 * @return
	 */
	public MtopResponse getMsgList(String ccode, long msgId, int pageSize, boolean old) {
		// Takes the same paging inputs as getMsgIdList but sends the message list request instead
		// of the ID list request.
		MtopTaobaoAmpImGetChatRoomMsgListRequest req = new MtopTaobaoAmpImGetChatRoomMsgListRequest();
		req.ccode = ccode;
		req.msgId = msgId;
		req.pageSize = pageSize;
		req.isOld = old;
		RemoteBusiness business = RemoteBusiness.build(req, AmpManager.getParamsProvider().getTTID()).showLoginUI(true);
		business.setBizId_2(Constants.WX_BIZ_ID);
		return business.syncRequest();
	}

	/**
	 * 同步拉取按时间查询的消息列表
	 * @param bizId
	 * @param ccode
	 * @param time
	 * @param pageSize
	 * @param old
	 * @return
	 */
	public MtopResponse syncGetMsgListByTime(long bizId, String ccode, long time, int pageSize, boolean old) {
		MtopTaobaoAmpImGetChatRoomMsgListByTimeRequest mtopRequest = new MtopTaobaoAmpImGetChatRoomMsgListByTimeRequest();
		// Two business IDs are in play: the bizId argument goes into the request body, while
		// WX_BIZ_ID is set on the RemoteBusiness wrapper below.
		mtopRequest.setBizId(bizId);
		mtopRequest.setCcode(ccode);
		mtopRequest.setTime(time);
		mtopRequest.setPageSize(pageSize);
		mtopRequest.setIsOld(old);
		RemoteBusiness business = RemoteBusiness.build(mtopRequest, AmpManager.getParamsProvider().getTTID()).showLoginUI(true);
		business.setBizId_2(Constants.WX_BIZ_ID);
		return business.syncRequest();
	}
}
