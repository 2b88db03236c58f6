/*
 * EventBus message with a course list and the position to start playing at.
 */
package event;

import com.selrivia.aixuepinyin.model.VideoCourseItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程播放列表：全部课程与要播放的位置
 */
public class AudioPlayList {
    private final String fileName;
    /**
     * Created empty and exposed only through the getter, so senders fill it in place; index stays
     * 0 until setIndex is called.
     */
    private final List<VideoCourseItemBean> list = new ArrayList<>();
    private int index;

    public AudioPlayList(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public List<VideoCourseItemBean> getList() {
        return list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
