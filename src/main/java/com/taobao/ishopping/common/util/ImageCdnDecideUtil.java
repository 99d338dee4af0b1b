/*
 * Maps a requested pixel width to a square size suffix such as "_360x360.jpg", choosing the
 * largest size in a fixed table that does not exceed the width. Lossy mode first lowers the width
 * and switches to the 75-quality webp suffix.
 */
package com.taobao.ishopping.common.util;

public class ImageCdnDecideUtil {

    /** 75质量的webp后缀 */
    private static final String CDN_SUFFIX_LOSS_COMPRESS_MIN = "Q75.jpg_.webp";

    public static String decideCDNSuffix(boolean isUseLossCompress, int pixelWidth) {
        String suffix = ".jpg";
        // Lossy mode lowers the width by 100 above 500, by 80 from 401 to 500, and by 50 from 301
        // to 400. For example, 450 becomes 370, the table then gives 360, and the result is
        // "_360x360Q75.jpg_.webp".
        if (isUseLossCompress) {
            /* 有损压缩 */
            /* 根据传进来的宽度，计算合理的比较小的图像的取值 */
            if (pixelWidth > 500) {
                pixelWidth -= 100;
            } else if (pixelWidth > 400){
                pixelWidth -= 80;
            } else if (pixelWidth > 300){
                pixelWidth -= 50;
            }
            if (pixelWidth > 1000) {
                pixelWidth = 970;
            }
            suffix = CDN_SUFFIX_LOSS_COMPRESS_MIN;
        }

        /* 取不大于宽度的CDN支持尺寸 */
        if (pixelWidth > 970) {
            pixelWidth = 970;
        } else if (pixelWidth > 960) {
            pixelWidth = 960;
        } else if (pixelWidth > 760) {
            pixelWidth = 760;
        } else if (pixelWidth > 728) {
            pixelWidth = 728;
        } else if (pixelWidth > 720) {
            pixelWidth = 720;
        } else if (pixelWidth > 640) {
            pixelWidth = 640;
        } else if (pixelWidth > 600) {
            pixelWidth = 600;
        } else if (pixelWidth > 580) {
            pixelWidth = 580;
        } else if (pixelWidth > 560) {
            pixelWidth = 560;
        } else if (pixelWidth > 540) {
            pixelWidth = 540;
        } else if (pixelWidth > 490) {
            pixelWidth = 490;
        } else if (pixelWidth > 468) {
            pixelWidth = 468;
        } else if (pixelWidth > 360) {
            pixelWidth = 360;
        } else if (pixelWidth > 336) {
            pixelWidth = 336;
        } else if (pixelWidth > 320) {
            pixelWidth = 320;
        } else if (pixelWidth > 315) {
            pixelWidth = 315;
        } else if (pixelWidth > 300) {
            pixelWidth = 300;
        } else if (pixelWidth > 270) {
            pixelWidth = 270;
        } else if (pixelWidth > 234) {
            pixelWidth = 234;
        } else if (pixelWidth > 230) {
            pixelWidth = 230;
        } else if (pixelWidth > 220) {
            pixelWidth = 220;
        } else if (pixelWidth > 210) {
            pixelWidth = 210;
        } else if (pixelWidth > 200) {
            pixelWidth = 200;
        } else if (pixelWidth > 196) {
            pixelWidth = 196;
        } else if (pixelWidth > 190) {
            pixelWidth = 190;
        } else if (pixelWidth > 180) {
            pixelWidth = 180;
        } else if (pixelWidth > 128) {
            pixelWidth = 128;
        } else {
            pixelWidth = 60;
        }
        return "_" + pixelWidth + "x" + pixelWidth + suffix;
    }
}
