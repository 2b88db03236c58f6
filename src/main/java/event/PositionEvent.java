/*
 * EventBus message carrying a page position, fixed at construction.
 */
package event;

/**
 * 当前页位置
 */
public class PositionEvent {
    private final int position;

    public PositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
