/*
 * Pages through the live video list. A VideoListRequest carries the sort type and paging fields.
 * responseConvert turns the raw response bytes into a VideoListResponse whose dataList mixes
 * banner, video and video-group entries. The overridden hooks tell the base list class when paging
 * ends, which entries to append, and how to advance or reset the request. The request and the
 * accumulated list can be written to a Parcel and restored, or cloned.
 */
package com.taobao.taolive.business.homepage;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.business.BaseListBusiness;
import com.taobao.taolive.business.common.BannerDataObject;
import com.taobao.taolive.business.common.BannerItem;
import com.taobao.taolive.business.common.Saveable;
import com.taobao.taolive.business.common.TypedObject;
import com.taobao.taolive.business.common.VideoDataObject;
import com.taobao.taolive.business.common.VideoGroupDataObject;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播list 逻辑处理
 * 直播页面逻辑处理
 */
public class VideoListBusiness extends BaseListBusiness<VideoListRequest, VideoListResponse, TypedObject> implements Saveable {

    /**
     * Rebuilds an instance from a Parcel through the Parcel constructor.
     */
    public static final Creator<VideoListBusiness> CREATOR = new Creator<VideoListBusiness>() {
        @Override
        public VideoListBusiness createFromParcel(Parcel in) {
            return new VideoListBusiness(in);
        }

        @Override
        public VideoListBusiness[] newArray(int size) {
            return new VideoListBusiness[size];
        }
    };

    public VideoListBusiness(){
        super();
    }

    /**
     * Reads the request and then the list, in the same order writeToParcel writes them; swapping
     * either read would misread the stream.
     */
    public VideoListBusiness(Parcel in){
        super();
         mListRequest = (VideoListRequest) in.readParcelable(VideoListRequest.class.getClassLoader());
        mDataList = in.readArrayList(VideoListRequest.class.getClassLoader());
    }

    /**
     * 切换列表
     * @param sortType 排序类型
     */
    public void switchLoad(String sortType) {

        // Changing the sort type restarts paging: s goes back to 0, n to 10 and startTime to 0,
        // the same values onReload sets, before reload fetches again.
        getRequest().sortType = sortType;
        getRequest().s=0;
        getRequest().n=10;
        getRequest().startTime = 0;
        reload();
    }

    @Override
    protected boolean onJudgeEnd(VideoListResponse msg) {
        // Paging ends when a page has no usable entries. dataList is null when the response had no
        // data object or an empty array. It is empty when every entry was dropped, for example
        // videos of other types.
        return msg.getData().dataList == null || msg.getData().dataList.size() == 0;
    }

    @Override
    protected List<TypedObject> onExtractList(VideoListResponse msg) {
        // May return null when the page had no entries; onJudgeEnd reports that case as the end.
        return msg.getData().dataList;
    }

    @Override
    protected void onLoadMore(VideoListRequest request, VideoListResponse msg) {

        if (request != null) {
            // Advances s by one page: s=0 with n=10 gives 10 for the next request, then 20.
            request.s += request.n;
        }
    }

    @Override
    protected void onReload(VideoListRequest request) {
        // Resets paging to the first page with a size of 10.
        request.s = 0;
        request.n =10;
        request.startTime = 0;
    }

    /**
     * Builds one banner entry from the entry's "data" array. Elements that are not objects are
     * skipped, and a missing or empty array yields a banner with an empty bannerList.
     */
    private BannerDataObject fetchBanner(JSONObject guideDo) {
        BannerDataObject bannerObj = new BannerDataObject();
        JSONArray bannerData = guideDo.optJSONArray("data");
        if (bannerData != null && bannerData.length() > 0) {
            for (int i = 0; i < bannerData.length(); i++) {
                JSONObject bannerItem = bannerData.optJSONObject(i);
                if (bannerItem != null) {
                    //转model
                    BannerItem item = JSON.parseObject(bannerItem.toString(),BannerItem.class);
                    bannerObj.bannerList.add(item);
                }
            }
        }
        return bannerObj;
    }


    private VideoDataObject fetchVideo(JSONObject videoDo) {
        // Returns null when "data" is missing or the parsed type is filtered out; responseConvert
        // drops null results.
        VideoDataObject videoObj = null;
        JSONObject videoData = videoDo.optJSONObject("data");
        if (videoData != null) {
            videoObj = JSON.parseObject(videoData.toString(),VideoDataObject.class);
            //只保留状态为 506、508 的视频
            if(videoObj!=null && videoObj.type!= 506 && videoObj.type!= 508)
                videoObj =null;
        }
        return videoObj;
    }


    /**
     * Returns null when the entry has no "data" object.
     */
    private VideoGroupDataObject fetchVideoGroup(JSONObject videoDo) {
        VideoGroupDataObject videoGroupDataObject = null;
        JSONObject videoData = videoDo.optJSONObject("data");
        if (videoData != null) {
            videoGroupDataObject = JSON.parseObject(videoData.toString(),VideoGroupDataObject.class);
        }
        return videoGroupDataObject;
    }



    @Override
    protected VideoListResponse responseConvert(MtopResponse response) {
        // Decodes the body with the platform default charset. Each dataList entry becomes a
        // TypedObject subtype chosen by its "type" string, and entries of any other type are
        // dropped.
        if (response.getBytedata() != null) {
            String str = new String(response.getBytedata());
            if (!TextUtils.isEmpty(str)) {
                try {
                    VideoListResponse resp = new VideoListResponse();
                    VideoListResponseData data = new VideoListResponseData();
                    resp.setData(data);
                    JSONObject respJson = new JSONObject(str);
                    JSONObject dataObj = respJson.optJSONObject("data");
                    if (dataObj != null) {
                        // Missing numeric fields become 0 and missing strings become empty, as
                        // optLong and optString return.
                        data.totalCount = dataObj.optLong("totalCount");
                        data.totalViewCount = dataObj.optLong("totalViewCount");
                        data.tagName = dataObj.optString("tagName");
                        data.tagImage = dataObj.optString("tagImage");
                        JSONArray array = dataObj.optJSONArray("dataList");
                        if (array != null && array.length() > 0) {
                            data.dataList = new ArrayList<TypedObject>();
                            for (int i = 0; i < array.length(); i++) {
                                // getJSONObject throws when an element is not an object; the catch
                                // then makes the whole conversion return null.
                                JSONObject videoDo = array.getJSONObject(i);
                                if (videoDo != null) {
                                    String type = videoDo.optString("type");
                                    if ("bannerList".equals(type)) {
                                        data.dataList.add(fetchBanner(videoDo));
                                    } else if ("video".equals(type)) {
                                        VideoDataObject videoObj = fetchVideo(videoDo);
                                        if(videoObj!=null)
                                            data.dataList.add(videoObj);
                                    }else if ("videoTagGroup".equals(type)) {
                                        VideoGroupDataObject videoGroupDataObject = fetchVideoGroup(videoDo);
                                        data.dataList.add(videoGroupDataObject);
                                    }
                                }
                            }
                        }
                    }
                    // A body without a "data" object still returns a response whose data fields
                    // keep their defaults and whose dataList is null.
                    return resp;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null is returned for a missing or empty body and for invalid JSON.
        return null;
    }



    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy gets its own list and its own request, so paging one does not move the other.
        // ArrayList.clone is shallow, so the entries themselves are shared.
        VideoListBusiness obj = (VideoListBusiness) super.clone();
        if (mDataList != null) {
            //noinspection unchecked
            obj.mDataList = (ArrayList<TypedObject>) mDataList.clone();
        }
        if (mListRequest != null) {
            obj.mListRequest = (VideoListRequest) mListRequest.clone();
        }
        // The clone starts with no end flag, no running task and no page listener, so it shares no
        // in-flight work or callbacks with the original.
        obj.mIsEnd = false;
        obj.mRequestTask = null;
        obj.mPageListener = null;
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads: request first, then the list.
        dest.writeParcelable((Parcelable) mListRequest, flags);
        dest.writeList(mDataList);
    }
}
