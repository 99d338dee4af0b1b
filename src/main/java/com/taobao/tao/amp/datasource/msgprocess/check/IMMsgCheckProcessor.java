/*
 * Works out which sync ids between the locally confirmed sync id and the buffered messages are
 * still missing, and fills the caller's report list with messages already at hand. It uses
 * buffered messages and local database rows first. Only ids found in neither place are returned
 * for a server check, and the retry counters kept in MsgProcessStatus limit how often each id is
 * requested.
 */
package com.taobao.tao.amp.datasource.msgprocess.check;

import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;
import java.util.Map;

public class IMMsgCheckProcessor {

    private String TAG = "amp_sdk:IMMsgCheckProcessor";

    public IMMsgCheckProcessor(String tag) {
        TAG = tag;
    }

    /**
     * Largest gap that is checked id by id. Beyond it only the two range ends are returned, and
     * fakeSize flags the list as a range.
     */
    public static final int MAX_CHECK_SIZE = 100;

    public List<String> obtainCheckIdList(AMPMessage message,
                                          List<AMPMessage> reportedMsgList,
                                          MsgProcessStatus store) {
        CheckIdListDO checkIdList = new CheckIdListDO();
        long localSyncId = store.getLocalSyncId();
        Map<Long, AMPMessage> memMsgList = store.getMemMessages();
        long maxSyncId = localSyncId;
        // A buffered message at or below the local sync id is reported again only if the database
        // lacks it. Keys above the local id set maxSyncId, which ends as the last such key in the
        // map's iteration order.
        for (Long key : memMsgList.keySet()) {
            if (key == null) {
                continue;
            }
            if (key <= localSyncId) {
                AMPMessage item = memMsgList.get(key);
                if (item != null && AmpManager.instance().getMsgService().isMessageExistLocal(AmpManager.getParamsProvider().getUserId(),
                        item.getCode(), item.getType())){
                    AmpLog.Logd(TAG, "handleCheckIdList local exist, syncId=", item.getSyncId());
                    continue;
                }else {
                    AmpLog.Logd(TAG, "handleCheckIdList local missing, syncId=", item.getSyncId());
                    reportedMsgList.add(item);
                }
            } else {
                maxSyncId = key;
            }
        }
        AmpLog.Logd(TAG, "localSyncId: ", localSyncId, " | maxSyncId: ", maxSyncId);

        // Example: local 10 and maxSyncId 160 give a gap of 150, so the list holds only "11" and
        // "160" with fakeSize 100.
        if ((maxSyncId - localSyncId) > MAX_CHECK_SIZE) {
            checkIdList.fakeSize = 100;
            checkIdList.add(String.valueOf(localSyncId + 1));
        	checkIdList.add(String.valueOf(maxSyncId));
        }
        else {
            // Example: local 10 with buffered ids 12 and 13 reports 12 and 13 from memory, and
            // looks up 11 in the database, requesting it if it is absent.
            for (long i = localSyncId + 1; i <= maxSyncId; ++i) {
                if (memMsgList.containsKey(i)) {
                    reportedMsgList.add(memMsgList.get(i));
                } else {
                    //判断本地是否已经存在
                    ImMessage imMessage = AmpManager.instance().getMsgService().isMessageExistLocal(AmpManager.getParamsProvider().getUserId(),i, message.getType());
                    if (imMessage != null) {
                        //当syncId是连续的时候，直接将数据从Db中读取出来，跟从服务器获取的数据一致
                        reportedMsgList.add(AmpSdkUtil.parseIMessageToAmpMessage(imMessage));
                    } else if (store.getCheckIdTryCount(i) <= 2) {
                        store.increaseCheckIdTryCount(i);
                        checkIdList.add(String.valueOf(i));
                    }
                }

            }
            AmpLog.Logd(TAG, "handleCheckIdList checkIdList= ", TextUtils.join(",", checkIdList));
            AmpLog.Logd(TAG, "handleCheckIdList reportedMessageList= ", TextUtils.join("|||", reportedMsgList));
        }
        return checkIdList;
    }

}
