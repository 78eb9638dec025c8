package app.vision3;

import com.hihonor.mcs.intelligence.visionkit.data.composition.CompositionResult;

import gardalix.LabelResult;

/**
 * 图片数据结构
 */
public class PhotoRecord{
    /**
     * 处理结果
     */
    public int status;

    /**
     * photo uuid
     */
    public String photoUuid;
    /**
     * id
     */
    public String photoId;
    /**
     * 图片本地路径
     */
    public String photoPath;

    /**
     * 原始图片宽度
     */
    public int width;

    /**
     * 原始图片高度
     */
    public int height;

    /**
     * 相似度分数
     */
    public float similarityScore;

    /**
     * 原始构图得分
     */
    public float compositionScore;

    /**
     * 原始图片标题
     */
    public String title;

    /**
     * 原始数据标签
     */
    public String labelText;

    /**
     * 图片插入顺序
     */
    public int sequence;

    /**
     * 处理时间
     */
    public long timestampMillis;

    /**
     * 原始图片构图结果
     */
    public CompositionResult originResult;

    /**
     * 原始图片标签检测结果
     */
    public LabelResult labelInfo;

    /**
     * 裁切图构图结果
     */
    public CompositionResult cutoutResult;

    /**
     * 裁切图标签检测结果
     */
    public LabelResult cutoutInfo;

    /**
     * 主体分割原始图片结果
     */
    public CompositionResult compositionResult;

    /**
     * 主体分割原始图片标签检测结果
     */
    public LabelResult compositionInfo;

    /**
     * 相似图片对比结果
     */
    public CompositionResult similarityResult;

    /**
     * 相似图片标签结果
     */
    public LabelResult similarityInfo;

}
