package app.audio.segment;

import java.io.File;
import java.util.List;

/**
 * 音频合并
 */
public interface AudioMerger {
    /**
     * 合并音频
     *
     * @param audioFiles   音频文件列表
     * @param mergeAudioFile 合并后的文件
     */
    void merge(List<File> audioFiles, File mergeAudioFile);
}
