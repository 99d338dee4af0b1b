/*
 * Data holder whose four boxed fields are filled by decode, one call per field id read from the
 * wire; unset fields remain null.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class AudioContentModel implements Marshal {
  @FieldId(1)
  public String mediaId;

  @FieldId(2)
  public Long duration;

  @FieldId(3)
  public List<Integer> audioVolumns;

  @FieldId(4)
  public byte[] audioBytes;

  @Override
  public void decode(int fieldId, Object fieldObject) {
    switch (fieldId) {
      case 1:
        this.mediaId = (String) fieldObject;
        return;
      case 2:
        this.duration = (Long) fieldObject;
        return;
      case 3:
        // Unchecked cast: list elements are not checked here, only when read as Integer.
        this.audioVolumns = (List<Integer>) fieldObject;
        return;
      case 4:
        this.audioBytes = (byte[]) fieldObject;
        return;
    }
  }
}
