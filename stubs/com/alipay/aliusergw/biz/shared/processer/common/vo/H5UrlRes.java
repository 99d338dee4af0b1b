// Stand-in for the account gateway's result types: a web page URL for a flow (e.g. find password).
package com.alipay.aliusergw.biz.shared.processer.common.vo;

import java.io.Serializable;

public class H5UrlRes implements Serializable {
    public int resultStatus;
    public String memo;
    public String h5Url;
}
