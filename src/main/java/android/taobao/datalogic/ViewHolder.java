/*
 * Abstract holder that a list row keeps for one item: its content View, its bound ItemDataObject,
 * and an Animation that subclasses set.
 */
package android.taobao.datalogic;

import android.taobao.common.dataobject.ItemDataObject;
import android.view.View;
import android.view.animation.Animation;

/**
 * 列表项holder，用于保存一项
 */
public abstract class ViewHolder{
	protected Animation anim;	// 动画
	protected View contentView;
	protected ItemDataObject bindedDo;

	public View getContentView() {
		return contentView;
	}

	public ItemDataObject getDo() {
		return bindedDo;
	}

}
