/*
 * Lists the user's chat conversations so a shared item can be sent into one of them. Conversations
 * are fetched from the IM service and each one's members are loaded asynchronously. Each item is
 * added to the shared sessionList on the UI thread, the list is re-sorted with the most recent
 * activity first, and SessionAdapter renders it. Tapping a row reads the share payload from the
 * launching intent, hex-decodes it and opens a ShareItemDialog for that conversation. Loading
 * starts at once when the IM layer is logged in, otherwise after the login event; a logout event
 * empties the list.
 */
package com.taobao.ishopping.chat.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.squareup.otto.Subscribe;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.view.MessageListAvatarsView;
import com.taobao.ishopping.chat.util.ThumbnailUtil;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.activity.BaseActivity;
import com.taobao.ishopping.common.iconify.IconDrawable;
import com.taobao.ishopping.common.iconify.IconValue;
import com.taobao.ishopping.common.util.CollectionUtils;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.nav.NavHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareSessionActivity extends BaseActivity {
    private ListView sessionListView;
    private SessionAdapter mSessionAdapter;
    /**
     * Backing list shared by reference with SessionAdapter; it is only changed inside
     * runOnUiThread blocks that end with notifyDataSetChanged.
     */
    private List<SessionItem> sessionList = new ArrayList<>();
    private ShareItemDialog shareItemDialog;
    private IconDrawable mIconDrawable;
    /**
     * Raised once per non-empty conversation listing. Member callbacks carry the value that was
     * current when their load began and drop their item if a newer load has started. It is
     * volatile because it is written in the IM callback and read inside UI-thread runnables.
     */
    private volatile int loadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_chat_session);
        // Registration lets the login and logout handlers below receive events; onDestroy undoes
        // it.
        EventHelper.getInstance().register(this);
        initToolbar();

       sessionListView = (ListView)findViewById(R.id.session_list);
        mSessionAdapter = new SessionAdapter(this,sessionList);
        sessionListView.setAdapter(mSessionAdapter);

        sessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            try{
                // A new dialog is built on every tap, for the conversation that was tapped.
                shareItemDialog = null;
                if(shareItemDialog == null){
                    // position indexes sessionList directly, which matches the rows because the
                    // adapter renders this same list.
                    SessionItem sessionItem = sessionList.get(position);
                    // The payload comes from the intent that opened this screen. Each non-empty
                    // field is hex-encoded and decoded here; null or empty fields are passed on
                    // unchanged.
                    NavHelper.ShareSessionPage shareSessionPage = NavHelper.ShareSessionPage.parse(getIntent());
                    String title = shareSessionPage.title;
                    String text = shareSessionPage.text;
                    String imageUrl = shareSessionPage.image;
                    String link = shareSessionPage.url;
                    if(!TextUtils.isEmpty(title)){
                        title = HexUtil.decode(title);
                    }
                    if(!TextUtils.isEmpty(text)){
                        text = HexUtil.decode(text);
                    }
                    if(!TextUtils.isEmpty(imageUrl)){
                        imageUrl = HexUtil.decode(imageUrl);
                    }
                    if(!TextUtils.isEmpty(link)){
                        link = HexUtil.decode(link);
                    }

                    // This activity is the dialog's context, which the dialog later casts to
                    // Activity to finish this screen.
                    shareItemDialog = new ShareItemDialog(ShareSessionActivity.this,title,text,imageUrl,link,
                            sessionItem.getConversation());
                }
                shareItemDialog.show();

                // The width is set after show() to the display width minus 120 pixels, e.g. 1080
                // becomes 960; the height keeps the dialog's own value.
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = shareItemDialog.getWindow().getAttributes();
                lp.width = display.getWidth() - 120;
                shareItemDialog.getWindow().setAttributes(lp);
            }catch (Exception e){
                LogTimber.e(e.getMessage());
            }
            }
        });

        // Without a session, login is started and eventWukongLogin calls loadData once it
        // succeeds.
        if (IMSupport.instance().isLogin()) {
            loadData();
        } else {
            IMSupport.instance().startIMLogin();
        }
        
    }

    /**
     * Fetches the conversation list and rebuilds sessionList from scratch; a login event can start
     * it again while an earlier load is still delivering members.
     */
    private void loadData() {
        IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if(CollectionUtils.isNotEmpty(conversations)){
                    // For example, if a second load raises the counter from 1 to 2, late member
                    // callbacks from the first load still hold 1 and are discarded by the check
                    // below.
                    final int generation = ++loadGeneration;
                    // The clear is posted before any member callback of this load posts an add, so
                    // it cannot remove this load's own items.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sessionList.clear();
                            mSessionAdapter.notifyDataSetChanged();
                        }
                    });
                    final int size = conversations.size();
                    int index = 0;
                    for (Conversation conversation : conversations) {
                        final int i = (++index);
                        final boolean lastIndex = (i == size);
                        // Each item is built now with its conversation and title but is shown only
                        // after its members arrive.
                        final SessionItem sessionItem = new SessionItem();
                        sessionItem.setTitle(conversation.title());
                        sessionItem.setConversation(conversation);
                        conversation.getMembers(new Callback<List<Member>>() {
                            @Override
                            public void onSuccess(List<Member> members) {
                                // Members are stored before the add is posted, so the avatars view
                                // has them when the row renders.
                                sessionItem.setMemberList(members);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (generation != loadGeneration) {
                                            return;
                                        }
                                        sessionList.add(sessionItem);
                                        // Re-sorting after every add keeps the newest-first order
                                        // even though member callbacks finish in any order.
                                        Collections.sort(sessionList);
                                        mSessionAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onException(String s, String s1) {
                                LogTimber.e("s = " + s + "s1 = " + s1);
                            }

                            @Override
                            public void onProgress(List<Member> members, int i) {

                            }
                        });
                    }
                }else{
                    // With no conversations there is nothing to share into, so the screen closes
                    // and a short toast explains why.
                    ShareSessionActivity.this.finish();
                    Toast.makeText(getApplicationContext(),R.string.share_no_conversation,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onException(String s, String s1) {
                // A listing failure is only logged; the list keeps whatever it showed before.
                LogTimber.e("s = " + s + "s1 = " + s1);
            }

            @Override
            public void onProgress(List<Conversation> conversations, int i) {

            }
        }, Integer.MAX_VALUE, 2);
    }


    /**
     * Sets up the toolbar with a black back icon that calls onBackPressed and a fixed title. Any
     * Throwable is ignored, leaving only the steps finished before it.
     */
    private void initToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);

            mIconDrawable = new IconDrawable(IShoppingApplication.getApplication(), IconValue.parseIcon("{icon_androidfanhui}"))
                    .actionBarSize()
                    .color(Color.BLACK);
            if (mIconDrawable != null) {
                actionBar.setHomeAsUpIndicator(mIconDrawable);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(getString(R.string.share_guang_chat));
        } catch (Throwable e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering login and logout events to a destroyed
        // activity.
        EventHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void eventWukongLogin(EventHelper.EventWukongLogin event) {
        loadData();
    }

    @Subscribe
    public void eventWukongLogout(EventHelper.EventWukongLogout event) {
        // The adapter check skips clearing when no list has been set up yet.
        if (mSessionAdapter != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sessionList.clear();
                    mSessionAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private MessageListAvatarsView avatarsView;
        private TextView conversationTitle;
    }

    /**
     * Row model that pairs a conversation with its title and loaded members; its natural order,
     * used by Collections.sort, puts the most recent activity first.
     */
    class SessionItem implements Comparable<SessionItem>{
        private String title;
        private List<Member> memberList;
        private Conversation conversation;

        public String getTitle(){
            return title;
        }

        public void setTitle(String title){
            this.title = title;
        }

        public List<Member> getMemberList() {
            return memberList;
        }

        public void setMemberList(List<Member> memberList) {
            this.memberList = memberList;
        }

        public Conversation getConversation() {
            return conversation;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public int compareTo(SessionItem another) {
            int result = -1;
            if (another != null) {
                long ret = this.getLastMessageCreateTime() - another.getLastMessageCreateTime();
                if (ret < 0) {
                    result = 1;
                }
                else if (ret <= 0) {
                    result = 0;
                }
            }
            return result;
        }

        /**
         * Uses the latest message's creation time and falls back to the conversation's own
         * creation time when it has no messages yet.
         */
        public long getLastMessageCreateTime() {
            return conversation.latestMessage() == null ? conversation.createdAt() : conversation.latestMessage().createdAt();
        }
    }

    /**
     * Holds the list instance passed in, so the activity's changes appear after
     * notifyDataSetChanged; a null list is replaced by an empty one of its own.
     */
    class SessionAdapter extends BaseAdapter{
        private Context mContext;
        private List<SessionItem> sessionItemList = new ArrayList<>();

        public SessionAdapter(Context context,List<SessionItem> sessionItemList) {
            mContext = context;
            if(sessionItemList != null){
                this.sessionItemList = sessionItemList;
            }
        }

        @Override
        public int getCount() {
            return sessionItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return sessionItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the id, so ids change whenever a re-sort moves an item.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Only new rows are inflated and given a holder; recycled rows take their holder back
            // from the tag.
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                convertView = mInflater.inflate(R.layout.share_session_item, null);
                viewHolder = new ViewHolder();
                viewHolder.conversationTitle = (TextView) convertView.findViewById(R.id.conversation_title);
                viewHolder.avatarsView = (MessageListAvatarsView) convertView.findViewById(R.id.conversation_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SessionItem sessionItem = sessionItemList.get(position);
            if (sessionItem != null) {
                if (!TextUtils.isEmpty(sessionItem.getTitle())) {
                    viewHolder.conversationTitle.setText(sessionItem.getTitle());
                } else {
                    // Conversations with an empty or null title get the fallback text so the row
                    // is never blank.
                    viewHolder.conversationTitle.setText(getString(R.string.share_guang_empty_session_title));// 展示兜底文案
                }
                // Avatars come from the member list after it passes through
                // ThumbnailUtil.suppleMemberList.
                viewHolder.avatarsView.bindData(
                        ThumbnailUtil.suppleMemberList(sessionItem.getMemberList()));
            }
            return convertView;
        }
    }

}
