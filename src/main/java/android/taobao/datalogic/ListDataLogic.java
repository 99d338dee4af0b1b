/*
 * Keeps a bounded window of list pages for an adapter, fetching each page on a background task and
 * applying it on the main thread. nextPage, prePage, refresh and getNewPrePage bump token and post
 * an ItemDownloader, which takes a Parameter from the ParameterBuilder, reads the DataSource and
 * sends a PAGE_FINSH message to the main-looper handler. handleMessage drops messages whose token
 * is no longer current, then splices the page into pageDataList and into the flat dataList the
 * adapter shares. Once pageCapacity pages are held, a page at the far end is evicted and the
 * downloader writes it to the source cache. nextPage and prePage refuse to start while pageFinsh
 * is false.
 */
package android.taobao.datalogic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiResult;
import android.taobao.cache.Cache;
import android.taobao.common.dataobject.ItemDataObject;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.imagebinder.ImageBinder;
import android.taobao.util.CalledFromWrongThreadException;
import android.taobao.util.Parameter;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import com.taobao.android.task.Coordinator;

import java.util.ArrayList;

public class ListDataLogic implements Handler.Callback {
	/**
	 * Direction codes, carried in msg.arg2 from the downloader to handleMessage to pick the
	 * handler.
	 */
	public static final int PAGE_NEXT = 0,PAGE_PRE = 1,PAGE_ORIGIN = 3,PAGE_GET_NEWPRE=4;
	private ListBaseAdapter adapter;
	/**
	 * pageCapacity bounds pageDataList; preCachedNum counts items evicted from the front, raised
	 * in _handlePageNext, lowered in _handlePagePrev and floored at 0.
	 */
	private int pageCapacity = 50,preCachedNum;
	/**
	 * pageFinsh is false from the moment a request is posted until its message is handled;
	 * rechBegin starts true, so prePage does nothing until a handler clears it.
	 */
	private boolean pageFinsh=true,rechEnd=false,rechBegin=true;
	/**
	 * Value of msg.what for every page result this class posts to itself.
	 */
	private final int PAGE_FINSH = 1;
	/**
	 * The same instance is handed to the adapter, so all changes are made in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ItemDataObject> dataList;
	private ArrayList<PageDataObject> pageDataList;
	private ParameterBuilder paramBuilder;
	protected DataSource source;
	private ImageBinder imageBinder;
	private SafeHandler mainThreadHandler;
	private StateListener listener;
	/**
	 * Appended to "ListDataLogic" to form the persisted-cache key of the first page.
	 */
	private String cacheKey = " ";
	/**
	 * Incremented by each new request and by clear; a result is applied only if it carries the
	 * value current when it arrives.
	 */
	private int token = 0;
	/**
	 * Holds the result of the most recent non-null fetch; it is set on the background thread.
	 */
	private ApiResult mResult;

	class ItemDownloader implements Runnable{
		private boolean firstData=false;
		private int taskToken,loadNextPage;
		/**
		 * firstData enables the persisted first-page cache; nextPage passes true only when no
		 * pages are loaded.
		 */
		public ItemDownloader(int token,int loadNxt,int cacheTime,boolean first){
			taskToken = token;
			loadNextPage = loadNxt;
			firstData = first;
		}
		public ItemDownloader(int token,int loadNxt,int cacheTime){
			this(token, loadNxt, cacheTime,false);
		}

		/**
		 * Strips null entries from the page (for example a, null, b becomes a, b) and, when the
		 * list is full, picks the page the main thread will evict (the first for PAGE_NEXT, the
		 * last otherwise) along with its parameter. The message is sent even for a stale token or
		 * null page; handleMessage filters those out.
		 */
		private void _dealPageData(PageDataObject dataObject,Parameter param){
			Parameter removedPageParam = null;
			PageDataObject removedPageData = null;
			synchronized(ListDataLogic.this){
				if(taskToken==token && dataObject!=null && dataObject.data!=null ){
					TaoLog.Logd("ListDataLogic", "ItemDownloader getData success");
					ArrayList<ItemDataObject> dataTmp = new ArrayList<ItemDataObject>(dataObject.data.length);
					for(ItemDataObject data:dataObject.data){
						if(data!=null){
							dataTmp.add(data);
						}
					}
					dataObject.data = dataTmp.toArray(new ItemDataObject[dataTmp.size()]);
					// A zero dealedTime makes _handlePageNext register the page with putLstPage on
					// its first pass only.
					dataObject.dealedTime = 0;
					//超过容量，将会删除掉一个页，并将它加入到缓存中
					if(pageDataList.size()>=pageCapacity){
						TaoLog.Logd("ListDataLogic", "ItemDownloader need to cache");
						if(loadNextPage == PAGE_NEXT){
							removedPageData = pageDataList.get(0);
							removedPageParam = paramBuilder.getFstPageParam();
						}else{
							removedPageData = pageDataList.get(pageDataList.size()-1);
							removedPageParam = paramBuilder.getLstPageParam();
						}
					}
				}
			}
			//主线程处理数据显示
			Message msg = Message.obtain();
			msg.what = PAGE_FINSH;
			msg.obj=dataObject;
			msg.arg1 = taskToken;
			msg.arg2 = loadNextPage;
			// Front-of-queue delivery puts the result ahead of other messages already waiting on
			// the main looper.
			mainThreadHandler.sendMessageAtFrontOfQueue(msg);
			//缓存被从页面list移除的页数据
			if(removedPageData!=null && removedPageParam!=null){
				if(!removedPageData.isCached){
					removedPageData.isCached = true;
					source.putCacheData(removedPageParam, removedPageData);
				}
			}
		}

		/**
		 * PAGE_ORIGIN and PAGE_GET_NEWPRE both fall to the origin parameter.
		 */
		public void run() {
			PageDataObject data = null;
			Parameter param;
			if(loadNextPage==PAGE_NEXT){
				param = paramBuilder.getNxtPageParam();
			}else if(loadNextPage==PAGE_PRE){
				param = paramBuilder.getPrePageParam();
			}else{
				param = paramBuilder.getOriginPageParam();
			}
			
			if(source!=null){
				int flag = source.getCachePolicyFlag();
				// Bit 0x40 of the source's cache policy flag turns on the persisted copy, and only
				// the first nextPage on an empty list uses it.
				boolean isCachePolicy = (flag&0x40)!=0;
				boolean firstCache = isCachePolicy && firstData;
				if(firstCache){
					try {
						// A persisted page is posted first under the same token, so it is shown
						// before the live fetch returns; the live result then follows as a second
						// message.
						data = (PageDataObject) Cache.getPersistedCache("ListDataLogic"+cacheKey);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					if(data!=null)_dealPageData(data, param);
				}
				data = (PageDataObject) source.getData(param);
				if(data!=null)
					mResult = data.result;
				// A null result is still posted, and handleMessage reports it as a timeout error.
				_dealPageData(data, param);
				// Only a fetch whose errorCode is SUCCESS (any case) replaces the persisted copy.
				if(firstCache && data!=null && "SUCCESS".equalsIgnoreCase(data.errorCode)){
					data.isCached = true;
					Cache.putPersistedCache("ListDataLogic"+cacheKey, data);
				}
			}
		}
	}

	/**
	 * An unrecognised pageMode leaves paramBuilder null.
	 */
	public ListDataLogic(ListBaseAdapter adapter,DataSource source,int pageMode,ImageBinder imgbinder){
		this(adapter,source,(ParameterBuilder) null,imgbinder);
		if(ParameterBuilder.PAGEMODE_NUM == pageMode){
			paramBuilder = new PageParamBuilder();
		}else if(ParameterBuilder.PAGEMODE_INDEX == pageMode){
			paramBuilder = new IndexParamBuilder();
		}else if(ParameterBuilder.PAGEMODE_IDNUM == pageMode){
			paramBuilder = new IdPageParamBuilder();
		}
	}
	
	public ListDataLogic(ListBaseAdapter adapter,DataSource source, ParameterBuilder paramBuilder, ImageBinder imgbinder){
		this.paramBuilder = paramBuilder;
		this.adapter = adapter;
		this.source = source;
		this.imageBinder = imgbinder;
		dataList = new ArrayList<ItemDataObject>();
		// Binding the handler to the main looper with this as callback makes handleMessage run on
		// the UI thread.
		mainThreadHandler = new SafeHandler(Looper.getMainLooper(),this);
		pageDataList = new ArrayList<PageDataObject>();
		if(adapter!=null){
			adapter.setDataList(dataList);
			adapter.setImgBinder(imgbinder);
		}
		preCachedNum = 0;
	}


	public int getTotalNum(){
		return paramBuilder.getTotalNum();
	}

	/**
	 * Must run on the main thread; raising token discards every download still in flight.
	 * rechBegin is left as it was.
	 */
	public void clear(){
		if(Thread.currentThread().getId()!=Looper.getMainLooper().getThread().getId())
			throw new CalledFromWrongThreadException();

		preCachedNum = 0;
		rechEnd=false;
		pageFinsh=true;
		token++;
		dataList.clear();
		pageDataList.clear();
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		if(imageBinder!=null)
			imageBinder.recycle();
		paramBuilder.clearState();
		source.clearCache();
	}

	/**
	 * Unlike nextPage, this does not wait for pageFinsh; the token bump makes any pending request
	 * stale.
	 */
	public void refresh() {
		pageFinsh=false;
		final int newToken = ++token;
		Coordinator.postTask(new Coordinator.TaggedRunnable("ItemDownloader" + token) {
			@Override
			public void run() {
				// The token is incremented when the task is posted. Results from any earlier
				// task are stale from then on.
				new ItemDownloader(newToken, PAGE_ORIGIN, source.getCacheType()).run();
			}
		});
		if(listener!=null)
			listener.startReceive();
	}

	/**
	 * Fetches with the origin parameter but is handled by _handlePageRefreshNew, which prepends
	 * rather than replaces.
	 */
	public void getNewPrePage() {
		pageFinsh=false;
		final int newToken = ++token;
		Coordinator.postTask(new Coordinator.TaggedRunnable("ItemDownloader" + token) {
			@Override
			public void run() {
				new ItemDownloader(newToken, PAGE_GET_NEWPRE, source.getCacheType()).run();
			}
		});
		if(listener!=null)
			listener.startReceive();
	}

	public void flushImg2Cache(){
		if(imageBinder!=null)
			imageBinder.flushImg2Cache();
	}

	/**
	 * When the end is reached, loadFinish is sent again; while a request is pending the call is
	 * ignored.
	 */
	public void nextPage(){
		if(rechEnd || !pageFinsh){
			if(rechEnd && listener!=null)listener.loadFinish();
			return;
		}
		TaoLog.Logd("ListDataLogic", "nextPage start");
		pageFinsh=false;
		final int newToken = ++token;
		Coordinator.postTask(new Coordinator.TaggedRunnable("ItemDownloader" + token) {
			@Override
			public void run() {
				// The empty-list check runs on the background thread when the task starts, not
				// when it is posted.
				new ItemDownloader(newToken, PAGE_NEXT, source.getCacheType(), pageDataList.size()==0).run();
			}
		});
		if(listener!=null)
			listener.startReceive();
	}

	public void prePage(){
		if(rechBegin || !pageFinsh)
			return;
		TaoLog.Logd("ListDataLogic", "prePage start");
		pageFinsh=false;
		final int newToken = ++token;
		Coordinator.postTask(new Coordinator.TaggedRunnable("ItemDownloader" + token) {
			@Override
			public void run() {
				new ItemDownloader(newToken, PAGE_PRE, source.getCacheType()).run();
			}
		});
		if(listener!=null)
			listener.startReceive();
	}

	/**
	 * clear follows so the next load starts from fresh builder state with the new parameter.
	 */
	public void setParam(Parameter param){
		paramBuilder.setParam(param);
		clear();
	}

	public void setPageSize(int pageSize){
		paramBuilder.setPageSize(pageSize);
	}

	public int getPageSize(){
		return paramBuilder.getPageSize();
	}

	public void pauseImgDl(){
		if(imageBinder!=null)
			imageBinder.pauseDownload();
	}
	
	public void resumeImgDl(){
		if(imageBinder!=null)
			imageBinder.resumeDownload();
	}

	public void destroy(){
		clear();
		if(adapter!=null)
			adapter.destroy();
		if(imageBinder!=null){
			imageBinder.recycle();
			imageBinder.destroy();
			imageBinder = null;
		}
	}

	/**
	 * An invalid position returns null after printing the exception.
	 */
	public ItemDataObject getItem(int position) {
		ItemDataObject objTmp=null;
		try{
			objTmp = dataList.get(position);
		}catch(Exception e){
			e.printStackTrace();
		}
		return objTmp;
	}
	
	public int indexOf(Object object){
		int index = -1;
		try{
			index = dataList.indexOf(object);
		}catch(Exception e){
			e.printStackTrace();
		}
		return index;
	}

	public void removeMemItem(int position) {
		try{
			dataList.remove(position);
			if(adapter!=null)
				adapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void removeMemItem(ItemDataObject obj) {
		dataList.remove(obj);
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}

	public void addMemItem(int index,ItemDataObject obj) {
		try{
			dataList.add(index, obj);
			if(adapter!=null)
				adapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public StateListener getStateListener() {
		return listener;
	}

	public void setStateListener(StateListener listener) {
		this.listener = listener;
	}

	/**
	 * Recycles bound images, then shares the same dataList and binder with the new adapter.
	 */
	public void setAdapter(ListBaseAdapter adapter){
		if(imageBinder!=null)
			imageBinder.recycle();
		this.adapter = adapter;
		if(adapter != null){
			adapter.setDataList(dataList);
			adapter.setImgBinder(imageBinder);
		}else
			TaoLog.Logw("ListDataLogic", "set a null adapter？");
	}

	public ListBaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Discards every loaded page and the source cache, then installs the result as the only page;
	 * a null data array leaves the list empty but still counts as success.
	 */
	private boolean _handlePageOrigin(PageDataObject result,Message msg){
		preCachedNum = 0;
		rechEnd=false;
		dataList.clear();
		pageDataList.clear();
		if(imageBinder!=null)
			imageBinder.recycle();
		paramBuilder.clearState();
		source.clearCache();
		if(paramBuilder.putLstPage(result)){
			if(result!=null && result.data!=null){
				pageDataList.add(result);
				for(int i=0;i<result.data.length;i++){
					dataList.add(result.data[i]);
				}
			}
			if(adapter!=null)
				adapter.notifyDataSetChanged();
			pageFinsh=true;
			if(listener!=null)
				listener.dataReceived();
			// This only clears rechBegin; it never sets it back to true.
			if(!paramBuilder.isRechBegin()){
				TaoLog.Logd("ListDataLogic", "reach beginning");
				rechBegin = false;
			}
			if(paramBuilder.isFinish()){
				TaoLog.Logd("ListDataLogic", "reach end");
				rechEnd = true;
				if(listener!=null)listener.loadFinish();
			}
			else
				rechEnd = false;
		}else{
			pageFinsh=true;
			if(listener!=null)
				listener.error(result.errorCode, result.errStr);
		}
		return true;
	}

	/**
	 * Appends a page at the end. With capacity 50 and 50 pages held, and a first page of 20 items:
	 * those 20 items are dropped, the listener shifts the selection by -20, preCachedNum rises by
	 * 20, and the message is re-posted, so the second pass sees 49 pages and appends.
	 */
	private boolean _handlePageNext(PageDataObject result,Message msg){
		PageDataObject removedPageData = null;
		// dealedTime is nonzero on the re-posted pass, so the page is not registered with
		// putLstPage twice.
		if(result.data!=null && (result.dealedTime!=0 || paramBuilder.putLstPage(result))){
			if(pageDataList.size()>=pageCapacity){
				TaoLog.Logd("ListDataLogic", "remove pre page");
				removedPageData = pageDataList.get(0);
				paramBuilder.removeFstPage(removedPageData);
				pageDataList.remove(0);
				for(int i=0;i<removedPageData.data.length;i++)
					dataList.remove(0);
				if(listener!=null)listener.needUpdateSelection(-removedPageData.data.length,0,dataList.size()-1);
				if(adapter!=null)adapter.notifyDataSetChanged();
				if(preCachedNum<0)preCachedNum = 0; 
				preCachedNum += removedPageData.data.length;
				result.dealedTime ++;
				// re-post the same page now that room has been made
				Message newMsg = Message.obtain(msg);
				mainThreadHandler.sendMessage(newMsg);
			}else{
				pageDataList.add(result);
				if(result!=null && result.data!=null){
					for(int i=0;i<result.data.length;i++){
						dataList.add(result.data[i]);
					}
				}
				if(adapter!=null)
					adapter.notifyDataSetChanged();
				pageFinsh=true;
				if(listener!=null)
					listener.dataReceived();
				if(!paramBuilder.isRechBegin()){
					TaoLog.Logd("ListDataLogic", "reach beginning");
					rechBegin = false;
				}
				if(paramBuilder.isFinish()){
					TaoLog.Logd("ListDataLogic", "reach end");
					rechEnd = true;
					if(listener!=null)listener.loadFinish();
					if(adapter!=null)adapter.notifyDataSetChanged();
				}
				else
					rechEnd = false;
			}
		}else{
			pageFinsh=true;
			if(listener!=null)
				listener.error(result.errorCode, result.errStr);
		}
		return true;

	}

	/**
	 * Prepends a page, evicting the last page when full. Inserting data[len-1-i] at index 0 keeps
	 * the page order: a, b, c gives c, then b c, then a b c.
	 */
	private boolean _handlePagePrev(PageDataObject result,Message msg){
		if(result.data!=null && paramBuilder.putFstPage(result)){
			PageDataObject removedPageData = null;
			if(pageDataList.size()>=pageCapacity){
				removedPageData = pageDataList.get(pageDataList.size()-1);
				paramBuilder.removeLstPage(removedPageData);
				pageDataList.remove(pageDataList.size()-1);
				for(int i=0;i<removedPageData.data.length;i++)
					dataList.remove(dataList.size()-1);
			}
			pageDataList.add(0,result);
			for(int i=0;i<result.data.length;i++){
				dataList.add(0,result.data[result.data.length-i-1]);
			}
			preCachedNum-=result.data.length;
			if(preCachedNum<0)preCachedNum = 0; 
			if(adapter!=null)
				adapter.notifyDataSetChanged();
			// The selection moves down by the number of prepended items.
			if(listener!=null)listener.needUpdateSelection(result.data.length,1,result.data.length);
			pageFinsh=true;
			if(listener!=null)
				listener.dataReceived();
			if(paramBuilder.isRechBegin()){
				TaoLog.Logd("ListDataLogic", "reach beginning");
				rechBegin = true;
			}else
				rechBegin = false;
			if(!paramBuilder.isFinish())
				rechEnd = false;
		}else{
			pageFinsh=true;
			if(listener!=null)
				listener.error(result.errorCode, result.errStr);
		}
		return true;
	}

	/**
	 * Adds newest data at the top; the page object is added before the capacity check, so the
	 * check counts it.
	 */
	private boolean _handlePageRefreshNew(PageDataObject result,Message msg){
		PageDataObject removedPageData = null;
		rechEnd = false;
		if(result!=null && result.data!=null){
			if(result.data.length>=paramBuilder.pageSize){//新的数据长度已经超过pageSize，则将以前的全部清空
				preCachedNum = 0;
				rechEnd=false;
				pageDataList.clear();
				dataList.clear();
				if(imageBinder!=null)
					imageBinder.recycle();
				paramBuilder.clearState();
			}
			pageDataList.add(0,result);
		}
		
		if(pageDataList.size()>=pageCapacity){//超过容量，则删除尾数据
			removedPageData = pageDataList.get(pageDataList.size()-1);
			paramBuilder.removeLstPage(removedPageData);
			pageDataList.remove(pageDataList.size()-1);
			for(int i=0;i<removedPageData.data.length;i++)
				dataList.remove(dataList.size()-1);
		}
		// Walking the page backwards while inserting at 0 keeps its original item order on top.
		if(result!=null && result.data!=null && result.data.length>0){
			for(int i=result.data.length-1;i>=0;i--){
				dataList.add(0,result.data[i]);
			}
		}
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		pageFinsh=true;
		if(listener!=null)
			listener.dataReceived();
		if(!paramBuilder.isRechBegin()){
			TaoLog.Logd("ListDataLogic", "reach beginning");
			rechBegin = false;
		}
		if(paramBuilder.isFinish()){
			TaoLog.Logd("ListDataLogic", "reach end");
			rechEnd = true;
			if(listener!=null)listener.loadFinish();
		}
		else
			rechEnd = false;
		return true;
	}

	/**
	 * Runs on the main thread. Stale, null, failed and empty-boundary results return true early;
	 * dispatched pages fall through and return false.
	 */
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case PAGE_FINSH:
			if(msg.arg1 != token){
				TaoLog.Logd("ListDataLogic", "valid token");
				return true;
			}
			PageDataObject result = (PageDataObject) msg.obj;
			// Set before any check, so an error result also unblocks nextPage and prePage.
			pageFinsh=true;
			if(result==null){
				if(listener!=null){
					listener.error(String.valueOf(-2), "timeout");
				}
				return true;
			}
			if(!result.isSuccess()){
				if(listener!=null)
					listener.error(result.errorCode, result.errStr);
				return true;
			}//如果最前的一页或者页面为空并且不是最前或者最后一页
			if(result.data==null && msg.arg2!=PAGE_GET_NEWPRE && msg.arg2!=PAGE_ORIGIN){//此时在第首第末页内，无任何数据为正常
				if(listener!=null){
					listener.dataReceived();
					listener.loadFinish();
				}
				return true;//空页没有添加到页页数List中，所以随后的解析中选中的无数据的页面不会参与到列表中
			}
			if(msg.arg2==PAGE_PRE){//加载前一页
				_handlePagePrev(result, msg);
			}else if(msg.arg2==PAGE_NEXT){//加载后面页面
				_handlePageNext(result, msg);
			}else if(msg.arg2==PAGE_GET_NEWPRE){//加载最后的页面，即刷新数据
				_handlePageRefreshNew(result, msg);
			}else {//PAGE_ORIGIN  清空所有的数据，并重新加载页面
				_handlePageOrigin(result, msg);
			}
			break;
		}
		return false;
	}


	/**
	 * Both boundary checks report true only while no request is pending.
	 */
	public boolean isReachBegin(){
		return rechBegin && pageFinsh;
	}

	public boolean isReachEnd(){
		return rechEnd && pageFinsh;
	}

	public ImageBinder getImageBinder(){
		return imageBinder;
	}

	public DataSource getSource() {
		return source;
	}

	/**
	 * A null source is ignored and the current one is kept.
	 */
	public void setSource(DataSource source) {
		if(source!=null)this.source = source;
	}
	
	public int getMemItemCount(){
		return dataList.size();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<PageDataObject> getPageDataList() {
		return pageDataList;
	}
	
	public int getPreCacheItemNum() {
		return preCachedNum;
	}

	public ParameterBuilder getParameterBuilder() {
		return paramBuilder;
	}
	
	/**
	 * Takes effect at the next page handled; pages already held are not trimmed here.
	 */
	public void setPageCapacity(int newCapacity){
		pageCapacity = newCapacity;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
	
	public ApiResult getApiResult() {
		return mResult;
	}
}
