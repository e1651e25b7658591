/*
 * A mutable x/y float pair. The accessors keep the lowercase x and y in their names, as in
 * getxPoint.
 */
package com.dratelor.bean;

/**
 * 智能分析画图的坐标点
 */
public class PointValue {
    private float xPoint;
    private float yPoint;

    public float getxPoint() {
        return xPoint;
    }

    public void setxPoint(float xPoint) {
        this.xPoint = xPoint;
    }

    public float getyPoint() {
        return yPoint;
    }

    public void setyPoint(float yPoint) {
        this.yPoint = yPoint;
    }
}
