/*
 * EventBus message with a flag fixed at construction, sent when courses should reload.
 */
package event;

/**
 * 用户信息已更新，课程列表刷新
 */
public class CourseUpdateEvent {
    private final boolean update;

    public CourseUpdateEvent(boolean update) {
        this.update = update;
    }
}
