/*
 * Holds a result id and two lists of labeled regions, one to keep and one to remove. All three are
 * taken by reference from an ObjectListResultBuilder.
 */
package vision.result;

import java.util.List;

public class ObjectListResult {

    private String resultId;
    private List<LabeledRegion> objectsToKeep;
    private List<LabeledRegion> objectsToRemove;

    /**
     * Takes each field straight from the builder, so any builder field never assigned stays null
     * here.
     */
    public ObjectListResult(ObjectListResultBuilder builder) {
        resultId = builder.resultId;
        objectsToKeep = builder.objectsToKeep;
        objectsToRemove = builder.objectsToRemove;
    }


    public List<LabeledRegion> getObjectsToKeep() {
        return objectsToKeep;
    }

    public List<LabeledRegion> getObjectsToRemove() {
        return objectsToRemove;
    }


    public static class ObjectListResultBuilder {

        private String resultId;
        private List<LabeledRegion> objectsToKeep;
        private List<LabeledRegion> objectsToRemove;
    }
}
