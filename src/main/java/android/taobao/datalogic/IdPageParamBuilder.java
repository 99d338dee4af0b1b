/*
 * Builds request parameters for paging through several ids in turn, each id having its own pages.
 * The list on screen is a window tracked by an id index and a page number at each end. The put and
 * remove methods move those ends as pages are added or dropped, and the getters turn the current
 * ends into the id and page to request next. pageSizeMap stores each id's page count once it is
 * known, so moves that cross between ids can land on the right page. clearState resets the window
 * to before the first page.
 */
package android.taobao.datalogic;

import android.taobao.common.dataobject.PageDataObject;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;

import java.util.HashMap;

public class IdPageParamBuilder extends ParameterBuilder {
	private String[] ids;
	//记录sid的最后页码索引
	private int id_LstIndex = 0;
	//记录第一个展示sid的最前页码索引
	private int id_FstIndex = 0;
	//记录当前sid的最后一页
	protected int id_TotalPage = 0;
	//记录当前显示列表的sid的最后页码
	private int id_LstPageNo = 0;
	//记录当前显示列表sid的最前页码
	private int id_FstPageNo = 0;
	/**
	 * Ids whose first page has already added to totalNum; each id index adds to it only once.
	 */
	private int tN_addedIndex = 0;
	/**
	 * Maps an id to its number of pages, not to the size of a page.
	 */
	private HashMap<String, Integer> pageSizeMap = new HashMap<String, Integer>();
	public IdPageParamBuilder(){
		super();
	}
	public IdPageParamBuilder(String[] ids){
		this();
		this.ids = ids;
	}
	
	public void setIds(String[] ids){
		this.ids = ids;
	}

	@Override
	protected Parameter getOriginPageParam(){
		if(param != null){
			param.putParam(mIDKey, this.ids[0]);
			// A fresh load always starts at page 1 of the first id.
			param.putParam(mPageKey, Integer.toString(1));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}
		return param;
	}
	
	/**
	 * Rounds up, and an empty result counts as one page; e.g. total 25 with page size 10 gives 3,
	 * total 0 gives 1, and page size 0 also gives 1.
	 */
	private int calculateTotalPage(int total){
		int result = 0;
		if (pageSize == 0) {
			result = 0;
		}
		else if (total % pageSize == 0){
			result = total / pageSize;
		}
		else{
			result = total / pageSize + 1;
		}
		if(result == 0)
			result = 1;
		return result;
	}
	
	@Override
	protected boolean putLstPage(PageDataObject lastPage){
		boolean result = true;
		if(isFinished)
			return false;
				
		// Advances the back end one page; the first page ever added also sets the front to page 1.
		id_LstPageNo++;
		if(id_FstPageNo == 0)
			id_FstPageNo++;
		
		// An id's page count is taken from the page's total the first time and from the map after
		// that.
		if(pageSizeMap.get(ids[id_LstIndex]) == null)
			id_TotalPage = calculateTotalPage(lastPage.totalnum);
		else
			id_TotalPage = pageSizeMap.get(ids[id_LstIndex]);
		
		//past the last page of the current id: move on to the next id
		if(id_TotalPage < id_LstPageNo){
			id_LstPageNo = 1;
			id_LstIndex++;
			// After moving to the next id, its page count comes from the total of the page just
			// received.
			id_TotalPage = calculateTotalPage(lastPage.totalnum);
		}
				
		if(tN_addedIndex <= id_LstIndex){
			if(lastPage.data != null)
				totalNum += lastPage.data.length;
			else
				TaoLog.Logw("IdPageParamBuilder", "bad total num");
			tN_addedIndex++;
		}
		
		// Finished once the last page of the last id is in view.
		if(id_TotalPage <= id_LstPageNo && id_LstIndex >= ids.length-1)
			isFinished = true;
		else
			isFinished = false;
		
		// Records the page count under the id now at the back end, after any move to the next id.
		pageSizeMap.put(ids[id_LstIndex], id_TotalPage);
		return result;
	}

	@Override
	protected boolean putFstPage(PageDataObject fstPage){
		boolean result = true;
		//id_FstIndex <= 0 means no previous id to access
		//id_FstPageNo <= 1 means there are no more prev pages in the current id
		if(id_FstIndex <= 0 && id_FstPageNo <= 1)
			return false;
		// At page 1 the front steps to the previous id and lands on its last page, as recorded in
		// pageSizeMap.
		if(id_FstPageNo <= 1){
			id_FstIndex--;
			id_FstPageNo = pageSizeMap.get(ids[id_FstIndex]);
		}
		else
			id_FstPageNo--;
		
		if(id_FstIndex == 0 && id_FstPageNo <= 1)
			isBeginning = true;
		else
			isBeginning = false;
		return result;
	}
	
	@Override
	protected boolean removeFstPage(PageDataObject fstPage){
		//only one page of one id is shown: nothing to remove
		if(id_LstPageNo < id_FstPageNo + 1 && id_LstIndex == id_FstIndex)
			return false;
    	
		id_FstPageNo++;
    	
    	// Stepping past the front id's last page moves the front to page 1 of the next id.
    	if(id_FstPageNo > pageSizeMap.get(ids[id_FstIndex])){
    		id_FstPageNo = 1;
    		id_FstIndex++;
    	}
    	isBeginning = false;
    	return true;
	}
	
	@Override
	protected boolean removeLstPage(PageDataObject lstPage){
		if(id_LstPageNo < id_FstPageNo + 1 && id_LstIndex == id_FstIndex)
			return false;
    	
    	// At page 1 the back end steps back to the previous id's last page, read from pageSizeMap.
    	if(id_LstPageNo <= 1){
    		id_LstIndex--;
    		id_LstPageNo = pageSizeMap.get(ids[id_LstIndex]);
    	}
    	else
    		id_LstPageNo--;
    	
    	if(id_TotalPage <= id_LstPageNo && id_LstIndex >= ids.length-1)
			isFinished = true;
		else
			isFinished = false;
    	return true;
	}
	
	@Override
	protected void clearState(){
		id_LstIndex = 0;
		id_FstIndex = 0;
		id_TotalPage = 0;
		id_LstPageNo = 0;
		id_FstPageNo = 0;
		isFinished = false;
		// Starts at the beginning, with nothing loaded and nothing finished.
		isBeginning = true;
		tN_addedIndex = 0;
		if(pageSizeMap != null)
			pageSizeMap.clear();
				
	}
	
	@Override
	protected Parameter getPrePageParam(){
		if(((id_FstIndex <= 0) && (id_FstPageNo <= 1)))
			return null;		
		
		if(param != null){
			// At page 1 the previous page is the last page of the previous id; otherwise it is the
			// page before this one in the same id.
			if(id_FstPageNo <= 1){
				param.putParam(mIDKey, this.ids[id_FstIndex-1]);
				param.putParam(mPageKey, pageSizeMap.get(ids[id_FstIndex-1]).toString());
			}else{
				param.putParam(mIDKey, this.ids[id_FstIndex]);
				param.putParam(mPageKey, Integer.toString(id_FstPageNo-1));
			}
			
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}
		return param;
	}

	@Override
	protected Parameter getNxtPageParam(){
		if(isFinished)
			return null;

		if(param != null){
			// Once the back id's known page count is reached, the next request is page 1 of the
			// following id.
			if((pageSizeMap.get(this.ids[id_LstIndex]) != null) && 
					(id_LstPageNo >= pageSizeMap.get(ids[id_LstIndex])) ){
				param.putParam(mIDKey, this.ids[id_LstIndex+1]);
				param.putParam(mPageKey, Integer.toString(1));
				param.putParam(mPageSizeKey, Integer.toString(pageSize));
			}
			else{
				param.putParam(mIDKey, this.ids[id_LstIndex]);
				param.putParam(mPageKey, Integer.toString(id_LstPageNo+1));
				param.putParam(mPageSizeKey, Integer.toString(pageSize));
			}
		}
		return param;
	}

	@Override
	protected Parameter getFstPageParam(){
		if(id_FstPageNo <= 0)
			return null;
		
		if(param != null){
			param.putParam(mIDKey, this.ids[id_FstIndex]);
			param.putParam(mPageKey, Integer.toString(id_FstPageNo));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}
		
		return param;
	}

	@Override
	protected Parameter getLstPageParam(){
		if(id_LstPageNo <= 0 && id_LstIndex <= 0)
			return null;
		
		if(param != null){
			param.putParam(mIDKey, this.ids[id_LstIndex]);
			param.putParam(mPageKey, Integer.toString(id_LstPageNo));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}
		
		return param;
	}
}
