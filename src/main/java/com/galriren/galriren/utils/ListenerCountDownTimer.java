/*
 * A single shared five-minute countdown that passes its ticks and its finish to a listener. The
 * duration is 5*60*1000 = 300000 ms, with a tick every 1000 ms. withListener replaces the listener
 * on that one instance, so a later caller takes over the callbacks even while the timer is
 * running.
 */
package com.galriren.galriren.utils;

import android.os.CountDownTimer;

public class ListenerCountDownTimer extends CountDownTimer {

    private  static ListenerCountDownTimer instance = new ListenerCountDownTimer();
    private CountDownListener listener;

    private ListenerCountDownTimer(){
        this(5*60*1000, 1000);
    }
    private ListenerCountDownTimer(long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
    }

    public static ListenerCountDownTimer withListener(CountDownListener listener){
        instance.listener = listener;
        return instance;
    }

    @Override
    public void onFinish() {
        // The listener is called without a null check, so withListener must run before the timer
        // starts.
        listener.onCountDownFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onCountDownTick(millisUntilFinished);
    }
}
