/*
 * Lets a screen decide whether to close when a leave request arrives, given which way it came
 * from.
 */
package callback;

/**
 * Asked when the user wants to leave a screen: the back key, the title bar's back view or the menu key.
 * rightToLeft is false for back / return and true for the menu key.
 */
public interface ActivityFinishCallback {

    void onFinishRequested(boolean rightToLeft);
}
