package com.taobao.uikit.utils.svg;

import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

import java.util.ArrayList;

public class SVG {

    private Picture picture; // Android Picture representation
    private RectF bounds;    // Size and screen position of vector graphic
    private RectF viewBox;   // Size of virtual canvas
    private ArrayList<Path> paths;                 // path tag
	
	private RectF limits = null;

    SVG(Picture picture, RectF bounds, RectF viewBox, ArrayList<Path> paths) {
        this.picture = picture;
        this.bounds = bounds;
        this.viewBox = viewBox;
        this.paths = paths;
    }
	
    void setLimits(RectF limits){
		this.limits = limits;
	}
    /**
     * Return a {@code PictureDrawable} object for this SVG.
     *
     * @return a new {@code PictureDrawable} object built from this SVG.
     */
    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(picture);
    }

    /**
     * Return the loaded SVG as a {@code Picture}.
     *
     * @return the loaded SVG as a {@code Picture}.
     */
    public Picture getPicture() {
        return picture;
    }

    /**
     * The dimensions of the SVG image object on the canvas.
     * @return a bounding rectangle for the graphic
     */
    public RectF getBounds() {
        return bounds;
    }
	
    /**
     * The limits of the SVG image object on the canvas.
     * @return a bounding rectangle for the graphic
     */
    public RectF getLimits() {
        return limits;
    }	

    /**
     * The size and position of the viewBox attribute as defined in the root &lt;svg&gt; element.
     * If it was not present then it is instead the dimensions of the SVG document instead
     * (the viewport). A point on the edge of the viewBox will scale to the edge of the viewport.
     * @return a rectangle denoting the virtual canvas size and position
     */
    public RectF getViewBox() {
        return viewBox;
    }

    /**
     * The paths of the SVG.
     * @return a list of the paths of the graphic
     */
    @SuppressWarnings("unused")
    public ArrayList<Path> getPaths() {
        return paths;
    }
	

}
