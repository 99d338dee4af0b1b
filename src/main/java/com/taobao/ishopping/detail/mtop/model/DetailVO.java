/*
 * Bundles what a detail screen shows into one serializable object: an Author, a ContentVO, and a
 * nested Context holding the viewing user's relation to the content. The three parts are set
 * independently and stay null until set.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;

/**
 * 单品详情主信息：作者、内容和当前用户与内容的关系
 */
public class DetailVO implements Serializable {
    private static final long serialVersionUID = -3102877462271430853L;

    private Author author;
    private ContentVO contentVO;
    private Context context;

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public ContentVO getContentVO() {
        return contentVO;
    }

    public void setContentVO(ContentVO contentVO) {
        this.contentVO = contentVO;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 当前用户与内容的关系
     */
    public static class Context implements Serializable {
        private static final long serialVersionUID = 4620359123906472416L;
        /**
         * Both flags start false and groupUser starts 0 until the setters are called, so an
         * unfilled Context reads as no follow and no like.
         */
        private boolean follow;
        private boolean like;
        /**
         * DetailConstants.GROUP_USER_*
         */
        private int groupUser;

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public int getGroupUser() {
            return groupUser;
        }

        public void setGroupUser(int groupUser) {
            this.groupUser = groupUser;
        }
    }
}
