/*
 * Replaces smiley codes in a TextView's text with image spans. The constructor turns each drawable
 * resource id into a code: the part of its entry name after the last underscore, wrapped in the
 * left and right markers. It stores code-to-id pairs in a map, then compiles one alternation
 * pattern from the map's keys. Each addSmileySpans overload copies the view's text into a
 * SpannableStringBuilder and covers every pattern match with an ImageSpan; the overloads differ
 * only in how the drawable is sized. Changing a marker rebuilds both the map and the pattern.
 */
package com.taobao.uikit.utils.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TTextParser{

	private String mLeftMarker = "["; 
	private String mRightMarker = "]";
	
	private HashMap<String,Integer> mSmileyToRes = null;
	
	private final Context mContext;
	
	public static final String TAG = "com.taobao.uikit.utils.text.MyTextParser";
	
	private Pattern mSmileyPattern;
	
	/**
	 * Kept so the marker setters can rebuild the map and the pattern from the same resource ids.
	 */
	private final int[] mDrawableResIds;

	
	public TTextParser(Context context, int[] drawableResi){
		mContext = context;
		mDrawableResIds = drawableResi;
		// The map must be built first, because buildSmileyPattern reads its keys.
		buildSmileyToRes(drawableResi);
	    mSmileyPattern = buildSmileyPattern();
	}
	
	/**
	 * Returns codes in the same order as drawableResIds, so index i of the result belongs to
	 * resource i. Example: entry name "face_smile" gives "smile" and, with the default markers,
	 * "[smile]". A name with no underscore is kept whole, since lastIndexOf returns -1 and
	 * substring(0) is the full string.
	 */
	private String[] getSmileyText(int[] drawableResIds){
		String[] smileyText = new String[drawableResIds.length];
        StringBuilder patternString = new StringBuilder();
        int length = drawableResIds.length;
        for(int i = 0; i < length; i++){
        	// One builder is reused for every code, so it is cleared at the start of each pass.
        	if(patternString.length() != 0)
        		patternString.delete(0, patternString.length());
        	String text_src = mContext.getResources().getResourceEntryName(drawableResIds[i]);
        	text_src = text_src.substring(text_src.lastIndexOf('_') + 1);
        	patternString.append(text_src);
        	if(!TextUtils.isEmpty(mLeftMarker))
        		patternString.insert(0, mLeftMarker);
        	if(!TextUtils.isEmpty(mRightMarker))
        		patternString.append(mRightMarker);
        	
        	smileyText[i] = patternString.toString();
        }
		return smileyText;
	}
	
	private void buildSmileyToRes(int[] drawableResi){
		String[] smileys = getSmileyText(drawableResi);
        
        mSmileyToRes = new HashMap<String,Integer>(smileys.length);
        int length = smileys.length;
        for(int i = 0; i < length; i++){
        	// If two resources give the same code, the later id replaces the earlier one in the
        	// map.
        	mSmileyToRes.put(smileys[i], drawableResi[i]);
        }
	}
	
	private Pattern buildSmileyPattern(){
		StringBuilder patternString = new StringBuilder(mSmileyToRes.keySet().size()*3);
		patternString.append('(');
		for(String s : mSmileyToRes.keySet()){
			// Quoting keeps the markers literal; the default brackets would otherwise be read as a
			// regex character class.
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Swaps the trailing '|' for the closing parenthesis, so two codes A and B give (A|B),
		// each quoted.
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		
		return Pattern.compile(patternString.toString());
	}
	

	/**
	* view应该是TextView或其子类，且设置了text
	*/
	public CharSequence addSmileySpans(TextView view){
		CharSequence src = view.getText();
		SpannableStringBuilder builder = new SpannableStringBuilder(src);
		//TODO 是否应该和view的LineHeight同步呢？
		
		Matcher matcher = mSmileyPattern.matcher(src);
		
		while(matcher.find()){
			// Every match is one of the map's keys, so the lookup always finds an id.
			int res_id = mSmileyToRes.get(matcher.group());
			
			builder.setSpan(new ImageSpan(mContext,res_id),matcher.start(),matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	
	/**
	* view应该是TextView或其子类，且设置了text，用来过度scale表情，可能因过度拉伸造成模糊
	* scale为缩放大小，当为1.0时，其和addSmileySpans(TextView view)的效果一样
	*/
	public CharSequence addSmileySpans(TextView view ,float scale){
		CharSequence src = view.getText();
		SpannableStringBuilder builder = new SpannableStringBuilder(src);
		
		Matcher matcher = mSmileyPattern.matcher(src);
		
		while(matcher.find()){
			int res_id = mSmileyToRes.get(matcher.group());
			
			Drawable dr = mContext.getResources().getDrawable(res_id);
			// Sizes are truncated to int: a 48x48 drawable at scale 1.5 becomes 72x72, and at 0.7
			// it becomes 33x33.
			dr.setBounds(0,0,(int)(dr.getIntrinsicWidth() * scale),(int)(dr.getIntrinsicHeight() * scale));
			builder.setSpan(new ImageSpan(dr),matcher.start(),matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	
	/**
	* view应该是TextView或其子类，且设置了text，用来过度拉伸表情，可能因过度拉伸造成模糊
	* width和height为缩放后的宽度和高度
	*/	
	public CharSequence addSmileySpans(TextView view ,int height ,int width){
		CharSequence src = view.getText();
		SpannableStringBuilder builder = new SpannableStringBuilder(src);
		
		Matcher matcher = mSmileyPattern.matcher(src);
		
		while(matcher.find()){
			int res_id = mSmileyToRes.get(matcher.group());
			
			Drawable dr = mContext.getResources().getDrawable(res_id);
			// Every smiley gets exactly width by height pixels; the parameter order is height then
			// width.
			dr.setBounds(0,0,width,height);
			builder.setSpan(new ImageSpan(dr),matcher.start(),matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	
	public void setLeftMarker(String leftMarker){
		this.mLeftMarker = leftMarker;
		// Rebuilds the map and the pattern so that codes written with the new marker match; codes
		// written with the old marker no longer do.
		buildSmileyToRes(mDrawableResIds);
		mSmileyPattern = buildSmileyPattern();
	}
	
	public void setRightMarker(String rightMarker){
		this.mRightMarker = rightMarker;
		buildSmileyToRes(mDrawableResIds);
		mSmileyPattern = buildSmileyPattern();
	}
}
