/*
 * Holds stateless helpers: platform version checks, a list difference, density and screen-size
 * reads, and converters. The converters turn picked Image objects into ImageSnapshot entries, and
 * ImageSnapshot lists into the PublishImage, PublishAnchor and PublishGood objects used for
 * publishing. They chain downward: each image builds its anchors from its tags, and each anchor
 * builds its good from its tag's good.
 */
package com.taobao.guang.publish.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.taobao.guang.entity.Good;
import com.taobao.guang.entity.publish.PublishAnchor;
import com.taobao.guang.entity.publish.PublishGood;
import com.taobao.guang.entity.publish.PublishImage;
import com.taobao.guang.publish.bean.ImageSnapshot;
import com.taobao.guang.tag.FeedTag;
import com.taobao.interact.publish.service.Image;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Copies list1 and removes one element matched by equals for each entry of list2, so
     * duplicates are subtracted by count: [a, a, b] minus [a] gives [a, b]. Entries of list2 that
     * are absent from list1 are ignored, and neither input list is modified.
     */
    public static <T> List<T> subtract(List<T> list1, List<T> list2) {
        List<T> result = new ArrayList<T>(list1);
        for (T t : list2) {
            result.remove(t);
        }
        return result;
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast to round to the nearest
     * pixel; for example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context ctx, float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * Index 0 holds widthPixels and index 1 holds heightPixels of the current display metrics.
     */
    public static int[] getDisplayDimension(Context context) {
        int[] result = new int[2];
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        result[0] = dm.widthPixels;
        result[1] = dm.heightPixels;
        return result;
    }
    
    /**
     * Appends one snapshot per Image to the caller's list, copying only the image path and the
     * thumbnail path. The list is not cleared first, so any existing entries stay.
     */
    public static void buildImageSnapshots(final List<Image> medias, final ArrayList<ImageSnapshot> snapshotList){
        for (Image m : medias) {
            ImageSnapshot snapshot = new ImageSnapshot();
            String imagePath = m.getImagePath();
            snapshot.setPath(imagePath);
            String thumbPath = m.getThumbPath();
            snapshot.setThumbnails(thumbPath);
            snapshotList.add(snapshot);
        }
    }
    
    /**
     * A null list gives null rather than an empty list, and null snapshots are skipped, so the
     * result can be shorter than the input.
     */
    public static List<PublishImage> buildPublishImages(List<ImageSnapshot> list) {
        if (list == null) {
            return null;
        } else {
            List<PublishImage> publishImages = new ArrayList<PublishImage>();
            for (ImageSnapshot s : list) {
                if (s != null) {
                    PublishImage p = new PublishImage();
                    p.setUrl(s.getUrl());
                    p.setHeight(s.getImageHeight());
                    p.setWidth(s.getImageWidth());
                    p.setAnchor(buildPublishAnchors(s.getTags()));
                    publishImages.add(p);
                }
            }
            return publishImages;
        }
    }

    public static List<PublishAnchor> buildPublishAnchors(List<FeedTag> tags) {
        if (tags == null) {
            return null;
        } else {
            List<PublishAnchor> anchors = new ArrayList<PublishAnchor>();
            for (FeedTag tag : tags) {
                if (tag != null) {
                    PublishAnchor anchor = new PublishAnchor();
                    anchor.setDirection(tag.getDirect());
                    // The title is the yuan sign, the price, a space and the name, so price 99 and
                    // name Bag give "￥99 Bag". A null price or name appears as the text null.
                    String title = "￥" + tag.getPrice() + " " + tag.getName();
                    anchor.setTitle(title);
                    // The scale values become strings through concatenation with an empty string.
                    anchor.setxAxis(tag.getScaleX() + "");
                    anchor.setyAxis(tag.getScaleY() + "");
                    anchor.setGoods(buildPublishGood(tag.getGood()));
                    anchors.add(anchor);
                }
            }
            return anchors;
        }
    }

    public static PublishGood buildPublishGood(Good tagGood) {
        if (tagGood == null) {
            return null;
        } else {
            PublishGood good = new PublishGood();
            // Long.parseLong throws NumberFormatException for a non-numeric or null item id. In
            // that case the trace is printed and the good is still returned, without an id set.
            try {
                long publishGoodId = Long.parseLong(tagGood.getItemId());
                good.setId(publishGoodId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return good;
        }
    }
    
   
}
