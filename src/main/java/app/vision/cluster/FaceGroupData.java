/*
 * Serializable holder of per-id float feature lists for faces and bodies, per-id face quality
 * scores and an old group list; only the face features have a getter.
 */
package app.vision.cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FaceGroupData implements Serializable {
    private HashMap<Integer, ArrayList<Float>> faceFeature;

    public HashMap<Integer, ArrayList<Float>> getFaceFeature() {
        return faceFeature;
    }

    private HashMap<Integer, ArrayList<Float>> bodyFeatureMap;

    private HashMap<Integer, Float> faceQualityScores;

    private ArrayList<Object> oldGroup;
}
