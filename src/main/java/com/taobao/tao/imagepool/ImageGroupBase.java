package com.taobao.tao.imagepool;

import android.app.Application;

/**
 * Base of the pool's image groups: name, priority (higher loads first), cache policy and the
 * listener that the pool tells about each image. start() hands the group to the pool.
 */
public abstract class ImageGroupBase implements ImageGroup, ImageListener {

    protected final String m_groupName;
    protected final Application m_context;
    protected int m_priority;
    protected int m_cachePolicy;
    private ImageListener m_listener;

    public ImageGroupBase(String groupName, Application context, int initalPriority, int cachePolicy) {
        m_groupName = groupName;
        m_context = context;
        m_priority = initalPriority;
        m_cachePolicy = cachePolicy;
    }

    @Override
    public String getGroupName() {
        return m_groupName;
    }

    @Override
    public int getCachePolicy() {
        return m_cachePolicy;
    }

    public int getPriority() {
        return m_priority;
    }

    public void setImageListener(ImageListener listener) {
        m_listener = listener;
    }

    public ImageListener getImageListener() {
        return m_listener;
    }

    /** Registers the group with the pool, which starts loading its images. */
    public void start() {
        ImagePool.instance().addGroup(this);
    }
}
