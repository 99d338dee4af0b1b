/*
 * Animates a PointF along a cubic Bezier curve whose two control points are fixed at construction,
 * with start and end taken from the animator.
 */
package com.taobao.taolive.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Values that are not PointF fail the cast with ClassCastException.
        return evaluate(fraction, (PointF) startValue, (PointF) endValue);
    }

    public PointF evaluate(float t, PointF startValue,
                           PointF endValue) {
        // At t = 0.5 the four points are weighted 0.125, 0.375, 0.375 and 0.125; t = 0 returns the
        // start and t = 1 the end.
        float timeLeft = 1.0f - t;
        PointF point = new PointF();//结果
        PointF point0 = startValue;//起点
        PointF point3 = endValue;//终点

        //贝赛尔曲线计算
        point.x = timeLeft * timeLeft * timeLeft * (point0.x)
                + 3 * timeLeft * timeLeft * t * (pointF1.x)
                + 3 * timeLeft * t * t * (pointF2.x)
                + t * t * t * (point3.x);
        point.y = timeLeft * timeLeft * timeLeft * (point0.y)
                + 3 * timeLeft * timeLeft * t * (pointF1.y)
                + 3 * timeLeft * t * t * (pointF2.y)
                + t * t * t * (point3.y);
        return point;
    }
}
