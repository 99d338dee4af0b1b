/*
 * Keeps a pool of live messages for one ccode, keyed by message id and capped at MAX_POOL_SIZE
 * entries, and uses the id at the pool's last position as the cursor for polling more. Each
 * execute call reads that cursor and passes it to the studio service's asyncGetMessageList.
 * pushDataListInOrder accepts only whole batches whose ids are all above that last id, while
 * pushDataInOrder places a single message by id. Every pool access goes through methods
 * synchronized on the task, so the cursor read, the pushes, clear and getDataList never
 * interleave.
 */
package com.taobao.tao.amp.core.loopthread.livemessage;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.loopthread.IndexedLinkedHashMap;
import com.taobao.tao.amp.core.loopthread.LoopTask;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.utils.AmpBroadcastHelper;
import com.taobao.wireless.amp.im.api.enu.GroupUserUpdateType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 轮循任务类
 * 
 */
public class LiveMessageLoopTask extends LoopTask {
    public static final String TAG = "amp_sdk:" + LiveMessageLoopTask.class.getSimpleName();
    private static final int PAGE_SIZE = 10;
    //数据池最大容量
    private static final int MAX_POOL_SIZE = 100;
    /**
     * Insertion-ordered map from message id to message that can also be read by position; the
     * cursor and the batch check both treat the last position as the newest message.
     */
    private IndexedLinkedHashMap<Long, AMPMessage> mDataPool = new IndexedLinkedHashMap<Long, AMPMessage>();
    private String mCcode;
    private long mUserId;
    
    public LiveMessageLoopTask(String ccode, long userId) {
        mCcode = ccode;
        mUserId = userId;
    }
    
    public String getCcode(){
        return mCcode;
    }

    @Override
    public void execute() {
        // This is 0 when the pool is empty, otherwise the id of the last pooled message, and it is
        // sent as lastMessageId.
        long lastMessageId = getNextIdParam();
        AmpManager.instance().getStudioService().asyncGetMessageList(mCcode, lastMessageId);
    }
    
    public synchronized void clear(){
        mDataPool.clear();
    }

    private synchronized long getNextIdParam() {
        long param = 0;
        if (mDataPool.size() > 0) {
            AMPMessage lastData = mDataPool.getByIndex(mDataPool.size() - 1);
            if (lastData != null) {
                param = lastData.getId();
            }
        }
        return param;

    }

    public synchronized boolean pushDataListInOrder(List<AMPMessage> objs) {
        if(objs != null && objs.size()>0){
            // Sorting first makes objs.get(0) the smallest id, so one comparison against the
            // pool's last id decides the whole batch: with a last id of 50, a batch holding 48 and
            // 51 is rejected outright rather than partly added. The caller's list is sorted in
            // place.
            Collections.sort(objs, new AMPMessageComparator());
            //只允许插入比当前数据池中最大的id还大的数据
            if(mDataPool.size()>0&& objs.get(0).getId() <= mDataPool.getByIndex(mDataPool.size()-1).getId()){
                return false;
            }
            //去掉其中的系统消息，并转发广播出去
            for(int i = objs.size()-1; i >= 0; i--){
                AMPMessage message = objs.get(i);
                if(message instanceof AMPSystemMessage){
                	objs.remove(i);
                	
                	AmpBroadcastHelper.sendAMPGroupSystemMsgBroadcast(AmpManager.getParamsProvider().getContext(), message.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), GroupUserUpdateType.add.code(), message, null);
                	AmpEventPostHelper.postGroupOperationEvent(message.getCcode(), GroupUserUpdateType.add.code(), null, message);
                }
            }
            for(AMPMessage obj : objs){
                mDataPool.put(obj.getId(), obj);
            }
            //验证大小是否溢出
            if(mDataPool.size()>MAX_POOL_SIZE){
                mDataPool.popTop(mDataPool.size()-MAX_POOL_SIZE);
            }
            return true;
        }
        return false;
    }
    
    /**
     * 推进单个对象可以插值到任意位置
     */
    public synchronized boolean pushDataInOrder(AMPMessage obj){
        if(obj!=null){
            
            // pos keeps the pool size unless a smaller id is found, so an empty pool takes the put
            // branch.
            int pos = mDataPool.size();
            //校验数据，从数据尾端依次提取数据，判断是否该插入到该id后面
            for(int i = mDataPool.size()-1; i >= 0; i--){
                Long messageId = mDataPool.getByIndex(i).getId();
                if(messageId != null && messageId < obj.getId()){
                    pos = i+1;
                    break;
                }
            }
            if(pos >= mDataPool.size()){
                mDataPool.put(obj.getId(), obj);
            }else{
                mDataPool.insert(obj.getId(), obj, pos);
            }
            //验证大小是否溢出
            if(mDataPool.size()>MAX_POOL_SIZE){
                mDataPool.popTop(mDataPool.size()-MAX_POOL_SIZE);
            }
            return true;
        }
        return false;
    }
    
    public synchronized List<AMPMessage> getDataList(Long sequence,int flag){
      //获取mDataPool中指定id，以及n个其它数据传输给引用者Ui
        return mDataPool.getByStart(sequence,flag);
    }

    @Override
    public void setCcode(String ccode) {
        mCcode = ccode;
        
    }
    
    class AMPMessageComparator implements Comparator<AMPMessage>{

        @Override
        public int compare(AMPMessage lhs, AMPMessage rhs) {
           // Compares ids by value, and equality goes through longValue because == on two Long
           // objects compares references.
           return lhs.getId()<rhs.getId() ? -1 : (lhs.getId().longValue()==rhs.getId().longValue() ? 0 : 1);
        } 
        
    }

}
