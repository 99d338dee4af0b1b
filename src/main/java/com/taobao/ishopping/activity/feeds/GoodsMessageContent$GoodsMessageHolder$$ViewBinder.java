/*
 * Fills and clears the two view fields of a goods list holder for ButterKnife. bind looks up the
 * image and price views by id in the source, casts them to their widget types and stores them in
 * the holder. unbind sets both fields back to null. The Object-typed overloads cast the target to
 * the holder type and forward to the typed ones.
 */
package com.taobao.ishopping.activity.feeds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class GoodsMessageContent$GoodsMessageHolder$$ViewBinder<T extends GoodsMessageContent.GoodsMessageHolder>
        implements ButterKnife.ViewBinder
{
    public GoodsMessageContent$GoodsMessageHolder$$ViewBinder()
    {
        super();
    }

    public void bind(ButterKnife.Finder finder, T holder, Object source)
    {
        // Both lookups are required, so a layout lacking either id fails here at bind time instead
        // of leaving a null field; the quoted field name only labels that failure.
        View imageView = (View)finder.findRequiredView(source, R.id.imageview, "field \'imageView\'");
        holder.imageView = (ImageView)finder.castView(imageView, R.id.imageview, "field \'imageView\'");
        View priceView = (View)finder.findRequiredView(source, R.id.tv_prices, "field \'tvPrice\'");
        holder.tvPrice = (TextView)finder.castView(priceView, R.id.tv_prices, "field \'tvPrice\'");
    }

    public void bind(ButterKnife.Finder finder, Object target, Object source)
    {
        this.bind(finder, (T) ((GoodsMessageContent.GoodsMessageHolder)target), source);
    }

    public void unbind(T holder)
    {
        holder.imageView = null;
        holder.tvPrice = null;
    }

    public void unbind(Object target)
    {
        this.unbind((T) ((GoodsMessageContent.GoodsMessageHolder)target));
    }
}
