package app.audio.segment;

import java.io.File;

/**
 * 音频切分
 */
public interface AudioSplitter {
    /**
     * 切分音频
     *
     * @param audioFile   音频文件
     * @param splitLength 切分长度
     */
    void split(File audioFile, int splitLength, SplitCallback callback);

    // 音频切分回调
    interface SplitCallback {
        // 无需切分
        void noNeedSplit();

        // 返回音频保存路径
        String getSplitFilePath(int splitSize, int index);

        // 切分音频文件成功
        void onSplitFileCreate(String filePath, int splitSize, int index);

        // 切分成功
        void onSuccess();

        // 失败 回调
        void onError();
    }
}
