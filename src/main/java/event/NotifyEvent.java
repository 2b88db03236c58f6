package event;

/**
 * 通知
 */
public class NotifyEvent {
}
