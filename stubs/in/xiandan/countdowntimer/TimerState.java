// Stand-in for xiandan's CountDownTimer library (in.xiandan.countdowntimer.TimerState): the timer's state.
package in.xiandan.countdowntimer;

public enum TimerState {
    START, FINISH
}
