/*
 * Mutable EventBus message: the sender sets the pinyin flag before posting, and it is false until
 * then.
 */
package event;

/**
 * 拼音显示状态
 */
public class PinYinVisibilityEvent {
    private boolean showPinYin;

    public void setStatus(boolean showPinYin) {
        this.showPinYin = showPinYin;
    }

    public boolean isShowPinYin() {
        return showPinYin;
    }
}
