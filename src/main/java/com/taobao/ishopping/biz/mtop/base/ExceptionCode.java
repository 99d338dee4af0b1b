/*
 * Fixed table of numeric codes with user-facing Chinese messages; the callback layer fills
 * responses from SUCCESS and UNKNOWN_ERROR.
 */
package com.taobao.ishopping.biz.mtop.base;

/**
 * 异常代码
 */
@Deprecated
public enum ExceptionCode {
	SUCCESS(0, "成功"),
	SERVER_CLOSED(1, "服务端关闭连接"),
	CONNECT_ERROR(2, "亲，无法连接网络,请检查网络!"),
    /**
     * Several constants share one message, so msg alone cannot tell them apart.
     */
    CONNECT_TIMEOUT(3, "亲~ 当前网络不太给力哦"),
    SOCKET_TIMEOUT(4, "亲~ 当前网络不太给力哦"),
    ENCODING_ERROR(5, "编码错误"),
    PROTOCOL_ERROR(6, "协议错误"),
    IO_ERROR(7, "数据读取错误"),
    PARAM_ERROR(8, "请求异常，请稍后再试"),
    UNKNOWN_ERROR(9, "服务器忙，请稍后再试"),
    GET_FAIL(16, "获取内容失败"),
    CONNECTION_ERROR(17, "亲~ 当前网络不太给力哦");


	/**
	 * 错误代码
	 */
	public final int code;
	/**
	 * 错误信息
	 */
	public final String msg;

	private ExceptionCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
