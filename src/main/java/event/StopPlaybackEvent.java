/*
 * EventBus message with a stop flag, fixed at construction and read through isStop.
 */
package event;

/**
 * 停止播放
 */
public class StopPlaybackEvent {
    private final boolean stop;

    public StopPlaybackEvent(boolean stop) {
        this.stop = stop;
    }

    public boolean isStop() {
        return stop;
    }
}
