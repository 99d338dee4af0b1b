/*
 * Holds a text string, a template id and a list of template data strings, each stored by decode
 * from its field id. The list cast does not check element types.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class TextContentModel implements Marshal {
  @FieldId(1)
  public String text;
  @FieldId(2)
  public String templateId;
  @FieldId(3)
  public List<String> templateData;

  @Override
  public void decode(int index, Object object) {
    switch (index){
    case 1:
      this.text = (String) object;
      break;
    case 2:
      this.templateId = (String) object;
      break;
    case 3:
      this.templateData = (List< java.lang.String>) object;
      break;
    default:
      break;
    }
  }
}
