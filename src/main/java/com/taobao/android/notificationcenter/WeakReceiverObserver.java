/*
 * Holds its notification receiver only through a weak reference and passes null as the receiver to
 * the parent, so getReceiver returns null once the receiver is collected or if none was given.
 */
package com.taobao.android.notificationcenter;

import com.taobao.android.dispatchqueue.Queue;

import java.lang.ref.WeakReference;

class WeakReceiverObserver extends ReceiverObserver implements Observer{
	private WeakReference<NotificationReceiver> receiver;
	protected WeakReceiverObserver(String notificationName, NotificationCenter notificationCenter, Queue queue, NotificationReceiver receiver){
		super(notificationName, notificationCenter, queue, null);
		if(receiver!=null){
			this.receiver = new WeakReference<NotificationReceiver>(receiver);
		}
	}
	@Override
	protected NotificationReceiver getReceiver(){
		return receiver!=null?receiver.get():null;
	}
}
