/*
 * Groups the response and payload types for video queries and uploads; the interface declares no
 * methods. queryPagedVideosResponse carries one page of VideoBaseDTO records with paging counters,
 * and getVideoDetailResponse carries a single record, each beside its own suc, errorCode and
 * errorMsg. The two upload responses wrap syncUploadInfoVO and uploadAuthVO, whose result fields
 * sit one level deeper than the response itself.
 */
package com.taobao.ishopping.ishopping_publish_core.video;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public interface IVideoService {
    public static class queryPagedVideosResponse extends BaseOutDo {
        public queryVideosData data;
        public String errorCode;
        public String errorMsg;
        public boolean suc;


        public queryVideosData getData() {
            return data;
        }

    }

    public static class queryVideosData implements Serializable
    {
        public int currentPage;
        public int pageSize;
        public int totalPage;
        public int totalCount;
        /**
         * Records of the current page only, alongside the paging numbers above.
         */
        public List<VideoBaseDTO> data;
    }

    public static class getVideoDetailResponse extends BaseOutDo
    {
        public VideoBaseDTO data;
        public String errorCode;
        public String errorMsg;
        public boolean suc;


        public VideoBaseDTO getData() {
            return data;
        }

    }

    /**
     * Declared without static, but member classes of an interface are implicitly static, so it
     * needs no enclosing instance.
     */
    public class VideoInfo implements Serializable
    {
        public String fname;
        public String sgn;
        public Long size;
        public String ftype;
        public Long appId;
        public Long groupId;
        public Long ts;
        public String title;
        public String desc;
        public String coverImgUrl;
        public String playLogo;
        public String tags;
    }

    public static class syncUploadInfoResponse extends BaseOutDo
    {
        public syncUploadInfoVO data;

        public syncUploadInfoVO getData() {
            return data;
        }

        public void setData(syncUploadInfoVO data) {
            this.data = data;
        }
    }

    public static class uploadAuthResponse extends BaseOutDo
    {
        public uploadAuthVO data;

        public uploadAuthVO getData() {
            return data;
        }

        public void setData(uploadAuthVO data) {
            this.data = data;
        }
    }
}
