/*
 * Source template for the generated class; String.format fills in the package name, the class name
 * and the CONFIGS rows, in that order.
 */
package com.taobao.android.moduleconfig;

public class ConfigFormat {
    public final static String format = "package %s;\n" +
            "\n" +
            "public class %s {\n" +
            "\n" +
            "  public final static String[][] CONFIGS = new String[][] {\n" +
            "  \t%s\n" +
            "  };\n" +
            "}";

}
