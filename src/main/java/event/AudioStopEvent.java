/*
 * EventBus message with a flag fixed at construction; receivers read it through isStop.
 */
package event;

/**
 * 停止音频
 */
public class AudioStopEvent {
    private final boolean stop;

    public AudioStopEvent(boolean stop) {
        this.stop = stop;
    }

    public boolean isStop() {
        return stop;
    }
}
