/*
 * Maintains per-person and per-pair aggregates in the story database, one face observation at a
 * time. updatePersonStats and updatePairStats each load a row, or start one with zeroed counters,
 * and apply a delta of +1, or -1 when remove is true. Each then deletes the row once its count is
 * zero or below, and otherwise inserts it. The category, hourly and location counters are kept as
 * JSON strings through Gson, and every call decodes, changes and re-encodes them.
 */
package app.story.stats;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager.StoryDatabaseManager;

import app.story.model.Face2;
import app.story.model.ImageRecord;
import app.story.model.MixedEightRecord;
import app.story.model.MixedSixRecord;
import app.story.model.StringQuadRecord;
import app.util.GsonUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class StoryStatsUpdater {

    /**
     * 计算本图的距离
     */
    private static float computeNormalizedDistance(Face2 p1, Face2 p2) {

        // Divides the offset between centres by the mean of the two box sizes, so the distance is
        // measured in box units. For example, centres 60 apart with widths 40 and 80 give nx = 120
        // / 120 = 1. A total width or height of zero yields an infinite or NaN result.
        float dx = p1.centerX - p2.centerX;
        float dy = p1.centerY - p2.centerY;

        float averageWidth = p1.width + p2.width;
        float nx = (2 * dx) / averageWidth;

        float averageHeight = p1.height + p2.height;
        float ny = (2 * dy) / averageHeight;
        return (float) Math.sqrt(Math.pow(nx, 2) + Math.pow(ny, 2));
    }

    /**
     * Formats the hour in the default time zone, giving a value from 0 to 23 that indexes the
     * 24-slot hourly arrays.
     */
    private static int getHourOfDay(long pTimestamp) {
        Date date = new Date(pTimestamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        return Integer.parseInt(simpleDateFormat.format(date));
    }

    /**
     * 为跟人物相关的24小时信息进行准备
     */
    private static int[] createEmptyHourlyCounts() {
        int[] counts = new int[24];
        Arrays.fill(counts, 0);
        return counts;
    }

    /**
     * 根据id取出搜人的信息，为person表中插入数据做准备
     */
    private static String findPersonName(String personId, Context context) {
        // Returns the third slot of the stored record, or null when no record exists for the id.
        StringQuadRecord record = StoryDatabaseManager.getInstance(context).getFeatureDao().findById(personId);
        if (record == null) {
            return null;

        }
        return record.third;
    }


    /**
     * The face supplies personId, category and age, and the observation supplies dateTaken and
     * caption. Null arguments throw on the first field access.
     */
    public static void updatePersonStats(Face2 p, ImageRecord observation, Context context,
                                         boolean remove) {
        MixedEightRecord person = StoryDatabaseManager.getInstance(context).getRecordDao().findById(p.personId);
        // A new person starts with four zero category counts, zero age and count, 24 zero hour
        // buckets and an empty location map, with lastTimestamp set to this image's date.
        if (person == null) {
            person = new MixedEightRecord();
            person.personId = p.personId;
            person.categoryCounts = GsonUtil.getGson().toJson(new int[]{0, 0, 0, 0});
            person.averageAge = 0f;
            person.lastTimestamp = observation.dateTaken;
            person.count = 0;
            person.name = findPersonName(p.personId, context);
            person.hourlyCounts = GsonUtil.getGson().toJson(createEmptyHourlyCounts());
            person.locationCounts = GsonUtil.getGson().toJson(new HashMap<String, Integer>());
        }

        // A zero average means no age has been recorded yet, so the reference time restarts at
        // this image instead of aging from an older timestamp.
        if (person.averageAge == 0f) {
            person.lastTimestamp = observation.dateTaken;
        }

        int delta = remove ? -1 : 1;

        // negative categories are counted in slots 2 and 3
        int[] counts = GsonUtil.getGson().fromJson(person.categoryCounts, int[].class);
        // Categories -1 and -2 go to slots 2 and 3. Any other value is used as the index itself,
        // so it must be from 0 to 3 or the access throws.
        if (p.category == -1) {
            counts[2] = counts[2] + delta;

        } else if (p.category == -2) {
            counts[3] = counts[3] + delta;
        } else {
            counts[p.category] = counts[p.category] + delta;
        }

        person.categoryCounts = GsonUtil.getGson().toJson(counts);

        // update person average age
        if (observation.dateTaken != 0) {
            // Only positive ages contribute, and the person's image count is read from the image
            // table at call time.
            if (p.age > 0) {
                int totalCount = StoryDatabaseManager.getInstance(context).getImageDao()
                        .countByPerson(p.personId);

                float newAverageAge;
                if (remove) {
                    if (totalCount <= 1) {
                        newAverageAge = 0f;
                    } else {
                        // Removal reverses the weighted mean. For example, an average of 34 over a
                        // count of 3, removing age 40 with no time elapsed, gives (102 - 40) / 2 =
                        // 31. With a count of 1 or less, the average resets to 0.
                        newAverageAge = (person.averageAge * totalCount - p.age - (person.lastTimestamp - observation.dateTaken) / 1000f / 3600 / 24 / 365f)
                                / (totalCount - 1);
                    }

                } else {
                    // The old average is first aged by the years since lastTimestamp (milliseconds
                    // / 1000 / 3600 / 24 / 365), then weighted. For example, an average of 30 over
                    // a count of 2, one year later, adding age 40, gives (31 * 2 + 40) / 3 = 34.
                    newAverageAge = (person.averageAge + (observation.dateTaken - person.lastTimestamp) / 1000f / 3600 / 24 /
                            365f) * totalCount + p.age;
                    newAverageAge /= totalCount + 1;

                    person.lastTimestamp = observation.dateTaken;
                }
                // Clamped at zero, so a removal cannot leave a negative average.
                person.averageAge = Math.max(0, newAverageAge);
            }

            // Hour buckets change only when the image has a nonzero date, unlike the pair
            // statistics, which always update them.
            int[] personHourlyCounts = GsonUtil.getGson().fromJson(person.hourlyCounts, int[].class);
            personHourlyCounts[
                    getHourOfDay(observation.dateTaken)] =
                    personHourlyCounts[getHourOfDay(
                            observation.dateTaken)] + delta;
            person.hourlyCounts = GsonUtil.getGson().toJson(personHourlyCounts);

        }

        // The caption serves as the location key, and an entry whose count reaches zero stays in
        // the map.
        if (observation.caption != null) {
            Type typeToken = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            HashMap<String, Integer> locationCount =
                    GsonUtil.getGson().fromJson(person.locationCounts, typeToken);
            locationCount.put(observation.caption,
                    locationCount.getOrDefault(observation.caption, 0) + delta);
            person.locationCounts = GsonUtil.getGson().toJson(locationCount);
        }

        person.count = person.count + delta; // update count
        // A count at or below zero deletes the row instead of saving it.
        if (person.count <= 0) {
            StoryDatabaseManager.getInstance(context).getRecordDao().deletePerson(person);

        } else {
            StoryDatabaseManager.getInstance(context).getRecordDao().insertPerson(person);

        }
    }


    public static void updatePairStats(Face2 p1, Face2 p2, ImageRecord observation,
                                       Context context, boolean remove) {
        // Looking the pair up in both orders lets a row stored as (p2, p1) be reused. A new pair
        // is stored with p1 first.
        MixedSixRecord personPairTogether =
                StoryDatabaseManager.getInstance(context).getSceneDao().findPair(p1.personId, p2.personId);
        if (personPairTogether == null) {
            personPairTogether =
                    StoryDatabaseManager.getInstance(context).getSceneDao().findPair(p2.personId, p1.personId);
            if (personPairTogether == null) {
                personPairTogether = new MixedSixRecord();
                personPairTogether.personId = p1.personId;
                personPairTogether.otherPersonId = p2.personId;
                personPairTogether.count = 0;
                personPairTogether.hourlyCounts = GsonUtil.getGson().toJson(createEmptyHourlyCounts());
                personPairTogether.averageDistance = 0;
                personPairTogether.locationCounts = GsonUtil.getGson().toJson(new HashMap<String, Integer>());
            }
        }

        int delta = remove ? -1 : 1;

        // update times spent together
        int[] personHourlyCounts = GsonUtil.getGson().fromJson(personPairTogether.hourlyCounts,
                int[].class);
        // The hour bucket is updated even when dateTaken is 0, which maps to the epoch's hour in
        // the default time zone.
        personHourlyCounts[getHourOfDay(observation.dateTaken)] =
                personHourlyCounts[getHourOfDay(observation.dateTaken)] + delta;
        personPairTogether.hourlyCounts = GsonUtil.getGson().toJson(personHourlyCounts);

        // update distance away
        float distanceAway =
                (personPairTogether.averageDistance * personPairTogether.count
                        + computeNormalizedDistance(p1, p2) * delta) / (personPairTogether.count + delta);
        // The running mean (average * count + distance * delta) / (count + delta) is kept only
        // when it is not NaN. For example, an average of 1.0 over 2 observations plus a new
        // distance of 2.5 gives 4.5 / 3 = 1.5. Removing the last observation divides by zero, but
        // the row is deleted below anyway.
        if (!Float.isNaN(distanceAway)) {
            personPairTogether.averageDistance = distanceAway;
        }

        // Uses the same caption-keyed location counting as for a single person.
        if (observation.caption != null) {
            Type typeToken = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            HashMap<String, Integer> locationCount =
                    GsonUtil.getGson().fromJson(personPairTogether.locationCounts, typeToken);
            locationCount.put(observation.caption,
                    locationCount.getOrDefault(observation.caption, 0) + delta);
            personPairTogether.locationCounts = GsonUtil.getGson().toJson(locationCount);
        }

        personPairTogether.count = personPairTogether.count + delta; // update count
        // The pair row is deleted once its count is zero or below, and otherwise saved through the
        // concurrent DAO methods.
        if (personPairTogether.count <= 0) {
            StoryDatabaseManager.getInstance(context).getSceneDao()
                    .deletePersonConcurrent(personPairTogether);
        } else {
            StoryDatabaseManager
                    .getInstance(context)
                    .getSceneDao()
                    .insertPersonConcurrent(personPairTogether);
        }
    }
}
