/*
 * Copies values from source-layer objects into fresh record objects, with one static factory per
 * record type and no validation or shared state. The face and score records also take the image's
 * id, title and description, so each row carries the identity of its image. The Face2 and
 * ImageRecord types built here are the ones StoryStatsUpdater reads to aggregate person and pair
 * statistics.
 */
package app.story.stats;

import app.story.model.BehaviorRecord;
import app.story.model.Face2;
import app.story.model.ImageRecord;
import app.story.model.IntSevenRecord;
import app.story.model.SixValueRecord;
import app.story.model.StringQuadRecord;

import data.story.StoryInfo;

import dorritia.BehaviorData;
import dorritia.BodySource;
import dorritia.FaceInfoSource;
import dorritia.ImageMetadata;
import dorritia.ScoreInfo;

/**
 * 读取source 层数据，为各种表中插入做准备
 */
public class StoryRecordMapper {

    /**
     * Every getter is called directly on its argument, so a null face or image source throws
     * NullPointerException.
     */
    public static Face2 createFaceRecord(FaceInfoSource source, ImageMetadata imageSource) {
        Face2 record = new Face2();

        record.imageId = imageSource.getId();
        record.imageTitle = imageSource.getTitle();
        record.imageDescription = imageSource.getDescription();
        record.x = source.getX();
        record.y = source.getY();
        record.centerX = source.getCenterX();
        record.centerY = source.getCenterY();
        record.height = source.getHeight();
        record.width = source.getWidth();
        // updatePersonStats treats category as -1, -2 or an index from 0 to 3 into four counters.
        record.category = source.getCategory();
        // The age field takes the source's score, and personId takes its label. updatePersonStats
        // averages age and keys person rows by personId.
        record.age = source.getScore();
        record.personId = source.getLabel();
        record.landmarkCount = source.getLandmarkCount();

        return record;

    }

    /**
     * Fills the four generic slots in order with name, title, description and link. findPersonName
     * in StoryStatsUpdater returns the third slot of a record of this type.
     */
    public static StringQuadRecord createBoxRecord(StoryInfo source) {
        StringQuadRecord record = new StringQuadRecord();

        record.first = source.getName();
        record.second = source.getTitle();
        record.third = source.getDescription();
        record.fourth = source.getLink();

        return record;

    }

    /**
     * Packs seven body fields into the first through seventh slots by position, from the centre
     * coordinates to the area. The slot order is the only mapping, so readers must use the same
     * order.
     */
    public static IntSevenRecord createPairRecord(BodySource source) {
        IntSevenRecord record = new IntSevenRecord();

        record.first = source.getCenterX();
        record.second = source.getCenterY();
        record.third = source.getTrackId();
        record.fourth = source.getAngle();
        record.fifth = source.getConfidence();
        record.sixth = source.getSequence();
        record.seventh = source.getArea();
        return record;

    }

    /**
     * Copies the behavior fields one to one, including scene, face count, size, orientation and
     * score, with nothing derived.
     */
    public static BehaviorRecord createTrackRecord(BehaviorData source) {
        BehaviorRecord record = new BehaviorRecord();
        record.id = source.getId();
        record.sceneName = source.getSceneName();
        record.sceneId = source.getSceneId();
        record.faceCount = source.getFaceCount();
        record.height = source.getHeight();
        record.width = source.getWidth();
        record.rotation = source.getRotation();
        record.orientation = source.getOrientation();
        record.lastExpo = source.getLastExpo();
        record.favorite = source.getFavorite();
        record.score = source.getScore();
        return record;

    }

    /**
     * Copies the full image metadata. In StoryStatsUpdater, dateTaken picks the hour bucket and
     * ages the average age, and caption becomes the key of the location counts.
     */
    public static ImageRecord createObservationRecord(ImageMetadata source) {
        ImageRecord record = new ImageRecord();

        record.id = source.getId();
        record.title = source.getTitle();
        record.description = source.getDescription();
        record.address = source.getAddress();
        record.name = source.getName();
        record.dateTaken = source.getDateTaken();
        record.favorite = source.getFavorite();
        record.locationKey = source.getLocationKey();
        record.cameraModel = source.getCameraModel();
        record.width = source.getWidth();
        record.latitude = source.getLatitude();
        record.longitude = source.getLongitude();
        record.altitude = source.getAltitude();
        record.caption = source.getCaption();
        record.location = source.getLocation();
        record.shared = source.getShared();
        record.hidden = source.getHidden();
        record.starred = source.getStarred();
        record.category = source.getCategory();
        record.faceCount = source.getFaceCount();
        record.sceneType = source.getSceneType();
        record.quality = source.getQuality();
        record.brightness = source.getBrightness();
        record.rotation = source.getRotation();
        record.exposure = source.getExposure();
        record.sourcePath = source.getSourcePath();
        record.album = source.getAlbum();
        return record;

    }

    /**
     * Pairs a score source's count and score with the id, title and description of its image.
     */
    public static SixValueRecord createSessionRecord(ScoreInfo source,
                                                     ImageMetadata imageSource) {
        SixValueRecord record = new SixValueRecord();

        record.imageId = imageSource.getId();
        record.imageTitle = imageSource.getTitle();
        record.imageDescription = imageSource.getDescription();
        record.count = source.getCount();
        record.score = source.getScore();

        return record;

    }
}
