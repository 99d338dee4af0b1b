/*
 * The constructor only copies the component key. Subclasses fill their own fields in
 * onViewModelCreate and report through isInValid whether the data was usable.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述页模块VO的基类：字段由 onViewModelCreate 从模块数据读入，容器模块的子模块在 children 中
 */
public abstract class DescViewModel {

    public String key;

    /**
     * Created empty, so getChildren never returns null unless a caller replaces this public field.
     */
    public ArrayList<DescViewModel> children = new ArrayList<DescViewModel>();

    public DescViewModel(ComponentModel model) {
        if (model != null) {
            key = model.key;
        }
    }

    public abstract void onViewModelCreate(JSONObject data);

    public abstract boolean isInValid();

    public abstract int getViewModelType();

    /**
     * 模块上方的分隔标题，默认没有
     */
    public DivisionTitleViewModel onBuildTitle() {
        return null;
    }

    /**
     * 模块下方的分隔线，默认没有
     */
    public DividerViewModel onBuildDivider() {
        return null;
    }

    /**
     * 同一视图类型的模块共用一种视图
     */
    public String getViewType() {
        // The view type is the model type as decimal text, e.g. type 3 gives "3", so two modules
        // share a view exactly when their types are equal.
        return String.valueOf(getViewModelType());
    }

    public List<DescViewModel> getChildren() {
        return children;
    }
}
