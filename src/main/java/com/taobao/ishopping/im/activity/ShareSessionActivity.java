/*
 * Lists the user's IM conversations so that content from the launching intent (title, text, image
 * and url extras) can be shared to one of them through a ShareItemDialog. When IM is already
 * logged in, onCreate loads the list; otherwise it asks for an IM login, and the login event from
 * the EventHelper bus triggers the load instead. Each load fetches the conversations, then fetches
 * each conversation's members asynchronously and inserts the item on the UI thread, keeping the
 * list sorted newest first. A generation counter discards items from a load that a newer one has
 * replaced, and a logout event empties the list.
 */
package com.taobao.ishopping.im.activity;

import android.content.Context;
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

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.squareup.otto.Subscribe;
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.biz.login.UserLogin;
import com.taobao.ishopping.im.IMSupport;
import com.taobao.ishopping.im.util.ThumbnailUtil;
import com.taobao.ishopping.thirdparty.share.ShareItemDialog;
import com.taobao.ishopping.util.CollectionUtils;
import com.taobao.ishopping.util.EventHelper;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.view.MessageListAvatarsView;
import com.taobao.ishopping.view.iconify.IconDrawable;
import com.taobao.ishopping.view.iconify.IconValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareSessionActivity extends BaseActivity {

    private ListView sessionListView;
    /**
     * The same list instance is handed to the adapter, so changing it here and calling
     * notifyDataSetChanged refreshes the screen; every change to it is posted to the UI thread.
     */
    private List<SessionItem> sessionList = new ArrayList<SessionItem>();
    private SessionAdapter mSessionAdapter;

    private IconDrawable mIconDrawable;

    private ShareItemDialog shareItemDialog;

    /**
     * The conversation the current shareItemDialog was built for; each tap compares against it by
     * reference to decide whether the dialog can be reused.
     */
    private Conversation shareConversation;

    /**
     * Incremented once per non-empty load result; member callbacks keep the value they started
     * with and drop their item when it no longer matches, so items from an older load never mix
     * into a newer list.
     */
    private volatile int loadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_chat_session);
        // Pairs with the unregister in onDestroy; the @Subscribe login and logout handlers below
        // receive events only in between.
        EventHelper.getInstance().register(this);
        initToolbar();
        sessionListView = (ListView) findViewById(R.id.session_list);
        mSessionAdapter = new SessionAdapter(this, sessionList);
        sessionListView.setAdapter(mSessionAdapter);
        sessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // The dialog is built on the first tap and again whenever a different
                    // conversation is tapped. Taps on the same conversation show the same instance.
                    if (shareItemDialog == null || sessionList.get(position).getConversation() != shareConversation) {
                        // The share content is read from the launching intent when the dialog is
                        // built; a missing extra comes back as null and is passed on as is.
                        String title = getIntent().getStringExtra("title");
                        String text = getIntent().getStringExtra("text");
                        String imageUrl = getIntent().getStringExtra("image");
                        String link = getIntent().getStringExtra("url");
                        SessionItem sessionItem = sessionList.get(position);
                        shareConversation = sessionItem.getConversation();
                        shareItemDialog = new ShareItemDialog(ShareSessionActivity.this, title, text, imageUrl, link, sessionItem.getConversation());
                    }

                    shareItemDialog.show();


                    // The width is set after show() and is the display width minus 120 pixels, so
                    // a 1080 px wide display gives a 960 px wide dialog.
                    WindowManager windowManager = getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams lp = shareItemDialog.getWindow().getAttributes();
                    lp.width = display.getWidth() - 120;
                    shareItemDialog.getWindow().setAttributes(lp);
                } catch (Exception e) {
                    LogTimber.e(e.getMessage());
                }

            }
        });

        // Without an IM login no data is loaded here; eventWukongLogin calls loadData when the
        // login event arrives.
        if (IMSupport.instance().isLogin()) {
            loadData();
        } else {
            UserLogin.instance().startIMLogin();
        }
    }


    /**
     * Fetches all conversations, then each one's members. An item appears only after its member
     * request succeeds, so a conversation whose member fetch fails is left out. Items arrive one
     * at a time in whatever order the callbacks complete.
     */
    private void loadData() {
        IMEngine.getIMService(ConversationService.class).listConversations(new com.alibaba.wukong.Callback<List<Conversation>>() {
            @Override
            public void onProgress(List<Conversation> list, int i) {
            }

            @Override
            public void onSuccess(List<Conversation> data) {
                if (CollectionUtils.isNotEmpty(data)) {
                    // The generation is taken before the clear is posted, so the clear and every
                    // item this load adds share one value.
                    final int generation = ++loadGeneration;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted before any member request starts, so it runs on the UI thread
                            // ahead of every item this load adds.
                            sessionList.clear();
                            mSessionAdapter.notifyDataSetChanged();
                        }
                    });
                    int i = 0;
                    for (Conversation conversation : data) {
                        ++i;
                        if (i == data.size()) {
                        }

                        final SessionItem sessionItem = new SessionItem();
                        sessionItem.setTitle(conversation.title());
                        sessionItem.setConversation(conversation);

                        // Each member request captures its own sessionItem and this load's
                        // generation; replies may come back in any order.
                        conversation.getMembers(new com.alibaba.wukong.Callback<List<Member>>() {
                            @Override
                            public void onProgress(List<Member> list, int i) {
                            }

                            @Override
                            public void onSuccess(List<Member> data) {
                                sessionItem.setMemberList(data);
                                // The list and adapter are changed on the UI thread because this
                                // callback's thread is not guaranteed.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A newer load has started since this request began, so
                                        // this item belongs to an outdated list and is dropped.
                                        if (generation != loadGeneration) {
                                            return;
                                        }
                                        sessionList.add(sessionItem);
                                        // Re-sorting after each add keeps the list in
                                        // SessionItem.compareTo order, newest activity first,
                                        // whatever order the replies come in.
                                        Collections.sort(sessionList);
                                        mSessionAdapter.notifyDataSetChanged();


                                    }
                                });
                            }

                            @Override
                            public void onException(String s, String s1) {
                                // A failed member request is only logged, so its conversation
                                // never appears in this load's list.
                                LogTimber.e("s = " + s + "s1 = " + s1);
                            }
                        });
                    }
                } else {
                    // With no conversations to share to, the activity closes and a toast says so.
                    finish();
                    Toast.makeText(getApplicationContext(), R.string.share_no_conversation, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(String s, String s1) {
                // A failed conversation listing is only logged, and the list keeps whatever it
                // showed before.
                LogTimber.e("s = " + s + "s1 = " + s1);
            }
        }, Integer.MAX_VALUE, 2);
    }

    /**
     * Sets up the toolbar with a black back icon that calls onBackPressed and a fixed title. Any
     * Throwable is swallowed, so a missing view leaves the toolbar partly set up instead of
     * crashing the activity.
     */
    private void initToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            mIconDrawable = new IconDrawable(IShoppingApplication.getGlobalContext(), IconValue.parseIcon("{icon_androidfanhui}"))
                    .actionBarSize()
                    .color(0xFF000000);
            if (mIconDrawable != null) {
                actionBar.setHomeAsUpIndicator(mIconDrawable);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareSessionActivity.this.onBackPressed();
                }
            });
            // title
            TextView titleText = (TextView) findViewById(R.id.title);
            titleText.setText(getString(R.string.share_guang_chat));

        } catch (Throwable e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops login and logout events from reaching a
        // destroyed activity.
        EventHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * This also covers the case where onCreate started a login instead of loading.
     */
    @Subscribe
    public void eventWukongLogin(EventHelper.EventWukongLogin data) {
        loadData();
    }

    @Subscribe
    public void eventWukongLogout(final EventHelper.EventWukongLogout data) {
        // Registration happens in onCreate before the adapter is built, so an event can arrive
        // while mSessionAdapter is still null.
        if (mSessionAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sessionList.clear();
                    mSessionAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * One row of the list: a conversation, its title and its member list, ordered by latest
     * activity.
     */
    class SessionItem implements Comparable<SessionItem> {
        private String title;
        private List<Member> memberList;
        private Conversation conversation;


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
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

        // Newest conversation first
        @Override
        public int compareTo(SessionItem another) {
            // Sorts in descending order of getLastMessageCreateTime. If this item's time is 100
            // and the other's is 200, ret is -100 and the method returns 1, so the newer item
            // comes first. A null argument returns -1, placing this item ahead of it.
            if (another != null) {
                long ret = this.getLastMessageCreateTime() - another.getLastMessageCreateTime();
                if (ret < 0) {
                    return 1;
                } else if (ret > 0) {
                    return -1;
                }
                return 0;
            }
            return -1;
        }

        public long getLastMessageCreateTime() {
            // A conversation with no messages yet is ranked by its own creation time.
            return conversation.latestMessage() == null ? conversation.createdAt() : conversation.latestMessage().createdAt();
        }

    }

    /**
     * Works over the list passed in, the activity's sessionList; it falls back to its own empty
     * list only when given null.
     */
    class SessionAdapter extends BaseAdapter {

        private Context mContext;

        private List<SessionItem> sessionItemList = new ArrayList<SessionItem>();

        public SessionAdapter(Context context, List<SessionItem> sessionItemList) {
            mContext = context;
            if (sessionItemList != null) {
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
            // The row id is the position, so ids shift whenever the list is re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows store their view lookups in a ViewHolder tag so that recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.share_session_item, null);
                viewHolder = new ViewHolder();
                viewHolder.conversationTitle = (TextView) convertView.findViewById(R.id.conversation_title);
                viewHolder.avatarsView = (MessageListAvatarsView) convertView.findViewById(R.id.conversation_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SessionItem sessionItem = sessionItemList.get(position);
            if (sessionItem != null) {
                // An empty or null title shows a fixed placeholder string instead.
                if (!TextUtils.isEmpty(sessionItem.getTitle())) {
                    viewHolder.conversationTitle.setText(sessionItem.getTitle());
                } else {
                    viewHolder.conversationTitle.setText(getString(R.string.share_guang_empty_session_title));
                }
                // The avatars are bound from the item's member list after it passes through
                // ThumbnailUtil.suppleMemberList.
                viewHolder.avatarsView.bindData(ThumbnailUtil.suppleMemberList(sessionItem.getMemberList()));
            }
            return convertView;
        }
    }

    /**
     * Static, so it keeps no reference to the activity.
     */
    private static class ViewHolder {
        private TextView conversationTitle;
        private MessageListAvatarsView avatarsView;
    }

}
