/*
 * Plain holder for one media item's type, sequence, burn flag, pixel height and width, and
 * rotation angle; MediaIdPacker serializes it, MediaIdUnpacker rebuilds it, and MediaIdEncoding
 * reads it to choose the URL base and the file name.
 */
package com.selrovel.protocol.media;

public class MediaId {

    private MediaType type;
    private int height;
    private int width;
    /**
     * When true, packing adds a boolean element and URLs use the private base.
     */
    private boolean burn = false;
	private int angle;
	private long sequence;


    public MediaId(MediaType type) {
        this.type = type;
    }

    public MediaType getType() {
        return type;
    }

    public boolean isBurn() {
        return burn;
    }

    public void setBurn(boolean burn) {
        this.burn = burn;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
