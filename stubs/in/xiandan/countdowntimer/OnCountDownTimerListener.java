// Stand-in for xiandan's CountDownTimer library (in.xiandan.countdowntimer.OnCountDownTimerListener):
// the callbacks of a CountDownTimerSupport, all on the main thread.
package in.xiandan.countdowntimer;

public interface OnCountDownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();

    void onCancel();
}
