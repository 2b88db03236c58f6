/*
 * EventBus message carrying one audio address, fixed at construction and read through getUrl.
 */
package event;

/**
 * 播放音频
 */
public class PlayAudioEvent {
    private final String url;

    public PlayAudioEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
