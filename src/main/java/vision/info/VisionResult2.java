/*
 * Holds a scan result: a list of ScanBlocks that getBlocks returns live, so callers add to it
 * directly, and a Text that starts empty and can be replaced through setText.
 */
package vision.info;

import com.hihonor.mcs.intelligence.visionkit.data.text.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个用于接收扫码的功能类
 */
public class VisionResult2 {

    private List<ScanBlock> blocks = new ArrayList<>();

    private Text text = new Text();

    public void setText(Text text) {
        this.text = text;
    }

    public List<ScanBlock> getBlocks() {
        return blocks;
    }
}
