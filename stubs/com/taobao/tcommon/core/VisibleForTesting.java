/*
 * Stand-in for the common library's marker of members that are only wider for tests.
 */
package com.taobao.tcommon.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {
}
