/*
 * Shortens message text for summaries, using either a fixed cut, a caller-given cut or an
 * emoji-aware cut, and appends "..." whenever text is dropped. The emoji-aware cut runs the
 * 30-char prefix through EmojiUtil.parseMeaning and then trims the tail so the result does not end
 * partway into an emoji, with isEmojiCharacter deciding the edge char.
 */
package com.taobao.wireless.amp.im.api.util;

public class SummaryUtil {

	public final static int TRUNC_LENGTH = 30;
	
	/**
	 * Cut length read only by emojiToStringWithTrunc; it holds the same value as TRUNC_LENGTH but
	 * is a separate private field.
	 */
	private static int trunc = 30;
	
	public static String emojiToStringWithTrunc(String text){
		if(StringUtil.isNotEmpty(text)&&text.length()>trunc){
			text = EmojiUtil.parseMeaning(text.substring(0,trunc));
			// Only the last EmojiUtil.MAX_LENGTH chars of the parsed prefix are searched for
			// EMOJI_END, so index is relative to that tail window.
			int index = text.substring(text.length()-EmojiUtil.MAX_LENGTH, text.length()).indexOf(EmojiUtil.EMOJI_END);
			if(index>0){
				// Keeps text up to and including the found EMOJI_END; a match at window position 0
				// falls to the else branch instead.
				text = text.substring(0, text.length()-EmojiUtil.MAX_LENGTH+index+1)+"...";
			}else{
						int toSub = text.length()-EmojiUtil.MAX_LENGTH;
						// When the cut point lands on an emoji UTF-16 unit other than a high surrogate, one more char is kept.
						toSub = isEmojiCharacter(text.charAt(toSub))&&!Character.isHighSurrogate(text.charAt(toSub))?toSub+1:toSub;
						text = text.substring(0, toSub)+"...";
			}
		}else{
			text = EmojiUtil.parseMeaning(text);
		}
		return text;
	}

    public static String truncString(String newContent) {
        // Example: a 35-char string yields its first 30 chars plus "...", 33 in all, while a
        // string of exactly 30 chars comes back unchanged.
        if (StringUtil.isNotEmpty(newContent) && newContent.length() > TRUNC_LENGTH) {
            return newContent.substring(0, TRUNC_LENGTH) + "...";
        }
        return newContent;
    }

    public static String truncString(String newContent, int messageLength) {
        if (StringUtil.isNotEmpty(newContent) && newContent.length() > messageLength) {
            return newContent.substring(0, messageLength) + "...";
        }
        return newContent;
    }

	public static String truncStringWithOutEnd(String newContent) {
		if (StringUtil.isNotEmpty(newContent) && newContent.length() > TRUNC_LENGTH) {
			return newContent.substring(0, TRUNC_LENGTH);
		}
		return newContent;
	} 
	
	/**
	 * Tests one UTF-16 unit, not a whole code point: true for the two listed high surrogates, any
	 * low surrogate, and chars 0x2600 to 0x27FF.
	 */
	public static boolean isEmojiCharacter(char codePoint) {
	    return (codePoint == 0xD83C) || (codePoint == 0xD83D) ||              // high surrogates that start an emoji
	    ((codePoint >= 0xDC00) && (codePoint <= 0xDFFF)) ||
	    ((codePoint >= 0x2600) && (codePoint <= 0x27FF));
	}
}
