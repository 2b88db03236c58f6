/*
 * EventBus message carrying the address of one audio file to play, fixed at construction.
 */
package event;

/**
 * 播放音频
 */
public class AudioPlayEvent {
    private final String url;

    public AudioPlayEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
