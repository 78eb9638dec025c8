/*
 * Holds the name of the annotation_sp preferences file and the keys that AnnotationManager reads
 * and writes in it.
 */
package com.hihonor.notes.annotation;

public final class AnnotationConstants {
    public static final String ANNOTATION_SP = "annotation_sp";
    public static final String CREATED_FOLER = "annotation_is_created_folder";
    public static final String DIR_UUID = "annotation_folder_uuid";
    public static final String DIR_UUID_SYSTEM = "annotation_folder_uuid_system";
}
