/*
 * Abstract base for turning a caller's Parameter into paged API parameters. It holds the original
 * Parameter, the page size (default 10), the key names that page fields are written under, the
 * total count and the end and beginning flags. Subclasses move the page window with the put and
 * remove methods and fill the parameters through the getters. Callers first call setParam and then
 * ask a subclass for page parameters, which are written into that same object.
 */
package android.taobao.datalogic;

import android.taobao.common.dataobject.PageDataObject;
import android.taobao.util.Parameter;

/**
 * @Description 参数构造器，用于把参数拼接成API参数格式
 *
 */
public abstract class ParameterBuilder {
	
	/**
	 * Key names default to the constants at the end of the class; setters change which keys the
	 * subclass writes into param.
	 */
	protected String mPageKey = PAGE;
	protected String mPageKeyEx = PAGEEX;
	protected String mPageSizeKey = PAGE_SIZE;
	protected String mNextIndexKey = NEXTINDEX;
	protected String mIDKey = ID;
	
	protected boolean isFinished = false;	//是否到底
	/**
	 * Held by reference: subclasses write page fields into this object and return it rather than a
	 * copy, and a null param makes their getters return null.
	 */
	protected Parameter param;				//原始参数
	protected int pageSize = 10;			//页面的数量
	/**
	 * Set by the subclass from the total in the last page data, and read back through getTotalNum.
	 */
	protected int totalNum;					//用于逻辑判断的标记数量
	protected boolean isBeginning = true;	//是否在头部
	

	public String getPageKey() {
		return mPageKey;
	}

	public void setPageKey(String pageKey) {
		mPageKey = pageKey;
	}

	public String getPageSizeKey() {
		return mPageSizeKey;
	}

	public void setPageSizeKey(String pageSizeKey) {
		mPageSizeKey = pageSizeKey;
	}

	public String getNextIndexKey() {
		return mNextIndexKey;
	}

	public void setNextIndexKey(String nextIndexKey) {
		mNextIndexKey = nextIndexKey;
	}

	public String getIDKey() {
		return mIDKey;
	}
	
    public String getmPageKeyEx() {
		return mPageKeyEx;
	}

	public void setmPageKeyEx(String mPageKeyEx) {
		this.mPageKeyEx = mPageKeyEx;
	}

	public void setIDKey(String idKey) {
		mIDKey = idKey;
	}

	public int getTotalNum(){
		return totalNum;
	}

	/**
	 * 清除位置状态,next,prev,cur
	 */
	protected abstract void clearState();
	
	/**
	 * 判断是否到底
	 * @return
	 */
	protected boolean isFinish() {
		return this.isFinished;
	}

	/**
	 * 判断是否到头
	 * @return
	 */
	protected	boolean isRechBegin() {
		return this.isBeginning;
	}

	/**
	 * 设置pageSize
	 * @param p
	 */
	public void setPageSize(int p) {
		// The new size is used by later getters and totals; a page count already computed is not
		// redone here.
		pageSize = p;
	}
	/**
	 * 获得pagesize
	 * @return
	 */
	public int getPageSize() {
		return pageSize;
	}

    protected void setParam(Parameter p){
        param = p;
    }
	/**
	 * 当拉取到新页数据后，作出调整
	 * 注意真实的页面移动需要由界面确认后，再调用remove来实现
	 * 界面实现之间确定真实的页面游标(具体返回第几页内容)，便于先获取参数供预拉取数据
	 * 因此，put和remove应该成对实现，才做到真正的放入缓存和删除数据
	 * 
	 * @param dataObj
	 * @return 是否放入成功
	 */
	protected abstract boolean putLstPage(PageDataObject dataObj);
	protected abstract boolean removeLstPage(PageDataObject dataObj);
	protected abstract boolean putFstPage(PageDataObject dataObj);
	protected abstract boolean removeFstPage(PageDataObject dataObj);
	/**
	 * Empty by default; a subclass may override it to react when page data finishes.
	 */
	public void onPageDataFinsh(PageDataObject dataObj, int pageRrientation){};	
	/**
	 * 按第一页数据来处理
	 * @return
	 */
	protected abstract Parameter getOriginPageParam();
	
	
	/**
	 * 获取下一页的参数
	 * @return
	 */
	protected abstract  Parameter getNxtPageParam();

	/**
	 * 获取上一页的参数
	 * @return
	 */
	protected abstract Parameter getPrePageParam();
	
	/**
	 * 获取最后一页的参数
	 * @return
	 */
	protected abstract Parameter getLstPageParam();
	protected abstract Parameter getFstPageParam();
	/**
	 * 参数键定义
	 */
	public static final String PAGE = "page";
	public static final String PAGEEX = "timestamp";
	public static final String PAGE_SIZE = "n";
	public static final String NEXTINDEX = "nextIndex";
	public static final String ID = "id";
	public static final int  PAGEMODE_INDEX = 1;
	public static final int  PAGEMODE_NUM = 2;
	public static final int  PAGEMODE_IDNUM = 3;
}
