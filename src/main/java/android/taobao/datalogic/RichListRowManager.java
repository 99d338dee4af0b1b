/*
 * Lays out a list that shows several items per row. Given the measured list width, the padding at
 * both edges and the spacing between columns, startProcessRealSize works out the item width and
 * height, using either a fixed column count or as many columns as fit the target width. The
 * remaining methods map raw item counts and positions to rows. The size getters are only
 * meaningful after startProcessRealSize, which isInited reports.
 */
package android.taobao.datalogic;

public class RichListRowManager {
	private int mItemHeight;           //每个条目的高度
	private int targetItemWidth;       //预期item的宽度
	private int mItemCountOfRow = 1;   //每行列表控件的数量
	
	private int mRealItemWidth; //运行时用真实的item宽度
	private int mRealItemHeight; //运行时真实的item高度
	private int mListWidth; //运行时真实的列表宽度
	private int horizontalSpacing = 10;    //列间距
	private int horizontalPadding = 10;    //边缘边距
	
	private boolean mFinishFlag = false; //结束标识
	public static final int COLOUMNS_FIXED_MODE=1;//固定列数
	public static final int COLOUMNS_ADJUST_MODE=2;//自适应列数
	public int coloumnMode=COLOUMNS_ADJUST_MODE;
	private boolean init=false;
	public RichListRowManager(){
		
	}
	/**
	 * 设置长宽比和item长宽
	 * @param w
	 * @param h
	 */
	public void setColumnWidth(int w,int h){
		targetItemWidth = w;
		mItemHeight = h;
	}
	public int getItemHeight(){
		return mRealItemHeight;
	}
	public void setHorizontalSpacing(int spacing){
		horizontalSpacing=spacing;
	}
	public void setHorizontalPadding(int padding){
		horizontalPadding=padding;
	}
	/**
	 * 设置获取一行列数
	 * @param coloumns
	 */
	public void setColoumnNum(int coloumns){
		mItemCountOfRow=coloumns;
        // Setting a column count also switches to fixed mode, so later width processing keeps this
        // count.
        coloumnMode=COLOUMNS_FIXED_MODE;
	}

	/**
	 * 设置好长宽比等
	 */
	public void startProcessRealSize(int width){
		mListWidth = width;
        if(coloumnMode==COLOUMNS_ADJUST_MODE){
            // As many target-width columns as fit, with one spacing less than columns: width 720,
            // spacing 10, padding 10 and target 200 give 710/210 = 3.
            mItemCountOfRow=(mListWidth+horizontalSpacing-horizontalPadding*2)/(targetItemWidth+horizontalSpacing);
            // The leftover width is shared out: (720-20-20)/3 = 226.
            mRealItemWidth=(mListWidth-horizontalPadding*2-(mItemCountOfRow-1)*horizontalSpacing)/mItemCountOfRow;
            // The height scales with the target aspect ratio: a set height of 300 gives
            // 300/200*226 = 339.
            mRealItemHeight=(int)((double)mItemHeight/(double)targetItemWidth*mRealItemWidth);
            // The item height never drops below the configured height.
            if(mItemHeight>mRealItemHeight){
            	mRealItemHeight = mItemHeight;
            }
        }
        else{
        		// A fixed count splits the width evenly: 720 wide with 2 columns gives
        		// (720+10-20)/2-10 = 345, and 2*345+10+20 = 720.
        		mRealItemWidth = (mListWidth + horizontalSpacing - horizontalPadding * 2) / mItemCountOfRow - horizontalSpacing;
        		mRealItemHeight=(int)((double)mItemHeight/(double)targetItemWidth*mRealItemWidth);
            if(mItemHeight>mRealItemHeight){
            	mRealItemHeight = mItemHeight;
            }
        }
        init=true;
	}
	
	/**
	 * 计算列表行数，结束状态下不足一行的也算一行
	 * @param rawCount
	 * @return
	 */
	public int getListRowCount(int rawCount){
		int count;
		if(!mFinishFlag){
			// While loading goes on, a partial last row is not shown: 7 items at 3 per row give 2
			// rows, and 3 rows once finished.
			count =  rawCount/mItemCountOfRow;
		}
		else{
			int rawMarign = rawCount%mItemCountOfRow==0?0:1;
			count = rawCount/mItemCountOfRow + rawMarign;
		}
		return count;
	}
	public int getRealItemWidth(){
		return mRealItemWidth;
	}
	public int getRealRowPadding(){
		return horizontalPadding;
	}
	public int getColumnSpacing(){
		return horizontalSpacing;
	}
	/**
	 * 获取每行Item数量
	 * @return
	 */
	public int getListItemCountOfRow(){
		return mItemCountOfRow;
	}
	/**
	 * 获取原始数据位置为0的行位置
	 * row里第0个对应的原始位置
	 * @param pos
	 * @return
	 */
	public int getRawPosition(int pos){
		// The raw index of the first item in a row: row 2 with 3 per row starts at item 6.
		return mItemCountOfRow  * pos;
	}
	
	public void setStateFinish(boolean flag){
		mFinishFlag=flag;
	}
	public boolean isInited(){
		return init;
	}
}
