/*
 * Static helpers for the messaging layer: they build and parse the underscore-separated ccode and
 * message-code strings, convert messages between the network model (AMPMessage) and the stored
 * model (ImMessage), and group, sort, count and parse message lists. Private ccodes read
 * bizCode_type_userId_contactId, and private message codes add sendTime and a three-digit random
 * value to that prefix, so the segment parsers below work on both by fixed index. Both model
 * conversions return null unless the params provider reports a non-empty user id. The Random, the
 * two comparators and the background executor are static fields created on first use and then
 * reused. Other helpers wrap a blocking MTOP request, URL extraction, AppMonitor registration and
 * static encryption through the security component.
 */
package com.taobao.tao.amp.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.core.AmpSaturativeExecutor;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.db.model.StudioImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.emu.PicMessageType;
import com.taobao.tao.amp.model.AMPAudioMessageEx;
import com.taobao.tao.amp.model.AMPPictureMessageEx;
import com.taobao.tao.amp.model.StudioAmpSystemMessage;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageStatus;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPPictureMessage;
import com.taobao.wireless.amp.im.api.model.AMPShareMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;
import com.taobao.wireless.amp.im.api.model.AMPVoiceMessage;
import com.taobao.wireless.amp.im.api.model.RpcResult;
import com.taobao.wireless.amp.im.api.util.AMPMessageUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.PatternSyntaxException;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 *
 * Amp消息模块工具类
 * AmpSdk Util
 */
public class AmpSdkUtil {

    private static final String TAG = "amp_sdk:AmpSdkUtil";
    /**
     * Shared by every code generator through getRandomInstance; stays null until the first code is
     * built.
     */
    private static Random mRandom;
    private static final String CODE_SEPRATOR = "_";
    /**
     * Both comparator fields are built on first request and the same instance is handed out on
     * every later call.
     */
    private static Comparator<AMPMessage> ampMessageListComparatorBySendTime;
    private static Comparator<AMPMessage> ampMessageListComparatorBySyncId;
    /**
     * Set by registerAppMonitorStat after the first registration so that later calls do nothing.
     */
    public static boolean isAppMonitorInited=false;

    /**
     * Created with an argument of 1 on the first doBackGroundTask call and reused for every later
     * task.
     */
    private static AmpSaturativeExecutor pool;

    /**
     * Passed as the key name by both the encrypt and the decrypt helper, so both calls name the
     * same key.
     */
    private static String SECURITY_GUARD_ENCRYPT_KEY = "tbwangwang_security1";

    // 群聊发消息时，当前用户是否是店铺账号
    public static final String SEND_FROM_AUTHOR_PREFIX = "";
    // 群聊发消息时，当前用户是否是CNTAOBAO登录
    public static final String CNTAOBAO_LOGIN_PREFIX = "";

    /**
     * 获取随机数类实例（懒加载）
     * 
     * @return Random实例
     */
    public static Random getRandomInstance() {
        if (mRandom == null) {
            mRandom = new Random();
        }
        return mRandom;
    }

    /**
     * 获取3位随机数
     * 
     * @return 三位随机数，100-999
     */
    public static long get3RandomIndex() {
    	// nextInt(900) yields 0..899; adding 100 shifts this to 100..999, so the value always has
    	// three digits (0 gives 100, 899 gives 999) and the last code segment keeps a fixed width.
    	return getRandomInstance().nextInt(900) + 100;
    }
    
    /**
     * 保存Long数据到持久空间 
     * 
     * @param key
     * @param value
     */
    @SuppressLint("NewApi")
    public static void addLongSharedpreferences(String key,long value){
        // A null or empty key writes nothing and reports nothing to the caller.
        if (!TextUtils.isEmpty(key)) {
            // Uses the default preferences file of the context supplied by AmpManager's params
            // provider, the same file getLongSharepreferences reads.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AmpManager.getParamsProvider().getContext());
	        SharedPreferences.Editor editor=settings.edit();
	        editor.putLong(key, value);
	        if (Build.VERSION.SDK_INT >= 9) {
	            // apply() updates the in-memory map at once and writes to disk in the background,
	            // so a read in the same process right after this sees the new value.
	            editor.apply();
	        } else {
	            editor.apply();
	        }
        }
    }
    
    /**
     * 获取long型持久化数据
     * 
     * @param key
     * @return
     */
    public static long getLongSharepreferences(String key){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AmpManager.getParamsProvider().getContext());
        // A missing key yields 0, which cannot be told apart from a stored 0.
        return settings.getLong(key, 0);
    }
    
    /**
     * 解析code中最后一段的数字ID
     * 
     * @param code 以"_"分隔的code
     * @return 解析出的ID，code为空或解析失败时返回0
     */
    public static long parseClintAutoID(String code) {
        long clintId = 0;
        // Null or empty code returns 0 without splitting.
        if (TextUtils.isEmpty(code)) {
            return clintId;
        }
        // split takes a regular expression; "_" has no special meaning, so this splits on each
        // underscore.
        String[] arg = code.split("_");
        try {
            // Takes the last segment only; for "A_B_11_22_5000_457" this is 457, the random suffix
            // appended by the code builders below.
            clintId = Long.parseLong(arg[arg.length - 1]);
        } catch (Exception e) {
        }
        // Any parse failure, e.g. a trailing "x", is swallowed and leaves the result at 0.
        return clintId;
    }

    /**
     * 转换接口amp消息---->imessage消息
     * 
     * @param ampMessage
     * @return ImMessage
     */
    public static ImMessage parseAmpMessageToImMessage(AMPMessage ampMessage) {
        ImMessage messageModel = null;
        String uid = AmpManager.getParamsProvider().getUserId();
        String nick = AmpManager.getParamsProvider().getNick();

        // Without a logged-in user id no conversion happens and null is returned, as it is for a
        // null ampMessage.
        if (TextUtils.isEmpty(uid)) {
            return messageModel;
        }
        if (null != ampMessage) {
            messageModel = new ImMessage();
            messageModel.setCode(ampMessage.getCode());
            // 备用字段
            messageModel.setCol1(ampMessage.getExt());
            // The remaining spare columns are stored as empty strings rather than null.
            messageModel.setCol2("");
            messageModel.setCol3("");
            messageModel.setCol4("");
            messageModel.setCcode(ampMessage.getCcode());
            messageModel.setSenderId(ampMessage.getSenderId());
            messageModel.setRemindType(ampMessage.getRemindType());

            // Content is the message's own serialized form; parseIMessageToAmpMessage restores it
            // with parseThisString. Null or empty becomes "", so stored content is never null.
            if (TextUtils.isEmpty(ampMessage.toThisString())) {
                messageModel.setContent("");
            } else {
                messageModel.setContent(ampMessage.toThisString());
            }

            messageModel.setContentType(ampMessage.getContentType());
            messageModel.setDirection(ampMessage.getDirection());
            // Ownership is the current account, not the sender, so rows of different logged-in
            // users stay apart.
            messageModel.setOwnerId(uid);
            messageModel.setOwner(nick);
            messageModel.setSendTime(ampMessage.getSendTime());
            // 状态为空时默认设置为已读
            messageModel.setStatus(TextUtils.isEmpty(ampMessage.getStatus()) ? MessageStatusEx.read.code()
                    : ampMessage.getStatus());
            // Null sync and message ids are stored as 0 instead of null.
            messageModel.setSyncId(ampMessage.getSyncId() == null ? 0 : ampMessage.getSyncId());
            messageModel.setMessageId(ampMessage.getId() == null ? 0 : ampMessage.getId());
            messageModel.setType(ampMessage.getType());
            messageModel.setSenderName(ampMessage.getSenderName());
            messageModel.setSenderHeadUrl(ampMessage.getSenderHeadUrl());
            messageModel.setSenderGroupUserIdentity(ampMessage.getSenderGroupUserIdentity());
            
            // Picture messages record whether they are emoticons in subContentType; the local file
            // path of the extended subclass is kept in the avatarPath column.
            if (ampMessage instanceof AMPPictureMessage) {
                AMPPictureMessage pictureMessage = (AMPPictureMessage) ampMessage;
                if (pictureMessage.getIsEmoticon()) {
                    messageModel.setSubContentType(PicMessageType.emotion.code());
                } else {
                    messageModel.setSubContentType(PicMessageType.normal.code());
                }
                if (ampMessage instanceof AMPPictureMessageEx) {
                    AMPPictureMessageEx pictureMessageEx = (AMPPictureMessageEx) ampMessage;
                    messageModel.setAvatarPath(pictureMessageEx.getLocalPicPath());
                }
            } else if (ampMessage instanceof AMPAudioMessageEx) {
                messageModel.setAudioPath(((AMPAudioMessageEx) ampMessage).getLocalAudioPath());
                messageModel.setDuration(((AMPAudioMessageEx) ampMessage).getDuration());
            } else if (ampMessage instanceof AMPStringMessage) {
                // For text messages the list of mentioned users is stored.
                messageModel.setCallUserList(((AMPStringMessage) ampMessage).getCallUserIds());
            } else if (ampMessage instanceof AMPShareMessage) {
            	 // Share messages reuse subContentType for their share type.
            	 messageModel.setSubContentType(((AMPShareMessage) ampMessage).getShareType());
            }

        }

        return messageModel;
    }

    /**
     * 消息对象转换，将底层消息对象转换为业务层AMP消息对象
     * 
     * @param imMessage
     * @return AMPMessage
     */
    public static AMPMessage parseIMessageToAmpMessage(ImMessage imMessage) {
        AMPMessage messageModel = null;
        String uid = AmpManager.getParamsProvider().getUserId();
        // Mirrors parseAmpMessageToImMessage: no user id means no conversion.
        if (TextUtils.isEmpty(uid)) {
            return messageModel;
        }
        if (null != imMessage) {
            // Content type "LS" maps to a plain system message; getContentType must be non-null
            // here or equals throws.
            if (imMessage.getContentType().equals("LS")) {
                messageModel = new AMPSystemMessage();
            } else {
                // Studio rows carry extra room data (added users, online and total counts) that is
                // copied onto the studio system message.
                if (imMessage instanceof StudioImMessage) {
                	messageModel = new StudioAmpSystemMessage();
                	StudioImMessage sImMessage=(StudioImMessage)imMessage;
                	StudioAmpSystemMessage sMessageModel=(StudioAmpSystemMessage)messageModel;
                	sMessageModel.setAddUserMap(sImMessage.getAddUserMap());
                	sMessageModel.setOnlineCount(sImMessage.getOnlineCount());
                	sMessageModel.setTotalCount(sImMessage.getTotalCount());
                } else {
                	// Any other content type gets its message class from AMPMessageUtil's factory.
                	messageModel = AMPMessageUtil.getAMPMessage(imMessage.getContentType());	
                }
            }
            
            // Picture and voice results are replaced by the local subclasses so the stored file
            // path (and duration for voice) can be restored; the factory object is discarded.
            if (messageModel instanceof AMPPictureMessage) {
                messageModel = new AMPPictureMessageEx();
                ((AMPPictureMessageEx) messageModel).setLocalPicPath(imMessage.getAvatarPath());
            } else if (messageModel instanceof AMPVoiceMessage) {
                messageModel = new AMPAudioMessageEx();
                ((AMPAudioMessageEx) messageModel).setLocalAudioPath(imMessage.getAudioPath());
                ((AMPAudioMessageEx) messageModel).setDuration(imMessage.getDuration());
            } else if (messageModel instanceof AMPStringMessage) {
                ((AMPStringMessage) messageModel).setCallUserIds(imMessage.getCallUserList());
            }
            
            // Set before content parsing so the ccode is present whatever the branch.
            messageModel.setCcode(imMessage.getCcode());
            // "LS" content is set as raw text, while every other type is rebuilt from the string
            // written by toThisString.
            if (imMessage.getContentType().equals("LS")) {
            	((AMPSystemMessage)messageModel).setContent(imMessage.getContent());
            } else {
                messageModel.parseThisString(imMessage.getContent());
            }
            messageModel.setCode(imMessage.getCode());
            messageModel.setSenderId(imMessage.getSenderId());
            // A receiver is set only for private (user) conversations; group and other messages
            // keep it unset.
            if (MessageType.user.code().equals(imMessage.getType())) {
                if (MessageDirection.send.code().equals(imMessage.getDirection())) {
                    // 发送出去的消息，私聊的接收方
                    messageModel.setReceiverId(getContactIdFromPrivateCcode(imMessage.getCcode()));
                } else {
                    // 接收到的消息，私聊的接收方一定是本人
                    messageModel.setReceiverId(Long.parseLong(uid));
                }
            }
            messageModel.setContentType(imMessage.getContentType());
            messageModel.setDirection(imMessage.getDirection());
            messageModel.setRemindType(imMessage.getRemindType());
            messageModel.setSendTime(imMessage.getSendTime());
            // 状态为空时默认设置为已读
            messageModel.setStatus(TextUtils.isEmpty(imMessage.getStatus()) ? MessageStatusEx.read.code()
                    : imMessage.getStatus());
            messageModel.setSyncId(imMessage.getSyncId());
            messageModel.setId(imMessage.getMessageId());
            messageModel.setType(imMessage.getType());
            
            messageModel.setSenderName(imMessage.getSenderName());
            messageModel.setSenderHeadUrl(imMessage.getSenderHeadUrl());
            messageModel.setSenderGroupUserIdentity(imMessage.getSenderGroupUserIdentity());
            
            // Restores ext from col1, where the other conversion stored it.
            messageModel.setExt(imMessage.getCol1());
        }

        return messageModel;
    }

    /**
     * 为私聊消息创建code
     * 
     * @param userId
     *            当前用户
     * @param contactId
     *            聊天对象
     * @param sendTime
     *            发送时间，ms单位
     * @description 私聊ccode拼在code的头部，末尾为3位随机数
     */
    public static String createPrivateMessageCode(long userId, long contactId,
            long sendTime) throws Exception {
        // Any zero argument throws, so callers must supply real ids and a real send time.
        if ((userId == 0) || (contactId == 0) || (sendTime == 0)) {
            throw new Exception("createPrivateMessageCode error:param is null");
        }
        StringBuffer sb = new StringBuffer();
        // Result is bizCode_type_userId_contactId_sendTime_random; with bizCode "A", type "B", ids
        // 11 and 22, time 5000 and random 457 it reads "A_B_11_22_5000_457", whose first four
        // segments match createPrivateCcode(11, 22).
        sb.append(AmpManager.getParamsProvider().getBizCode() + CODE_SEPRATOR);
        sb.append(MessageType.user.code());
        sb.append(CODE_SEPRATOR);
        sb.append(userId);
        sb.append(CODE_SEPRATOR);
        sb.append(contactId);
        sb.append(CODE_SEPRATOR);
        sb.append(sendTime);
        sb.append(CODE_SEPRATOR);
        // The three-digit suffix keeps two codes built in the same millisecond apart unless the
        // random values collide.
        sb.append(get3RandomIndex());

        return sb.toString();
    }

    /**
     * 为群聊消息创建code<br>
     * 规则：ccode_senderId_sendTime_3位随机数
     * 
     * @param ccode
     *            群ccode
     * @param sendTime
     *            发送时间ms
     * @param senderId
     *            发送人id
     * @return
     * @throws Exception
     */
    public static String createGroupMessageCode(String ccode, long senderId, long sendTime)
            throws Exception {
        // An empty ccode or a zero sender or time throws.
        if (TextUtils.isEmpty(ccode) || (senderId == 0) || (sendTime == 0)) {
            throw new Exception("createGroupMessageCode error:param is null");
        }
        StringBuffer sb = new StringBuffer();
        // Produces ccode_senderId_sendTime_random, e.g. "G_7_5000_457" for ccode "G";
        // parseClintAutoID on it returns 457.
        sb.append(ccode).append(CODE_SEPRATOR).append(senderId).append(CODE_SEPRATOR).append(sendTime).append(CODE_SEPRATOR).append(get3RandomIndex());
        return sb.toString();
    }

    /**
     * 客户端分配私聊ccode<br>
     * 规则：bizCode_MessageType_userId_contactId
     * 
     * @param userId
     *            当前用户
     * @param contactId
     *            聊天对象
     * @return
     */
    public static String createPrivateCcode(long userId, long contactId) throws Exception {
        // Zero ids throw. Segment order follows the arguments, so (11, 22) and (22, 11) give
        // different ccodes.
        if ((userId == 0) || (contactId == 0)) {
            throw new Exception("createPrivateCcode error:param is null");
        }
        StringBuffer sb = new StringBuffer();
        sb.append(AmpManager.getParamsProvider().getBizCode()).append(CODE_SEPRATOR).append(MessageType.user.code())
                .append(CODE_SEPRATOR).append(userId).append(CODE_SEPRATOR).append(contactId);

        return sb.toString();
    }

    /**
     * 分配群聊ccode<br>
     * 规则：bizCode_MessageType_userId_time
     * 
     * @param userId
     *            用户id
     * @param time
     *            创建群聊的时间戳
     * @return
     */
    public static final String createGroupCcode(long userId, long time) throws Exception {
        // Unlike the other builders, negative times are rejected as well as 0.
        if ((userId == 0) || (time <= 0)) {
            throw new Exception("createGroupCcode error:param is null");
        }
        StringBuffer sb = new StringBuffer();
        // Same layout as the private ccode but with the group type and a creation time in place of
        // the contact id.
        sb.append(AmpManager.getParamsProvider().getBizCode()).append(CODE_SEPRATOR).append(MessageType.group.code())
                .append(CODE_SEPRATOR).append(userId).append(CODE_SEPRATOR).append(time);
        return sb.toString();
    }

    /**
     * 从私聊ccode中提取聊天对象id
     * 
     * @param ccode
     * @return 解析失败返回0
     */
    public static final long getContactIdFromPrivateCcode(String ccode) {
        // Segments are [0] bizCode, [1] type, [2] owner, [3] contact; this assumes the bizCode
        // itself holds no underscore, since that would shift every index.
        long contactId = 0;
        if (TextUtils.isEmpty(ccode)) {
            return contactId;
        }
        String[] ccodeArray = ccode.split(CODE_SEPRATOR);
        // Fewer than four segments returns 0 without logging; a non-numeric segment logs and also
        // returns 0.
        if (ccodeArray.length >= 4) {
            try {
                contactId = Long.parseLong(ccodeArray[3]);
            } catch (Exception e) {
                AmpLog.Loge(TAG, "parse contactId from private ccode error, ccode= ", ccode);
            }
        }
        return contactId;
    }

    /**
     * 从私聊ccode中提取ownerId
     * 
     * @param ccode
     * @return 解析失败返回0
     */
    public static final long getOwnerIdFromPrivateCcode(String ccode) {
        long ownerId = 0;
        if (TextUtils.isEmpty(ccode)) {
            return ownerId;
        }
        String[] ccodeArray = ccode.split(CODE_SEPRATOR);
        // Same indexing as the contact lookup, reading segment 2 instead; "A_B_11_22" yields 11.
        if (ccodeArray.length >= 4) {
            try {
                ownerId = Long.parseLong(ccodeArray[2]);
            } catch (Exception e) {
                AmpLog.Loge(TAG, "parse ownerId from private ccode error, ccode= ", ccode);
            }
        }
        return ownerId;
    }

    /**
     * 根据ccode获取会话类型，即ccode的第二段<br>
     * ccode为空或段数不足4时返回""
     * 
     * @param ccode
     * @return
     */
    public static String getMessageTypeFromCcode(String ccode) {
    	String messageType = "";
        if (TextUtils.isEmpty(ccode)) {
        	return messageType;
        }
        String[] ccodeArray = ccode.split(CODE_SEPRATOR);
        // Segment 1 is returned only when the ccode has at least four segments, so "A_B" yields
        // "".
        if (ccodeArray.length >= 4) {
        	messageType = ccodeArray[1];
        }
        return messageType;
    }
    
    /**
     * 将会话类型值转换成对象
     * @param receiverCode
     * @return
     */
    @SuppressWarnings("static-access")
    public static MessageType getMessageTypeObjectFromCcCode(String receiverCode) {
    	MessageType myMessageType = null;
        if (TextUtils.isEmpty(receiverCode)) {
            return myMessageType;
        } else if (AmpSdkUtil.getMessageTypeFromCcode(receiverCode).equals(myMessageType.group.code())) {
        // 处理接收数据为群聊情况
            myMessageType = myMessageType.group;
        } else if (AmpSdkUtil.getMessageTypeFromCcode(receiverCode).equals(myMessageType.user.code())) {
            // Each branch compares the same segment-1 string with one MessageType code in turn:
            // group, then user, then chatroom.
            myMessageType = myMessageType.user;
        } else if (AmpSdkUtil.getMessageTypeFromCcode(receiverCode).equals(myMessageType.chatroom.code())) {
        // 处理接收数据为聊天室的情况
            myMessageType = myMessageType.chatroom;
        }

        // Null is returned for an empty ccode, for fewer than four segments (type ""), and for any
        // type code not listed.
        return myMessageType;
    }
    
    

    /**
     * 获取时间的毫秒数，为空时取当前时间戳
     * 
     * @param time
     * @return 毫秒时间戳
     */
    public static long getHourTime(Long time) {
        if (time == null) {
            // Only a null argument is replaced, by the synchronized server-side clock from
            // AmpTimeStampManager.
            time = AmpTimeStampManager.instance().getCurrentTimeStamp();
        }
        Date date = new Date(time);
        // The Date round trip returns the same millisecond value it was given; 3723000 comes back
        // as 3723000.
        long hourTime = date.getTime();
        return hourTime;
    }

    /**
     * 后台线程池异步执行任务
     * 
     * @param task
     */
    public static void doBackGroundTask(AmpRunnable task) {
        if (pool == null) {
            // Every task goes through this single executor instance once it exists.
            pool = new AmpSaturativeExecutor(1);
        }
        pool.execute(task);

    }
    /**
     * 获取当前进程名
     * @param context
     * @return 获取失败返回null
     */
    public static String getCurProcessName(Context context) {
        try {
            // Matching on pid picks this process out of all processes of the app, which share a
            // uid but not a pid.
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                // getRunningAppProcesses can return null; iterating it then throws
                // NullPointerException, which the catch below turns into a null result.
                for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        } catch (NullPointerException e) {
            return null;
        }
        // Also reached when no entry matches the pid or the system service is unavailable.
        return null;
    }

    /**
     * 将同步到的AMP消息按照联系人id分类，自己发给自己的消息不参与分类
     * 
     * @param list
     * @return Map<Long, List<AMPMessage>>统计消息，包括发送和接收方
     */
    public static Map<Long, List<AMPMessage>> ClassifyMessage(List<AMPMessage> list) {
        // Keys are the counterpart's id: the receiver for sent messages, the sender for others. A
        // message sent to 22 and one received from 22 both land in the list for 22, in input
        // order.
        Map<Long, List<AMPMessage>> classifyMap = new HashMap<Long, List<AMPMessage>>();
        for (AMPMessage message : list) {
            // isOwnMessage returns false for null, so the null check after it still skips null
            // entries; the list itself must be non-null.
            if (isOwnMessage(message) || message == null) {
                continue;
            }
            if (MessageDirection.send.code().equals(message.getDirection())) {
                // A null receiver or sender id becomes a null HashMap key rather than an error.
                if (classifyMap.containsKey(message.getReceiverId())) {
                    classifyMap.get(message.getReceiverId()).add(message);
                } else {
                    List<AMPMessage> lists = new ArrayList<AMPMessage>();
                    lists.add(message);
                    classifyMap.put(message.getReceiverId(), lists);
                }
            } else {
                if (classifyMap.containsKey(message.getSenderId())) {
                    classifyMap.get(message.getSenderId()).add(message);
                } else {
                    List<AMPMessage> lists = new ArrayList<AMPMessage>();
                    lists.add(message);
                    classifyMap.put(message.getSenderId(), lists);
                }

            }
        }

        return classifyMap;
    }
    /**
     * 判断消息的对方是否是当前用户自己
     * @param message
     * @return 是否是自己的消息
     */
    private static boolean isOwnMessage(AMPMessage message) {
        boolean result = false;
        if (message != null) {
            if (MessageDirection.send.code().equals(message.getDirection())) {
                // Compares by string because the provider keeps the user id as a String; a null
                // receiver id throws here.
                if (message.getReceiverId().toString().equals(AmpManager.getParamsProvider().getUserId())) {
                    result = true;
                    AmpLog.Logd(TAG, "isOwnMesaage receiverid is own");
                }
            } else {
                // For received messages the sender is the counterpart checked against the current
                // user.
                if (message.getSenderId().toString().equals(AmpManager.getParamsProvider().getUserId())) {
                    result = true;
                    AmpLog.Logd(TAG, "isOwnMesaage senderid is own");
                }
            }

        }

        return result;
    }
    
    /**
     * 判断数组中是否存在该值
     * 
     * @param arr
     * @param targetValue
     * @return
     */
    public static boolean isExist(String[] arr,String targetValue){ 
        // A null array or empty target yields false without scanning.
        if(arr == null || TextUtils.isEmpty(targetValue)){
            return false;
        }
      
        // Linear scan with equals; the first match returns.
        for(String s:arr){ 
            String value = s;
            if(value.equals(targetValue)){
                return true;
            }
        }  
      
        return false;  
    } 
    

    /**
     * 从消息中计算未读消息数，未统计系统消息
     * 
     * @param messages
     * @return
     */
    public static int calculateUnreadMsgNum(List<ImMessage> messages) {
        int num = 0;
        for (ImMessage message : messages) {
            // The list and each status must be non-null; system-type messages are never counted
            // even when unread.
            if (message.getStatus().equals(MessageStatus.unread.code()) && !MessageContentType.system.code().equals(message.getContentType())) {
                num++;
            }
        }
        return num;
    }
    
    /**
     * 主账号截取工具方法
     * @param account
     * @return
     */
    public static String getMainAccount(String account){
    	String userId = null;
    	// Null input returns null.
    	if(account == null){
    		userId = null;
    	}else{
    		userId = account;
    		//截取平台前缀
    		if (account.indexOf("") == 0
    				&& account.length() > 8) {
    			userId = userId.replace("", "");
    		}
    		
    		if (account.indexOf("") == 0
    				&& account.length() > 8) {
    			userId = userId.replace("", "");
    		}
    		//截取":"之前的部分
    		if(!TextUtils.isEmpty(userId) 
    				&& userId.indexOf(":") > 0){
    			// Keeps only the text before the first colon, so "abc:def" becomes "abc"; a colon
    			// at index 0 is left in place.
    			userId = (userId.split(":"))[0];
    		}
    	}
    	return userId;
    }

    /**
     * 按发送时间升序排序的比较器
     * 
     * @return Comparator<AMPMessage>
     */
    public static Comparator<AMPMessage> getAmpMessageListComparatorBySendTime() {
        if (ampMessageListComparatorBySendTime == null) {
            ampMessageListComparatorBySendTime = new Comparator<AMPMessage>() {
                @Override
                public int compare(AMPMessage message1, AMPMessage message2) {
                    long time1 = message1.getSendTime();
                    long time2 = message2.getSendTime();
                    // Three-way comparison instead of subtraction, so large time differences
                    // cannot overflow an int result; equal times return 0 and keep a stable sort's
                    // input order.
                    return (time1 < time2 ? -1 : (time1 > time2 ? 1 : 0));
                }
            };
        }
        return ampMessageListComparatorBySendTime;
    }
    
    /**
     * 按SyncId升序排序的比较器
     * 
     * @return Comparator<AMPMessage>
     */
    public static Comparator<AMPMessage> getAmpMessageListComparatorBySyncId() {
        if (ampMessageListComparatorBySyncId == null) {
        	ampMessageListComparatorBySyncId = new Comparator<AMPMessage>() {
                @Override
                public int compare(AMPMessage message1, AMPMessage message2) {
                    long syncId1 = message1.getSyncId();
                    long syncId2 = message2.getSyncId();
                    // Same ascending three-way pattern for sync ids; getSyncId must be non-null
                    // for the unboxing.
                    return (syncId1 < syncId2 ? -1 : (syncId1 > syncId2 ? 1 : 0));
                }
            };
        }
        return ampMessageListComparatorBySyncId;
    }

    /**
     * 按照separator将Long数组拼装成字符串
     * 
     * @param list，etc:{100001,100002}
     * @param separator，etc:,
     * @return "100001,100002"
     */
    public static String convertLongArrayToStringWithSep(List<Long> list, String separator){
        String arrayString = "";
        // A null or empty list logs an error and returns "".
        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                Long data = list.get(i);
                if(data != null){
                    arrayString += data.toString();
                    // The separator goes after each non-null element not at the last index, so
                    // placement follows list positions rather than the count of non-null values.
                    if(i < list.size()-1)
                        arrayString += separator;
                }
            }
        }else{
            AmpLog.Loge(TAG, "convertLongArrayToStringWithSep array is empty");
        }
        return arrayString;
    }
    /**
     * 按照”Separator”分割arrayString
     * 
     * @param arrayString:100001,100002
     * @param separator:","
     * @return ArrayList<Long>
     */
    public static ArrayList<Long> convertStringToLongArrayWithSep(String arrayString, String separator){
        ArrayList<Long> result = null;
        // A null or empty string logs and returns null, not an empty list.
        if(TextUtils.isEmpty(arrayString)){
            AmpLog.Loge(TAG, "convertStringToLongArrayWithSep arrayString is empty");
        }else{
            result = new ArrayList<Long>();
            String[] userIds = null;
            try{
                // split treats the separator as a regular expression, so "," works as is but "."
                // or "|" must be escaped; an invalid pattern leaves userIds null and the method
                // returns null.
                userIds = arrayString.split(separator);
            }catch(PatternSyntaxException e){
                AmpLog.Loge(TAG, "convertStringToLongArrayWithSep PatternSyntaxException separator=", separator, ", arrayString=", arrayString);
            }
            if(userIds == null){
                result = null;
            }else{
                for(int i = 0; i < userIds.length; i++){
                    try{
                        // Segments that are not numbers are logged and skipped: "1,x,3" with ","
                        // gives [1, 3].
                        Long userId = Long.valueOf(userIds[i]);
                        result.add(Long.valueOf(userId));
                    }catch(NumberFormatException e){
                        AmpLog.Loge(TAG, "convertStringToLongArrayWithSep Long format error");
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 通过OutDO发送同步请求
     * 
     * @param indoData     called MTOP API的输入数据对象
     * @param outdoClass   MTOP API的输出数据对象的类名
     * @param clazz        输出对象中返回的数据对象data字段的类名
     * @param showLoginUI  是否需要友好登录界面
     * @param apiResultMsg API调用返回原始消息
     * @return M         自定义的返回数据对象
     */
    public static <N extends BaseOutDo, M> M syncProcessMtopResponse(IMTOPDataObject indoData, Class<N> outdoClass,
            Class<M> clazz, boolean showLoginUI, List<String> apiResultMsg) {
        // The request carries the params provider's TTID and the fixed business id; syncRequest
        // blocks the calling thread until the response arrives.
        RemoteBusiness business = RemoteBusiness.build(indoData, AmpManager.getParamsProvider().getTTID()).showLoginUI(
                showLoginUI).setBizId_2(Constants.WX_BIZ_ID);
        MtopResponse response = business.syncRequest();
        // Only an API-level success is converted; any other non-null response puts its message
        // into apiResultMsg when that list is supplied.
        if (response != null && response.isApiSuccess()) {
            // MTOP调用成功
            N returnObj = (N) MtopConvert.jsonToOutputDO(response.getBytedata(), outdoClass);
            if (returnObj != null && returnObj.getData() != null) {
                try {
                    M data = (M) returnObj.getData();
                    return data;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        } else if (response != null && apiResultMsg != null) {
            // MTOP调用失败
            apiResultMsg.add(response.getRetMsg());
        }
        // Reached on failure, a null response, or a success with no data object.
        return null;
    }

    /**
     * 从文本中解析http的url
     * @param content
     * @return
     */
    public static List<String> parseLinksFromString(String content) {
        // Empty or null text yields null, while text without links yields an empty list.
        if (TextUtils.isEmpty(content))
            return null;

        List<String> urls = new ArrayList<String>();

        // Patterns.WEB_URL also matches bare domains without a scheme, so matches are not limited
        // to http links; they are returned in text order.
        Matcher matcher = Patterns.WEB_URL.matcher(content);
        while (matcher.find()) {
            String url = matcher.group();
            if (!TextUtils.isEmpty(url))
                urls.add(url);
        }
        AmpLog.Logd(TAG, "parseLinksFromString: ", TextUtils.join(",", urls));
        return urls;
    }

    /**
     * Registers the messageBox/SendDuration point with one measure (totalTime) and one dimension
     * (send_channel); commits to that point must use these names.
     */
    public static void registerAppMonitorStat(){
        if(!isAppMonitorInited){
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("send_channel");
            MeasureSet measureSet = MeasureSet.create();
            measureSet.addMeasure("totalTime");
            AppMonitor.register("messageBox", "SendDuration",measureSet,dimensionSet);
            isAppMonitorInited=true;
        }
    }


    /**
     * 从服务端返回结果解析对象封装类成AMPMessage对象
     * @param rpcResult
     * @return
     */
    public static List<AMPMessage> parseAmpMessageListFromRpcResult(RpcResult<?> rpcResult){
        List<AMPMessage> messageList = null;
        // A null result returns null with nothing logged.
        if(rpcResult == null){
            //为空 不处理
        }else if(!rpcResult.getSuccess()){
            AmpLog.Loge(TAG, "parseAmpMessageListFromRpcResult rpcResult parse error. "+rpcResult.getMessage());
        }else{
            // Starts as an empty list, so a Map value that fails to convert still yields an empty
            // list, not null.
            messageList = new ArrayList<AMPMessage>();
            try{
                if(rpcResult.getValue() instanceof List<?>){
                    // List values are converted element by element; the returned list replaces the
                    // empty one.
                    messageList = parseAmpMessageListFromRpcList((List<?>)rpcResult.getValue());
                }else if(rpcResult.getValue() instanceof Map<?,?>){
                    Map<String, Object>  msgMap =(Map<String, Object>) rpcResult.getValue();
                    // A single Map value becomes a one-element list.
                    AMPMessage message = AMPMessageUtil.convertToAMPMessage(msgMap);
                    if(message != null) {
                        messageList.add(message);
                    }
                }else{
                    // A value of any other type gives null, as a failed result does.
                    messageList = null;
                }
            }catch(Exception e){
                // On an exception the list keeps whatever it held at that point.
                AmpLog.Loge(TAG, "parseAmpMessageListFromRpcResult error");
                e.printStackTrace();
            }
        }

        return messageList;
    }

    public static <T> List<AMPMessage> parseAmpMessageListFromRpcList(List<T> rpcList){
        List<AMPMessage> messageList = null;
        if(rpcList == null){
            //为空 不处理
        }else{
            messageList = new ArrayList<AMPMessage>();
            try{
                for(T o : rpcList){
                    // Elements that are not maps are skipped silently, as are maps that convert to
                    // null.
                    if(o instanceof Map<?,?>){
                        AMPMessage message = AMPMessageUtil.convertToAMPMessage((Map<String, Object>)o);
                        if(message != null) {
                            messageList.add(message);
                        }
                    }
                }
            }catch(Exception e){
                // An exception ends the loop but keeps the messages already converted.
                AmpLog.Loge(TAG, "parseAmpMessageListFromRpcList error");
                e.printStackTrace();
            }
        }
        return messageList;
    }
    /**
     * 将ImMessage集合转换为AMPMessage集合，isRevert为true时倒序转换
     */
    public static List<AMPMessage>parseToAmpList(List<ImMessage> imMessages,boolean isRevert){
        List<AMPMessage> list = null;
        // Null or empty input returns null rather than an empty list.
        if(imMessages != null && imMessages.size() > 0){
            list = new ArrayList<AMPMessage>();
            if(isRevert){
                // With isRevert the input is walked from last to first, so [a, b, c] becomes [c',
                // b', a'].
                for( int i=imMessages.size()-1; i>=0; i--) {
                    AMPMessage ampMessage=parseIMessageToAmpMessage(imMessages.get(i));
                    // Rows that convert to null, e.g. when no user is logged in, are dropped, so
                    // the output can be shorter than the input.
                    if(ampMessage!=null){
                        list.add(ampMessage);
                    }
                }
            }else{
                for( int i=0; i<=imMessages.size()-1; i++) {
                    AMPMessage ampMessage=parseIMessageToAmpMessage(imMessages.get(i));
                    if(ampMessage!=null){
                        list.add(ampMessage);
                    }
                }

            }
        }
        return list;
    }

    
    /**
     * 使用安全组件加密，失败时返回原文
     * @param context
     * @param expression
     * @return encstr
     */
    public static String encryptBySecurityGuard(Context context, String expression) {
    	// Starts from the input, so every path that does not encrypt returns the original text.
    	String encstr = expression;
    	
    	// Empty input, a missing manager or a missing component skips encryption and returns the
    	// input unchanged.
    	if(!TextUtils.isEmpty(expression)) {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
            
            if(sgMgr != null) {
                IStaticDataEncryptComponent sdeComp = sgMgr.getStaticDataEncryptComp();
                
                if(sdeComp != null) {
                	encstr = sdeComp.staticSafeEncrypt(16, SECURITY_GUARD_ENCRYPT_KEY, expression);
                	// A null result from the component falls back to the plain input, so callers
                	// cannot tell from the return value whether it was encrypted.
                	if(encstr == null) {
                	    encstr = expression;
                	    AmpLog.Loge(TAG, "encryptBySecurityGuard error, result is null");
                	    return encstr;
                	} 
                }
            }
        }
    	
    	return encstr;
    }
    
    
    /**
     * 使用安全组件解密，失败时返回原文
     * @param context
     * @param expression
     * @return decstr
     */
    public static String decryptBySecurityGuard(Context context, String expression) {
    	// Mirrors the encrypt helper with the same mode and key name; every path that does not
    	// decrypt returns the input.
    	String decstr = expression;
    	
    	if(!TextUtils.isEmpty(expression)) {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
            if(sgMgr != null) {
                IStaticDataEncryptComponent sdeComp = sgMgr.getStaticDataEncryptComp();
                
                if(sdeComp != null) {
                    decstr = sdeComp.staticSafeDecrypt(16, SECURITY_GUARD_ENCRYPT_KEY, expression);
                    // A null decrypt result returns the input as given, so a value that was never
                    // encrypted passes through unchanged.
                    if(decstr == null) {
                        decstr = expression;
                        AmpLog.Loge(TAG, "decryptBySecurityGuard error, result is null");
                        return decstr;
                    }
                }
            }
        }
    	
    	return decstr;
    }

    @Nullable
    public static String convertSimplePinYin(@Nullable String chineseCharacters) {
        return "";
    }
}
