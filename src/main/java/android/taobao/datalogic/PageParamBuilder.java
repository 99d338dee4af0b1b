/*
 * Tracks which pages of a paged list are loaded, as a window from fstPageNo to lstPageNo, numbered
 * from 1 or from 0. The put and remove methods move one edge of the window by a page, then
 * recompute the page count and the isFinished and isBeginning flags. The getters write a page
 * number and the page size into the one shared Parameter and return it. The "nothing loaded" value
 * of -1 for zero-based paging is set only by clearState, so it should run after
 * setPageStartFromZero and before the first putLstPage.
 */
package android.taobao.datalogic;

import android.taobao.common.dataobject.PageDataObject;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;

/**
 * @Description 前后页参数构造器
 *
 */
public class PageParamBuilder extends ParameterBuilder {
	protected int totalPage = 0;	// 总页数

	/**
	 * fstPageNo..lstPageNo is the window of loaded pages; 0 (-1 with zero-based paging) means no page is loaded yet.
	 */
	private int lstPageNo = 0;		// 最末页页码

	private int fstPageNo = 0;		// 首页页码

	private boolean pageStartFromZero = false;	// 分页从0开始

	public void setPageStartFromZero(boolean pageStartFromZero) {
		this.pageStartFromZero = pageStartFromZero;
	}
	
	private void setTotalPage(int totalNum) {
		TaoLog.Logd("PageParamBuilder", "totalNum:"+totalNum+" fstPageNo:"+fstPageNo+" lstPageNo:"+lstPageNo);
		// The page count is rounded up, for example totalNum 25 with pageSize 10 gives 3. A
		// pageSize of 0 leaves the previous totalPage in place.
		if (pageSize != 0) {
			if (totalNum % pageSize == 0) {
				totalPage = totalNum / pageSize;
			} else {
				totalPage = totalNum / pageSize + 1;
			}
		}
		// With 3 pages, one-based lstPageNo 3 or zero-based lstPageNo 2 marks the list finished,
		// and a total of 0 always does.
		if (totalPage == 0 || totalPage <= (pageStartFromZero ? lstPageNo + 1 : lstPageNo)) {
			isFinished = true;
		} else {
			isFinished = false;
		}

		if (fstPageNo <= (pageStartFromZero ? 0 : 1)) {
			this.isBeginning = true;
		} else {
			this.isBeginning = false;
		}
		// Stored so the other window moves can recompute with the last known total, since their
		// dataObj total is not used.
		this.totalNum = totalNum;
	}

	@Override
	public boolean putLstPage(PageDataObject dataObj) {
		// Refused once finished, or when a later page reports totalnum 0 after more than one page.
		// The first accepted page also sets fstPageNo to that page.
		if (!(dataObj.totalnum == 0 && lstPageNo > 1) && !isFinished) {
			lstPageNo++;
			// Only while the first edge still holds its empty value, so the window starts at the
			// first page that arrives.
			if(fstPageNo == (pageStartFromZero ? -1 : 0))
				fstPageNo = lstPageNo;
			setTotalPage(dataObj.totalnum);
			return true;
		} else {
			return false;
		}
	}
	@Override
	public boolean removeLstPage(PageDataObject dataObj) {
		// The window must hold at least two pages, because lstPageNo must not drop below
		// fstPageNo: for example fst 2 and lst 3 gives lst 2, while fst 3 and lst 3 is refused.
		if (!(dataObj.totalnum == 0 && lstPageNo > 1) 
				&&!(lstPageNo<fstPageNo+1)) {
			lstPageNo--;
			TaoLog.Logd("PageParamBuilder","lstPageNo:"+lstPageNo);
			setTotalPage(totalNum);
			return true;
		} else {
			return false;
		}
	}

	
	@Override
	public boolean putFstPage(PageDataObject dataObj) {
		// Moves the window back one page, and only while it starts after the first page.
		if (!(dataObj.totalnum == 0 && lstPageNo > 1) && fstPageNo > (pageStartFromZero ? 0 : 1)) {
			fstPageNo--;
			TaoLog.Logd("PageParamBuilder","fstPageNo:"+fstPageNo);
			setTotalPage(totalNum);
			return true;
		} else {
			return false;
		}

	}
	
	@Override
	public boolean removeFstPage(PageDataObject dataObj) {
		// The same two-page rule as removeLstPage, so fstPageNo never passes lstPageNo.
		if (!(dataObj.totalnum == 0 && lstPageNo > 1) 
			&&!(lstPageNo<fstPageNo+1)) {
			fstPageNo++;
			setTotalPage(totalNum);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void clearState() {
		totalNum = 0;
		totalPage = 0;
		// Both edges start one below the first valid page, so the first putLstPage lands on page
		// 1, or on 0 when paging is zero-based.
		lstPageNo = pageStartFromZero ? -1 : 0;
		fstPageNo = pageStartFromZero ? -1 : 0;
		isFinished = false;
		isBeginning = true;
	}

	@Override
	public Parameter getPrePageParam() {
        // Null once the window already starts at the first page, because there is no earlier page.
        if (fstPageNo <= (pageStartFromZero ? 0 : 1)) {
			return null;
		} else {
            // Each getter overwrites the page key of this one object, so a parameter from an
            // earlier call changes when another getter runs.
            if(param!=null){
            	param.putParam(mPageKey, Integer.toString(fstPageNo - 1));
            	param.putParam(mPageSizeKey, Integer.toString(pageSize));
            }
			return param;
		}
	}



	@Override
	public Parameter getNxtPageParam() {
		if (isFinished) {
			return null;
		} else {
            if(param!=null){
            	// After clearState this asks for page 1, or page 0 when zero-based, so the first
            	// request loads the first page.
            	param.putParam(mPageKey, Integer.toString(lstPageNo + 1));
            	param.putParam(mPageSizeKey, Integer.toString(pageSize));
	        }
			return param;
		}
	}



	@Override
	public Parameter getFstPageParam() {
        // Null while no page has been loaded.
        if (fstPageNo < (pageStartFromZero ? 0 : 1)) {
			return null;
		} else {
            if(param!=null){
            	param.putParam(mPageKey, Integer.toString(fstPageNo));
            	param.putParam(mPageSizeKey, Integer.toString(pageSize));
            }
			return param;
		}
	}



	@Override
	public Parameter getLstPageParam() {
        if (lstPageNo < (pageStartFromZero ? 0 : 1)) {
			return null;
		} else {
            if(param!=null){
            	param.putParam(mPageKey, Integer.toString(lstPageNo));
            	param.putParam(mPageSizeKey, Integer.toString(pageSize));
            }
			return param;

		}
	}
	@Override
	protected Parameter getOriginPageParam() {
		if(param!=null){
			// Always the first page, whatever the window holds.
			param.putParam(mPageKey, Integer.toString(pageStartFromZero?0:1));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}
		return param;
	}

}
