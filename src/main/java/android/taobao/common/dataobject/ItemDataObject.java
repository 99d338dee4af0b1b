/*
 * Holds one list entry: its main data, an untyped business-data slot and an untyped UI-data slot,
 * plus selected and changed flags. Every member is a plain setter or getter that stores or returns
 * the value unchecked; nothing here resets the flags.
 */
package android.taobao.common.dataobject;

/**
 * 列表数据项
 */
public class ItemDataObject {
    public void setExtraData(Object object) {
        mExtraData = object;
    }

    public Object getExtraData() {
        return mExtraData;
    }

    // 扩展数据，存放多余的UI数据
    private Object mExtraUIData;
    // 列表项数据
    private Object mData;
    // 业务附加数据
    private Object mExtraData;
    // 是否处于选中状态
    private boolean isSelected;
    // 该对外的数据是否已经改变
    private boolean isChanged;

    public void setExtraUIData( Object obj ) {
    	mExtraUIData = obj;
    }
    
    public Object getExtraUIData() {
    	return mExtraUIData;
    }
    
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected( boolean isSelected ) {
        this.isSelected = isSelected;
    }

    public void setChanged( boolean changed ) {
        isChanged = changed;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public Object getData() {
        return mData;
    }

    public void setData( Object data ) {
        mData = data;
    }
}
