/*
 * Keeps a paged list filled from remote requests, with subclasses supplying the five abstract
 * hooks. loadMore, reload and forceReload each start a RequestTask. Its doInBackground makes a
 * blocking MTOP call built from mListRequest and turns the network or cached response into a
 * RetObj. onPostExecute then merges the page into mDataList, asks onJudgeEnd whether paging is
 * over, and lets onLoadMore move the request to the next page. It then reports to the
 * PageListener. mIsReload and mIsEnd carry state between the starting calls and onPostExecute.
 */
package com.taobao.taolive.business;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.tao.remotebusiness.IRemoteCacheListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taolive.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * @brief manage a list and the related remote request. implements paging loading automatically
 *
 */
public abstract class BaseListBusiness<RequestClass extends IMTOPDataObject,
									ResponseClass extends BaseOutDo,
									ItemClass extends IMTOPDataObject>
						implements Parcelable {
    /**
     * 网络回调
     */
    public interface PageListener {
		void OnPageReceived(int dataSize, BaseOutDo responseDo);
		
		void OnPageReload(BaseOutDo responseDo);
		
		void OnPageError(String msg);
		
		void OnPageEnd();
		
		void OnPageForceReload();
        
	}
    
	protected PageListener mPageListener;

	/**
	 * Set by reload and forceReload, cleared by loadMore, each only when it starts a task.
	 * onPostExecute reads it to choose between clearing the list and appending to it, and between
	 * OnPageReload and OnPageReceived.
	 */
	private boolean mIsReload = false;

	protected RequestClass mListRequest;

	protected ArrayList<ItemClass> mDataList = new ArrayList<ItemClass>();

	protected RequestTask mRequestTask;

	/**
	 * Set from onJudgeEnd after each successful page. While it is true loadMore does nothing; only
	 * reload and forceReload reset it.
	 */
	protected boolean mIsEnd = false;

	protected abstract boolean onJudgeEnd(ResponseClass responseRaw);

	protected abstract List<ItemClass> onExtractList(ResponseClass responseRaw);

	protected abstract void onLoadMore(RequestClass preRequest, ResponseClass responseRaw);

	protected abstract void onReload(final RequestClass request);

	protected abstract ResponseClass responseConvert(MtopResponse mtopResponse);

	public ArrayList<ItemClass> getDataList() {
		return mDataList;
	}

	public void setPageListener(PageListener pageListener) {
		mPageListener = pageListener;
	}

	public RequestClass getRequest() {
		return mListRequest;
	}

	public void setRequest(RequestClass request) {
		mListRequest = request;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}


	/**
	 * @brief start a remote request automatically in a AsyncTask, to load more data. if you
	 * need to stop loading, set the request to null before call loadMore();
	 */
	public void loadMore() {
		// At most one task runs at a time: a call is ignored while the previous task is pending or
		// running, after the end, or with no request set.
		if (!mIsEnd && mListRequest != null) {
			if (mRequestTask == null || AsyncTask.Status.FINISHED == mRequestTask.getStatus()) {
				mIsReload = false;
				mRequestTask = new RequestTask();
				mRequestTask.execute();
			}
		}
	}

	/**
	 * @brief cancel loading. clear all received data.
	 */
	public void forceReload() {
		// Unlike reload, this does not wait. cancel(true) stops the running task, and AsyncTask
		// skips onPostExecute for a cancelled task, so a stale page is not appended after the list
		// is cleared here.
		mIsEnd = false;
		mIsReload = true;
		if (mListRequest != null) {

			if (mRequestTask != null) {
				mRequestTask.cancel(true);
			}

			mDataList.clear();
			if (mPageListener != null) {
				mPageListener.OnPageForceReload();
			}

			// onReload runs before the new task is created, so the subclass can rewind the request
			// to the first page before doInBackground reads mListRequest.
			onReload(mListRequest);

			mRequestTask = new RequestTask();
			mRequestTask.execute();
		}
	}

	/**
	 * @brief clear all received data. and the loading continued from first page.
	 */
	public void reload() {
		mIsEnd = false;
		if (mListRequest != null) {
			// While a task is still running the whole call is skipped except the mIsEnd reset. Old
			// data stays until the new first page arrives and onPostExecute clears it.
			if (mRequestTask == null || AsyncTask.Status.FINISHED == mRequestTask.getStatus()) {
				mIsReload = true;
				onReload(mListRequest);
				mRequestTask = new RequestTask();
				mRequestTask.execute();
			}
		}
	}

	public void destroy() {
		if (mRequestTask != null) {
			mRequestTask.cancel(true);
		}
		mDataList.clear();
		// With the listener and request cleared, later loadMore and reload calls do nothing.
		mPageListener = null;
		mListRequest = null;
	}

	/**
	 * @brief parse the json string received from mtop in response
	 * 根据response 获取obj
	 */
	private RetObj handleResponse(MtopResponse response) {
		ResponseClass responseDo = responseConvert(response);
        // A null result makes doInBackground report failure with the response's retCode instead.
        if (responseDo == null || responseDo.getData() == null) {
        	return null;
        }
        
		RetObj retObj = new RetObj(true, responseDo);

		return retObj;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	class RetObj {
		boolean success;
		Object data;
		public RetObj(boolean success, Object data) {
			this.success = success;
			this.data = data;
		}
	}

	/**
	 * load more data asyncchronously.
	 * 网络请求的 asynctask
	 */

    public class RequestTask extends AsyncTask<Void, Void, RetObj> {

		RequestTask() {
		}

		@Override
		protected RetObj doInBackground(Void... ParamList) {
			RemoteBusiness remoteRequest = RemoteBusiness.build(mListRequest, AppUtil.getTTID());
			remoteRequest.setBizId_2(47);
			// One-element array so the anonymous cache listener can store into a local it
			// captures.
			final MtopResponse[] cache_response = new MtopResponse[1];
            remoteRequest.registeListener(new IRemoteCacheListener() {
				@Override
				public void onCached(MtopCacheEvent event, BaseOutDo pojo, Object requestContext) {
					if (event != null) {
	                	cache_response[0] = event.getMtopResponse();
					}
				}
			});

			// 阻断式调用
			MtopResponse out_response = remoteRequest.syncRequest();
			// Preference order: a successful network response, else a successful cached response,
			// else failure. A failure's data is the network retCode, or null when no network
			// response came back.
			if (out_response != null && out_response.isApiSuccess()) {
				RetObj obj = handleResponse(out_response);
				return obj != null ? obj : new RetObj(false, out_response.getRetCode());
			} else if (cache_response[0] != null && cache_response[0].isApiSuccess()) {
				RetObj obj = handleResponse(cache_response[0]);
				return obj != null ? obj : new RetObj(false, out_response == null ? null : out_response.getRetCode());
			}
			else {
				return new RetObj(false, out_response == null ? null : out_response.getRetCode());
			}
		}
		
		@Override
		protected void onPostExecute(RetObj retObj) {
			// Runs on the UI thread. On success retObj.data is the converted response; on failure
			// it is the retCode String or null, which OnPageError receives as is.
			if (retObj != null) {
				if (retObj.success) {
					// 以前加载的数据都要清除
					if (mIsReload) {
						mDataList.clear();
					}
					
					List<ItemClass> list = onExtractList((ResponseClass)retObj.data);
					if (list != null) {
						mDataList.addAll(list);
					}
					
					// onLoadMore advances mListRequest to the next page only when more pages
					// remain. Listeners are told after the list and request are updated, with
					// OnPageEnd last.
					mIsEnd = onJudgeEnd((ResponseClass)retObj.data);
					if (!mIsEnd) {
						onLoadMore(mListRequest, (ResponseClass)retObj.data);
					}
					
					if (mPageListener != null) {
						if (mIsReload) {
							mPageListener.OnPageReload((BaseOutDo)retObj.data);
						}
						else {
							mPageListener.OnPageReceived(list != null ? list.size() : 0, (BaseOutDo)retObj.data);
						}
						if (mIsEnd) {
							mPageListener.OnPageEnd();
						}
					}
				} else if (mPageListener != null) {
					mPageListener.OnPageError((String)retObj.data);
				}
			}
		}
	}

}
