/*
 * Fills and clears the three view fields of a photo cell holder for ButterKnife. bind looks up the
 * photo image, the play icon and the "more" label by id in the source and casts each to its widget
 * type. unbind nulls all three fields. The Object-typed overloads cast the target to ImageHolder
 * and forward to the typed versions, which PhotoAdapter reaches through ButterKnife.bind when it
 * inflates a new cell.
 */
package com.taobao.ishopping.activity.feeds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class PhotoMessageContent$ImageHolder$$ViewBinder<T extends PhotoMessageContent.ImageHolder>
        implements ButterKnife.ViewBinder
{
    public PhotoMessageContent$ImageHolder$$ViewBinder()
    {
        super();
    }

    public void bind(ButterKnife.Finder finder, T holder, Object source)
    {
        View imageView = (View)finder.findRequiredView(source, R.id.imageview, "field \'imageView\'");
        holder.imageView = (ImageView)finder.castView(imageView, R.id.imageview, "field \'imageView\'");
        // Like the other two lookups this is required, so a cell layout missing the play icon id
        // fails at bind time.
        View playView = (View)finder.findRequiredView(source, R.id.image_play, "field \'imagePlay\'");
        holder.imagePlay = (ImageView)finder.castView(playView, R.id.image_play, "field \'imagePlay\'");
        View moreView = (View)finder.findRequiredView(source, R.id.tv_more, "field \'tvMore\'");
        holder.tvMore = (TextView)finder.castView(moreView, R.id.tv_more, "field \'tvMore\'");
    }

    public void bind(ButterKnife.Finder finder, Object target, Object source)
    {
        this.bind(finder, (T) ((PhotoMessageContent.ImageHolder)target), source);
    }

    public void unbind(T holder)
    {
        // Clearing the fields drops the holder's references to the cell's views.
        holder.imageView = null;
        holder.imagePlay = null;
        holder.tvMore = null;
    }

    public void unbind(Object target)
    {
        this.unbind((T) ((PhotoMessageContent.ImageHolder)target));
    }
}
