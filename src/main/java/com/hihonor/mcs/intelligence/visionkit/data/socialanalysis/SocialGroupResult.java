/*
 * Rebuilds social-analysis output from a reply Bundle. Core persons with float values, person
 * relations and social groups each arrive as a separate JSON string and are decoded by Gson into
 * typed collections. fromBundle fills this instance and wraps it in a VisionResult with the
 * reply's result code. The add and set methods let callers grow the lists directly.
 */
package com.hihonor.mcs.intelligence.visionkit.data.socialanalysis;

import android.os.Bundle;

import app.vision.log.VisionLog;
import app.util.GsonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.composition.TitleCompositionResultInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 社会关系分析结果
 *
 */
public class SocialGroupResult {
    private static final Gson gson = GsonUtil.getGson();

    private Map<String, Float> corePersons;
    private List<PersonRelation> personRelations;
    private List<SocialGroup> socialGroups;

    /**
     * With a null Bundle it logs an error, leaves the fields unchanged and returns code 101.
     */
    public VisionResult<SocialGroupResult> fromBundle(Bundle data) {
        int resultCode = 101;
        if (data != null) {
            data.setClassLoader(TitleCompositionResultInfo.class.getClassLoader());
            resultCode = data.getInt("resultCode");

            // The TypeToken subclasses keep the generic element types, so Gson builds Float values
            // and PersonRelation or SocialGroup objects rather than untyped maps. When a key is
            // missing, Gson.fromJson receives null and returns null, so the field becomes null and
            // any items added earlier are dropped.
            corePersons = gson.fromJson(data.getString("core_persons"),
                    new TypeToken<Map<String, Float>>() {
                    }.getType());
            personRelations = gson.fromJson(data.getString("person_relations"),
                    new TypeToken<List<PersonRelation>>() {
                    }.getType());
            socialGroups = gson.fromJson(data.getString("social_groups"),
                    new TypeToken<List<SocialGroup>>() {
                    }.getType());
        } else {
            VisionLog.error("SocialGroupResult", "social analysis result bundle is null!");
        }
        return new VisionResult<>(resultCode, this);
    }

    /**
     * Creates the list on first use; a later fromBundle replaces this list with the decoded one.
     */
    public void addPersonRelation(PersonRelation relation) {
        if (personRelations == null) {
            personRelations = new ArrayList<>();
        }
        personRelations.add(relation);
    }

    public Map<String, Float> getCorePersons() {
        return corePersons;
    }

    public List<PersonRelation> getPersonRelations() {
        return personRelations;
    }

    public List<SocialGroup> getSocialGroups() {
        return socialGroups;
    }

    /**
     * Appends rather than replaces, creating the list when it is still null.
     */
    public void setSocialGroup(SocialGroup socialGroup) {
        if (socialGroups == null) {
            socialGroups = new ArrayList<>();
        }
        socialGroups.add(socialGroup);
    }
}
