package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * The content of a message: its content type and the one part that the type uses (text, photo,
 * audio, file), or attachments for link and custom contents.
 */
public final class ContentModel implements Marshal {
  @FieldId(1)
  public Integer type;
  @FieldId(2)
  public TextContentModel textContent;
  @FieldId(3)
  public PhotoContentModel photoContent;
  @FieldId(4)
  public AudioContentModel audioContent;
  @FieldId(5)
  public FileContentModel fileContent;
  @FieldId(6)
  public List<AttachmentModel> attachments;

  @Override
  public void decode(int index, Object object) {
    switch (index) {
    case 1:
      this.type = (Integer) object;
      break;
    case 2:
      this.textContent = (TextContentModel) object;
      break;
    case 3:
      this.photoContent = (PhotoContentModel) object;
      break;
    case 4:
      this.audioContent = (AudioContentModel) object;
      break;
    case 5:
      this.fileContent = (FileContentModel) object;
      break;
    case 6:
      this.attachments = (List<AttachmentModel>) object;
      break;
    default:
      break;
    }
  }
}
