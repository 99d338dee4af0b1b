/*
 * Measures network latency in milliseconds in two ways: how long the system resolver takes to look
 * up a host name, and how long a TCP connect to port 80 of a given IP takes. Both methods time the
 * work with HttpDnsTools.currentTimeMillis() and return the elapsed time, or -1 on failure. The
 * finally block decides the result, from a success flag or from the socket's connected state.
 */
package com.zenrelin.httpdns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class DataCollection {
	/**
	 * Connect timeout in milliseconds that getHttpByTestMode uses.
	 */
	private static int timeout = 2000;
	private static InetSocketAddress isa = null;
	
	//通过Java的内置方法
	public static long getIpBySystemDns(String host,final DnsEvent event) {
		
		long end_resolve = -1;
		long begin_resolve = HttpDnsTools.currentTimeMillis();
		boolean IsJavaSuccess = false;
		try {
			InetAddress inetAddress = InetAddress.getByName(host);
			if (inetAddress != null)
			{
				IsJavaSuccess = true;
			}
			else{
				return -1;
			}
		} catch (Exception e) {
			HttpDnsLog.Logd("httpdns", "local dns relslove failed"+e.getMessage());
		}finally{
			// The return in finally decides the result on every path, so a thrown lookup exception
			// also ends here with -1.
			if(IsJavaSuccess){ // 判定解析成功! 否则解析时间为-1
				end_resolve = HttpDnsTools.currentTimeMillis();
				return end_resolve - begin_resolve;
			}
			else
				return -1;//-1代表解析失败.
		}
	}
	public static long getHttpByTestMode(String ip,final DnsEvent event)
	{
		long begin_resolve = 0; //时间初始化
		long end_resolve = -1;
		Socket client =null;
    	try {
			begin_resolve = HttpDnsTools.currentTimeMillis();
			client = new Socket();
			InetSocketAddress isa = new InetSocketAddress(ip, 80);
			client.connect(isa,timeout);
			
    	} catch (IOException e) {
			HttpDnsLog.Logd("httpdns", "socket connect failed"+e.getMessage());
		}finally{
			if ((client != null) && client.isConnected()){ //socket连接成功
				// The end time is taken before close, so closing is not counted; e.g. a start at
				// 1000 and a connection at 1035 give 35.
				end_resolve = HttpDnsTools.currentTimeMillis();
				try {
					client.close();
				} catch (IOException e) {
					HttpDnsLog.Logd("httpdns", "socket close failed"+e.getMessage());
				}
				return end_resolve - begin_resolve;				
			}
			else
				return -1L;
			
		}
		
	}

	protected static void sendDataCollection(String testmode, ArrayList<HttpDnsOrigin> servers_temp) {
	}

}
