/*
 * EventBus message choosing which view the course tab shows; the flag is fixed at construction.
 */
package event;

/**
 * 切换课程页：true 选择年级，false 课程
 */
public class TabChangeEvent {
    private final boolean chooseGrade;

    public TabChangeEvent(boolean chooseGrade) {
        this.chooseGrade = chooseGrade;
    }

    public boolean isChooseGrade() {
        return chooseGrade;
    }
}
