/*
 * Carries a uuid, conversation id, type and creator type codes, content model, tag, string
 * extension map, nickname, a list of long receiver ids and a push model. decode fills each member
 * from field ids 1 to 10.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class SendMessageModel implements Marshal {
  @FieldId(1)
  public String uuid;
  @FieldId(2)
  public String conversationId;
  @FieldId(3)
  public Integer type;
  @FieldId(4)
  public Integer creatorType;
  @FieldId(5)
  public ContentModel content;
  @FieldId(6)
  public Long tag;
  @FieldId(7)
  public Map<String, String> extension;
  @FieldId(8)
  public String nickName;
  @FieldId(9)
  public List<Long> receivers;
  @FieldId(10)
  public XpnPushModel xpnModel;

  @Override
  public void decode(int index, Object object) {
    // Every id from 1 to 10 has its own case with no gaps. When a field is added, its FieldId
    // number and its case label must stay equal.
    switch (index){
    case 1:
      this.uuid = (String) object;
      break;
    case 2:
      this.conversationId = (String) object;
      break;
    case 3:
      this.type = (Integer) object;
      break;
    case 4:
      this.creatorType = (Integer) object;
      break;
    case 5:
      this.content = (ContentModel) object;
      break;
    case 6:
      this.tag = (Long) object;
      break;
    case 7:
      // The Map cast here and the List cast below are unchecked, so the String and Long element
      // types are assumed, not verified.
      this.extension = (Map< java.lang.String, java.lang.String>) object;
      break;
    case 8:
      this.nickName = (String) object;
      break;
    case 9:
      this.receivers = (List< java.lang.Long >) object;
      break;
    case 10:
      this.xpnModel = (XpnPushModel) object;
      break;
    default:
      break;
    }
  }
}
