/*
 * Bit flags for detection types. FLAG_FACE_SOLUTION sets both face bits: (1 << 11) | (1 << 12) =
 * 6144.
 */
package vision.detect;

/**
 * @Description 检测标志
 */
public class DetectFlags {
    // 检测类型标识
    public static int FLAG_FACE_MULTI_EMOTION = 1 << 12;    // 多人情绪
    public static int FLAG_FACE_ATTITUDE = 1 << 11;    // 姿态检测标识
    public static int FLAG_IMAGE_CURATION = 1 << 10;   // 图片精选标识
    public static int FLAG_FACE_SOLUTION = FLAG_FACE_ATTITUDE | FLAG_FACE_MULTI_EMOTION;   // 姿态+表情检测标识
}
