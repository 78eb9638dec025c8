package data.story;

import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.e_2;

/**
 * the data class for story profile, name of the story and its tags
 */
public class StoryProfile extends StoryBase {
    /**
     * The profile argument is ignored and nothing on this object changes.
     */
    public void setProfile(e_2 profile) {
    }
}
