/*
 * Static helpers that convert between "@"-prefixed media id URIs, http URLs, storage file names
 * and MediaId objects. Nearly every path strips the "@", decodes the rest through the shared
 * MediaIdEncoding and builds names or URLs from the decoded fields, so setDefaultDomain must run
 * first for URLs to use other bases. Inputs that are not media id URIs are mostly returned
 * unchanged, and decoding failures surface as MediaIdEncodingException.
 */
package com.selrovel.protocol.media;

public class MediaIdManager {

	public static boolean isMediaIdUri(String uri) {
		return uri != null && uri.trim().startsWith("@") && uri.length() > 1;
	}

	/**
	 * When urlOrMediaId is false the input is returned as given; any decoding error is rethrown
	 * keeping only its message.
	 */
	public static String transferTo(String uri, boolean urlOrMediaId) throws MediaIdEncodingException {
		if (urlOrMediaId && isMediaIdUri(uri)) {
			try {
				return MediaIdEncoding.mediaUrlEncoding().mediaIdToUrlWithParas(
						uri.substring(1), null, false, false);
			} catch (Throwable e) {
				throw new MediaIdEncodingException(e.getMessage());
			}
		}
		return uri;
	}

	public static String transferToMediaIdFromUrl(String url) {
		if (url == null) {
			return null;
		}
		if (isMediaIdUri(url)) {
			return url;
		}
		int lastPointPos = url.lastIndexOf(".");
		if (lastPointPos > 7 && lastPointPos < url.length() - 1) {
			String postion = url.substring(lastPointPos + 1);
			String type = ("image_" + postion).toUpperCase();
			MediaType mediaType = null;
			// An unknown image extension leaves mediaType null, so the whole file name before the
			// dot is taken as the id.
			try {
				mediaType = MediaType.valueOf(type);
			} catch (Throwable e) {
				// ignore
			}
			int stPos = url.lastIndexOf("/");
			if (stPos < lastPointPos) {
				String mediaId;
				if (mediaType != null) {
					// image file names carry "_width_height" after the media id
					String media = url.substring(stPos + 1, lastPointPos);
					for (int i = 0; i < 2; i++) {
						int pos2 = media.lastIndexOf("_");
						// Fewer than two underscores, or one at the very start, means the name
						// lacks the image form, so the URL is kept.
						if (pos2 <= 0) {
							return url;
						} else {
							media = media.substring(0, pos2);
						}
					}
					mediaId = "@" + media;
				} else {
					mediaId = "@" + url
							.substring(stPos + 1, lastPointPos);
				}
				// transferToHttpUrl throws when the id does not decode; that exception is
				// swallowed and the URL kept.
				try {
					String realUrl = transferToHttpUrl(mediaId);
					if (!isMediaIdUri(realUrl)) {
						url = mediaId;
					}
				} catch (MediaIdEncodingException e) {
				}
			}
		}
		return url;
	}

	private static String getExtension(String fileName) {
		int lastPointPos = fileName.lastIndexOf(".");
		if (lastPointPos != -1 && lastPointPos != fileName.length() - 1) {
			return fileName.substring(lastPointPos + 1).toUpperCase();
		}
		return null;
	}

	/**
	 * The uppercased extension is accepted when any MediaType name ends with it, so "x.gif"
	 * matches IMAGE_GIF; "JPEG" is accepted on its own.
	 */
	public static boolean isTypeSupported(String fileName) {
		String extension = getExtension(fileName);
		if (extension == null) {
			return false;
		}
		for (MediaType mediaType : MediaType.values()) {
			if (mediaType.name().endsWith(extension)) {
				return true;
			}
		}
		return "JPEG".equals(extension);
	}

	public static void setDefaultDomain(String defaultDomain, String privateDomain) {
		MediaIdEncoding.mediaIdEncoding(defaultDomain, privateDomain);
	}

	/**
	 * convert scheme to url if it a mediaId
	 * 
	 */
	public static String transferToHttpUrl(String scheme) throws MediaIdEncodingException {
		return transferToHttpWithParas(scheme, null, false);
	}

	/**
	 * A GIF id is rebuilt as a JPG id with the same burn flag, size and sequence, and the file
	 * name comes from re-encoding that object, so it ends in ".jpg"; other ids keep their own
	 * name.
	 */
	public static String getGifThumbFileName(String mediaIdUri) throws MediaIdEncodingException {
		if (isMediaIdUri(mediaIdUri)) {
			String mediaId = mediaIdUri.substring(1);
			MediaId mediaIdObj = MediaIdEncoding.mediaUrlEncoding().mediaIdDecoding(mediaId);
			if (checkMediaType(mediaIdObj, MediaType.IMAGE_GIF)) {
				MediaId mediaIdObj2 = new MediaId(MediaType.IMAGE_JPG);
				mediaIdObj2.setBurn(mediaIdObj.isBurn());
				mediaIdObj2.setHeight(mediaIdObj.getHeight());
				mediaIdObj2.setSequence(mediaIdObj.getSequence());
				mediaIdObj2.setWidth(mediaIdObj.getWidth());
				return transferToOriginalFileName(mediaIdObj2, null);
			} else {
				return transferToOriginalFileName(mediaIdObj, null);
			}
		}
		return mediaIdUri;
	}

	/**
	 * Same GIF-to-JPG swap as getGifThumbFileName, but the rebuilt object is encoded to a new "@"
	 * id and turned into a URL with the thumb size and webp choice.
	 */
	public static String getGifThumbHttpUrl(String mediaIdUri, String thumbSize, boolean isWebpFormat) throws MediaIdEncodingException {
		if (isMediaIdUri(mediaIdUri)) {
			String mediaId = mediaIdUri.substring(1);
			MediaId mediaIdObj = MediaIdEncoding.mediaUrlEncoding()
					.mediaIdDecoding(mediaId);
			if (checkMediaType(mediaIdObj, MediaType.IMAGE_GIF)) {
				MediaId mediaIdObj2 = new MediaId(MediaType.IMAGE_JPG);
				mediaIdObj2.setBurn(mediaIdObj.isBurn());
				mediaIdObj2.setHeight(mediaIdObj.getHeight());
				mediaIdObj2.setSequence(mediaIdObj.getSequence());
				mediaIdObj2.setWidth(mediaIdObj.getWidth());
				String mediaId2 = MediaIdEncoding.mediaUrlEncoding().encodingMediaId(mediaIdObj2);
				return transferToHttpWithParas("@" + mediaId2, thumbSize, isWebpFormat);
			} else {
				return transferToHttpWithParas(mediaIdUri, thumbSize, isWebpFormat);
			}
		}
		return mediaIdUri;
	}

	/**
	 * The hd suffix is never requested from here.
	 */
	public static String transferToHttpWithParas(String scheme, String thumbSize, boolean isWebpFormat) throws MediaIdEncodingException {
		if (isMediaIdUri(scheme)) {
			try {
				return MediaIdEncoding.mediaUrlEncoding().mediaIdToUrlWithParas(
						scheme.substring(1), thumbSize, false, isWebpFormat);
			} catch (Throwable e) {
				throw new MediaIdEncodingException(e);
			}
		}
		return scheme;
	}

	/**
	 * parasString is split on "&": "s=200&webp" sets thumb size "200" and the webp suffix, giving
	 * for example "abc_100_50.200.jpg_.webp". Parameters are read only for IMAGE types.
	 */
	public static String transferToTfsFile(String mediaIdUri, String parasString) throws MediaIdEncodingException {
		if (isMediaIdUri(mediaIdUri)) {
			String mediaId = mediaIdUri.substring(1);
			MediaIdEncoding mediaIdEncoding = MediaIdEncoding.mediaUrlEncoding();
			MediaId mediaIdObj = mediaIdEncoding.mediaIdDecoding(mediaId);
			String thumbSize = null;
			boolean isWebpFormat = false;
			if (parasString != null && mediaIdObj.getType().toString().startsWith("IMAGE")) {
				String[] paras = parasString.split("&");
				for (String para : paras) {
					if (para.length() > 2 && para.startsWith("s=")) {
						String s = para.substring(para.indexOf("s=") + 2);
						thumbSize = s;
					} else if ("webp".equalsIgnoreCase(para)) {
						isWebpFormat = true;
					}
				}

			}
			String mediaFileName = mediaIdEncoding.getMediaFileName(mediaIdObj, mediaId, thumbSize);
			return isWebpFormat ? (mediaFileName + "_.webp") : mediaFileName;
		}
		return mediaIdUri;
	}

	/**
	 * to get mediaIdObj
	 */
	public static MediaId transferToMediaIdObj(String mediaIdUri) throws MediaIdEncodingException {
		// Returns null for anything that is not an "@" id instead of throwing.
		if (isMediaIdUri(mediaIdUri)) {
			MediaId mediaId;
			try {
				mediaId = MediaIdEncoding.mediaUrlEncoding().mediaIdDecoding(
						mediaIdUri.substring(1));
				return mediaId;
			} catch (Throwable e) {
				throw new MediaIdEncodingException(e);
			}
		}
		return null;
	}

	/**
	 * to get mediaId scheme
	 */
	public static String transferToMediaIdFrom(MediaId id) throws MediaIdEncodingException {
		// A fresh instance is enough because encoding does not use the URL bases; a null object
		// throws.
		if (id != null) {
			MediaIdEncoding mediaIdEncoding = new MediaIdEncoding();
			return "@" + mediaIdEncoding.encodingMediaId(id);
		}
		throw new MediaIdEncodingException("mediaId object empty");
	}

	/**
	 * get the origin file name
	 */
	public static String transferToOriginalFileName(MediaId id, String mediaId) throws MediaIdEncodingException {
		// With no usable "@" id string, the file name is built by re-encoding the object.
		return isMediaIdUri(mediaId) ? MediaIdEncoding.mediaUrlEncoding().getMediaFileName(id, mediaId.substring(1), null)
				: MediaIdEncoding.mediaUrlEncoding().getMediaFileName(id, null, null);
	}

	public static String transferToOriginalFileName(String mediaId) throws MediaIdEncodingException {
		if (isMediaIdUri(mediaId)) {
			String mediaIdStr = mediaId.substring(1);
			MediaId mediaIdObj = MediaIdEncoding.mediaUrlEncoding().mediaIdDecoding(mediaIdStr);
			return MediaIdEncoding.mediaUrlEncoding().getMediaFileName(mediaIdObj, mediaIdStr, null);
		}
		return mediaId;
	}
	
	/**
	 * Any null argument, or a null type, gives false rather than an exception.
	 */
	public static boolean checkMediaType(MediaId mediaIdObj, MediaType mediaType) throws MediaIdEncodingException {
		if (mediaType == null || mediaIdObj == null || mediaIdObj.getType() == null)
			return false;
		else {
			return mediaIdObj.getType().equals(mediaType);
		}
	}
	
	
	public static boolean checkMediaType(String mediaIdUri, MediaType mediaType) throws MediaIdEncodingException {
		if (mediaType == null || !isMediaIdUri(mediaIdUri))
			return false;
		else {
			MediaType resultMediaType;
			MediaIdEncoding mediaIdEncoding;
			try {
				mediaIdEncoding = MediaIdEncoding.mediaUrlEncoding();
				MediaId mediaIdObj = mediaIdEncoding.mediaIdDecoding(mediaIdUri.substring(1));
				resultMediaType = mediaIdObj.getType();
			} catch (Throwable e) {
				throw new MediaIdEncodingException(e);
			}
			return resultMediaType.equals(mediaType);
		}
		
	}
	
}
