/*
 * The view model of the whole bottom bar, typed T_BOTTOM_BAR. It carries the component key and
 * node data through MainViewModel.
 */
package com.taobao.android.detail.sdk.vmodel.bottombar;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;
import com.taobao.android.detail.sdk.vmodel.main.MainViewModel;

import java.util.ArrayList;

/**
 * 底bar：其上各项依次放在 widgetViewModels 中
 */
public class BottomBarViewModel extends MainViewModel {

    /**
     * Not created here: it stays null until a caller assigns it, so readers must check before
     * iterating.
     */
    public ArrayList<BottomBarWgtViewModel> widgetViewModels;

    public BottomBarViewModel(ComponentModel component, NodeBundle nodeBundle) {
        super(component, nodeBundle);
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_BOTTOM_BAR;
    }
}
