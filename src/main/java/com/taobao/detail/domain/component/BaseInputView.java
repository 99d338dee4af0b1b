/*
 * Wraps an input control whose JSON body sits in data and whose kind is coded in type; parse turns
 * the body into a CheckBox, RadioBox or Tree subtype, and Element describes one option.
 */
package com.taobao.detail.domain.component;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class BaseInputView extends BaseComponent {
	public int type;
	public String key;
	public String data;

	/**
	 * Any type other than 1, 2 or 3 gives null; for example, type 2 parses data as a RadioBox.
	 */
	public BaseInputView parse() {
		BaseInputView ret = null;
		switch (type) {
		case 1:
			ret = JSON.parseObject(data, CheckBox.class);
			break;
		case 2:
			ret = JSON.parseObject(data, RadioBox.class);
			break;
		case 3:
			ret = JSON.parseObject(data, Tree.class);
			break;
		}
		return ret;
	}

	public static class Element implements Serializable {
		public String value;
		public String text;
		public boolean selected;
		public boolean changeable;
		public String altText;
		public String altImg;
	}

}
