package com.taobao.guang.mtop;

/**
 * Paging parameters of a list request: the page (from 1) and its size (20 by default).
 */
public class PageRequest {

    public static final int DEFAULT_PAGE_SIZE = 20;

    private int pageNo = 1;
    private int pageSize = DEFAULT_PAGE_SIZE;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
