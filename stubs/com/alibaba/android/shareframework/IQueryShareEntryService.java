// Stand-in for the share framework library: finds the activities that take a shared text (ACTION_SEND).
package com.alibaba.android.shareframework;

import android.content.pm.ResolveInfo;

import java.util.List;

public interface IQueryShareEntryService {
    List<ResolveInfo> queryShareEntries();
}
