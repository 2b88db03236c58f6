package event;

/**
 * 播放当前页的音频
 */
public class PlayCurrentTabEvent {
}
