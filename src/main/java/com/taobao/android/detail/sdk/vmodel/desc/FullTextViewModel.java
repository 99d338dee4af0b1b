/*
 * Turns component JSON into styling for a full-text block: colors, text and font name are copied,
 * while sizes and alignment are parsed and, when positive, passed through CommonUtils.getSize. It
 * supplies no title model and never reports itself invalid.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

/**
 * 文本描述
 */
public class FullTextViewModel extends DescViewModel {
    public String textColor;
    public String text;
    public String bgColor;
    public int alignment;
    public int fontSize;
    public String fontName;
    public boolean hasDoubleLine;
    public int textHeight;

    public FullTextViewModel(ComponentModel mModel) {
        super(mModel);
    }

    @Override
    public void onViewModelCreate(JSONObject data) {
        textColor = data.getString("textColor");
        text = data.getString("text");
        bgColor = data.getString("bgColor");
        fontName = data.getString("fontName");
        hasDoubleLine = data.getBooleanValue("hasDoubleLine");
        textHeight = data.getIntValue("textHeight");
        // Only positive heights are scaled; a missing key gives 0, which stays 0.
        if (textHeight > 0) {
            textHeight = CommonUtils.getSize(textHeight);
        }
        // Alignment stays 0 when the key is absent and falls back to 0 when its value is not an
        // integer string.
        if (data.containsKey("alignment")) {
            try {
                alignment = Integer.parseInt(data.getString("alignment"));
            } catch (Throwable e) {
                alignment = 0;
            }
        }
        // An unparseable font size falls back to 14, for example "large" gives 14, which is then
        // scaled below; an absent key leaves 0 and skips scaling.
        if (data.containsKey("fontSize")) {
            try {
                fontSize = Integer.parseInt(data.getString("fontSize"));
            } catch (Throwable e) {
                fontSize = 14;
            }
        }
        if (fontSize > 0) {
            fontSize = CommonUtils.getSize(fontSize);
        }
    }

    @Override
    public DivisionTitleViewModel onBuildTitle() {
        return null;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_DETAIL_FULLTEXT;
    }

    @Override
    public boolean isInValid() {
        return false;
    }
}
