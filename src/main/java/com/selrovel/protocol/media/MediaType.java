/*
 * Maps each media kind to a fixed integer id and back again. The ids run from 0 to 29 with no
 * gaps. getValue gives the id of a constant, and getMediaType turns an id back into its constant.
 */
package com.selrovel.protocol.media;

public enum MediaType {

    IMAGE_JPG(0),
    IMAGE_GIF(1),
    IMAGE_PNG(2),
    IMAGE_BMP(3),

    AUDIO_AMR(4),
    AUDIO_MP3(5),
    VIDEO_MP4(6),
    AUDIO_WAV(7),

    NORMAL_FILE(8),

    OFFICE_DOC(9),
    OFFICE_DOCX(10),

    OFFICE_XLS(11),
    OFFICE_XLSX(12),

    OFFICE_PPT(13),
    OFFICE_PPTX(14),

    NORMAL_ZIP(15),
    NORMAL_PDF(16),
    NORMAL_RAR(17),
    NORMAL_PSD(18),
    NORMAL_AI(19),
    NORMAL_TXT(20),

    VIDEO_AVI(21),
    VIDEO_RMVB(22),
    VIDEO_RM(23),
    VIDEO_MPG(24),
    VIDEO_WMV(25),
    VIDEO_MKV(26),
    VIDEO_VOB(27),

    NORMAL_TFSPRIVATE(28),

    IMAGE_WEBP(29);

	/**
	 * The id passed in the constructor, which is unique per constant; getMediaType must return the
	 * same constant for this number.
	 */
	private int value;

	private MediaType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 通过MediaType的ID获得类型.
	 * 
	 * @param type
	 *            MediaType的ID.
	 * @return MediaType类型.
	 * @throws MediaIdEncodingException
	 *             当传入的MediaType标识找不到时, 将会抛出这个异常.
	 */
	public static MediaType getMediaType(int type) throws MediaIdEncodingException {
		// Each case repeats the id given in the constant's constructor, so a new constant needs
		// both a constructor id and a matching case here; for example 29 gives IMAGE_WEBP and 30
		// falls to the default.
		switch (type) {

		case 0:
			return IMAGE_JPG;

		case 1:
			return IMAGE_GIF;

		case 2:
			return IMAGE_PNG;

		case 3:
			return IMAGE_BMP;

		case 4:
			return AUDIO_AMR;

		case 5:
			return AUDIO_MP3;

		case 6:
			return VIDEO_MP4;

		case 7:
			return AUDIO_WAV;

		case 8:
			return NORMAL_FILE;

		case 9:
			return OFFICE_DOC;

		case 10:
			return OFFICE_DOCX;

		case 11:
			return OFFICE_XLS;

		case 12:
			return OFFICE_XLSX;

		case 13:
			return OFFICE_PPT;

		case 14:
			return OFFICE_PPTX;

		case 15:
			return NORMAL_ZIP;

		case 16:
			return NORMAL_PDF;

		case 17:
			return NORMAL_RAR;

		case 18:
			return NORMAL_PSD;

		case 19:
			return NORMAL_AI;

		case 20:
			return NORMAL_TXT;

		case 21:
			return VIDEO_AVI;

		case 22:
			return VIDEO_RMVB;

		case 23:
			return VIDEO_RM;

		case 24:
			return VIDEO_MPG;

		case 25:
			return VIDEO_WMV;

		case 26:
			return VIDEO_MKV;

		case 27:
			return VIDEO_VOB;
		case 28:
			return NORMAL_TFSPRIVATE;
			
		case 29:
			return IMAGE_WEBP;
		// Any id outside 0 to 29, negatives included, throws MediaIdEncodingException, so callers
		// never receive null.
		default:
			throw new MediaIdEncodingException("Unsupported media type: " + type);
		}
	}
}
