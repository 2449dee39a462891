/*
 * Starts and stops an endless blinking fade on a view, and builds a red-bordered rectangle
 * drawable for highlighting. Null views are ignored.
 */
package com.lk.zh.main.langkunzw.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class Flick {

    public static void startFlick(View view) {
        if (null == view) {
            return;
        }
        // Fades from opaque to transparent in 500 ms, then REVERSE plays back to opaque, so each
        // blink cycle takes one second until stopFlick.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);              //闪烁时间间隔
        alphaAnimation.setInterpolator(new LinearInterpolator());
        //动画实例采用线性变化
        alphaAnimation.setRepeatCount(Animation.INFINITE);        //设定无限循环
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        //动画模式为反向重复
        view.startAnimation(alphaAnimation);
    }

    public static void stopFlick(View view) {
        if (null == view) {
            return;
        }
        // Clearing the animation ends the blink and returns the view to its normal drawing.
        view.clearAnimation();
    }

    public static GradientDrawable colorFlick() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The outline is 3 pixels wide; no fill colour is set.
        gradientDrawable.setStroke(3, Color.RED);
        return gradientDrawable;
    }
}
