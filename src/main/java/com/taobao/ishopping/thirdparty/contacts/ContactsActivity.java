/*
 * Screen that loads phone contacts into a sectioned, fast-scrolling list and filters them as the
 * user types. Rows can be ticked, and the options menu opens an SMS intent addressed to the ticked
 * numbers. A ViewFlipper switches between the list, a progress view and an empty view.
 * ContactsLoader reports results through the ILoaderCallback methods. The first successful load
 * creates the adapter with an A–Z plus "#" section indexer. Later loads only call
 * notifyDataSetChanged, so new results appear only if the loader updates the same list object the
 * adapter got first.
 */
package com.taobao.ishopping.thirdparty.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.android.contacts.BaseContactsListView;
import com.alibaba.android.contacts.data.ILoaderCallback;
import com.alibaba.android.contacts.data.ILoaderListener;
import com.alibaba.android.contacts.index.ContactsSectionIndexer;
import com.taobao.ishopping.R;
import com.taobao.ishopping.common.activity.BaseActivity;

import java.util.List;

/**
 * 功能介绍：
 * 在该页面可以选择联系人列表中的从到，并对联系人列表进行搜索
 * 在获取联系人列表时进行了loading管理，通过ViewFlipper维护加载进度、加载成功、加载失败
 * 三种状态的ListView的展示。
 * 如果在不需要进行点选操作时，不注册OnItemClickListener就可以正常工作
 */
public class ContactsActivity extends BaseActivity implements ILoaderCallback {

    private BaseContactsListView mListView;

    private ViewFlipper mViewFlipper;
    private ProgressBar mLoaderProgressBar;
    /**
     * Child indices of the ViewFlipper; they must match the order of its children in the
     * activity_contacts layout.
     */
    private final static int sContactsListIndex = 0;
    private final static int sProcessViewIndex = 1;
    private final static int sEmptyListIndex = 2;

    private ContactsListAdapter mAdapter;

    /**
     * Section labels handed to the indexer: the 26 letters followed by "#".
     */
    private String[] mSections = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};

    /**
     * 该开关用来设置是否过滤非手机号的联系人
     */
    private boolean mIsFilterNonMobileNumber = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        initViews();
    }

    public void initViews() {
        mViewFlipper = (ViewFlipper) findViewById(R.id.access_contacts_view_flipper);
        mLoaderProgressBar = (ProgressBar) findViewById(R.id.access_contacts_progress_bar);

        mListView = (BaseContactsListView) findViewById(R.id.contacts_lv);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onContactsItemClick(view, i);
            }
        });
        mListView.setFastScrollEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The screen starts on the progress view and stays there until the first loader callback.
        mLoaderProgressBar.setVisibility(View.VISIBLE);
        mViewFlipper.setDisplayedChild(sProcessViewIndex);

        EditText searchTv = (EditText) findViewById(R.id.searchNameEt);
        searchTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text leaves search mode and reloads with a null key; any other text enters
                // search mode and reloads filtered by it. Both use the Search type. Until the
                // first load succeeds, mAdapter is null and only the load is started.
                String inputChars = editable.toString();
                if (TextUtils.isEmpty(inputChars)) {
                    if (mAdapter != null) {
                        mAdapter.setInSearchMode(false);
                    }
                    startLoadContacts(null, ILoaderListener.LoaderType.Search);
                } else {
                    if (mAdapter != null) {
                        mAdapter.setInSearchMode(true);
                    }
                    startLoadContacts(inputChars, ILoaderListener.LoaderType.Search);
                }
            }
        });

        // Initial unfiltered load, tagged Normal.
        startLoadContacts(null, ILoaderListener.LoaderType.Normal);
    }

    @Override
    public void onContactsLoadSuccess(List contactsList, ILoaderListener.LoaderType loaderType) {
        mLoaderProgressBar.setVisibility(View.GONE);
        // Only the first success builds the adapter and flips to the list. In search mode the
        // later notifyDataSetChanged calls skip the indexer refresh, so the fast-scroll sections
        // still reflect the full list.
        if (mAdapter == null) {
            mAdapter = new ContactsListAdapter(this, contactsList);
            mAdapter.setSectionIndexer(new ContactsSectionIndexer<PhoneContacts>(contactsList, mSections));

            mListView.setAdapter(mAdapter);
            mViewFlipper.setDisplayedChild(sContactsListIndex);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContactsLoadFailed(ILoaderListener.LoaderType loaderType) {
        // On failure the empty view is shown. Any adapter already set stays in place behind it.
        mViewFlipper.setDisplayedChild(sEmptyListIndex);
        mLoaderProgressBar.setVisibility(View.GONE);
    }

    private void startLoadContacts(String searchKey, ILoaderListener.LoaderType loaderType) {
        ContactsLoader.getInstance().startLoadContacts(this,
                this, searchKey, loaderType, mIsFilterNonMobileNumber);
    }

    private void onContactsItemClick(View view, int position) {

        // Toggles both the model flag and the visible checkbox, so the row updates without
        // rebinding. When the row is later rebound, configItemView reapplies the checkbox from the
        // flag.
        PhoneContacts contacts = (PhoneContacts) mAdapter.getItem(position);

        if (contacts.isSelected()) {
            contacts.setIsSelected(false);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_index_cb);
            checkBox.setChecked(false);
        } else {
            contacts.setIsSelected(true);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_index_cb);
            checkBox.setChecked(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        // Any menu item leads here. With no contact selected, only a toast is shown.
        List<PhoneContacts> list = mAdapter.getSelectedContacts();
        if (null == list || list.size() == 0) {
            Toast.makeText(this, "至少选择一个联系人", Toast.LENGTH_SHORT).show();
        } else {
            // Recipients are joined with ";" by default, but with "," on the manufacturers matched
            // by Build.MANUFACTURER below.
            String splitChar = ";";
            if (Build.MANUFACTURER.equalsIgnoreCase("Samsung") ||
                    Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
                splitChar = ",";
            }
            StringBuilder builder = new StringBuilder();
            builder.append("smsto:");

            for (PhoneContacts contacts : list) {
                builder.append(contacts.getPhoneNumber() + splitChar);
            }
            // Removes the trailing separator. The list is non-empty here, so a separator always
            // exists: numbers 123 and 456 give "smsto:123;456".
            builder.deleteCharAt(builder.length() - 1);
            Uri smsToUri = Uri.parse(builder.toString());
            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // The sms_body extra pre-fills the message text in the messaging app.
            mIntent.putExtra("sms_body", "基友家");
            startActivity(mIntent);
        }

        return true;
    }

    protected String getPageName() {
        return null;
    }
}
