/*
 * Stand-in for fastjson's parser features; the Gson-based stand-in parses the same way whatever is given.
 */
package com.alibaba.fastjson.parser;

public enum Feature {
    AllowComment, AllowUnQuotedFieldNames, AllowSingleQuotes, IgnoreNotMatch
}
