/*
 * Builds a fixed conversation card from a ConversationCardModel, returning null for a null model.
 * fromModel converts the nested base conversation through ConversationImpl.fromBaseModel with the
 * caller's open id, and unwraps the owner id and member flag through Utils. The getters only
 * return these fields, and nothing outside fromModel sets them.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.ConversationCardModel;
import com.alibaba.wukong.im.utils.Utils;

public class ConversationCardImpl
  implements ConversationCard
{
  private ConversationImpl mConversation;
  private long ownerId;
  private boolean member;

  @Override
  public Conversation getConversation()
  {
    return this.mConversation;
  }

  @Override
  public long getOwnerId()
  {
    return this.ownerId;
  }

  @Override
  public boolean isMember()
  {
    return this.member;
  }

  public static ConversationCardImpl fromModel(ConversationCardModel model, long currentOpenId)
  {
    if (model == null) {
      return null;
    }

    ConversationCardImpl card = new ConversationCardImpl();
    card.mConversation = ConversationImpl.fromBaseModel(model.baseConversation, currentOpenId);
    card.ownerId = Utils.longValue(model.openId);
    card.member = Utils.booleanValue(model.isMember);
    return card;
  }
}
