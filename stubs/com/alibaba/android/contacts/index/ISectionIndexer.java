// Stand-in for the contacts list library: the list's sections (A-Z, #).
package com.alibaba.android.contacts.index;

import android.widget.SectionIndexer;

import java.util.List;

public interface ISectionIndexer extends SectionIndexer {
    void notifyDataChanged(List data);
}
