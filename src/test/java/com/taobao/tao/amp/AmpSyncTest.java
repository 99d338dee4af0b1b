/*
 * Drives the AMP messaging services against the local gateway. The tests cover a message sync
 * whose canned answer repeats a message, a sync with an unreadable message, contact invalidation,
 * recent conversations, group members and a card message's string round trip. Each test except the
 * last logs in and completes the login through LiveTestSupport first, so stored rows are keyed by
 * Login.getUserId(). Sync results come back through the callback listener set on the sync service;
 * the tests record them in AtomicReferences and poll with Wait.until. The database is then read
 * back through AmpManager's services.
 */
package com.taobao.tao.amp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.ModuleManager;
import com.taobao.login4android.Login;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.ContactInGroupDao;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.listener.MessageProcessCallBackListener;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.taolive.LiveTestSupport;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.model.AMPCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import gateway.Gateway;
import gateway.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class AmpSyncTest {
    private Gateway gateway;

    @Before
    public void setUp() {
        // The gateway is started before the modules initialise, and the login state is reset
        // before each test logs in.
        gateway = Gateway.start();
        // the splash's step: the modules initialise (login, AMP, ...)
        ModuleManager.getInstance().notifyModuleInit();
        LiveTestSupport.resetLogin();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void syncFetchesTheMissedMessagesAndKeepsThemInTheDatabase() throws Exception {
        Login.login(true);
        LiveTestSupport.completeLogin();
        String uid = Login.getUserId();
        // A private conversation code built from the owner's id and sender 3003, the sender used
        // in every message below.
        String ccode = "0_U_" + uid + "_3003";
        // Checked before the sync, so that the later lookup proves the sync itself stored m1.
        assertNull(AmpManager.instance().getMsgService().getPrivateMessageByCode(uid, "m1"));
        // two messages and a true repeat of the second in one batch
        String msg = "{\"contentType\":\"T\",\"type\":\"U\",\"ccode\":\"" + ccode + "\",\"code\":\"%s\",\"syncId\":%d,"
                + "\"senderId\":3003,\"ownerUserId\":" + uid + ",\"receiverId\":" + uid + ",\"direction\":\"R\","
                + "\"status\":\"U\",\"sendTime\":1700000000000,\"content\":\"%s\"}";
        // The canned answer sets isEnd, with endSyncId 4, the highest syncId in the batch. m2
        // appears twice with the same code and syncId 4.
        gateway.put("mtop.taobao.amp.im.sync", "{\"userId\":" + uid + ",\"isEnd\":true,\"endSyncId\":4,\"messageList\":["
                + String.format(msg, "m1", 3, "在吗") + "," + String.format(msg, "m2", 4, "到了") + "," + String.format(msg, "m2", 4, "到了") + "]}");

        final AtomicReference<List<AMPMessage>> received = new AtomicReference<List<AMPMessage>>();
        // Only the success callback records anything here, so a failed sync leaves received empty
        // and the wait below times out.
        AmpManager.instance().getSyncService().setMessageSyncCallBackListener(new MessageProcessCallBackListener() {
            @Override
            public boolean onMessageProcessSuccess(long userId, List<AMPMessage> messages, boolean isFinish, int type) {
                received.set(messages);
                return true;
            }

            @Override
            public void onMessageProcessFailed(String errMsg, long userId, long syncId, int type) {
            }
        });
        AmpManager.instance().getSyncService().messageSync(Long.parseLong(uid), -1, false, 1);

        Wait.until(() -> received.get() != null);
        ImMessage stored = AmpManager.instance().getMsgService().getPrivateMessageByCode(uid, "m1");
        assertNotNull(stored);
        assertEquals("在吗", stored.getContent());
        assertEquals(ccode, stored.getCcode());
        assertEquals("到了", AmpManager.instance().getMsgService().getPrivateMessageByCode(uid, "m2").getContent());
        // Three messages arrived, but the conversation holds two text messages, so the repeated m2
        // was kept once.
        assertEquals(2, AmpManager.instance().getMsgService().getAssignMessageByCcode(ccode, uid, MessageContentType.text, null, 10, 0, true).size());
    }

    @Test
    public void syncDeliversTheReadableMessagesWhenTheFirstCannotBeRead() throws Exception {
        Login.login(true);
        LiveTestSupport.completeLogin();
        String uid = Login.getUserId();
        String ccode = "0_U_" + uid + "_3003";
        // Same template as in the test above, with the content type added as the first
        // placeholder.
        String msg = "{\"contentType\":\"%s\",\"type\":\"U\",\"ccode\":\"" + ccode + "\",\"code\":\"%s\",\"syncId\":%d,"
                + "\"senderId\":3003,\"ownerUserId\":" + uid + ",\"receiverId\":" + uid + ",\"direction\":\"R\","
                + "\"status\":\"U\",\"sendTime\":1700000000000,\"content\":\"%s\"}";
        // the first message comes without a content type, so it cannot be read
        gateway.put("mtop.taobao.amp.im.sync", "{\"userId\":" + uid + ",\"isEnd\":true,\"endSyncId\":4,\"messageList\":["
                + String.format(msg, "", "m1", 3, "在吗") + "," + String.format(msg, "T", "m2", 4, "到了") + "]}");

        final AtomicReference<List<AMPMessage>> received = new AtomicReference<List<AMPMessage>>();
        final AtomicReference<String> failed = new AtomicReference<String>();
        AmpManager.instance().getSyncService().setMessageSyncCallBackListener(new MessageProcessCallBackListener() {
            @Override
            public boolean onMessageProcessSuccess(long userId, List<AMPMessage> messages, boolean isFinish, int type) {
                received.set(messages);
                return true;
            }

            @Override
            public void onMessageProcessFailed(String errMsg, long userId, long syncId, int type) {
                failed.set(errMsg);
            }
        });
        AmpManager.instance().getSyncService().messageSync(Long.parseLong(uid), -1, false, 1);

        // Waiting on either callback lets a failure end the poll, so it is caught by assertNull
        // instead of by a timeout.
        Wait.until(() -> received.get() != null || failed.get() != null);
        assertNull(failed.get());
        // Of the two messages only m2 is delivered; the unreadable m1 is dropped without failing
        // the whole batch.
        assertEquals(1, received.get().size());
        assertEquals("到了", AmpManager.instance().getMsgService().getPrivateMessageByCode(uid, "m2").getContent());
    }

    @Test
    public void invalidatingAContactKeepsItsPhoneNumberAndFriendFlag() throws Exception {
        Login.login(true);
        LiveTestSupport.completeLogin();
        String uid = Login.getUserId();
        int channel = Constants.ChannelType.SYNIC_CHANNEL_ID.getValue();
        Contact contact = new Contact();
        contact.setAccount("buddy");
        contact.setUserId(3003);
        contact.setCcode("0_U_" + uid + "_3003");
        contact.setOwnerId(uid);
        contact.setChannelID(channel);
        contact.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
        contact.setPhoneNum("13800000000");
        contact.setFriend(1);
        // The phone number and friend flag set above are what the invalidation must leave
        // untouched.
        assertTrue(AmpManager.instance().getAccountInfoServie().addContactInfo(contact));

        assertTrue(AmpManager.instance().getAccountInfoServie().inValidContactInfoByUserId(3003, channel));
        Contact stored = AmpManager.instance().getAccountInfoServie().getContactFromDBByUID(3003, channel, uid);
        // The row is read back by user id, channel and owner; only its validity flag is expected
        // to change.
        assertFalse(stored.isValidate());
        assertEquals("13800000000", stored.getPhoneNum());
        assertEquals(1, stored.getFriend());
    }

    @Test
    public void recentConversationsListEveryContactOfTheOwner() throws Exception {
        Login.login(true);
        LiveTestSupport.completeLogin();
        String uid = Login.getUserId();
        int channel = Constants.ChannelType.SYNIC_CHANNEL_ID.getValue();
        // Each buddy gets both a contact and a conversation with hasMsg set, under the same
        // channel as the query below.
        for (long buddy : new long[] {4001, 4002}) {
            Contact contact = new Contact();
            contact.setAccount("buddy" + buddy);
            contact.setUserId(buddy);
            contact.setCcode("0_U_" + uid + "_" + buddy);
            contact.setOwnerId(uid);
            contact.setChannelID(channel);
            contact.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
            assertTrue(AmpManager.instance().getAccountInfoServie().addContactInfo(contact));
            Conversation conversation = new Conversation();
            conversation.setCcode(contact.getCcode());
            conversation.setOwnerId(uid);
            conversation.setChannelID(channel);
            conversation.setHasMsg("1");
            assertTrue(AmpManager.instance().getConversationService().addConversation(conversation));
        }

        Set<String> ccodes = new HashSet<String>();
        for (Conversation conversation : AmpManager.instance().getConversationService().getRecentConversationsInfo(uid, null, channel, 10).values()) {
            ccodes.add(conversation.getCcode());
        }
        // containsAll rather than equality: other conversations of the owner may also be listed,
        // and only these two must be among them.
        assertTrue(ccodes.containsAll(Arrays.asList("0_U_" + uid + "_4001", "0_U_" + uid + "_4002")));
    }

    @Test
    public void groupMembersWithoutAStoredContactKeepTheirUserIds() throws Exception {
        Login.login(true);
        LiveTestSupport.completeLogin();
        String uid = Login.getUserId();
        // Members are written to the group table only, with no Contact rows added for 5001 or
        // 5002, so the join with contacts must still yield both.
        ContactInGroupDao members = new ContactInGroupDao();
        for (long member : new long[] {5001, 5002}) {
            ContactInGroup contactInGroup = new ContactInGroup();
            contactInGroup.setCcode("0_G_" + uid + "_1");
            contactInGroup.setOwner("me");
            contactInGroup.setOwnerId(uid);
            contactInGroup.setUserId(member);
            assertTrue(members.add(contactInGroup));
        }
        ContactInGroup filter = new ContactInGroup();
        filter.setCcode("0_G_" + uid + "_1");
        filter.setOwnerId(uid);

        Set<Long> userIds = new HashSet<Long>();
        for (ContactInGroup member : members.queryJoinContacts(filter, 0, 0, null).values()) {
            userIds.add(member.getUserId());
        }
        // Set equality checks that both members come back with their own user ids and that no
        // other id does.
        assertEquals(new HashSet<Long>(Arrays.asList(5001L, 5002L)), userIds);
    }

    @Test
    public void aCardMessageKeepsItsPictureThroughItsString() {
        // No login is needed: only the card's string form is round-tripped, and the picture URL
        // must survive it.
        AMPCardMessage card = new AMPCardMessage();
        card.setCardPic("http://127.0.0.1/card.png");
        AMPCardMessage parsed = new AMPCardMessage();
        parsed.parseThisString(card.toThisString());
        assertEquals("http://127.0.0.1/card.png", parsed.getCardPic());
    }
}
