package com.taobao.tao.amp.datasource.msgprocess.check;

import java.util.ArrayList;

/**
 * The sync ids to check with the server. fakeSize stands for the size of a range that is too large
 * to list: then the list holds only the range's two ends.
 */
public class CheckIdListDO extends ArrayList<String> {
    private static final long serialVersionUID = 1L;

    public int fakeSize;
}
