/*
 * Clickable text drawn in the paint's link color with no underline; subclasses supply onClick.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 链接样式的可点击文字: 链接颜色, 无下划线
 */
public abstract class LinkClickableSpan extends ClickableSpan {

    /**
     * Replaces the base styling without calling super, so the base underline is never applied.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
