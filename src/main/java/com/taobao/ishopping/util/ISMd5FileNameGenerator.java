package com.taobao.ishopping.util;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Names each disk-cached image by the MD5 of its URI.
 */
public class ISMd5FileNameGenerator extends Md5FileNameGenerator {
}
