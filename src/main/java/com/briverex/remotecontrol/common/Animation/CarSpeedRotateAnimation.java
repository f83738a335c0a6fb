/*
 * Turns a View about its centre to a target angle over 500 ms at constant speed, holding the last
 * frame so each turn starts where the previous one ended. initAnimation swings the view from 0 to
 * -109 degrees and stores that angle. After that, setDegrees followed by startAnimation turns it
 * by a step from the stored angle. The stored angle is a static field, so every instance of this
 * class shares it.
 */
package com.briverex.remotecontrol.common.Animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.tools.util.Log;

public class CarSpeedRotateAnimation {

    View v;

    private static String TAG = CarSpeedRotateAnimation.class.getSimpleName();

    /**
     * Static start angle of the next turn, shared by all instances and overwritten by every start.
     */
    public static float currentDegrees = 0;

    public float degrees = 0;

    public RotateAnimation rotateAnimation;

    public CarSpeedRotateAnimation(View v) {
        this.v = v;
    }

    public void setDegrees(float stepDegrees) {
        // Adds the step to the stored angle: with -109 stored, a step of 30 gives -79.
        this.degrees = currentDegrees + stepDegrees;
    }

    public void startAnimation() {

        Log.i("degrees---------------------", degrees +"");

        rotateAnimation = new RotateAnimation(currentDegrees, degrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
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
        degrees = -109;
        rotateAnimation = new RotateAnimation(currentDegrees, degrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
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
        // rotateAnimation is assigned only by startAnimation or initAnimation, so one of them must
        // run first.
        rotateAnimation.cancel();
    }
}
