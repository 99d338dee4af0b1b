package com.taobao.wireless.amp.im.api.util;

/**
 * Turns emoji in a message into their meaning for summaries: each emoji becomes "[表情]".
 * MAX_LENGTH is the length of that meaning and EMOJI_END its last character, so a cut summary can
 * keep a meaning whole.
 */
public class EmojiUtil {
	public static final String EMOJI_MEANING = "[表情]";
	public static final int MAX_LENGTH = EMOJI_MEANING.length();
	public static final String EMOJI_END = "]";

	public static String parseMeaning(String text) {
		if (StringUtil.isEmpty(text)) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			int count = Character.charCount(codePoint);
			if (count == 2 || (codePoint >= 0x2600 && codePoint <= 0x27FF)) {
				sb.append(EMOJI_MEANING);
			} else {
				sb.append((char) codePoint);
			}
			i += count;
		}
		return sb.toString();
	}
}
