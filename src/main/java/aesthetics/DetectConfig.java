/*
 * Declares four empty nested configuration types and one setter for each. The setter bodies are
 * empty, so an instance holds no configuration.
 */
package aesthetics;

public class DetectConfig {

    public static class ImageConf{
    }

    public static class VideoConf{
    }

    public static class SummarizationConf{
    }

    public static class LiveCoverConf{
    }

    public void setDetectImageConf(ImageConf conf){

    }

    public void setDetectVideoConf(VideoConf conf){

    }

    public void setLiveCoverConf(LiveCoverConf conf){

    }

    public void setSummerizationConf(SummarizationConf conf){

    }
}
