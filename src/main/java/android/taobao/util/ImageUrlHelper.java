/*
 * Rewrites image URLs so they request a given square size, by editing a "_WxH" size suffix placed
 * before the extension. picUrlProcess does this with a regex on its own. The Xz and Xc variants
 * first trim webp URLs at their '|' separator and otherwise go through changeURLToSize. That
 * method parses the URL into an ImageUrlInfo with parseImageUrl, overwrites the size, and rebuilds
 * the string with fullURL.
 */
package android.taobao.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlHelper {
    public static final int NO_CJ = 0;
    public static final int XZ = 1;
    public static final int XC = 2;

    public static String picUrlProcess(String aUrl, int aSize) {
        String retUrl = aUrl;
        // Only URLs containing "taobao" or "alicdn" are changed; any other URL, and null, come
        // back as given.
        if (aUrl != null
                && (aUrl.contains("taobao") || aUrl.contains("alicdn"))) {
            int index = retUrl.indexOf('|');
            // A '|' at position 0 is left in place because index must be greater than 0.
            if (index > 0) {
                retUrl = retUrl.substring(0, index);
            }
            retUrl = retUrl.replace(" ", "");
            StringBuilder strb = new StringBuilder();
            strb.append("_").append(aSize).append("x").append(aSize)
                    .append(".jpg");
            Pattern pattern = Pattern.compile("_\\d+x\\d+\\.jpg",
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(retUrl);
            // Example: "a.jpg_120x120.jpg|x" with size 60 is cut to "a.jpg_120x120.jpg" and
            // becomes "a.jpg_60x60.jpg". A URL without such a suffix gets "_60x60.jpg" appended.
            if (matcher.find()) {
                retUrl = matcher.replaceAll(strb.toString());
            } else {
                retUrl = retUrl + strb.toString();
            }
        }
        return retUrl;
    }

    /**
     * 取相对正确的url
     */
    public static String picUrlProcessXz(String aUrl, int aSize) {
        if (hasWebpUrl(aUrl))
            return getWebpPicUrl(aUrl);
        return changeURLToSize(aUrl, aSize, XZ);
    }

    /**
     * 取完全正确的url
     */
    public static String picUrlProcessXc(String aUrl, int aSize) {
        if (hasWebpUrl(aUrl))
            return getWebpPicUrl(aUrl);
        return changeURLToSize(aUrl, aSize, XC);
    }

    public static boolean hasWebpUrl(String imageUrl) {
        if (null == imageUrl) {
            TaoLog.Loge("WEBP", "url is empty, sure?");
            return false;
        }

        imageUrl = imageUrl.toLowerCase();
        // The match ignores case and may sit anywhere in the URL, not only at its end.
        int startPosition = imageUrl.lastIndexOf(".webp");

        if (-1 != startPosition) {
            return true;
        }

        return false;
    }

    public static String getWebpPicUrl(String imageUrl) {
        if (null == imageUrl) {
            TaoLog.Loge("WEBP", "url is empty, sure?");
            return "";
        }

        String lowerUrl = imageUrl.toLowerCase();
        // Only URLs containing "taobao", in any case, are trimmed.
        if (-1 == lowerUrl.indexOf("taobao")) {
            return imageUrl;
        }

        int startPosition = lowerUrl.lastIndexOf(".webp");

        if (-1 == startPosition) {
            TaoLog.Logv("WEBP", "Can not find the webp info. url is "
                    + imageUrl);
            return imageUrl;
        }

        // The cut is made at the last '|' before ".webp", so everything from that separator onward
        // is dropped.
        int seperatorPosition = imageUrl.lastIndexOf("|", startPosition);
        if (-1 == seperatorPosition) {
            TaoLog.Loge("WEBP", "Can not find the separator. url is "
                    + imageUrl);
            return imageUrl;
        }

        try {
            imageUrl = imageUrl.substring(0, seperatorPosition);
        } catch (IndexOutOfBoundsException e) {
            TaoLog.Loge("WEBP", "Webp not support. Url format is error. url is "
                    + imageUrl);
            imageUrl = "";
        }

        return imageUrl;
    }

    public static ImageUrlInfo parseImageUrl(String imageUrl) {
        ImageUrlInfo info = new ImageUrlInfo();
        // Parses backwards from the last '.'. For "p/b_120x90.jpg" this gives ext ".jpg", height
        // 90, baseurl "p/b" and width 120.
        int expostui = imageUrl.lastIndexOf('.');
        if (expostui < 0)
            return null;
        info.ext = imageUrl.substring(expostui);
        // For a name such as "_120x90xz.jpg" this finds the x in "xz", reads no digits and returns
        // null. The cj part is never parsed.
        int xposui = imageUrl.lastIndexOf('x', expostui - 1);
        if (xposui < 0)
            return null;
        int lastsvalue = 0;
        // Digits are read until the first non-digit, and a zero or missing number rejects the URL.
        for (int i = xposui + 1; i < expostui; i++) {
            char numui = imageUrl.charAt(i);
            if (numui <= '9' && numui >= '0') {
                lastsvalue = lastsvalue * 10 + numui - '0';
            } else
                break;
        }
        if (lastsvalue <= 0)
            return null;
        info.height = lastsvalue;
        lastsvalue = 0;
        expostui = xposui;
        xposui = imageUrl.lastIndexOf('_', expostui - 1);
        if (xposui < 0)
            return null;
        // The base URL ends just before the '_' that starts the width.
        info.baseurl = imageUrl.substring(0, xposui);
        for (int i = xposui + 1; i < expostui; i++) {
            char numui = imageUrl.charAt(i);
            if (numui <= '9' && numui >= '0') {
                lastsvalue = lastsvalue * 10 + numui - '0';
            } else
                break;
        }
        if (lastsvalue <= 0) {
            return null;
        }
        info.width = lastsvalue;
        return info;
    }

    /**
     * 取正确的URL
     * 
     * @param safeType
     *            :是否需要做剪切工作，目前有两种URL：_xz 与 _xc 只对淘宝图片做处理
     */
    public static String changeURLToSize(String url, int size, int safeType) {
        // A size of -1, a null URL, or a URL without "taobao" returns the input unchanged.
        if (-1 == size || url == null || url.indexOf("taobao") == -1)
            return url;
        url = url.replace(" ", "");
        ImageUrlInfo info = parseImageUrl(url);
        // If parsing fails, the whole URL becomes the base. "p/a.png" with size 60 and XZ gives
        // "p/a.png_60x60xz.jpg".
        if (info == null) {
            int expostui = url.lastIndexOf('.');
            if (expostui < 0)
                return url;
            info = new ImageUrlInfo();
            info.ext = ".jpg";
            info.baseurl = url;
            info.width = size;
            info.height = size;
            if (safeType == XZ)
                info.cj = "xz";
            else if (safeType == XC)
                info.cj = "xc";
            else
                info.cj = "";
        } else {
            // A parsed URL keeps its empty cj, so safeType has no effect on this branch.
            info.height = size;
            info.width = size;
        }
        return fullURL(info);
    }

    public static String fullURL(ImageUrlInfo info) {
        // A null cj would otherwise be appended as the text "null".
        if (info.cj == null)
            info.cj = "";
        StringBuilder strb = new StringBuilder();
        // The parts are joined as baseurl + "_" + width + "x" + height + cj + ext.
        strb.append(info.baseurl).append("_").append(info.width)
                .append("x").append(info.height)
                .append(info.cj).append(info.ext);
        return strb.toString();
    }

    public static class ImageUrlInfo {
        public String ext;
        public String baseurl;
        public String cj = "";
        public String quality;
        public int width;
        public int height;
    }
}
