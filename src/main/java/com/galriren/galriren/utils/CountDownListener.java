/*
 * A pair of callbacks that a countdown uses to report each tick's remaining milliseconds and then
 * its end.
 */
package com.galriren.galriren.utils;

public interface CountDownListener {
    void onCountDownTick(long millisUntilFinished);
    void onCountDownFinish();
}
