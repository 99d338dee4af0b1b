/*
 * Gives callers one entry point for contact (account) data: each public method forwards to a
 * single MessageAccountInfoDataSource instance, which owns the database access and the server
 * queries. Lookups by nick or user id first record a statistics event and then finish
 * asynchronously through a MessageAccountInfoListener. The DB read, write and soft-delete methods
 * return their result directly. handleContactOperation joins the two sides: it soft-deletes a
 * local contact and, when that reports true, asks the server for the contact again.
 */
package com.taobao.tao.amp.service;

import com.taobao.statistic.TBS;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.datasource.MessageAccountInfoDataSource;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.listener.MessageAccountInfoHook;
import com.taobao.tao.amp.listener.MessageAccountInfoListener;
import com.taobao.tao.amp.listener.MessageStateCallBackListener;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MessageAccountInfoServie {

    private String TAG = "amp_sdk:MessageAccountInfoServie";

    /**
     * Every method goes through this one data source; the class keeps no other state.
     */
    private MessageAccountInfoDataSource accountInfoDataSource = new MessageAccountInfoDataSource();
    /**
     * 根据 Account 查询联系人Info
     */
    public void getContactsInfoByNick( String nick, final String ownerId, final Constants.ChannelType channel, final MessageAccountInfoListener listener) {
        AmpLog.Logd(TAG, "getContactsInfoByNick:nick=", nick);

        Properties pro = new Properties();
        // Properties is a Hashtable and rejects null values, so a null nick is recorded as an
        // empty string instead of throwing before the lookup starts.
        pro.put("nick", nick == null ? "" : nick);
        TBS.Ext.commitEvent("getContactsInfoByNick", pro);

        // Nothing is returned here; the result reaches the listener later, and the data source
        // receives the raw nick, which may still be null.
        accountInfoDataSource.asyncGetContactByNick(nick, ownerId, channel, listener);

    }

    /**
     * 根据uid 查询联系人Info
     * 
     */
    public void getContactsInfoByUserId(long userid, String ownerId, final Constants.ChannelType channel, MessageAccountInfoListener listener) {
        AmpLog.Logd(TAG, "getContactsInfoByUserId:userId=", userid);

        Properties pro = new Properties();
        // The long is boxed to a Long and can never be null, so unlike the nick it needs no guard.
        pro.put("userId", userid);
        TBS.Ext.commitEvent("getContactsInfoByUserId", pro);

        accountInfoDataSource.asyncGetContactByUserId(userid, ownerId, channel, listener);
    }

    /**
     * 从db 中查询联系人
     * @param account
     * @param channel
     * @return
     */
    public Contact getContactFromDBByAccount(String account, int channel, String ownerId) {
        // The data source takes the owner before the channel, the reverse of this method's
        // parameter order.
        return accountInfoDataSource.getContactByNickFromDB(account, ownerId, channel);
    }

    /**
     * 从db 中查询联系人
     * @param userId
     * @param channel
     * @return
     */
    public Contact getContactFromDBByUID(long userId, int channel, String ownerId) {
        return accountInfoDataSource.getContactByUserIDFromDB(userId, ownerId, channel);
    }

    /**
     * 从db 中查询联系人，并且判断联系人是否有效
     * @param account
     * @param channel
     * @return
     */
    public Contact getValidContactFromDBByAccount(String account, int channel, String ownerId) {
        // Same lookup as getContactFromDBByAccount, but the data source also checks whether the
        // stored record is still valid.
        return accountInfoDataSource.getValidContactByNickFromDB(account, ownerId, channel);
    }

    /**
     * 同步从服务器查询并且更新关系数据
     * @param contactsList
     * @param ownerId
     * @return
     */
    public boolean syncFetchContactsInfoBatch(List<Long> contactsList, String ownerId) {

        // The hook passed here leaves each fetched contact unchanged, so the batch is stored just
        // as the data source maps the server data. The boolean is the data source's overall
        // success.
        return accountInfoDataSource.syncFetchAccountInfoBatch(contactsList, ownerId, new MessageAccountInfoHook() {
            @Override
            public void setContactInfoHook(MtopCybertronFollowAccountByNickResponseData accountInfo, Contact contact) {
                //do nothing
            }
        });
    }

    /**
     * 异步从服务器查询关系，并更新db，然后通过listener回调的各类客户端
     * @param contactsList
     * @param ownerId
     * @param listener
     */
    public void asyncFetchContactsInfoBatch(final List<Long> contactsList, final String ownerId, final MessageAccountInfoListener listener) {

        accountInfoDataSource.asyncFetchAccountInfoBatch(contactsList, ownerId, listener);
    }

    /**
     * 异步从服务器查询关系列表，然后通过listener回调的各类客户端
     * @param contactsList
     * @param ownerId
     * @param listener
     */
    public void fetchContactsInfoList(List<Long> contactsList, String ownerId, MessageAccountInfoListener listener) {
        accountInfoDataSource.fetchAccountInfoList(contactsList, ownerId, listener);
    }

    /**
     * db 更新一个contact
     * @param contact
     * @return
     */
    public boolean updateContactInfo(Contact contact) {
        return accountInfoDataSource.updateContact(contact);
    }

    /**
     * db 添加一个Contact
     * @param contact
     * @return
     */
    public boolean addContactInfo(Contact contact) {
        return accountInfoDataSource.addContact(contact);
    }
    
    /**
     * db 替换一个contact
     */
    public boolean replaceContact(Contact contact){
    	return accountInfoDataSource.replaceContact(contact);
    }

    
    /**
     * 根据nick, 软删除本地db 中的Contact记录
     * @param nick
     * @param channel
     * @return
     */
    public boolean inValidContactInfoByNick(String nick, int channel) {
        // The caller does not choose the owner: it is taken from the logged-in user's nick. The
        // trailing true is passed through unchanged.
        return accountInfoDataSource.inValidContactByNickLocal(nick, AmpManager.getParamsProvider().getNick(), channel, true);
    }
    /**
     * 
     * 根据uid，软删除本地db 中的Contact记录
     * @param userId
     * @param channel
     * @return
     */
    public boolean inValidContactInfoByUserId(long userId, int channel) {
        // The owner is the logged-in user's id, so only contacts owned by the current account are
        // affected.
        return accountInfoDataSource.inValidContactByUserIdLocal(userId, AmpManager.getParamsProvider().getUserId(), channel, true);
    }

    /**
     * 设置提醒方式
     * @param userId
     * @param isOpen 是否打开
     */
    public void setRemindTypeByUserId(long userId, boolean isOpen, final MessageStateCallBackListener listener) {
        accountInfoDataSource.setRemindTypeByUserId(userId, isOpen, listener);
    }

    /**
     * @param account
     * @param ownerId
     * @param channel
     * @param MessageAccountInfoHook
     * @return
     */
    public Contact setRelation(MtopCybertronFollowAccountByNickResponseData account, String ownerId, Constants.ChannelType channel,
            MessageAccountInfoHook MessageAccountInfoHook) {
        return accountInfoDataSource.setRelation(account, ownerId, channel, MessageAccountInfoHook);
    }

    /**
     * 处理Contact
     * 判断本地是否存在Account，且更新服务器联系人信息
     * @param userId
     * @param channelType
     */
    public void handleContactOperation(long userId, Constants.ChannelType channelType) {

        //1. db 里有没有,如果没有，去服务器拿
        if (inValidContactInfoByUserId(userId, channelType.getValue())) {
            // Runs only when the soft delete reports true. Every callback below is empty and the
            // hook is null, so this request matters only for the data source's own handling of the
            // result.
            accountInfoDataSource.getContactByUserId(userId,AmpManager.getParamsProvider().getUserId(), channelType, new MessageAccountInfoListener() {

                @Override
                public void onGetAccountInfoSuccess(Contact mContact) {

                }

                @Override
                public void onGetBatchAccountInfoSuccess(Map<Long, Contact> mContactList) {
                }

                @Override
                public void onGetAccountInfoFailed(String msg) {

                }

                @Override
                public MessageAccountInfoHook getAccountInfoHook() {
                    return null;
                }
            });
        }

    }
}
