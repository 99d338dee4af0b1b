/*
 * Applies skin styles to an Activity's view tree. The walk starts at the window decor view and
 * looks up each view's resource entry name. A matching view goes to a renderer found by walking
 * its class hierarchy until a registered simple class name appears. update stores the activity and
 * group, then starts the walk, and each ViewGroup visited gets a hierarchy listener so children
 * added later are styled with the current group. Views registered as special are styled from their
 * own JSON map and skipped by the walk, and release clears the activity so later walks render
 * nothing.
 */
package com.tmall.stylekit.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tmall.stylekit.listener.IJsonResourceLoader;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.render.ButtonRender;
import com.tmall.stylekit.render.EditTextRender;
import com.tmall.stylekit.render.ImageButtonRender;
import com.tmall.stylekit.render.ImageViewRender;
import com.tmall.stylekit.render.LinearLayoutRender;
import com.tmall.stylekit.render.ListViewRender;
import com.tmall.stylekit.render.ObjectRender;
import com.tmall.stylekit.render.RelativeLayoutRender;
import com.tmall.stylekit.render.TextViewRender;
import com.tmall.stylekit.render.ViewRender;
import com.tmall.stylekit.util.LogUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 渲染管理类，负责页面内的换肤逻辑，负责管理render引擎
 * 1.基于ObjectRender实现内置控件渲染
 * 2.通过registerRender方法注册自定义控件的render
 * 3.当前页面监听层级变动实时更新UI(insertview)
 */
public class RenderManager implements IJsonResourceLoader {

    /**
     * Created by getInstance on its first call, without any locking, and returned unchanged
     * afterwards.
     */
    private static RenderManager instance;

    /**
     * Held softly so the manager does not keep the activity alive by itself, which is why each use
     * checks both the reference and get() for null.
     */
    private SoftReference<Activity> mActivity;

    //特殊view记录，包含的viewgroup跳过渲染
    private HashMap<View, String> specilViews = new HashMap<View, String>();

    //渲染引擎列表
    private HashMap<String, ObjectRender> rendersMap = new HashMap<String, ObjectRender>();

    /**
     * Group read by the hierarchy listener and the shorter render overloads, so views added later
     * use whatever group the latest update set; release resets it to empty.
     */
    private String groupName = "";
    /**
     * Fallback group used by update(Activity) and by renderSingleView when the requested group is
     * empty or not in StyleManager's groups.
     */
    protected String defaultGroup = "common";

    /**
     * Renderers are keyed by simple class name and getClassName climbs superclasses, so a custom
     * TextView subclass resolves to "TextView" and any unregistered view ends at "View".
     */
    private RenderManager() {
        //初始化自带控件的渲染器
        registerRender(EditText.class.getSimpleName(), new EditTextRender());
        registerRender(ImageView.class.getSimpleName(), new ImageViewRender());
        registerRender(Button.class.getSimpleName(),new ButtonRender());
        registerRender(ImageButton.class.getSimpleName(), new ImageButtonRender());
        registerRender(LinearLayout.class.getSimpleName(),new LinearLayoutRender());
        registerRender(RelativeLayout.class.getSimpleName(),new RelativeLayoutRender());
        registerRender(TextView.class.getSimpleName(),new TextViewRender());
        registerRender(ListView.class.getSimpleName(),new ListViewRender());
        registerRender(View.class.getSimpleName(),new ViewRender());
    }

    //层级监听类
    private ViewGroup.OnHierarchyChangeListener listener = new ViewGroup.OnHierarchyChangeListener() {

        // Reached only for ViewGroups that recursiveLoopChildren gave this listener. A new
        // ViewGroup is walked fully, which also gives it the listener, while a leaf is only
        // rendered, in both cases with the group current at insertion time.
        @Override
        public void onChildViewAdded(View parent, View child) {

            if (child instanceof ViewGroup) {
                recursiveLoopChildren((ViewGroup) child, groupName);
            } else {
                render(child, groupName);
            }

        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }

    };

    public static RenderManager getInstance() {
        if (instance == null)
            instance = new RenderManager();
        return instance;
    }

    /**
     * 当前activity开始change skin,使用默认group
     *
     * @param activity
     */
    @Override
    public void update(Activity activity) {
        // Same as update(activity, "common") unless defaultGroup has been changed.
        this.update(activity, defaultGroup);
    }

    /**
     * 当前activity开始change skin,使用指定group
     *
     * @param activity
     * @param groupName
     */
    @Override
    public void update(Activity activity, String groupName) {
        // Only the most recent activity is tracked; the walk starts immediately with the new
        // group.
        mActivity = new SoftReference<Activity>(activity);
        this.groupName = groupName;
        notifyJsonResourceUpdate();
    }

    /**
     * 为指定控件注册renderName
     *
     * @param renderName
     * @param render
     */
    public void registerRender(String renderName, ObjectRender render) {
        // A later call with the same name replaces the earlier renderer; the name must equal
        // getSimpleName of the view's class or a superclass to be found.
        rendersMap.put(renderName, render);
    }

    public void registeSpecilView(View view,String content,boolean isLoop){
        // Parses the JSON into a map from resource entry name to attribute map; a null or empty
        // result leaves the view neither recorded nor rendered.
        HashMap<String,HashMap<String,Object>> styles = StyleManager.getInstance().convertJsonString2HashMap(content);
        if(styles == null || styles.size() == 0)
            return;
        // Recording the view makes recursiveLoopChildren skip it, and for a ViewGroup its whole
        // subtree, so later global walks do not override these styles.
        specilViews.put(view,content);
        renderSpecilView(view,styles,isLoop);
    }

    /**
     * Styles the view itself, then with isLoop descends into its children with the same map;
     * nothing happens until update has stored an activity.
     */
    private void renderSpecilView(View view,HashMap<String,HashMap<String,Object>> map,boolean isLoop){
        if(mActivity == null)
            return;
        renderSpecilView(view,map);
        if(isLoop){
            if(view instanceof ViewGroup){
                ViewGroup viewGroup = (ViewGroup)view;
                // The loop runs up to getChildCount inclusive; getChildAt returns null for that
                // last index, which the check below skips.
                for(int i=0;i<=viewGroup.getChildCount();i++) {
                    View child = viewGroup.getChildAt(i);
                    if(child == null)
                        continue;
                    if (child instanceof ViewGroup) {
                        renderSpecilView(child,map,isLoop);
                    } else {
                        renderSpecilView(child,map);
                    }
                }
            }
        }
    }

    /**
     * Only a view with a positive id whose entry name is a key of the map is styled, e.g. an id
     * named "title" uses map.get("title"); ids without a resource entry return silently.
     */
    private void renderSpecilView(View view,HashMap<String,HashMap<String,Object>> map){
        int child_id = view.getId();
        if(child_id > 0 && mActivity != null && mActivity.get() != null){
            String name;
            try {
                name = mActivity.get().getResources().getResourceEntryName(child_id);
            } catch (Resources.NotFoundException e) {
                return;
            }
            if(map.containsKey(name)){
                renderSpecilView(view,map.get(name));
            }
        }
    }

    private void render(Object obj, String id,IRenderObjectListener listener) {
        this.render(obj, groupName , id,listener);
    }

    /**
     * Renders the view itself with the given group, then walks its subtree only when map is
     * non-empty and the view is a ViewGroup; the map's entries are not otherwise read.
     */
    public void renderStyleMap(View view,HashMap<String,String> map,String group_name){
        if(view != null){
            render(view,group_name);
        }
        if(map == null || map.size() == 0 || !(view instanceof ViewGroup))
            return;
        recursiveLoopChildren((ViewGroup)view,group_name);
    }

    /**
     * 手动渲染指定对象
     * 1.此方法中被渲染对象需要在notifyJsonResourceUpdate已经监听了layout变化
     * @param obj
     * @param id key数组中指定的id
     */
    public void renderView(Object obj, String id) {
        // The id is passed straight to the renderer as the style key with the current groupName,
        // without any resource lookup.
        this.render(obj, groupName , id,null);
    }

    /**
     * 渲染对象
     * 1.此渲染方法并未保存到监听范围list
     * 2.当前渲染对象必须是RenderManager初始化过才可以正确渲染
     * @param obj
     * @param id key数组中指定的id
     */
    private void render(Object obj, String group , String id,IRenderObjectListener listener) {

        // A null object is ignored, and when no class in its chain has a renderer getClassName
        // returns "", so nothing is rendered.
        if(obj != null){
            // 根据class获取对应render name
            String renderKey = getClassName(obj.getClass());

            // 查找渲染器
            if (!TextUtils.isEmpty(renderKey) && rendersMap.containsKey(renderKey)) {
                ObjectRender render = rendersMap.get(renderKey);
                if (render != null)
                    render.render(obj, group, id,listener);
            }
        }

    }

    /**
     * 此功能暂不开放使用
     * */
    private void render(Object obj, String id,boolean recursive,IRenderObjectListener listener) {
        // In recursive mode id and listener are ignored and the subtree is walked with the current
        // groupName.
        if(!recursive){
            this.render(obj, groupName , id,listener);
        }else{
            if(obj instanceof ViewGroup){
                recursiveLoopChildren((ViewGroup)obj, groupName);
            }
        }
    }


    /**
     * 渲染对象
     * 1.此渲染方法并未保存到监听范围list
     * 2.当前渲染对象必须是RenderManager初始化过才可以正确渲染
     * 3.此时传递的group才有效
     *
     * @param obj
     * @param id
     */
    private void render(Object obj, String group, String id) {
        this.render(obj, group, id, null);
    }

    /**
     * 释放RenderManager
     */
    @Override
    public void release() {
        // After this, render(View, String) and the special-view paths return early, so hierarchy
        // listeners already attached to views still fire but style nothing.
        mActivity = null;
        groupName = "";
        StyleManager.getInstance().setLoadImageListener(null);
    }

    /**
     * 开始检测当前页面
     */
    @Override
    public void notifyJsonResourceUpdate() {
        // Requires an earlier update whose activity is still reachable; otherwise the call does
        // nothing.
        if (mActivity == null || mActivity.get() == null)
            return;
        // Starting at the decor view covers the whole window, not just the content layout.
        View root = mActivity.get().getWindow().getDecorView();
        if (root instanceof ViewGroup)
            recursiveLoopChildren((ViewGroup) root, groupName);
    }

    /**
     * 处理当前层级，采用递归的方式，为全部viewgroup添加层级监听,加递归锁保证为同一个线程
     *
     * @param viewGroup
     */
    private synchronized void recursiveLoopChildren(ViewGroup viewGroup, String group_name) {

        // The method is synchronized, so walks from different threads run one at a time, while
        // nested calls on the same thread re-enter the monitor.
        try {
            // A special ViewGroup stops the walk here, so it gets no render, no listener and no
            // descent into its children.
            if (specilViews.containsKey(viewGroup))
                return;
            // process self
            render(viewGroup,group_name);

            //递归监听layout变化,当前方案使用viewgroup.setOnHierarchyChangeListener来监听，如果遇到其他viewgroup无refresh，则可以重写viewgroup来监听
            viewGroup.setOnHierarchyChangeListener(listener);

            // process child
            for(int i=0;i<=viewGroup.getChildCount();i++){
                // Each group is rendered and given the listener before its children, so children
                // added while it is being walked are also caught.
                View child = viewGroup.getChildAt(i);
                if(child == null)
                    continue;
                if (child instanceof ViewGroup) {
                    recursiveLoopChildren((ViewGroup) child,group_name);
                } else {
                    if(specilViews.containsKey(child))
                        continue;
                    render(child,group_name);
                }
            }

        } catch (Throwable e) {
            // Each nested call catches its own errors, so a failure inside a child group does not
            // stop its siblings, while a failure at this level skips the remaining children here.
            LogUtils.printStackTrace(e);
        }

    }

    /**
     * layout更新，通知renderManager去处理相对应的控件
     *
     * @param child
     */
    private void render(View child) {
        this.render(child, groupName);
    }

    /**
     * layout更新，通知renderManager去处理相对应的控件
     *
     * @param child
     */
    private void render(View child, String group_name) {

        // With no activity stored, as after release, nothing is rendered.
        if (child == null || mActivity == null)
            return;

        // The entry name becomes the style key, checked first in the main skin's keyMap and then
        // in the group's resource map, e.g. an id named "btn_buy" in keyMap leads to render(child,
        // group_name, "btn_buy"); views without a positive id are skipped.
        int child_id = child.getId();
        if(child_id > 0 && mActivity != null && mActivity.get() != null){
            String name;
            try {
                name = mActivity.get().getResources().getResourceEntryName(child_id);
            } catch (Resources.NotFoundException e) {
                return;
            }
            //主皮肤包id映射详细信息
            if (StyleManager.getInstance().getKeyMap().containsKey(name)) {
                render(child, group_name, name);
            }
            else if(StyleManager.getInstance().getGroupResourceMap(group_name) != null && StyleManager.getInstance().getGroupResourceMap(group_name).containsKey(name)) {
                render(child, group_name, name);
            }
        }

    }

    /**
     * 此接口暂时只支持框架内部调用
     * @param child
     * @param key
     */
    public void renderSingleView(View child,String key){
        // Uses the current groupName; after release that is empty, so the overload below falls
        // back to defaultGroup.
        this.renderSingleView(child,key,groupName);
    }

    /**
     * 单个view手动read
     * @param child
     * @param key
     * @param group_name
     */
    public void renderSingleView(View child,String key,String group_name){
        if(child == null)
            return;

        // An unknown group such as "dark" missing from getGroups is replaced by defaultGroup
        // before the key lookup.
        if(TextUtils.isEmpty(group_name) || StyleManager.getInstance().getGroups() == null || !StyleManager.getInstance().getGroups().contains(group_name))
            group_name = defaultGroup;

        try{
            // The key is used directly, unlike render(View, String), which derives it from the
            // view's resource id.
            if(StyleManager.getInstance().getKeyMap().containsKey(key)){
                render(child,group_name,key);
            }
            else if(StyleManager.getInstance().getGroupResourceMap(group_name) != null && StyleManager.getInstance().getGroupResourceMap(group_name).containsKey(key)){
                render(child,group_name,key);
            }
        }catch(Throwable e){
            LogUtils.printStackTrace(e);
        }

    }

    /**
     * 渲染指定的控件，不是渲染指定的属性
     * @param obj
     * @param map
     */
    private void renderSpecilView(Object obj, HashMap<String, Object> map) {

        // An empty or missing style map means there is nothing to apply.
        if (obj == null || map == null || map.size() == 0)
            return;

        // 根据class获取对应render name
        String renderKey = getClassName(obj.getClass());

        // 查找渲染器
        if (!TextUtils.isEmpty(renderKey) && rendersMap.containsKey(renderKey)) {
            // Special views go through renderSpecilObject with the parsed attribute map and no
            // listener, instead of the group-based render.
            ObjectRender render = rendersMap.get(renderKey);
            if (render != null)
                render.renderSpecilObject(obj, map, null);
        }

    }

    /**
     * 根据class获取对应render name
     * 1.此类通过继承关系递归找到对应的控件，如果到Object仍没找到，则返回空字符串
     * @param cla
     * @return
     */
    private String getClassName(Class cla) {

        // Climbs one superclass per call, e.g. a Button subclass first tries its own name and then
        // "Button". Because View is registered, any view stops by "View" at the latest; only
        // non-view objects reach "Object" and get "".
        String result = cla.getSimpleName();
        //Object就没必要往下进行了
        if(result.equals("Object")){
            result = "";
        }else if (!rendersMap.containsKey(result)) {
            result = getClassName(cla.getSuperclass());
        }

        return result;
    }

}
