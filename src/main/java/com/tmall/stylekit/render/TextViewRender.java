/*
 * Applies style maps to Android TextViews. render finds the style name through the key map,
 * falling back to the object name, and looks it up in the group's resource map. renderView then
 * walks each entry, resolving values through HackResourceUtils and setting text, size, colors,
 * typeface, line limits, gravity, paint flags and shadow. Line spacing, the font object and the
 * color selector are gathered during the loop and applied after the superclass's generic pass. The
 * icon typeface is loaded from assets once and cached in a field for later calls on the same
 * renderer.
 */
package com.tmall.stylekit.render;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tmall.stylekit.datatype.FontColorSelectorVO;
import com.tmall.stylekit.datatype.FontVO;
import com.tmall.stylekit.datatype.ShadowVO;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.HackResourceUtils;
import com.tmall.stylekit.util.LogUtils;
import com.tmall.stylekit.util.StateListConstact;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 文本渲染器
 * 支持格式</br>
 *
 *  "$rd_textview":{</br>
 * 		"text":"@string/text",</br>
 * 		"textColor":"@color/textColor",</br>
 * 		"fontSize":"@dimen/fontSize14px",</br>
 * 		"familyName":"iconfont",</br>
 *		"textAlignment":1,</br>
 *		"hintTextColor":"@color/hintTextColor",</br>
 *		"truncateMode":"end",</br>
 *		"hintText":"@string/hintText"</br>
 *	},</br>
 */
public class TextViewRender extends ViewRender {
	/**
	 * These are the style-map keys renderView matches, and several pairs are aliases handled by
	 * one branch, such as text with iconFontCode and maxLines with numberOfLines.
	 */
	protected final String text="text";
	protected final String iconFontCode = "iconFontCode";

	protected final String textColor="textColor";
	protected final String iconFontColor = "iconFontColor";
	protected final String fontColorSelector="fontColorSelector";
	protected final String titleColorSelector = "titleColorSelector";

	protected final String fontWeight = "fontWeight";
	protected final String familyName="familyName";
	protected final String iconFontFamilyName = "iconFontFamilyName";

	protected final String fontSize="fontSize";
	protected final String iconFontSize = "iconFontSize";
	protected final String font="font";

	protected final String drawableTop="drawableTop";
	protected final String drawableBottom="drawableBottom";
	protected final String drawableLeft="drawableLeft";
	protected final String drawableRight="drawableRight";

	protected final String truncateMode="truncateMode";
	protected final String textAlignment="textAlignment";

	protected final String hintText="hintText";
	protected final String hintTextColor="hintTextColor";

	protected final String lines="lines";
	protected final String numberOfLines = "numberOfLines";
	protected final String maxLines="maxLines";
	protected final String minLines="minLines";
	protected final String lineSpacingExtra="lineSpacingExtra";
	protected final String lineSpacingMultiplier="lineSpacingMultiplier";
	protected final String singleLine="singleLine";
	protected final String lineType = "lineType";
	protected final String shadow = "shadow";
	protected final String ems="ems";

	/**
	 * Loaded lazily on the first "iconfont" request and reused by this renderer afterwards; it
	 * stays null if loading fails.
	 */
	private Typeface iconFont = null;

	@Override
	public void render(Object obj, String objName, IRenderObjectListener rdOListener) {
		// The group-less form passes an empty group id to the resource-map lookup below.
		render(obj, "", objName, rdOListener);
	}

	@Override
	public void render(Object obj, String groupId, String objName, IRenderObjectListener rdOListener) {
		if (obj instanceof TextView) {
			TextView textView = (TextView) obj;
			if (textView != null) {
				// The key map can alias an object name to a style name; with no alias, for example
				// "title", the style named "title" is looked up directly.
				String cssName = StyleManager.getInstance().getKeyMap().get(objName);
				if (TextUtils.isEmpty(cssName)) {
					cssName = objName;
				}
				HashMap<String, Object> styleMap = StyleManager.getInstance().getGroupResourceMap(groupId).get(cssName);
				// With no style, or an empty one, the view is untouched and the listener receives
				// neither callback.
				if (styleMap == null || styleMap.size() == 0) {
					return;
				}
				renderView(textView, styleMap, rdOListener);
			}
		}
	}

	@Override
	public void renderSpecilObject(Object val, HashMap<String, Object> styleMap,
			IRenderObjectListener rdOListener) {
		if (val instanceof TextView) {
			TextView mTextView = (TextView) val;
			// Unlike render, this takes the style map directly and skips the key-map and group
			// lookup.
			if (mTextView != null && styleMap != null && styleMap.size() != 0) {
				renderView(mTextView, styleMap, rdOListener);
			}
		}
	}

	@SuppressWarnings("deprecation")
	protected void renderView(TextView mTextView, HashMap<String, Object> styleMap,
			IRenderObjectListener rdOListener) {
		if (mTextView == null || styleMap == null || styleMap.size() == 0) {
			return;
		}
		if (rdOListener != null) {
			rdOListener.renderObjectStart(mTextView);
		}
		// These start at 1, so a map with only lineSpacingMultiplier "1.5" ends in
		// setLineSpacing(1, 1.5), which adds one pixel of extra spacing.
		float lineSpacingAdd = 1f;
		float lineSpacingMul = 1f;
		// Either spacing key sets this flag, so both values go into a single setLineSpacing call
		// after the loop, whatever order the map yields them in.
		boolean inChangeSpacing = false;
		FontVO mFontVO = null;
		FontColorSelectorVO mFontColorSelectorVO=null;
		Iterator<Map.Entry<String, Object>> iter = styleMap.entrySet()
			.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String en = String.valueOf(entry.getKey());
			Object ev = entry.getValue();
			// Each entry has its own try, so a bad value is logged and skipped while the remaining
			// entries still apply. Examples are "lines":"abc", or a font value that is not a
			// JSONObject.
			try {

				if (text.equals(en)||iconFontCode.equals(en)) {
					// The resolved string is parsed as HTML, so markup such as bold tags shows as
					// styled text; the hint branch below uses getText without HTML parsing.
					mTextView.setText(Html.fromHtml(HackResourceUtils.getString(ev.toString())));
				} else if (fontSize.equals(en) || iconFontSize.equals(en)) {
					// Size is set in raw pixels from the resolved dimension, so it is not scaled
					// by the user's font-size setting as sp would be.
					mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, HackResourceUtils.getDimension(ev.toString()));
				} else if (familyName.equals(en) || iconFontFamilyName.equals(en)) {
					setTypeface(mTextView, ev.toString());
				} else if (textColor.equals(en)||iconFontColor.equals(en)) {
					mTextView.setTextColor(HackResourceUtils.getColor(ev.toString()));
				} else if (truncateMode.equals(en)) {
					String truncateModeStr = ev.toString();
					setTruncateMode(mTextView, truncateModeStr);
				} else if (hintText.equals(en)) {
					String txt = ev.toString();
					mTextView.setHint(HackResourceUtils.getText(txt));
				} else if (hintTextColor.equals(en)) {
					String colorStr = ev.toString();
					mTextView.setHintTextColor(HackResourceUtils.getColor(colorStr));
				} else if (lines.equals(en)) {
					String numStr = ev.toString();
					mTextView.setLines(Integer.parseInt(numStr));
				} else if (maxLines.equals(en)||numberOfLines.equals(en)) {
					String numStr = ev.toString();
					mTextView.setMaxLines(Integer.parseInt(numStr));
				} else if (minLines.equals(en)) {
					String numStr = ev.toString();
					mTextView.setMinLines(Integer.parseInt(numStr));
				} else if (singleLine.equals(en)) {
					String boolStr = ev.toString();
					mTextView.setSingleLine(Boolean.parseBoolean(boolStr));
				} else if (lineSpacingExtra.equals(en)) {
					if (!inChangeSpacing) {
						inChangeSpacing = true;
					}
					String pxStr = ev.toString();
					lineSpacingAdd = Float.parseFloat(pxStr);
				} else if (lineSpacingMultiplier.equals(en)) {
					if (!inChangeSpacing) {
						inChangeSpacing = true;
					}
					String pxStr = ev.toString();
					lineSpacingMul = Float.parseFloat(pxStr);
				} else if(font.equals(en)){
					// The value must be a JSONObject for this cast. The font is applied here and
					// again after the superclass pass, so its size and family win over the plain
					// fontSize and familyName keys.
					mFontVO = StyleManager.getInstance().convertJsonString2Object(
							(JSONObject) ev, FontVO.class);
					if (mFontVO != null){
						setFont(mTextView, mFontVO);
					}
				} else if(fontColorSelector.equals(en)||titleColorSelector.equals(en)){
					// The selector is only stored here. It is applied after the loop, so it
					// replaces any plain textColor regardless of map order.
					mFontColorSelectorVO = StyleManager.getInstance().convertJsonString2Object(
							(JSONObject) ev, FontColorSelectorVO.class);
					
				} else if(textAlignment.equals(en)){
					 int gravity = Integer.parseInt(ev.toString());
					 mTextView.setGravity(getRealGravity(gravity));
				} else if(fontWeight.equals(en)){
					// Above 400 turns fake bold on; 400 or below leaves the current state alone,
					// whereas setFont clears it in that case.
					if(Integer.parseInt(ev.toString())>400){
						mTextView.getPaint().setFakeBoldText(true);
					}
				} else if(lineType.equals(en)){
					int lineTypeValue = Integer.parseInt(ev.toString());
					// Other paint flags are kept, but 2 and 3 each clear the other; 1
					// and unknown values leave the flags unchanged.
					switch (lineTypeValue) {
						case 1:
							// 无下划线
							break;
						case 2:
							// 中划线
							mTextView.setPaintFlags((mTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG)
									| Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							break;
						case 3:
							// 下划线
							mTextView.setPaintFlags((mTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG)
									| Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							break;
					}
				} else if (shadow.equals(en)){
					// Like font, the shadow value must be a JSONObject, or the cast fails and the
					// entry is skipped.
					ShadowVO mShadowVO = StyleManager.getInstance().convertJsonString2Object(
							(JSONObject) ev, ShadowVO.class);
					if (mShadowVO != null) {
						setShadow(mTextView, mShadowVO);
					}
				} else if (ems.equals(en)){
					mTextView.setEms(Integer.parseInt(ev.toString()));
				}
			} catch (Throwable e) {
				LogUtils.printStackTrace(e);
			}
		}
		// 通用配置
		super.renderView(mTextView, styleMap, null);
		// Spacing is applied only after the superclass pass, using both gathered values together.
		if (inChangeSpacing) {
			mTextView.setLineSpacing(lineSpacingAdd, lineSpacingMul);
		}
		if(mFontVO != null){
			setFont(mTextView, mFontVO);
		}
		if(mFontColorSelectorVO != null){
			setFontColorSelector(mTextView,mFontColorSelectorVO);
		}
		if (rdOListener != null) {
			rdOListener.renderObjectFinish(mTextView);
		}
	}

	private void setShadow(TextView mTextView,ShadowVO mShadowVO) {
		if (mShadowVO != null) {
			// The radius goes through getDimensionPixelSize and is then widened to float, while
			// the offsets use getDimension directly.
			mTextView.setShadowLayer(HackResourceUtils.getDimensionPixelSize(mShadowVO.shadowRadius) * 1.0f,
					HackResourceUtils.getDimension(mShadowVO.shadowOffsetX),
					HackResourceUtils.getDimension(mShadowVO.shadowOffsetY),
					HackResourceUtils.getColor(mShadowVO.shadowColor));
		}
	}

	private void setFont(TextView mTextView,FontVO mFontVO) {
		if(mFontVO != null){
			// An empty fontSize keeps the current size. The family name is passed on even when
			// empty, and setTypeface ignores that case.
			if(!TextUtils.isEmpty(mFontVO.fontSize)){
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, HackResourceUtils.getDimension(mFontVO.fontSize));
			}
			setTypeface(mTextView, mFontVO.familyName);
			// This sets fake bold in both directions, so a FontVO with weight 400 or less clears
			// bold turned on by an earlier fontWeight entry.
			if(mFontVO.fontWeight>400){
				mTextView.getPaint().setFakeBoldText(true);
			}else{
				mTextView.getPaint().setFakeBoldText(false);
			}
		}
	}

	// gravity:1左上，2上中，3右上，4左中，5居中，6右中，7左下，8下中，9右下；
	// 11~19依次同1~9；其余值不设置对齐
	@SuppressLint("RtlHardcoded")
	private int getRealGravity(int gravity){
		 // Worked example: 6 gives CENTER_VERTICAL | RIGHT, and 15 gives the same result as 5,
		 // centered both ways. 10 passes the range checks but matches no case, so it yields 0.
		 return getVercialGravity(gravity)|getHorizontalGravity(gravity);
	}
	 @SuppressLint("RtlHardcoded")
	private int getHorizontalGravity(int gravity){
		 int hGravity = 0;
		 // The range check only guards the switch; values inside the range with no case, such as
		 // 10, still return 0.
		 if(gravity>0&&gravity<=19){
			 switch (gravity) {
			case 1:
			case 4:
			case 7:
			case 11:
			case 14:
			case 17:
				hGravity = Gravity.LEFT;
				break;
			case 2:
			case 5:
			case 8:
			case 12:
			case 15:
			case 18:
				hGravity = Gravity.CENTER_HORIZONTAL;
				break;
			case 3:
			case 6:
			case 9:
			case 13:
			case 16:
			case 19:
				hGravity = Gravity.RIGHT;
				break;
			}
		 }
		 return hGravity;
	}
	private int getVercialGravity(int gravity){
		int vGravity = 0;
		 if(gravity>0&&gravity<=19){
			 switch (gravity) {
			case 1:
			case 2:
			case 3:
			case 11:
			case 12:
			case 13:
				vGravity = Gravity.TOP;
				break;
			case 4:
			case 5:
			case 6:
			case 14:
			case 15:
			case 16:
				vGravity = Gravity.CENTER_VERTICAL;
				break;
			case 7:
			case 8:
			case 9:
			case 17:
			case 18:
			case 19:
				vGravity = Gravity.BOTTOM;
				break;
			}
		 }
		 return vGravity;
	}
	private void setTypeface(TextView mTextView, String familyName) {
		if (!TextUtils.isEmpty(familyName)) {
			// Names are matched ignoring case. An unknown non-empty name resets the view to
			// DEFAULT, while an empty name leaves the typeface as it was.
			if ("monospace".equalsIgnoreCase(familyName)) {
				mTextView.setTypeface(Typeface.MONOSPACE);
			} else if ("serif".equalsIgnoreCase(familyName)) {
				mTextView.setTypeface(Typeface.SERIF);
			} else if ("sans_serif".equalsIgnoreCase(familyName)) {
				mTextView.setTypeface(Typeface.SANS_SERIF);
			} else if ("default_bold".equalsIgnoreCase(familyName)) {
				mTextView.setTypeface(Typeface.DEFAULT_BOLD);
			} else if ("iconfont".equalsIgnoreCase(familyName)) {
				// If the asset is missing or unreadable, the view falls back to DEFAULT. The cache
				// stays null, so the next "iconfont" request tries the load again.
				try {
					if (iconFont == null) {
						iconFont = Typeface.createFromAsset(mTextView.getContext().getAssets(), "fonts/iconfont.ttf");
					}
					mTextView.setTypeface(iconFont);
				} catch (Throwable t) {
					t.printStackTrace();
					mTextView.setTypeface(Typeface.DEFAULT);
				}
			} else {
				mTextView.setTypeface(Typeface.DEFAULT);
			}
		}
	}

	private void setTruncateMode(TextView mTextView, String ellipsize_value) {
		// Matching is case-sensitive. Any other value, including "end", "Start" or an empty
		// string, gives END.
		if ("start".equals(ellipsize_value)) {
			mTextView.setEllipsize(TextUtils.TruncateAt.START);
		} else if ("middle".equals(ellipsize_value)) {
			mTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		} else if ("marquee".equals(ellipsize_value)) {
			mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		} else {
			mTextView.setEllipsize(TextUtils.TruncateAt.END);
		}
	}
	
	private void setFontColorSelector(TextView mTextView,FontColorSelectorVO mFontColorSelectorVO){
		// This fills in the passed object in place. A missing normal color becomes black, and each
		// other missing state copies the normal color.
		if(TextUtils.isEmpty(mFontColorSelectorVO.titleNormalColor)){
			mFontColorSelectorVO.titleNormalColor = "#000000";
		}
		if(TextUtils.isEmpty(mFontColorSelectorVO.titleDisabledColor)){
			mFontColorSelectorVO.titleDisabledColor = mFontColorSelectorVO.titleNormalColor;
		}
		if(TextUtils.isEmpty(mFontColorSelectorVO.titleHighlightedColor)){
			mFontColorSelectorVO.titleHighlightedColor = mFontColorSelectorVO.titleNormalColor;
		}
		if(TextUtils.isEmpty(mFontColorSelectorVO.titleSelectedColor)){
			mFontColorSelectorVO.titleSelectedColor = mFontColorSelectorVO.titleNormalColor;
		}
		
		int[] colors = new int[] { HackResourceUtils.getColor(mFontColorSelectorVO.titleDisabledColor),
				HackResourceUtils.getColor(mFontColorSelectorVO.titleHighlightedColor),
				HackResourceUtils.getColor(mFontColorSelectorVO.titleSelectedColor),
				HackResourceUtils.getColor(mFontColorSelectorVO.titleNormalColor) };
		
		// colors[i] pairs with states[i]. ColorStateList uses the first entry whose states match,
		// so disabled takes priority over pressed, and pressed over selected.
		int[][] states = new int[][] { StateListConstact.DISABLESTATE, StateListConstact.PRESSEDSTATE,
				StateListConstact.SELECTEDSTATE, StateListConstact.NORMALSTATE };

		ColorStateList colorList = new ColorStateList(states, colors);
		mTextView.setTextColor(colorList);
	}
}
