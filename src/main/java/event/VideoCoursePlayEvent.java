/*
 * EventBus message carrying the position of the course now playing, fixed at construction.
 */
package event;

/**
 * 正在播放的课程位置
 */
public class VideoCoursePlayEvent {
    private final int position;

    public VideoCoursePlayEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
