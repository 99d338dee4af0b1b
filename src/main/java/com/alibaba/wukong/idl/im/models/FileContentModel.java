/*
 * Four-field data holder filled by decode, one call per field id; ids above 4 are ignored and
 * unsent fields stay null.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FileContentModel implements Marshal {
  @FieldId(1)
  public String mediaId;

  @FieldId(2)
  public String fileName;

  @FieldId(3)
  public String fileType;

  @FieldId(4)
  public Long fileSize;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    switch (fieldId) {
      case 1:
        this.mediaId = (String) fieldObject;
        return;
      case 2:
        this.fileName = (String) fieldObject;
        return;
      case 3:
        this.fileType = (String) fieldObject;
        return;
      case 4:
        // Boxed Long, so an absent size is null rather than 0.
        this.fileSize = (Long) fieldObject;
        return;
    }
  }
}
