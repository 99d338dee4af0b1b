/*
 * Turns a MediaId into a compact text id and back by packing it with MediaIdPacker and
 * Base64-encoding the bytes with one fixed flag set, and builds file names and URLs from the
 * decoded fields. All callers share one instance whose two URL bases can be replaced at runtime,
 * so the bases in effect are whichever were set last.
 */
package com.selrovel.protocol.media;

import android.util.Base64;

import java.io.IOException;

public class MediaIdEncoding {

    private static final MediaIdEncoding mediaIdEncoding = new MediaIdEncoding();

    private String mediaUrl = "http://media.static.example/media/";
    private String privateMediaUrl = "http://media.static.example/media/";
    /**
     * The same flags are used for encoding and decoding, so an id encoded here decodes here.
     */
    private int flag = 11;

    public static MediaIdEncoding mediaUrlEncoding() {
        return mediaIdEncoding;
    }

    /**
     * Overwrites the bases on the shared instance, not a copy, so every later call through
     * mediaUrlEncoding sees them.
     */
    public static MediaIdEncoding mediaIdEncoding(String mediaUrl, String privateMediaUrl) {
        mediaIdEncoding.mediaUrl = mediaUrl;
        mediaIdEncoding.privateMediaUrl = privateMediaUrl;
        return mediaIdEncoding;
    }


    public String encodingMediaId(MediaId mediaId) throws MediaIdEncodingException {
        try {
            MediaIdPacker mediaIdPacker = new MediaIdPacker();
            byte[] p = mediaIdPacker.pack(mediaId);
            return Base64.encodeToString(p, flag);
        } catch (IOException e) {
            throw new MediaIdEncodingException(e) ;
        }
    }


    public MediaId mediaIdDecoding(String mediaId) throws MediaIdEncodingException {
        try {
            byte[] des = Base64.decode(mediaId, flag);
            MediaIdUnpacker mediaIdUnpacker = new MediaIdUnpacker(des);
            return mediaIdUnpacker.unpack();
        } catch (IOException e) {
            throw new MediaIdEncodingException(e);
        }
    }

	/**
	 * Decodes the id only to read its fields; a burned id gets the private base, and a webp
	 * request appends "_.webp" after the full file name.
	 */
	public String mediaIdToUrlWithParas(String mediaId, String thumbSize, boolean hdFlag, boolean isWebpFormat) throws MediaIdEncodingException {
		MediaId mediaIdObj = mediaIdDecoding(mediaId);
		if (mediaIdObj.isBurn()) {
			return privateMediaUrl + getMediaFileName(mediaIdObj, mediaId,
					thumbSize, hdFlag) + (isWebpFormat ? "_.webp" : "");
		}
		return mediaUrl + getMediaFileName(mediaIdObj, mediaId, thumbSize, hdFlag) + (isWebpFormat ? "_.webp" : "");
	}


    public String getMediaFileName(MediaId mediaIdObj, String mediaId, String thumbSize) throws MediaIdEncodingException {
        return getMediaFileName(mediaIdObj, mediaId, thumbSize, false);
    }

    /**
     * The extension is the part of the lowercased type name after its last underscore, so
     * IMAGE_JPG gives "jpg". For id "abc", width 100, height 50, thumb "200" and hd on, an image
     * gives "abc_hd_100_50.200.jpg", or "abc_hd.tfsprivate_100_50.200.jpg" when burned.
     */
    public String getMediaFileName(MediaId mediaIdObj, String mediaId, String thumbSize, boolean hdFlag) throws MediaIdEncodingException {
        String specMediaId = mediaId;
        // With no id string, the object is re-encoded to produce one.
        if (specMediaId == null) {
            specMediaId = encodingMediaId(mediaIdObj);
        }
        String fullName = mediaIdObj.getType().name().toLowerCase();
        String fileName = fullName.substring(fullName.lastIndexOf("_") + 1);
        if (fullName.startsWith("image")) {
            String thumbFileName = (thumbSize != null && thumbSize.length() > 0) ? ('.' + thumbSize) : "";
            String suffixFileName = hdFlag ? "_hd" : "";
            if (mediaIdObj.isBurn()) {
                return specMediaId + suffixFileName + ".tfsprivate_" + mediaIdObj.getWidth() + "_" + mediaIdObj.getHeight() + thumbFileName + "." + fileName;
            } else {
                return specMediaId + suffixFileName + "_" + mediaIdObj.getWidth() + "_" + mediaIdObj.getHeight() + thumbFileName + "." + fileName;
            }
        } else  {
            if (mediaIdObj.isBurn()) {
                return specMediaId + ".tfsprivate." + fileName;
            } else {
                return specMediaId + "." + fileName;
            }
        }
    }

}
