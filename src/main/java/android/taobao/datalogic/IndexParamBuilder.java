/*
 * Builds request parameters for paging by item offset rather than page number. The loaded window
 * runs from fstIndex up to, but not including, lstIndex. The put and remove methods move those
 * ends by each page's item count, and setTotalNum recomputes the finished and beginning flags
 * after every move. realPage remembers how many items each page held, so a page can be requested
 * again at its true start offset.
 */
package android.taobao.datalogic;

import android.taobao.common.dataobject.PageDataObject;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;
import android.util.SparseIntArray;

public class IndexParamBuilder extends ParameterBuilder {

	private int lstIndex = 0;// index just after the last loaded item
	private int fstIndex = 0;// index of the first loaded item
	/**
	 * E.g. pages of 20 then 15 items leave lstIndex at 35 and realPage holding 20->20 and 35->15.
	 */
	private SparseIntArray realPage = new SparseIntArray(); // end index of a page -> size of that page

	private void setTotalNum(int totalNum){
		TaoLog.Logd("IndexParamBuilder", "totalNum:" + totalNum
				+ " fstIndex:" + fstIndex + " lstIndex:" + lstIndex);
		this.totalNum = totalNum;
		// Finished when the server reports no items or the window end has reached the total; e.g.
		// total 35 with lstIndex 35.
		if(totalNum == 0 || (totalNum <= lstIndex)){
			isFinished = true;
		}else{
			isFinished = false;
		}
		if(fstIndex < 1) {
			isBeginning = true;
		}else{
			isBeginning = false;
		}
		this.totalNum = totalNum;
	}

	@Override
	public boolean putLstPage(PageDataObject lastPage){
		boolean result = true;
		if(lastPage == null){
			result = false;
		}
		else if(!(lastPage.totalnum == 0 && lstIndex > 0)){
			if(isFinished){
				result = false;
			}
			else{
				if(lastPage.data == null){
					TaoLog.Logw("IndexParamBuilder", "bad total num");
					result = false;
				}else{
					// The window end moves by the items actually received, which may be fewer than
					// the page size.
					lstIndex += lastPage.data.length;
					realPage.put(lstIndex, lastPage.data.length);
					setTotalNum(lastPage.totalnum);
				}
			}
		}
		else{
			result = false;
		}
		return result;
	}

	@Override
	public boolean putFstPage(PageDataObject fstPage){
		boolean result = true;
		if(fstPage.totalnum == 0 && lstIndex > 0){
			result = false;
		}
		else if(fstIndex < 1){
			result = false;
		}
		else if(fstPage.data == null){
			result = false;
		}
		else{
			// The front moves back by this page's item count; the stored total is passed in again
			// only to refresh the flags.
			fstIndex -= fstPage.data.length;
			TaoLog.Logd("PageParamBuilder", "fstPageNo:" + fstIndex);
			setTotalNum(totalNum);
		}
		return result;
	}
	
	@Override
	public boolean removeFstPage(PageDataObject fstPage){
		boolean result = true;
		if(fstPage.totalnum == 0 && lstIndex > 0){
			result = false;
		}
		else if(lstIndex < fstIndex + 1){
			result = false;
		}
		else{
			fstIndex += fstPage.data.length;

			setTotalNum(totalNum);
		}
	
		return result;
	}
	
	@Override
	public boolean removeLstPage(PageDataObject lstPage){
		boolean result = true;
		if(lstPage.totalnum == 0 && lstIndex > 0){
			result = false;
		}
		else if(lstIndex < fstIndex + 1){
			result = false;
		}
		else{
			lstIndex -= lstPage.data.length;
			TaoLog.Logd("PageParamBuilder", "lstPageIndex:" + lstIndex);
			setTotalNum(totalNum);
		}
	
		return result;
	}
	
	@Override
	public void clearState(){
		realPage.clear();
		totalNum = 0;
		lstIndex = 0;
		fstIndex = 0;
		isFinished = false;
		isBeginning = true;
	}

	@Override
	public Parameter getPrePageParam(){
		if(fstIndex <= 0){
			return null;
		}
		else{
			// The page that ends at fstIndex is the one just before the window, so its stored size
			// gives its start; e.g. fstIndex 20 with a 20-item page requests offset 0. Without a
			// record, a full page size is assumed.
			if(realPage.get(fstIndex, -1) != -1){
				param.putParam(mNextIndexKey, Integer.toString(fstIndex - realPage.get(fstIndex)));
			}
			else
				param.putParam(mNextIndexKey, Integer.toString(fstIndex - pageSize));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
			return param;
		}
	}
	
	@Override
	public Parameter getNxtPageParam(){
		if(isFinished){
			return null;
		}
		else{
			// The next page starts right where the loaded items end.
			param.putParam(mNextIndexKey, Integer.toString(lstIndex));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
			return param;
		}
	}

	@Override
	public Parameter getFstPageParam(){
		if(fstIndex <= 0){
			return null;
		}
		else{
			param.putParam(mNextIndexKey, Integer.toString(fstIndex));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
			return param;
		}
	}
	
	@Override
	public Parameter getLstPageParam(){
		if(lstIndex <= 0){
			return null;
		}
		else{
			// Start offset of the last loaded page; with the example above, 35 - 15 = 20.
			param.putParam(mNextIndexKey, Integer.toString(lstIndex - realPage.get(lstIndex)));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
			return param;
		}
	}

	@Override
	protected Parameter getOriginPageParam(){
		// A fresh load starts at offset 0.
		param.putParam(mNextIndexKey, Integer.toString(0));
		param.putParam(mPageSizeKey, Integer.toString(pageSize));
		return param;
	}
}
