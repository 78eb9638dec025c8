/*
 * Empty class used as the parameter and return type of SocialAnalysisRequest's profile accessors.
 */
package com.hihonor.mcs.intelligence.visionkit.data.socialanalysis;

public class Profile {
}
