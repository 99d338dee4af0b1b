/*
 * Binds PhoneContacts rows for the contacts screen. Each row gets a checkbox that mirrors the
 * contact's selected flag, plus a name and a number. When the contact came from a name or number
 * search, the part matching the keyword is coloured. Search results hide section headers; other
 * rows fall back to the base first-item header logic. getSelectedContacts collects the flagged
 * contacts from the adapter's data in list order.
 */
package com.taobao.ishopping.thirdparty.contacts;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.contacts.BaseContactsAdapter;
import com.alibaba.android.contacts.data.BaseContacts;
import com.taobao.ishopping.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍：
 * Contacts list的Adapter，基于{@link BaseContactsAdapter}展示{@link PhoneContacts}数据
 */
public class ContactsListAdapter extends BaseContactsAdapter<PhoneContacts> {

    public ContactsListAdapter(Context context) {
        super(context);
    }

    public ContactsListAdapter(Context context, List<PhoneContacts> list) {
        super(context, list);
    }

    @Override
    protected void configSectionView(BaseContacts contacts, View view, int position) {
        PhoneContacts phoneContacts = (PhoneContacts) contacts;
        // Any SearchType other than NULL hides the header, so filtered results show as one
        // ungrouped list.
        if (phoneContacts.getSearchType() != PhoneContacts.SearchType.NULL) {
            TextView headerTv = BaseContactsAdapter.ViewHolder.get(view, R.id.contacts_list_item_section_tv);
            headerTv.setVisibility(View.GONE);
        } else {
            super.configSectionView(contacts, view, position);
        }
    }

    @Override
    protected void configItemView(BaseContacts contacts, View view, int position) {
        PhoneContacts phoneContacts = (PhoneContacts) contacts;
        CheckBox checkBox = BaseContactsAdapter.ViewHolder.get(view, R.id.item_index_cb);
        // Set on every bind because rows are recycled; otherwise a reused row would keep the
        // previous contact's checked state.
        checkBox.setChecked(phoneContacts.isSelected());

        TextView nameTv = BaseContactsAdapter.ViewHolder.get(view, R.id.name_tv);
        TextView numberTv = BaseContactsAdapter.ViewHolder.get(view, R.id.phone_number_tv);

        // The search type decides which field gets highlighted; the other field, or both for the
        // default case, is set as plain text.
        switch (phoneContacts.getSearchType()) {
            case Name:
                showHighlightText(nameTv, phoneContacts.getName(), phoneContacts.getMatchKeywords().toString());
                numberTv.setText(phoneContacts.getPhoneNumber());
                break;
            case Number:
                nameTv.setText(phoneContacts.getName());
                showHighlightText(numberTv, phoneContacts.getPhoneNumber(), phoneContacts.getMatchKeywords().toString());
                break;
            default:
                nameTv.setText(phoneContacts.getName());
                numberTv.setText(phoneContacts.getPhoneNumber());
        }
    }

    private void showHighlightText(TextView view, String sourceStr, String searchKey) {
        // Highlights only the first, case-sensitive occurrence. For "Zhang San" and key "San",
        // indexOf gives 6, so the span covers 6 to 9; with no match the text is set plain.
        int startIndex = sourceStr.indexOf(searchKey);
        if (startIndex < 0) {
            view.setText(sourceStr);
        } else {
            int nameEndIndex = startIndex + searchKey.length();
            int color = mContext.getResources().getColor(R.color.search_highlight_text_color);
            SpannableString spannableString = new SpannableString(sourceStr);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match uncoloured.
            spannableString.setSpan(new ForegroundColorSpan(color), startIndex,
                    nameEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
        }
    }

    /**
     * 获取被选中的联系人列表
     */
    public List<PhoneContacts> getSelectedContacts() {
        List<PhoneContacts> selectContacts = new ArrayList<PhoneContacts>();
        // Walks the adapter's whole data list, so the result follows its order, which also sets
        // the recipient order of the SMS.
        for (PhoneContacts contacts : mContactsData) {
            if (contacts.isSelected()) {
                selectContacts.add(contacts);
            }
        }
        return selectContacts;
    }
}
