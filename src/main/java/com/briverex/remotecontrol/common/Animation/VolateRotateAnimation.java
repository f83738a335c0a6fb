/*
 * Rotates a View around the middle of its bottom edge (pivot 0.5, 1.0 of its own size) to a target
 * angle over 500 ms, keeping the end frame so consecutive turns chain. initAnimation moves it from
 * 0 to -58 degrees. Afterwards, setDegrees sets a target relative to the stored angle, and
 * startAnimation plays the turn and stores the new angle. That stored angle is static, shared by
 * all instances.
 */
package com.briverex.remotecontrol.common.Animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.tools.util.Log;

public class VolateRotateAnimation {

    View v;

    private static String TAG = VolateRotateAnimation.class.getSimpleName();

    public static float currentDegrees = 0;

    public float degrees = 0;

    public RotateAnimation rotateAnimation;

    public VolateRotateAnimation(View v) {
        this.v = v;
    }

    public void setDegrees(float stepDegrees) {
        // Relative step: with -58 stored, a step of 20 targets -38.
        this.degrees = currentDegrees + stepDegrees;
    }

    public void startAnimation() {

        // Starts from the stored angle, so the turn continues from the previous end frame rather
        // than from 0.
        rotateAnimation = new RotateAnimation(currentDegrees, degrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        //线性插补器
        rotateAnimation.setInterpolator(new LinearInterpolator());

        //执行完之后的状态 (是否保留在最后一帧的状态上 false : 跳回原来的位置)
        rotateAnimation.setFillAfter(true);

        //执行时间
        rotateAnimation.setDuration(500);

        //执行动画
        v.startAnimation(rotateAnimation);

        //保存最后一帧的角度
        currentDegrees = degrees;
        Log.d(TAG, "currentDegrees" + currentDegrees);
    }
    public void initAnimation() {
        currentDegrees = 0;
        degrees = -58;
        rotateAnimation = new RotateAnimation(currentDegrees, degrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        //线性插补器
        rotateAnimation.setInterpolator(new LinearInterpolator());

        //执行完之后的状态 (是否保留在最后一帧的状态上 false : 跳回原来的位置)
        rotateAnimation.setFillAfter(true);

        //执行时间
        rotateAnimation.setDuration(500);

        //执行动画
        v.startAnimation(rotateAnimation);

        //保存最后一帧的角度
        currentDegrees = degrees;
        Log.d(TAG, "currentDegrees" + currentDegrees);
    }

    //停止动画
    public void stopAnimation() {
        // Only valid after startAnimation or initAnimation has created rotateAnimation.
        rotateAnimation.cancel();
    }
}
