package com.taobao.tao.amp.remote.mtop.chatroom;

public class MtopTaobaoAmpImGetChatRoomMsgIdListResponseData {
}
