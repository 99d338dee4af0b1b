/*
 * Holds the live-detail reply: a LiveDetailData payload plus nested anchor account, shop, product
 * and stream-quality records. Each record implements Parcelable with a matching writeToParcel and
 * Parcel constructor. LiveDetailData writes the other records inside its own parcel, so a whole
 * detail can pass between Android components as one value. Every reader must consume values in
 * exactly the order and types its writer produced, because one mismatch shifts every later value.
 * setData stores the payload, and getData_2 and getData return that same reference.
 */
package com.taobao.taolive.business.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveDetailResponse extends BaseOutDo {
    private LiveDetailData data;

    public static class LiveDetailData implements Parcelable, IMTOPDataObject {
        /**
         * Android uses CREATOR to rebuild instances from a Parcel; the untyped methods forward to
         * the typed helpers, so the results still have the right class.
         */
        public static final Creator<LiveDetailData> CREATOR = new Creator() {
            public Object createFromParcel(Parcel source) {
                return createTyped(source);
            }

            public Object[] newArray(int size) {
                return newTypedArray(size);
            }

            public LiveDetailData createTyped(Parcel source) {
                return new LiveDetailData(source);
            }

            public LiveDetailData[] newTypedArray(int size) {
                return new LiveDetailData[size];
            }
        };
        public long appointmentTime;
        public LiveAccountData accountDO;
        public String accountId;
        public String channelId;
        public String coverImg;
        public DarenShopInfo darenShopInfo;
        public long endTime;
        public String groupChatNum;
        public String id;
        public String inputStreamUrl;
        public ArrayList<QualitySelectItem> liveUrlList;
        public String location;
        public List<LiveItem> itemList;

        public long joinCount;
        public String liveUrl;
        public String longAndLat;
        public long parseCount;
        public String replayUrl;
        public int status;
        public long startTime;
        public String title;
        public long timeLength;
        public long totalJoinCount;
        public int type;

        /**
         * The defaults are status -1 and an empty, non-null item list, so an unset status differs
         * from 0 and itemList can be iterated until something replaces it.
         */
        public LiveDetailData() {
            this.status = -1;
            this.itemList = new ArrayList();
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 24 fields in a fixed order. First come twelve strings and ints (id through
         * groupChatNum), then five longs, accountId, two more longs, and finally the nested
         * account, item list, shop and URL list. The Parcel constructor reads them in this same
         * order, so any field added or moved here must be mirrored there.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.channelId);
            dest.writeInt(this.type);
            dest.writeInt(this.status);
            dest.writeString(this.title);
            dest.writeString(this.inputStreamUrl);
            dest.writeString(this.coverImg);
            dest.writeString(this.liveUrl);
            dest.writeString(this.replayUrl);
            dest.writeString(this.location);
            dest.writeString(this.longAndLat);
            dest.writeString(this.groupChatNum);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
            dest.writeLong(this.joinCount);
            dest.writeLong(this.totalJoinCount);
            dest.writeLong(this.parseCount);
            dest.writeString(this.accountId);
            dest.writeLong(this.appointmentTime);
            dest.writeLong(this.timeLength);
            // A null accountDO or darenShopInfo is written as a null marker, and readParcelable
            // then returns null for it.
            dest.writeParcelable(this.accountDO, flags);
            // writeTypedList writes only each item's fields, not its class, so the reader must
            // supply LiveItem.CREATOR. A null list is written as -1 and read back as null.
            dest.writeTypedList(this.itemList);
            dest.writeParcelable(this.darenShopInfo, flags);
            // writeList records each QualitySelectItem together with its class name, which is why
            // the reader needs a class loader instead of a CREATOR.
            dest.writeList(this.liveUrlList);
        }

        /**
         * Starts from the same defaults as the public constructor, although the reads that follow
         * overwrite every field.
         */
        protected LiveDetailData(Parcel in) {
            this.status = -1;
            this.itemList = new ArrayList();
            this.id = in.readString();
            this.channelId = in.readString();
            this.type = in.readInt();
            this.status = in.readInt();
            this.title = in.readString();
            this.inputStreamUrl = in.readString();
            this.coverImg = in.readString();
            this.liveUrl = in.readString();
            this.replayUrl = in.readString();
            this.location = in.readString();
            this.longAndLat = in.readString();
            this.groupChatNum = in.readString();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.joinCount = in.readLong();
            this.totalJoinCount = in.readLong();
            this.parseCount = in.readLong();
            this.accountId = in.readString();
            this.appointmentTime = in.readLong();
            this.timeLength = in.readLong();
            this.accountDO = (LiveAccountData) in.readParcelable(LiveAccountData.class.getClassLoader());
            // Replaces the default empty list, so itemList comes back null if a null list was
            // written.
            this.itemList = in.createTypedArrayList(LiveItem.CREATOR);
            this.darenShopInfo = (DarenShopInfo) in.readParcelable(DarenShopInfo.class.getClassLoader());
            // The class loader of LiveDetailResponse also loads its nested QualitySelectItem, so
            // the class names written by writeList can be resolved here.
            this.liveUrlList = in.readArrayList(LiveDetailResponse.class.getClassLoader());
        }
    }

    /**
     * Shop summary nested in LiveDetailData: ids, logo, name, a fan count and a follow flag,
     * parcelled as four strings, a long and one byte.
     */
    public static class DarenShopInfo implements Parcelable, IMTOPDataObject {
        public static final Creator<DarenShopInfo> CREATOR = new Creator() {
            public Object createFromParcel(Parcel source) {
                return createTyped(source);
            }

            public Object[] newArray(int size) {
                return newTypedArray(size);
            }

            public DarenShopInfo createTyped(Parcel source) {
                return new DarenShopInfo(source);
            }

            public DarenShopInfo[] newTypedArray(int size) {
                return new DarenShopInfo[size];
            }
        };
        public long fansNmu;
        public boolean follow;
        public String shopId;
        public String shopLogo;
        public String shopName;
        public String userId;

        public DarenShopInfo() {
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.shopId);
            dest.writeString(this.userId);
            dest.writeString(this.shopLogo);
            dest.writeString(this.shopName);
            dest.writeLong(this.fansNmu);
            // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any
            // nonzero byte as true.
            dest.writeByte((byte) (this.follow ? 1 : 0));
        }

        protected DarenShopInfo(Parcel in) {
            this.shopId = in.readString();
            this.userId = in.readString();
            this.shopLogo = in.readString();
            this.shopName = in.readString();
            this.fansNmu = in.readLong();
            this.follow = in.readByte() != (byte) 0;
        }
    }

    /**
     * Anchor account nested in LiveDetailData as accountDO: four strings followed by four flag
     * bytes in the order canPublishLiveVideo, hot, follow, v.
     */
    public static class LiveAccountData implements Parcelable, IMTOPDataObject {
        public static final Creator<LiveAccountData> CREATOR = new Creator() {
            public Object createFromParcel(Parcel in) {
                return createTyped(in);
            }

            public Object[] newArray(int size) {
                return newTypedArray(size);
            }

            public LiveAccountData createTyped(Parcel in) {
                return new LiveAccountData(in);
            }

            public LiveAccountData[] newTypedArray(int size) {
                return new LiveAccountData[size];
            }
        };
        public String accountDes;
        public String accountId;
        public String accountNick;
        public boolean canPublishLiveVideo;
        public boolean follow;
        public String headImg;
        public boolean hot;
        public boolean v;

        public LiveAccountData() {
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.accountId);
            dest.writeString(this.accountNick);
            dest.writeString(this.headImg);
            dest.writeString(this.accountDes);
            dest.writeByte((byte) (this.canPublishLiveVideo ? 1 : 0));
            dest.writeByte((byte) (this.hot ? 1 : 0));
            dest.writeByte((byte) (this.follow ? 1 : 0));
            dest.writeByte((byte) (this.v ? 1 : 0));
        }

        /**
         * Reads the four flag bytes with the same nonzero-means-true rule as the writer's 1/0
         * encoding. flag is reused for hot and follow, and verified starts true and is cleared
         * only when the fourth byte is zero. For bytes 1,0,1,0 the result is canPublishLiveVideo
         * true, hot false, follow true and v false.
         */
        protected LiveAccountData(Parcel in) {
            boolean flag;
            boolean verified = true;
            this.accountId = in.readString();
            this.accountNick = in.readString();
            this.headImg = in.readString();
            this.accountDes = in.readString();
            this.canPublishLiveVideo = in.readByte() != (byte) 0;
            if (in.readByte() != (byte) 0) {
                flag = true;
            } else {
                flag = false;
            }
            this.hot = flag;
            if (in.readByte() != (byte) 0) {
                flag = true;
            } else {
                flag = false;
            }
            this.follow = flag;
            if (in.readByte() == (byte) 0) {
                verified = false;
            }
            this.v = verified;
        }
    }

    /**
     * Product shown in a live room; LiveDetailData parcels a list of these with writeTypedList and
     * reads it back through this CREATOR.
     */
    public static class LiveItem implements Parcelable, IMTOPDataObject {
        public static final Creator<LiveItem> CREATOR = new Creator() {
            public Object createFromParcel(Parcel in) {
                return createTyped(in);
            }

            public Object[] newArray(int size) {
                return newTypedArray(size);
            }

            public LiveItem createTyped(Parcel in) {
                return new LiveItem(in);
            }

            public LiveItem[] newTypedArray(int size) {
                return new LiveItem[size];
            }
        };
        public float discountPrice;
        public long itemId;
        public String itemImg;
        public String itemTitle;

        public LiveItem() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The order is long id, title, image, then float price, and the Parcel constructor reads
         * the same four values in the same order.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.itemId);
            dest.writeString(this.itemTitle);
            dest.writeString(this.itemImg);
            dest.writeFloat(this.discountPrice);
        }

        protected LiveItem(Parcel in) {
            this.itemId = in.readLong();
            this.itemTitle = in.readString();
            this.itemImg = in.readString();
            this.discountPrice = in.readFloat();
        }
    }

    /**
     * Stream-quality option pairing a display name with a URL. LiveDetailData stores these in
     * liveUrlList, which is parcelled with writeList rather than as a typed list.
     */
    public static class QualitySelectItem implements Parcelable, IMTOPDataObject {
        public static final Creator<QualitySelectItem> CREATOR = new Creator() {
            public Object createFromParcel(Parcel in) {
                return createTyped(in);
            }

            public Object[] newArray(int size) {
                return newTypedArray(size);
            }

            public QualitySelectItem createTyped(Parcel in) {
                return new QualitySelectItem(in);
            }

            public QualitySelectItem[] newTypedArray(int size) {
                return new QualitySelectItem[size];
            }
        };
        public String flvUrl;
        public String name;

        public QualitySelectItem() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * name is written before flvUrl, and the Parcel constructor reads them in that order;
         * swapping either side would exchange the two strings.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.flvUrl);
        }

        protected QualitySelectItem(Parcel in) {
            this.name = in.readString();
            this.flvUrl = in.readString();
        }
    }
    public void setData(LiveDetailData data) {
        this.data = data;
    }

    public LiveDetailData getData_2() {
        return this.data;
    }

    /**
     * Returns the same object as getData_2 but typed as Object, so callers that need the fields
     * use getData_2 or cast.
     */
    public Object getData() {
        return getData_2();
    }
}
