/*
 * Holds one page of follow records plus the two cursors around it, decoded field by field by index
 * 1 to 3.
 */
package com.alibaba.wukong.idl.relation.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * <p>
 * 关注列表
 * <p>
 */
public final class FollowPageModel implements Marshal {

    // 关注列表
    @FieldId(1)
    public List<FollowModel> models;
    // 下一页
    @FieldId(2)
    public Long nextCursor;
    // 上一页
    @FieldId(3)
    public Long previousCursor;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                // Unchecked cast: only the List itself is checked here, so a wrong element type
                // fails later, when an element is read as FollowModel.
                this.models = (List<FollowModel>) value;
                return;
            case 2:
                this.nextCursor = (Long) value;
                return;
            case 3:
                this.previousCursor = (Long) value;
                return;
            default: {
                return;
            }
        }
    }
}
