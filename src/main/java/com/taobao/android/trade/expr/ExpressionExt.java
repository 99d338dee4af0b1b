/*
 * Evaluates the template by passing each path segment to ValueResolverFactory in turn.
 */
package com.taobao.android.trade.expr;

/**
 * 模板表达式：整个字符串为 "${a.b.0.c}" 时，从 root 起按点分隔的路径逐级取值（Map 按键、List 和数组按下标、
 * 其他对象按字段）；路径中途为 null 时结果为 null。其他字符串按原样返回。
 */
public class ExpressionExt {

    public static Object evaluate(Object root, String expression) {
        if (expression == null) {
            return null;
        }
        String text = expression.trim();
        if (!text.startsWith("${") || !text.endsWith("}")) {
            // Returns the untrimmed original string, not the trimmed text.
            return expression;
        }
        String path = text.substring(2, text.length() - 1).trim();
        Object value = root;
        // "${}" and "${ }" both yield the root itself.
        if (path.isEmpty()) {
            return value;
        }
        // "${ a . b }" splits into "a" and "b", each trimmed; ".." produces an empty segment,
        // which is passed on as "".
        for (String field : path.split("\\.")) {
            value = ValueResolverFactory.getValue(value, field.trim());
            if (value == null) {
                return null;
            }
        }
        return value;
    }
}
