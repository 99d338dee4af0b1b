/*
 * Holds the shared business ID constant, 79, for the mtop layer.
 */
package com.taobao.guang.mtop;

public class MtopConstants {

    public static final int bizID = 79;

}
