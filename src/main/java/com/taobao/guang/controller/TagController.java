/*
 * Manages the draggable product tags placed over an image while a post is edited. Each tag view is
 * inflated into the tag container, and its EditText carries a TagInfo whose FeedTag holds the
 * good, name and price. A view joins the tags map once showTag renders it, and that map is what
 * export, focus handling and removal walk. Picking goods opens an H5 selection page with the
 * current item ids; the result returns through onActivityResult, where it is diffed against the
 * current tags to remove and add views. onAttach must run before onCreateView, because the edit
 * dialog is built from the attached activity.
 */
package com.taobao.guang.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.taobao.guang.GuangContextCache;
import com.taobao.guang.R;
import com.taobao.guang.entity.Good;
import com.taobao.guang.entity.GoodData;
import com.taobao.guang.entity.GoodEntity;
import com.taobao.guang.entity.NavEntity;
import com.taobao.guang.publish.configuration.ConfigurationManager;
import com.taobao.guang.publish.ui.CommentViewController;
import com.taobao.guang.publish.ui.CommentViewDialog;
import com.taobao.guang.publish.utils.Logger;
import com.taobao.guang.publish.utils.Utils;
import com.taobao.guang.tag.FeedTag;
import com.taobao.guang.tag.StringUtil;
import com.taobao.guang.tag.TagInfo;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagController extends BaseController {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private RelativeLayout mTagLayout; // 帖子容器
    private LinearLayout mAddBaobei;
    /**
     * Last entity returned by the selection page; its tab is sent back when that page is opened
     * again.
     */
    private GoodEntity mCurrentGoodEntity;
    private FrameLayout mGoodContainer;
    private ImageView mImageView;
    private ScrollView mScrollView;

    /**容器中每一个可编辑的tag视图，对应着FeedTag实例，当帖子发送出去之后，即为帖子的tag*/
    private Map<FrameLayout, Integer> tags = new HashMap<FrameLayout, Integer>();

    /**
     * Tag container bounds, cached by initLTRB on its first call while the container exists and
     * reused from then on.
     */
    private Integer tagL = null;
    private Integer tagT = null;
    private Integer tagR = null;
    private Integer tagB = null;

    /**
     * Tag view being built or edited: set by createTagView or a tap, read by the delete button and
     * the dialog send action, and cleared once showTag has registered it.
     */
    private FrameLayout currTagView = null;

    /**
     * Limit checked against tags.size(), so views not yet registered by showTag do not count.
     */
    private int TAGS_MAX_NUM = 5;

    /**打印在帖子上每个tag最大字符数*/
    private int TAG_MAX_LENGTH = 18;

    /**本次有移动，不进行点击事件处理*/
    private boolean onMove = false;

    /** 编辑tag评论框 **/
    private CommentViewDialog commentDialog = null;
    /**编辑tag评论框监听事件**/
    private CommentViewController.ActionListener commentViewlistenser;
    /**编辑tag评论框控制器**/
    private CommentViewController commentViewController = null;

    /**
     * Must come before onCreateView, since tagDialogInit builds the controller and dialog from
     * mActivity.
     */
    public void onAttach(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches forResult(1) in navToSelectGoods, so only the selection page's
        // reply is handled; a reply with no data extra is ignored.
        if (requestCode == 1 && data != null) {
            String jsonData = data.getStringExtra("data");
            Logger.d("onActivityResult data="+jsonData);
            if (!TextUtils.isEmpty(jsonData)) {
                try {
                    GoodData result = JSON.parseObject(jsonData, GoodData.class);
                    updateTagByGoods(result);
                } catch (Exception e) {
                    Logger.d("onActivityResult json parse error");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater) {
        super.onCreateView(view, inflater);
        mTagLayout = (RelativeLayout) view.findViewById(R.id.tagContainer);
        mAddBaobei = (LinearLayout) view.findViewById(R.id.addbaobei);
        mGoodContainer = (FrameLayout) view.findViewById(R.id.goodContainer);
        mImageView = (ImageView) view.findViewById(R.id.PixelView2);
        mScrollView = (ScrollView) findViewById(R.id.image_scroll);

        mAddBaobei.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TBS.Adv.ctrlClicked("Page_Guang_Report", CT.Button, "ClickAddItem");
                navToSelectGoods();
            }
        });

        this.mInflater = inflater;
        tagDialogInit();
    }

    /**
     * Sends the page type (default 1 unless a cached NavEntity gives one), the last tab and the
     * item ids of the goods already tagged, so the page can show the current choice.
     */
    private void navToSelectGoods() {
        String currentTabId = "";
        if (mCurrentGoodEntity != null) {
            currentTabId = mCurrentGoodEntity.getTab();
        }

        int type = 1;
        NavEntity navEntity = GuangContextCache.getInstance().getNavEntity();
        if (navEntity != null) {
            type = navEntity.getType();
        }
        List<String> goodIdList = getGoodItemIds();
        String goodids = "";
        if (goodIdList != null) {
            goodids = Arrays.toString(goodIdList.toArray());
        }
        if (!TextUtils.isEmpty(goodids)) {
            // Arrays.toString gives "[a, b]"; stripping the brackets and spaces yields "a,b". An
            // empty list gives "[]", which becomes an empty string.
            goodids = goodids.substring(1, goodids.length() - 1).replace(" ", "");
        }

        Nav.from(mActivity).forResult(1)
                .toUri(NavUri.host(ConfigurationManager.getH5Host()).path("guang/app_select.html")
                        .param("type", type).param("tab", currentTabId)
                        .param("itemids", goodids));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroyView() {
        mActivity = null;
    }

    private void tagDialogInit() {
        // Fires when the user confirms the edited text. currTagView was set by the tap that opened
        // the dialog, so the new name goes to that tag's FeedTag, and showTag(true) redraws it in
        // place.
        commentViewlistenser = new CommentViewController.ActionListener() {
            @Override
            public void actionSend(String text) {
                commentDialog.closeKeyBoard();
                commentDialog.dismiss();
                EditText editText = (EditText) currTagView.findViewById(R.id.tag_text);
                TagInfo tagInfo = (TagInfo) editText.getTag();
                tagInfo.getTag().setName(text);

                setViewLostFocused(currTagView);
                showTag(true);

            }
        };

        // The maximum length is copied here as an int, so a later setTextMaxLen does not reach
        // this controller.
        commentViewController = CommentViewController.get(mActivity)
                .layoutResId(R.layout.guang_comment_view).text(null).actionText("确定")
                .maxLength(TAG_MAX_LENGTH).actionListener(commentViewlistenser).create();

        // The dialog is built once and kept across onCreateView calls; the controller is rebuilt
        // each time.
        if (commentDialog == null) {
            commentDialog = new CommentViewDialog(mActivity)
                    .setView(commentViewController.getView());
            // Closing the dialog without sending still hides the keyboard tied to the current
            // tag's field.
            commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (currTagView != null) {
                        EditText et = (EditText) currTagView.findViewById(R.id.tag_text);
                        commentDialog.closeKeyBoard(et);
                    }
                }
            });
        }
    }

    /**
     * recover if any tag there
     */
    public void recoverIfNeeded(List<FeedTag> tags) {
        // Restores the tags of an already published post one by one; each goes through the normal
        // creation path, so the same count limit applies.
        if (tags == null || tags.size() == 0) {
            return;
        }

        for (int i = 0; i < tags.size(); i++) {
            addNewTagByFeedTag(tags.get(i));
        }
    }

    /**
     * A non-null tagL marks the bounds as cached.
     */
    private void initLTRB() {
        if (mTagLayout != null && tagL == null) {
            tagL = mTagLayout.getLeft();
            tagT = mTagLayout.getTop();
            tagR = mTagLayout.getRight();
            tagB = mTagLayout.getBottom();
        }
    }

    /**
     * 微调标签视图位置及确定标签方向
     * 
     * @param tagView
     * @param toMoveX 未使用
     * @return isOnLeft 标签向左移动后返回false
     */
    private boolean adjustmentTag(FrameLayout tagView, boolean toMoveX) {
        boolean isOnLeft = true;
        if (tagView != null) {
            initLTRB();
            tagView.measure(0, 0); // 如果没有这个tv.getWidth()总是0
            int tagW = tagView.getMeasuredWidth();
            float l = tagView.getX();
            tagView.getY();
            float r = tagView.getX() + tagW;
            // Example with the image spanning 0 to 720 and a tag 200 wide: at x 600 only overRight
            // holds, so the tag moves to 400 and faces left; at x 100 only overLeft holds and x
            // stays 100.
            boolean overRight = (r >= mImageView.getRight());
            boolean overLeft = (l - tagW <= mImageView.getLeft());
            EditText editText = (EditText) tagView.findViewById(R.id.tag_text);
            TagInfo tagInfo = (TagInfo) editText.getTag();
            if (tagInfo != null) {
                tagInfo.setMeasuredWidth(tagW);
            }

            // When the tag overflows on both sides, the text field is narrowed to the space left
            // between x and the image's right edge.
            if (overRight && overLeft) { // 直接顶满跟帖右边，右半部分超出控件right范围
                editText.setWidth((int) (mImageView.getRight() - l));
            } else if (!overLeft && overRight) { // 右漏，向左移动
                tagView.setX(l - tagW);
                isOnLeft = false;
            } else if (overLeft && !overRight) { // 左漏
                tagView.setX(l);
            }

        }
        return isOnLeft;
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as given, so they are set from its minimum
     * size first; the icon goes before the text for a left-facing tag and after it for a
     * right-facing one.
     */
    public static void changeTagFlag(Context context, EditText et, TagInfo curTagInfo,
            boolean isOnLeft) {
        if (et != null && curTagInfo != null && context != null) {
            Drawable icon = context.getResources().getDrawable(R.drawable.guang_icon_white_tag_brand);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            if (isOnLeft) {
                et.setCompoundDrawables(icon, null, null, null);
            } else {
                et.setCompoundDrawables(null, null, icon, null);
            }
        }
    }

    /**
     * 创建标签视图（编辑控制视图）
     */
    private void createTagView(float x, float y) {
        currTagView = null;
        if (tags != null) {
            // At the limit the user gets a toast and currTagView stays null, which callers check
            // to detect failure.
            if (tags.size() >= TAGS_MAX_NUM) {
                Toast toast = Toast.makeText(mActivity.getApplicationContext(),
                        mActivity.getString(R.string.guang_tag_too_much), Toast.LENGTH_SHORT);
                toast.show();
                return;
            } 
        }
        
		final FrameLayout fl = (FrameLayout) mInflater
				.inflate(R.layout.guang_post_tag, null);

		final EditText tag = (EditText) fl.findViewById(R.id.tag_text);
		final ImageView td = (ImageView) fl.findViewById(R.id.tag_delete);

		TagInfo tagInfo = new TagInfo();
		tagInfo.setX(x);
		tagInfo.setY(y);
		// The EditText's view tag is the only link from a view to its TagInfo; later code reads it
		// back from there.
		tag.setTag(tagInfo); // 将操作所用信息放入子视图tag
		currTagView = fl;
		mTagLayout.addView(fl);
		fl.setX(x);
		fl.setY(y);

		td.setOnClickListener(new View.OnClickListener() { // 删除标签
					@Override
					public void onClick(View v) {
						// Removes whatever view is current when the icon is pressed, not
						// necessarily the view that owns the icon.
						removeTagView(currTagView);
						currTagView = null;
					}

		});

        tag.setOnTouchListener(new View.OnTouchListener() {
            // lastX/lastY track the previous event, for step deltas; startX/startY keep the down
            // point, for the move threshold.
            private int lastX = 0;
            private int lastY = 0;
            private int startX = 0;
            private int startY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				initLTRB();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        startX = lastX;
                        lastY = (int) event.getRawY();
                        startY = lastY;
                        onMove = false;
					break;
				case MotionEvent.ACTION_MOVE: {
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

                    int dx_from_start = (int) event.getRawX() - startX;
                    int dy_from_start = (int) event.getRawY() - startY;

                    // Either axis passing 2 px from the start point counts as a move, so ACTION_UP
                    // does not treat the drag as a tap.
                    if (Math.abs(dx_from_start) > 2 || Math.abs(dy_from_start) > 2) {
                        onMove = true;
                    } else {
                        onMove = false;
                    }

                    // The EditText's grandparent is the view that gets moved and clamped.
                    ViewGroup parentView = (ViewGroup) (v.getParent().getParent());
					float l = parentView.getX() + dx;
					float t = parentView.getY() + dy;
					float r = parentView.getX() + parentView.getWidth() + dx;
					float b = parentView.getY() + parentView.getHeight() + dy;

                        // If the view's width no longer matches the width recorded at the last
                        // adjustment, it is adjusted again before the move.
                        TagInfo tagInfo = (TagInfo) v.getTag();
                        if (tagInfo != null && tagInfo.getMeasuredWidth() > 0
                                && parentView.getWidth() != tagInfo.getMeasuredWidth()) {
                            // 全部宽度已显示在屏幕内部不允许拖到外侧重新适配
                            adjustmentTag((FrameLayout) parentView, false);
                        }

					// Touching the left edge turns a right-facing tag to face left; touching the
					// right edge turns a left-facing tag to face right.
					if (l <= mImageView.getLeft() //向左或者向右滑动了（超出一点点就会判断）
							|| t <= mImageView.getTop()
							|| r >= mImageView.getRight()
							|| b >= mImageView.getBottom()) {
                        if (l <= mImageView.getLeft() && tagInfo != null && !tagInfo.isLeft()) {
								// 在左边且方向是右直接显示，方向换成左
								tagInfo.setLeft(!tagInfo.isLeft());
								changeTagFlag(mActivity, (EditText) v, tagInfo,
										tagInfo.isLeft());
                        } else if (r >= mImageView.getRight() && tagInfo != null && tagInfo.isLeft()) {
								// 在右边且方向是左直接显示，方向换成右
								tagInfo.setLeft(!tagInfo.isLeft());
								changeTagFlag(mActivity, (EditText) v, tagInfo,
										tagInfo.isLeft());
							}
					}

					// 不能够超出图片边框
					if (l <= mImageView.getLeft()) {
						l = mImageView.getLeft();
					}
					if (t <= mImageView.getTop()) {
						t = mImageView.getTop();
					}
					// Right and bottom are clamped by shifting the whole view. Example: image
					// right 720, width 200, proposed left 560 gives right 760, so right becomes
					// 720 and left 520.
					if (r >= mImageView.getRight()) {
						r = mImageView.getRight();
						l = r - parentView.getWidth();
					}
					if (b >= mImageView.getBottom()) {
						b = mImageView.getBottom();
						t = b - parentView.getHeight();
					}

					parentView.setX(l);
					parentView.setY(t);

					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				}
				case MotionEvent.ACTION_UP: // 移动了一段距离之后view就无法点击，在up事件中处理
						// A drag never opens the editor. A tap unselects the previous tag, selects
						// this one, shows its delete icon and opens the dialog with the current
						// name.
						if (!onMove) {
							EditText editText = (EditText) v;
							ViewGroup l_fl = (ViewGroup) v.getParent()
									.getParent();
							TagInfo tagInfo = (TagInfo) v.getTag();
							ImageView iv = (ImageView) l_fl
									.findViewById(R.id.tag_delete);

							if (currTagView != null) {
								setViewLostFocused(currTagView);
							}
							currTagView = (FrameLayout) l_fl;
							editText.setSelected(true);
							iv.setVisibility(View.VISIBLE);

							// 弹出编辑框
							showEditTagDialog(tagInfo.getTag().getName());
						}

					break;
				}
				// 如果v继承的是View,返回true即可;如果继承的是ViewGroup,就不能直接返回true
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// During down and move, the ScrollView is told not to intercept, so a drag
					// moves the tag instead of scrolling. Up releases it.
					mScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}

				// Returning true only once a drag has passed the threshold consumes the event.
				return onMove;
			}
		});
    }

	/**
	 * Removes the view from both the container and the registry.
	 */
	private void removeTagView(View tv) {
		if (tv != null && mTagLayout != null) {
			mTagLayout.removeView(tv);
			tags.remove(tv);
		}
	}

	/**
	 * 显示标签
	 */
	private void showTag() {
		showTag(false);
	}

	/**
	 * update the tag style
	 */
    private void showTag(boolean isForUpdate) {
        // Renders currTagView's FeedTag, fixes its position and facing, registers it in tags and
        // clears currTagView. With isForUpdate true, the same view is only redrawn.
        if (currTagView != null) {
			EditText et = (EditText) currTagView.findViewById(R.id.tag_text);
			TagInfo tagInfo = (TagInfo) et.getTag();
			FeedTag feedtag = tagInfo.getTag();
			if (tagInfo != null && tagInfo.getTag() != null) {
                boolean needCreateNewTagView = false;
                float x, y;
                FrameLayout tagView = currTagView;

                // If the field already has text on a non-update call, a fresh view at the same
                // position takes over the TagInfo and the old view is dropped; at the count limit
                // the old view is kept.
                if (!isForUpdate && !StringUtil.isBlank(et.getText().toString())) {
                    // create new tag view. 保留之前的TagView
                    tagView = currTagView;
                    x = currTagView.getX();
                    y = currTagView.getY();
                    createTagView(x, y);

                    if (currTagView == null) {
                        // fail to create new tag view, hold the old one
                        currTagView = tagView;
                    } else {
                        needCreateNewTagView = true;
                        tags.remove(tagView);
                        removeTagView(tagView);
                        et = (EditText) currTagView.findViewById(R.id.tag_text);

                        et.setTag(tagInfo);
                    }
                }

                // 人民币符号
                char fix_char = '\u00a5';
				// Example: price "99" and name "[coat] wool" give "¥99 [coat] wool". The text is
				// set before adjustmentTag so the measurement uses the new content.
				String priceS = String.valueOf(fix_char) + feedtag.getPrice() + " " + feedtag.getName();
				et.setText(priceS);

				// 调整标签，确定标签左右
                boolean isOnLeft = adjustmentTag(currTagView, !needCreateNewTagView);

				// The facing computed from the position replaces any previous one on each render.
				tagInfo.setLeft(isOnLeft);
				changeTagFlag(mActivity, et, tagInfo, isOnLeft);
				int fix_size = (int) (tagInfo.getMeasuredWidth() * 1.5);

				et.setText(priceS);

				// Putting an already registered view again leaves the map size unchanged, so
				// updates do not use up the limit.
				tags.put(currTagView, null);
				currTagView = null;
			}

		}
	}

    /**
     * Adds a tag for a chosen good, clearing the selection on all existing tags first.
     */
    public void addNewTag(Good goodItem, String price, String clothType, String desc) {

        if (mTagLayout != null) {
            initLTRB();
            setAllViewsLostFocused();
            int offset_size = 100;
			int x = offset_size;
            // Tags are stacked 100 px apart below the image top, offset by the scroll. Example:
            // image top 0, two tags, scrollY 300 gives x 100, y 600.
            int y = mImageView.getTop() + tags.size() * offset_size + offset_size
                    + mScrollView.getScrollY();
			createTagView(x, y);

			// 创建成功将对应的商品数据显示在标签视图上
			if (currTagView != null) {
				FeedTag feedtag = new FeedTag();
                // Example: "[" + "coat" + "] " + desc is cut to TAG_MAX_LENGTH characters (18 by
                // default).
                String name = "[" + clothType + "] " + desc;
                if (name != null && name.length() > TAG_MAX_LENGTH) {
                    name = name.substring(0, TAG_MAX_LENGTH);
                }
                feedtag.setGood(goodItem);
                feedtag.setName(name);
                feedtag.setPrice(price);
                feedtag.setClothType(clothType);

                EditText tag = (EditText) currTagView.findViewById(R.id.tag_text);
                TagInfo tagInfo = (TagInfo) tag.getTag();
				tagInfo.setTag(feedtag);
				showTag();
			}
		}
    }

    /**
     * 已经发布好的帖子重新编辑，依据tag数据来重建tag view
     * @param feedTag
     */
    public void addNewTagByFeedTag(FeedTag feedTag) {
        if (mTagLayout != null) {
            initLTRB();
            setAllViewsLostFocused();
            createTagView(feedTag.getX(), feedTag.getY());

            // 创建成功将对应的商品数据显示在标签视图上
            if (currTagView != null) {
                // The fields are copied into a new FeedTag, so later edits do not change the
                // caller's object. A saved right-pointing direction is restored after showTag.
                FeedTag feedtag = new FeedTag();
                feedtag.setGood(feedTag.getGood());
                feedtag.setName(feedTag.getName());
                feedtag.setPrice(feedTag.getPrice());
                feedtag.setClothType(feedTag.getClothType());
                feedtag.setDirect(feedTag.getDirect());
                feedtag.setX(feedTag.getX());
                feedtag.setY(feedTag.getY());

                EditText tag = (EditText) currTagView.findViewById(R.id.tag_text);
                TagInfo tagInfo = (TagInfo) tag.getTag();
                tagInfo.setTag(feedtag);
                showTag();
                // showTag sets the facing from position, so a saved right-facing direction (1) has
                // to be reapplied afterwards.
                if (feedTag.getDirect() == 1) {
                    tagInfo.setLeft(false);
                    changeTagFlag(mActivity, tag, tagInfo, false);
                }
            }
        }
    }

    /**
     * 收集所有标签视图对应的FeedTag，并写入方向与位置
     * @return
     */
    public List<FeedTag> getTagInfo() {
        // Returns an empty list when the container has no size yet. The FeedTags returned are the
        // live objects held by the views, updated in place, and the order follows HashMap
        // iteration.
        initLTRB();
        List<FeedTag> fList = new ArrayList<FeedTag>();
        int w = tagR - tagL;
        int h = tagB - tagT;
        if (w > 0 && h > 0) {
            for (FrameLayout viewParent : tags.keySet()) {
                EditText editText = (EditText) viewParent.findViewById(R.id.tag_text);
                TagInfo tagInfo = (TagInfo) editText.getTag();
                // Views whose field has not been laid out yet are skipped, so their goods are also
                // missing from getGoodItemIds and getGoods.
                if (tagInfo == null || editText == null || editText.getWidth() <= 0) {
                    continue;
                }
                FeedTag f = tagInfo.getTag();
                if (f != null) {
                    // Direction 0 means the tag faces left, 1 right. A right-facing tag also gets
                    // Rx, its right edge, e.g. x 400 plus width 200 gives 600.
                    f.setDirect(tagInfo.isLeft() ? 0 : 1);
                    f.setX(viewParent.getX());
                    if (!tagInfo.isLeft()) {
                        // 右边tag是根据x位置和宽度两个信息确定的
                        f.setRx(viewParent.getX() + viewParent.getWidth());
                    }
                    f.setY(viewParent.getY()); // 取绝对位置

                    fList.add(f);
				}

			}
		}
		return fList;
	}

	/**
	 * Collects the item ids of exported tags that have a good, in getTagInfo's order.
	 */
	private List<String> getGoodItemIds() {
        List<FeedTag> tagList = getTagInfo();
		List<String> itemIds = null;
		if (tagList != null) {
			itemIds = new ArrayList<String>();
			for (FeedTag tag : tagList) {
				if (tag != null) {
					Good item = tag.getGood();
					if (item != null) {
						itemIds.add(item.getItemId());
					}
				}
			}
		}
		return itemIds;
	}

	/**
	 * Same walk as getGoodItemIds, but collecting Good objects for the diff in updateTagByGoods.
	 */
	private List<Good> getGoods() {
		List<Good> goodList = null;
        List<FeedTag> tagList = getTagInfo();
		if (tagList != null) {
			goodList = new ArrayList<Good>();
			for (FeedTag tag : tagList) {
				if (tag != null) {
					Good item = tag.getGood();
					if (item != null) {
						goodList.add(item);
					}
				}
			}
		}
		return goodList;
	}

	/**
	 * Only affects the truncation in addNewTag, because the dialog controller copied the length
	 * when it was built.
	 */
	public void setTextMaxLen(int maxLen) {
		this.TAG_MAX_LENGTH = maxLen;
	}

	/**
	 * The dialog is prefilled with the tag's current name before it opens with the keyboard.
	 */
	private void showEditTagDialog(String tagName) {
		commentViewController.setText(tagName);
		commentDialog.showWithKeyboard();

	}

    /**
     * Closes any open edit and clears the selection on all registered tags.
     */
    public void onEditableChanged() {
        commentDialog.closeKeyBoard();
        commentDialog.dismiss();
        setAllViewsLostFocused();
    }

    /**
     * Returns a tag to the unselected state: no focus, delete icon hidden.
     */
    private void setViewLostFocused(FrameLayout view) {
        EditText editText = (EditText) view.findViewById(R.id.tag_text);
        ImageView iv = (ImageView) view.findViewById(R.id.tag_delete);
        view.clearFocus();
        view.setFocusable(false);
        editText.setSelected(false);
        editText.clearFocus();
        editText.setFocusable(false);
        iv.setVisibility(View.INVISIBLE);
    }

    private void setAllViewsLostFocused() {
        for (Map.Entry<FrameLayout, Integer> entry : tags.entrySet()) {
            setViewLostFocused(entry.getKey());
        }
    }

	public void hideTagTabLayout() {
		mGoodContainer.setVisibility(View.GONE);
		mGoodContainer.clearAnimation();
	}

	/**
	 * The goods area blinks when shown; hiding it also stops that animation.
	 */
	public void showTagTabLayout() {
		mGoodContainer.setVisibility(View.VISIBLE);
        AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(mActivity,
                R.anim.interact_twinkle);
        mGoodContainer.startAnimation(anim);
	}
	
	public void addTagViewByGoods(List<Good> goods){
		if(goods != null){
			int size = goods.size();
			for(int i = 0; i<size; i++){
				Good good = goods.get(i);
				// The first anchor tag of each good is used as its cloth type.
				addNewTag(good, good.getPrice(), good.getAnchorTags().get(0), good.getTitle());
			}
		}
	}
	
	/**
	 * Applies a selection result: goods tagged now but not returned are removed, and goods
	 * returned but not tagged get new tags, using Utils.subtract in both directions.
	 */
	private void updateTagByGoods(GoodData goodData){
		if (goodData == null) {
			Logger.d("updateTagByGoods goodData is null");
			return;
		}
		// Stored even when the later diff does nothing, so the next trip to the selection page
		// sends this tab.
		mCurrentGoodEntity = goodData.getData();
		if (mCurrentGoodEntity == null) {
			Logger.d("updateTagByGoods currentGoodEntity is null");
			return;
		}
		Logger.d("updateTagByGoods tab="+mCurrentGoodEntity.getTab());
		
		//找差集：被维护过来的在列表中找不到的
		List<Good> goods = this.getGoods();
		List<Good> newGoods = mCurrentGoodEntity.getItems();
		List<Good> deleteList = Utils.subtract(goods, newGoods);
		Logger.d("updateTagByGoods deleteList="+deleteList.size() + " newGoods = " + newGoods.size());
		this.removeTagViewByGoods(deleteList);
		this.addTagViewByGoods(Utils.subtract(newGoods, goods));
	}
	
	/**
	 * Every registered view whose FeedTag holds a good equal to one in the list is removed from
	 * the container and the map.
	 */
	private void removeTagViewByGoods(List<Good> goods){
		for(Good g : goods){
			if(g == null){
				continue;
			}
			Set<FrameLayout> set = tags.keySet();
			Iterator<FrameLayout> it = set.iterator(); 
			while(it.hasNext()) { 
				FrameLayout view = it.next();
				EditText tag = (EditText)view.findViewById(R.id.tag_text);
	            TagInfo tagInfo = (TagInfo) tag.getTag();
	            if(tagInfo != null){
	            	FeedTag feedTag = tagInfo.getTag();
					if (feedTag != null) {
						if (g.equals(feedTag.getGood()) && mTagLayout != null) {
							mTagLayout.removeView(view);
							// Removing through the iterator keeps the keySet walk valid while
							// entries leave the map.
							it.remove();
						}
					}
	            }
			}
		}
	}
}
