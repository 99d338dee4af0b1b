/*
 * Wraps a caller's success listener: it stores freshly loaded bitmaps in the memory cache, applies
 * the creator's optional transformation, then forwards the event and returns the wrapped
 * listener's answer.
 */
package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

class ProxySuccListener implements IPhenixListener<SuccPhenixEvent>{

	private IPhenixListener<SuccPhenixEvent> proxy;
	private PhenixCreator creator;
	ProxySuccListener(IPhenixListener<SuccPhenixEvent> listener,PhenixCreator creator){
		proxy=listener;
		this.creator=creator;
	}
	@Override
	public boolean onHappen(SuccPhenixEvent event) {
		if(!event.isFromMCache()){
			BitmapDrawable d=event.getDrawable();
			if(d!=null && d.getBitmap()!=null){
				// Intermediate results are cached under their own key only when the event flags
				// them for memory caching; final results go under the full request URL.
				if(event.isIntermediate() && event.isMemCacheIntermediate()){
					creator.SaveMCache(event.getMemCacheKey4Intermediate(), d);
					Log.d(Phenix.NEW_TAG,"put intermediate bitmap into memory cache success:"+event.getMemCacheKey4Intermediate());
				}else if(!event.isIntermediate()){
					creator.SaveMCache(creator.getUrlImageInfo().getUrl(), d);
				}
			}
		}
		if(creator.transformation!=null){
			// Caching runs first, so the cache keeps the untransformed drawable; if the
			// transformation throws, the event keeps its original drawable.
			try {
				event.setDrawable(creator.transformation.transform(event.getDrawable()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return proxy.onHappen(event);
	}
	
}
