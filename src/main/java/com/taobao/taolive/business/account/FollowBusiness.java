/*
 * Sends a follow or an unfollow for one account through the inherited startRequest. Each has its
 * own request type and API name, but both use the FollowRequest and FollowResponse classes. The
 * request's private fields carry the call's name, version and flags, and idol carries the account
 * id.
 */
package com.taobao.taolive.business.account;

import com.taobao.taolive.business.BaseDetailBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Follows or unfollows a broadcaster. The listener tells the two apart by the request type:
 * 10 for follow, 20 for unfollow; the business itself is the request context.
 */
public class FollowBusiness extends BaseDetailBusiness {
    public static final int REQUEST_FOLLOW = 10;
    public static final int REQUEST_UNFOLLOW = 20;

    public FollowBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void follow(String accountId) {
        startRequest(REQUEST_FOLLOW, new FollowRequest("mtop.taobao.phenix.user.follow.add", accountId), FollowResponse.class);
    }

    public void unFollow(String accountId) {
        startRequest(REQUEST_UNFOLLOW, new FollowRequest("mtop.taobao.phenix.user.follow.remove", accountId), FollowResponse.class);
    }

    /**
     * Only the API name differs between follow and unfollow. VERSION is 1.0 and NEED_ECODE and
     * NEED_SESSION are both true for either.
     */
    public static class FollowRequest implements IMTOPDataObject {
        private String API_NAME;
        private String VERSION = "1.0";
        private boolean NEED_ECODE = true;
        private boolean NEED_SESSION = true;
        /**
         * The account being followed or unfollowed, passed straight from accountId.
         */
        public String idol;

        FollowRequest(String api, String idol) {
            this.API_NAME = api;
            this.idol = idol;
        }
    }

    /**
     * getData returns whatever data holds, typed only as Object.
     */
    public static class FollowResponse extends BaseOutDo {
        private Object data;

        @Override
        public Object getData() {
            return data;
        }
    }
}
