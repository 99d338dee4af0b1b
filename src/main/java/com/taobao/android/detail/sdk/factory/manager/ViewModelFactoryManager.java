/*
 * Central entry point for building view models. It keeps separate priority-ordered factory lists
 * for main, widget, bottom bar and description models, plus a map from factory to an optional
 * validator. The static block registers the four default factories at normal priority, with the
 * main one paired with MainBeforeViewModelValidator, before any outside caller receives the
 * instance. Each make call first drops a component whose filter condition is met. It then asks the
 * factories from highest priority down, skipping any whose validator rejects the component, and
 * returns the first non-null view model.
 */
package com.taobao.android.detail.sdk.factory.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.sdk.factory.base.IBeforeViewModelValidator;
import com.taobao.android.detail.sdk.factory.base.IBottomBarViewModelFactory;
import com.taobao.android.detail.sdk.factory.base.IDescViewModelFactory;
import com.taobao.android.detail.sdk.factory.base.IMainViewModelFactory;
import com.taobao.android.detail.sdk.factory.base.IViewModelFactory;
import com.taobao.android.detail.sdk.factory.base.IWidgetViewModelFactory;
import com.taobao.android.detail.sdk.factory.impl.BottomBarViewModelFactory;
import com.taobao.android.detail.sdk.factory.impl.DescViewModelFactory;
import com.taobao.android.detail.sdk.factory.impl.MainBeforeViewModelValidator;
import com.taobao.android.detail.sdk.factory.impl.MainViewModelFactory;
import com.taobao.android.detail.sdk.factory.impl.WidgetViewModelFactory;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.structure.ProtocolManager;
import com.taobao.android.detail.sdk.vmodel.bottombar.BottomBarBaseViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.DescViewModel;
import com.taobao.android.detail.sdk.vmodel.main.MainViewModel;
import com.taobao.android.detail.sdk.vmodel.widget.WidgetViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewModelFactoryManager extends AbsFactoryManager<IViewModelFactory> {

    static {
        ViewModelFactoryManager manager = ViewModelFactoryManager.getInstance();
        IViewModelFactory mainFactory = new MainViewModelFactory();
        IBeforeViewModelValidator validator = new MainBeforeViewModelValidator();
        manager.registerFactory(mainFactory, NORM_PRIORITY, validator);
        manager.registerFactory(new BottomBarViewModelFactory(), NORM_PRIORITY);
        manager.registerFactory(new WidgetViewModelFactory(), NORM_PRIORITY);
        manager.registerFactory(new DescViewModelFactory(), NORM_PRIORITY);
    }

    protected ArrayList<Pair<Integer, IMainViewModelFactory>> mMainViewModelFactories =
            new ArrayList<Pair<Integer, IMainViewModelFactory>>();
    protected ArrayList<Pair<Integer, IWidgetViewModelFactory>> mWidgetViewModelFactories =
            new ArrayList<Pair<Integer, IWidgetViewModelFactory>>();
    protected ArrayList<Pair<Integer, IBottomBarViewModelFactory>> mBottomBarViewModelFactories =
            new ArrayList<Pair<Integer, IBottomBarViewModelFactory>>();
    protected HashMap<IViewModelFactory, IBeforeViewModelValidator> mValidators =
            new HashMap<IViewModelFactory, IBeforeViewModelValidator>();
    protected ArrayList<Pair<Integer, IDescViewModelFactory>> mDescViewModelFactorys =
            new ArrayList<Pair<Integer, IDescViewModelFactory>>();

    private ViewModelFactoryManager() {
    }

    public static ViewModelFactoryManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void registerFactory(IViewModelFactory factory, int priority) {
        registerFactory(factory, priority, null);
    }

    /**
     * The instanceof checks run in this order, so a factory implementing several factory
     * interfaces is filed only under the first match; one matching none of them is not listed at
     * all.
     */
    public void registerFactory(IViewModelFactory factory, int priority,
                                IBeforeViewModelValidator validator) {
        if (factory instanceof IMainViewModelFactory) {
            addFactory((IMainViewModelFactory) factory, priority, mMainViewModelFactories);
        } else if (factory instanceof IBottomBarViewModelFactory) {
            addFactory((IBottomBarViewModelFactory) factory, priority, mBottomBarViewModelFactories);
        } else if (factory instanceof IWidgetViewModelFactory) {
            addFactory((IWidgetViewModelFactory) factory, priority, mWidgetViewModelFactories);
        } else if (factory instanceof IDescViewModelFactory) {
            addFactory((IDescViewModelFactory) factory, priority, mDescViewModelFactorys);
        }
        // The validator is stored even when addFactory ignored the factory as a duplicate or it
        // matched no list. A later validator for an equal factory replaces the earlier one.
        if (validator != null) {
            mValidators.put(factory, validator);
        }
    }

    public MainViewModel makeMainViewModel(ComponentModel component, NodeBundle node) {
        return make(mMainViewModelFactories, component, node);
    }

    public WidgetViewModel makeWidgetViewModel(ComponentModel component, NodeBundle node) {
        return make(mWidgetViewModelFactories, component, node);
    }

    public BottomBarBaseViewModel makeBottomBarViewModel(ComponentModel component, NodeBundle node) {
        return make(mBottomBarViewModelFactories, component, node);
    }

    public DescViewModel makeDescViewModel(ComponentModel component) {
        return make(mDescViewModelFactorys, component);
    }

    /**
     * The main, widget and bottom bar paths share this method; the returned type follows from the
     * list passed in.
     */
    private <E extends IViewModelFactory<T>, T extends MainViewModel> T make(
            ArrayList<Pair<Integer, E>> factories,
            ComponentModel component,
            NodeBundle node) {
        T viewModel = null;
        if (component == null) {
            viewModel = null;
        } else {
            // a component whose filter condition is met is not shown
            if (!TextUtils.isEmpty(component.filter)) {
                // When a filter is set, node must not be null, because its root is handed to the
                // condition check.
                boolean isMeet = ProtocolManager.isMeetCondition(
                        CommonUtils.getApplication(), component.filter, node.root);
                if (isMeet) {
                    viewModel = null;
                    return viewModel;
                }
            }
            // highest priority factories come last in the sorted list
            for (int i = factories.size() - 1; i >= 0; i--) {
                Pair<Integer, E> pair = factories.get(i);
                E viewModelFactory = pair.second;
                // A factory is skipped when its validator rejects the component, and a null result
                // also lets the loop continue, so lower-priority factories act as fallbacks. If
                // none succeeds, the result stays null.
                if (validate(viewModelFactory, component, node)) {
                    viewModel = viewModelFactory.make(component, node);
                    if (viewModel != null) {
                        break;
                    }
                }
            }
        }
        return viewModel;
    }

    /**
     * Description models bypass the filter and the validators, and each factory gets a null
     * bundle, so they are built from the component alone.
     */
    private DescViewModel make(ArrayList<Pair<Integer, IDescViewModelFactory>> factories,
                               ComponentModel component) {

        if (component != null) {
            for (int i = factories.size() - 1; i >= 0; i--) {
                Pair<Integer, IDescViewModelFactory> pair = factories.get(i);
                IDescViewModelFactory descViewModelFactory = pair.second;
                DescViewModel viewModel = descViewModelFactory.make(component, null);
                if (viewModel != null) {
                    return viewModel;
                }
            }
        }
        return null;
    }

    private boolean validate(IViewModelFactory viewModelFactory, ComponentModel component,
                             NodeBundle node) {
        if (component == null) {
            return false;
        }
        // With no validator registered at all, every factory is accepted without a lookup.
        if (mValidators.isEmpty()) {
            return true;
        }
        boolean isValid = true;
        // The lookup uses the factory's equals and hashCode, so a factory without its own
        // validator, such as the widget factory, passes.
        IBeforeViewModelValidator validator = mValidators.get(viewModelFactory);
        if (validator != null) {
            isValid = validator.isValid(component.key, node);
        }
        return isValid;
    }

    /**
     * The holder defers creating the instance until getInstance first runs.
     */
    private static class InstanceHolder {
        private static final ViewModelFactoryManager INSTANCE = new ViewModelFactoryManager();
    }
}
