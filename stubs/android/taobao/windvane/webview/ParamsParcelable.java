// Stand-in for the WindVane web container: how a web view screen is laid out.
package android.taobao.windvane.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamsParcelable implements Parcelable {
    private boolean navBarEnabled = true;
    private boolean showLoading = true;
    private boolean supportPullRefresh = false;

    public ParamsParcelable() {
    }

    protected ParamsParcelable(Parcel in) {
        navBarEnabled = in.readByte() != 0;
        showLoading = in.readByte() != 0;
        supportPullRefresh = in.readByte() != 0;
    }

    public boolean isNavBarEnabled() { return navBarEnabled; }

    public void setNavBarEnabled(boolean navBarEnabled) { this.navBarEnabled = navBarEnabled; }

    public boolean isShowLoading() { return showLoading; }

    public void setShowLoading(boolean showLoading) { this.showLoading = showLoading; }

    public boolean isSupportPullRefresh() { return supportPullRefresh; }

    public void setSupportPullRefresh(boolean supportPullRefresh) { this.supportPullRefresh = supportPullRefresh; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (navBarEnabled ? 1 : 0));
        dest.writeByte((byte) (showLoading ? 1 : 0));
        dest.writeByte((byte) (supportPullRefresh ? 1 : 0));
    }

    public static final Creator<ParamsParcelable> CREATOR = new Creator<ParamsParcelable>() {
        @Override
        public ParamsParcelable createFromParcel(Parcel source) {
            return new ParamsParcelable(source);
        }

        @Override
        public ParamsParcelable[] newArray(int size) {
            return new ParamsParcelable[size];
        }
    };
}
