package com.taobao.ishopping.common.util.urlValidator;

/**
 * Checks web addresses (http, https, ftp) through commons-validator's URL rules.
 */
public class UrlValidator extends org.apache.commons.validator.routines.UrlValidator {

    private static final UrlValidator DEFAULT = new UrlValidator();

    public static UrlValidator getInstance() {
        return DEFAULT;
    }
}
