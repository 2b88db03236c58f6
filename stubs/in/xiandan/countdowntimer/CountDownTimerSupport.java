// Stand-in for xiandan's CountDownTimer library (in.xiandan.countdowntimer.CountDownTimerSupport):
// counts millisInFuture down on the main looper, calling onTick every countDownInterval (first at start)
// and onFinish when no time is left; cancel() stops it and calls onCancel.
package in.xiandan.countdowntimer;

import android.os.Handler;
import android.os.Looper;

public class CountDownTimerSupport {

    private final long mCountDownInterval;
    private long mMillisUntilFinished;
    private OnCountDownTimerListener mListener;
    private TimerState mTimerState = TimerState.FINISH;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mMillisUntilFinished <= 0) {
                mTimerState = TimerState.FINISH;
                if (mListener != null) {
                    mListener.onFinish();
                }
                return;
            }
            if (mListener != null) {
                mListener.onTick(mMillisUntilFinished);
            }
            mMillisUntilFinished -= mCountDownInterval;
            mHandler.postDelayed(this, mCountDownInterval);
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.mMillisUntilFinished = millisInFuture;
        this.mCountDownInterval = countDownInterval;
    }

    public void setListener(OnCountDownTimerListener listener) {
        this.mListener = listener;
    }

    public void start() {
        if (mTimerState != TimerState.START) {
            mTimerState = TimerState.START;
            mHandler.post(mTick);
        }
    }

    public void cancel() {
        if (mTimerState == TimerState.START) {
            mHandler.removeCallbacks(mTick);
            mTimerState = TimerState.FINISH;
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    }
}
