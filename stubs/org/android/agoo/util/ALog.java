package org.android.agoo.util;

/*
 * Stand-in for the Agoo push SDK's logger: the same logger as the ACCS channel's.
 */
public class ALog extends com.taobao.accs.utl.ALog {
}
