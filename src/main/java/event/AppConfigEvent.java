package event;

/**
 * 功能开关已保存
 */
public class AppConfigEvent {
}
