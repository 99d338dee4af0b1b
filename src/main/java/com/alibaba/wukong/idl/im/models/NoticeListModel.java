/*
 * Holds a list of NoticeModel entries. decode sets the list for field id 1 and ignores every other
 * id.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class NoticeListModel implements Marshal {
  @FieldId(1)
  public List<NoticeModel> noticeModels;

  @Override
  public void decode(int index, Object object) {
    switch (index){
    case 1:
      this.noticeModels = (List< com.alibaba.wukong.idl.im.models.NoticeModel >) object;
      break;
    default:
      break;
    }
  }
}
