package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.FloatFieldForm;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.index.Vector;
import com.hihonor.smartsearch.dev.index.VectorFieldForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.Operator;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Index document for a photo or other media entry. The location parts are gathered into one
 * searchable address field, and the two media vectors are stored but left out of fetched results.
 */
public class PhotoItem extends CommonSchema<PhotoItem> {
    /**
     * consts
     */
    public static final String ADMIN_AREA = "admin_area";
    /**
     * constant ALBUM_NAME
     */
    public static final String ALBUM_NAME = "album_name";
    /**
     * constant COUNTRY_NAME
     */
    public static final String COUNTRY_NAME = "country_name";
    /**
     * feature name field key
     */
    public static final String FEATURE_NAME = "feature_name";

    /**
     * consts
     */
    public static final String LOCALITY = "locality";
    /**
     * constant LOCAL_ADMIN_AREA
     */
    public static final String LOCAL_ADMIN_AREA = "local_admin_area";
    /**
     * constant LOCAL_COUNTRY_NAME
     */
    public static final String LOCAL_COUNTRY_NAME = "local_country_name";
    /**
     * constant LOCAL_FEATURE_NAME
     */
    public static final String LOCAL_FEATURE_NAME = "local_feature_name";
    /**
     * consts LOCAL_LOCALITY
     */
    public static final String LOCAL_LOCALITY = "local_locality";
    /**
     * consts LOCAL_SUB_ADMIN_AREA
     */
    public static final String LOCAL_SUB_ADMIN_AREA = "local_sub_admin_area";
    /**
     * consts LOCAL_SUB_LOCALITY
     */
    public static final String LOCAL_SUB_LOCALITY = "local_sub_locality";
    /**
     * consts LOCAL_SUB_THOROUGHFARE
     */
    public static final String LOCAL_SUB_THOROUGHFARE = "local_sub_thoroughfare";
    /**
     * constant LOCAL_THOROUGHFARE
     */
    public static final String LOCAL_THOROUGHFARE = "local_thoroughfare";
    /**
     * location key field key
     */
    public static final String LOCATION_KEY = "location_key";
    /**
     * media type field key
     */
    public static final String MEDIATYPE = "media_type";
    public static final String MODEL_TYPE = "model_type";
    public static final String MODEL_VERSION = "model_version";
    public static final String MODEL_VERSION_FT = "model_version_ft";

    /**
     * consts SUB_ADMIN_AREA
     */
    public static final String SUB_ADMIN_AREA = "sub_admin_area";
    /**
     * consts SUB_LOCALITY
     */
    public static final String SUB_LOCALITY = "sub_locality";
    /**
     * consts SUB_THOROUGHFARE
     */
    public static final String SUB_THOROUGHFARE = "sub_thoroughfare";
    /**
     * consts THOROUGHFARE
     */
    public static final String THOROUGHFARE = "thoroughfare";

    public static final String OCR_TEXT = "ocr_text";
    public static final String PEOPLE_NAME = "people_name";
    public static final String RELATION_SHIP = "relationship";
    public static final String TAG_ID = "tag_id";
    public static final String TAG_NAME = "tag_name";
    public static final String TAG_TYPE = "tag_type";

    public static final String DATETAKEN = "datetaken";
    public static final String FILE_PATH = "file_path";
    public static final String HOLIDAY = "holiday";
    public static final String SHOWDATETAKEN = "show_date_taken";
    public static final String TAG_FEATURE = "tag_feature";
    public static final String TOTAL_FACE = "totalface";
    public static final String DATE = "date";
    public static final String FEMALE_NUMBER = "female_number";
    public static final String MALE_NUMBER = "male_number";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String ADDRESS_COPY_TO = "address_copy_to";
    public static final String COMMENT = "comment";
    public static final String MEDIA_VECTOR = "media_vector";
    public static final String MEDIA_VECTOR_FT = "media_vector_ft";
    public static final String ALPHA = "alpha";
    public static final String BETA = "beta";
    public static final String PEOPLE_NUMBER = "people_number";
    public static final String SHOOTING_MODE = "shooting_mode";
    public static final String PHOTO_VLM_CAPTION = "photo_vlm_caption";
    public static final String PHOTO_VLM_ENTITY = "photo_vlm_entity";
    public static final String PHOTO_VLM_ENTITY_TYPE = "photo_vlm_entity_type";

    private static final long serialVersionUID = 0L;

    static {
        // Registers the IndexData serializer for PhotoItem when the class loads. A subclass would
        // need its own registration, because it is keyed by the exact class.
        GsonEx.registerTypeAdapter(PhotoItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * PhotoItem()
     */
    public PhotoItem() {
    }

    /**
     * build the oversea short text query of a field
     *
     * @param fieldName fieldName
     * @return Query
     */
    public static Query getOverseaShortTextQuery(String fieldName) {
        return getShortTextQuery(true, fieldName).apply(
                new IndexForm.FormQueryBuilder(fieldName)).build();
    }

    /**
     * generate photo schema
     *
     * @return photo schema
     */
    public static List<IndexForm> getPhotoSchema() {
        List<IndexForm> photoSchema = new ArrayList<>();
        // file_path, date, year and media_type are stored and sortable but not searchable. They
        // can order or filter results, but free text never matches them.
        photoSchema.add(
                new StringFieldForm(
                        PhotoItem.FILE_PATH,
                        IndexForm.Store.YES,
                        IndexForm.Search.NO,
                        IndexForm.IndexSupport.supportNone(),
                        IndexForm.Sort.YES));
        photoSchema.add(CommonItem.setShortHideTextForm(ALBUM_NAME, IndexForm.Sort.YES));
        photoSchema.add(new StringFieldForm(DATE, IndexForm.Store.YES, IndexForm.Search.NO,
                IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));
        photoSchema.add(new StringFieldForm(YEAR, IndexForm.Store.YES, IndexForm.Search.NO,
                IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));
        // Month and day use short hidden text with search turned off, so, like year, they are
        // sortable but not matched by text queries.
        photoSchema.add(CommonItem.setShortHideTextForm(MONTH, IndexForm.Sort.YES, IndexForm.Search.NO));
        photoSchema.add(CommonItem.setShortHideTextForm(DAY, IndexForm.Sort.YES, IndexForm.Search.NO));
        // Week is the one calendar field that is searchable as well as sortable.
        photoSchema.add(new StringFieldForm(WEEK, IndexForm.Store.YES, IndexForm.Search.YES,
                IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));
        photoSchema.add(CommonItem.setShortHideTextForm(PhotoItem.HOLIDAY, IndexForm.Sort.YES));
        // datetaken is a date field that is not searchable. show_date_taken is searchable and
        // sortable, so queries and ordering by date should use show_date_taken.
        photoSchema.add(CommonItem.setDateIndexForm(DATETAKEN, IndexForm.Search.NO));
        photoSchema.add(CommonItem.setDateIndexForm(SHOWDATETAKEN, IndexForm.Search.YES, IndexForm.Sort.YES));

        // Adds the location fields and the aggregated address field at this point in the list.
        PhotoItem.setLocationFieldForm(photoSchema);

        IndexForm commentSchemaForm = CommonItem.setLongHideTextForm(COMMENT, IndexForm.Sort.YES);
        // The comment field is long hidden text, and its original form is compared
        // case-insensitively.
        commentSchemaForm.setOriginal(IndexForm.CaseInsensitive.YES);
        photoSchema.add(commentSchemaForm);
        // tag_feature is only stored, never indexed.
        photoSchema.add(new StoreFieldForm(TAG_FEATURE));
        // Tag type and tag name are label text with the "normalAnalyzer", sorting and a weight of
        // 5.0.
        photoSchema.add(CommonItem.setShortLabelTextForm(TAG_TYPE, "normalAnalyzer", IndexForm.Sort.YES,
                5.0F, true));
        photoSchema.add(CommonItem.setShortLabelTextForm(TAG_NAME, "normalAnalyzer", IndexForm.Sort.YES,
                5.0F, true));

        // tag_id is not searchable through a normal text query. Its attached query is a contains
        // match on tag_id limited to ContainsQuery.Support.NOT_CHINESE.
        photoSchema.add(
                new StringFieldForm(
                        TAG_ID,
                        IndexForm.Store.YES,
                        IndexForm.Search.NO,
                        IndexForm.IndexSupport.supportNone(),
                        IndexForm.Sort.YES,
                        query -> query.contains(contains -> contains.field(TAG_ID)
                                .support(ContainsQuery.Support.NOT_CHINESE))));
        // People names and relationships both use the "normalAnalyzer" with a weight of 5.0.
        // Relationship is built with the dedicated people-name form.
        photoSchema.add(CommonItem.setShortTextIndexForm(PEOPLE_NAME, "normalAnalyzer",
                true, IndexForm.Sort.YES, 5.0F));
        photoSchema.add(CommonItem.setPeopleNameIndexForm(
                RELATION_SHIP, "normalAnalyzer", IndexForm.Sort.YES, 5.0F));
        // OCR text is long text and sortable, with the same 5.0 weight as the other text fields.
        photoSchema.add(CommonItem.setLongTextIndexForm(OCR_TEXT, "normalAnalyzer", IndexForm.Sort.YES, 5.0f));
        photoSchema.add(CommonItem.setShortHideTextForm(SHOOTING_MODE, IndexForm.Sort.YES));

        photoSchema.add(
                new StringFieldForm(MEDIATYPE, IndexForm.Store.YES, IndexForm.Search.NO, IndexForm.IndexSupport.supportNone(),
                        IndexForm.Sort.YES));
        // Both media vectors are stored and searchable, but noFetch keeps them out of returned
        // results. Code that needs a vector back cannot count on reading it from a search hit.
        IndexForm vectorIndexFormMedia = new VectorFieldForm(MEDIA_VECTOR, IndexForm.Store.YES, IndexForm.Search.YES);
        vectorIndexFormMedia.setFetch(IndexForm.FetchConfig.noFetch());
        photoSchema.add(vectorIndexFormMedia);
        IndexForm vectorIndexFormMediaFt = new VectorFieldForm(MEDIA_VECTOR_FT, IndexForm.Store.YES, IndexForm.Search.YES);
        vectorIndexFormMediaFt.setFetch(IndexForm.FetchConfig.noFetch());
        photoSchema.add(vectorIndexFormMediaFt);

        // alpha and beta are floats that are neither searchable nor sortable, so they are only
        // carried with the document.
        photoSchema.add(new FloatFieldForm(ALPHA, IndexForm.Search.NO, IndexForm.Sort.NO));
        photoSchema.add(new FloatFieldForm(BETA, IndexForm.Search.NO, IndexForm.Sort.NO));

        // model_type is searchable, but the two model version fields are not. None of the three is
        // sortable.
        photoSchema.add(new StringFieldForm(
                MODEL_TYPE, IndexForm.Store.YES, IndexForm.Search.YES, IndexForm.IndexSupport.supportNone(),
                IndexForm.Sort.NO));
        photoSchema.add(new StringFieldForm(
                MODEL_VERSION, IndexForm.Store.YES, IndexForm.Search.NO, IndexForm.IndexSupport.supportNone(),
                IndexForm.Sort.NO));
        photoSchema.add(new StringFieldForm(
                MODEL_VERSION_FT, IndexForm.Store.YES, IndexForm.Search.NO, IndexForm.IndexSupport.supportNone(),
                IndexForm.Sort.NO));
        // The VLM caption and entity fields are long text with search turned off. Their weights
        // are 2.0 for the caption and 4.0 for the entity.
        photoSchema.add(CommonItem.setLongTextIndexForm(
                PHOTO_VLM_CAPTION, "normalAnalyzer", IndexForm.Search.NO, 2.0F));
        photoSchema.add(CommonItem.setLongTextIndexForm(
                PHOTO_VLM_ENTITY, "normalAnalyzer", IndexForm.Search.NO, 4.0F));
        // The entity type field is stored and not searchable. It disables every listed text
        // support: homonym, synonym, phonetic, phonetic first letter and pretreatment.
        photoSchema.add(new StringFieldForm(
                PHOTO_VLM_ENTITY_TYPE, IndexForm.Store.YES, IndexForm.Search.NO,
                IndexForm.IndexSupport.support(IndexForm.Homonym.NO, IndexForm.Synonym.NO, IndexForm.Phonetic.NO,
                        IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.NO), IndexForm.Sort.NO));

        // The shared common fields are appended last, as in the other item schemas.
        photoSchema.addAll(CommonItem.getCommonSchema());
        return photoSchema;
    }

    /**
     * @param isSupportOversea isSupportOversea
     * @param fieldName        fieldName
     * @return Function<IndexForm.FormQueryBuilder, ObjectBuilder<Query>>
     */
    public static Function<IndexForm.FormQueryBuilder, ObjectBuilder<Query>> getShortTextQuery(
            boolean isSupportOversea, String fieldName) {
        return query -> query
                .match(m -> m
                        .operator(Operator.And)
                        .languageRecognition(isSupportOversea)
                        .field(fieldName))
                .matchPhrase(m -> m
                        .field(fieldName)
                        .standard(Boolean.TRUE)
                        .languageRecognition(isSupportOversea)
                        .analyzer("standardAnalyzer")
                        .sourceField(false)
                        .slop(0));
    }

    /**
     * Adds location_key, every address part, and the address_copy_to field that gathers them. Each
     * copyTo(ADDRESS_COPY_TO) feeds that field's value into the aggregate. A new address part that
     * should be findable through the address search needs the same copyTo call.
     */
    private static void setLocationFieldForm(List<IndexForm> photoSchema) {
        // location_key is stored text that is not searchable.
        photoSchema.add(
                new TextFieldForm(
                        PhotoItem.LOCATION_KEY,
                        IndexForm.Store.YES,
                        IndexForm.Search.NO));
        photoSchema.add(CommonItem.setShortHideTextForm(COUNTRY_NAME, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        photoSchema.add(CommonItem.setShortHideTextForm(LOCAL_COUNTRY_NAME, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        photoSchema.add(CommonItem.setShortHideTextForm(ADMIN_AREA, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        photoSchema.add(CommonItem.setShortHideTextForm(LOCAL_ADMIN_AREA, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));

        // Unlike the other address parts, sub_admin_area is not copied into the aggregate.
        photoSchema.add(CommonItem.setShortHideTextForm(SUB_ADMIN_AREA, IndexForm.Sort.YES));
        // local_sub_admin_area is long hidden text with search turned off and no copyTo, so no
        // text query reaches it.
        IndexForm subAdminAreaLocalSchemaForm =
                CommonItem.setLongHideTextForm(LOCAL_SUB_ADMIN_AREA, IndexForm.Sort.YES);
        subAdminAreaLocalSchemaForm.setSearch(false);
        photoSchema.add(subAdminAreaLocalSchemaForm);
        photoSchema.add(CommonItem.setShortHideTextForm(LOCALITY, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        photoSchema.add(CommonItem.setShortHideTextForm(LOCAL_LOCALITY, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        photoSchema.add(CommonItem.setShortHideTextForm(SUB_LOCALITY, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        photoSchema.add(CommonItem.setShortHideTextForm(LOCAL_SUB_LOCALITY, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        // Thoroughfare, feature name and their local variants use the long hidden text form. The
        // country through sub-locality parts use the short form.
        photoSchema.add(CommonItem.setLongHideTextForm(THOROUGHFARE, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        photoSchema.add(CommonItem.setLongHideTextForm(LOCAL_THOROUGHFARE, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        photoSchema.add(CommonItem.setLongHideTextForm(SUB_THOROUGHFARE, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        photoSchema.add(CommonItem.setLongHideTextForm(LOCAL_SUB_THOROUGHFARE, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        photoSchema.add(CommonItem.setLongHideTextForm(FEATURE_NAME, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        photoSchema.add(CommonItem.setLongHideTextForm(LOCAL_FEATURE_NAME, IndexForm.Sort.YES)
                .copyTo(ADDRESS_COPY_TO));
        // The aggregate address field is searchable and not sortable. Of the supports it enables
        // only pretreatment. It queries through getShortTextQuery with language recognition off,
        // so all terms must match or the exact phrase must be present.
        photoSchema.add(new TextFieldForm(
                PhotoItem.ADDRESS_COPY_TO, IndexForm.Store.YES, IndexForm.Search.YES,
                IndexForm.Sort.NO, "normalAnalyzer",
                IndexForm.IndexSupport.support(IndexForm.Homonym.NO, IndexForm.Synonym.NO,
                        IndexForm.Phonetic.NO, IndexForm.PhoneticFirstLetter.NO,
                        IndexForm.Pretreatment.YES),
                PhotoItem.getShortTextQuery(false, PhotoItem.ADDRESS_COPY_TO)
        ));
    }

    /**
     * get feature_name of PhotoItem
     *
     * @return feature_name
     */
    public String getFeatureName() {
        return super.getAsString(PhotoItem.FEATURE_NAME);
    }

    /**
     * get admin_area of PhotoItem
     *
     * @return admin_area
     */
    public String getAdminArea() {
        return super.getAsString(PhotoItem.ADMIN_AREA);
    }

    /**
     * get album_name of PhotoItem
     *
     * @return album_name
     */
    public String getAlbumName() {
        return super.getAsString(PhotoItem.ALBUM_NAME);
    }

    /**
     * getAlpha
     *
     * @return Float
     */
    public Float getAlpha() {
        return super.getAsFloat(PhotoItem.ALPHA);
    }

    /**
     * getBeta
     *
     * @return Float
     */
    public Float getBeta() {
        return super.getAsFloat(PhotoItem.BETA);
    }

    /**
     * get comment of PhotoItem
     *
     * @return comment
     */
    public String getCOMMENT() {
        // The getter is named getCOMMENT while the setter is named setComment. Both use the
        // comment key.
        return super.getAsString(PhotoItem.COMMENT);
    }

    /**
     * get country_name of PhotoItem
     *
     * @return country_name
     */
    public String getCountryName() {
        return super.getAsString(PhotoItem.COUNTRY_NAME);
    }

    /**
     * get date of PhotoItem
     *
     * @return date
     */
    public String getDate() {
        return super.getAsString(PhotoItem.DATE);
    }

    /**
     * get datetaken of PhotoItem
     *
     * @return datetaken
     */
    public String getDatetaken() {
        return super.getAsString(PhotoItem.DATETAKEN);
    }

    /**
     * get date of PhotoItem day
     *
     * @return day
     */
    public String getDay() {
        return super.getAsString(DAY);
    }

    /**
     * get filePath
     *
     * @return string
     */
    public String getFilePath() {
        return super.getAsString(PhotoItem.FILE_PATH);
    }

    /**
     * get holiday of PhotoItem
     *
     * @return holiday
     */
    public String getHoliday() {
        return super.getAsString(PhotoItem.HOLIDAY);
    }

    /**
     * get local_admin_area of PhotoItem
     *
     * @return local_admin_area
     */
    public String getLocalAdminArea() {
        return super.getAsString(PhotoItem.LOCAL_ADMIN_AREA);
    }

    /**
     * get local_country_name of PhotoItem
     *
     * @return local_country_name
     */
    public String getLocalCountryName() {
        return super.getAsString(PhotoItem.LOCAL_COUNTRY_NAME);
    }

    /**
     * get local_feature_name of PhotoItem
     *
     * @return local_feature_name
     */
    public String getLocalFeatureName() {
        return super.getAsString(PhotoItem.LOCAL_FEATURE_NAME);
    }

    /**
     * get local_locality of PhotoItem
     *
     * @return local_locality
     */
    public String getLocalLocality() {
        return super.getAsString(LOCAL_LOCALITY);
    }

    /**
     * get local_sub_admin_area of PhotoItem
     *
     * @return local_sub_admin_area
     */
    public String getLocalSubAdminArea() {
        return super.getAsString(PhotoItem.LOCAL_SUB_ADMIN_AREA);
    }

    /**
     * get local_sub_locality of PhotoItem
     *
     * @return local_sub_locality
     */
    public String getLocalSubLocality() {
        return super.getAsString(PhotoItem.LOCAL_SUB_LOCALITY);
    }

    /**
     * get local_sub_thoroughfare of PhotoItem
     *
     * @return local_sub_thoroughfare
     */
    public String getLocalSubThoroughfare() {
        return super.getAsString(PhotoItem.LOCAL_SUB_THOROUGHFARE);
    }

    /**
     * get locality of PhotoItem
     *
     * @return locality
     */
    public String getLocality() {
        return super.getAsString(LOCALITY);
    }

    /**
     * get location_key of PhotoItem
     *
     * @return location_key
     */
    public String getLocationKey() {
        return super.getAsString(PhotoItem.LOCATION_KEY);
    }

    /**
     * getMediaVector
     *
     * @return Vector
     */
    public Vector getMediaVector() {
        // Reads the vector from this item's own data. Because the field is marked noFetch in the
        // schema, a hit built from search results may not contain it.
        return super.getAsVector(PhotoItem.MEDIA_VECTOR);
    }

    /**
     * getMediaVectorFt
     *
     * @return Vector
     */
    public Vector getMediaVectorFt() {
        return super.getAsVector(PhotoItem.MEDIA_VECTOR_FT);
    }

    /**
     * get mediatype of PhotoItem
     *
     * @return mediatype
     */
    public String getMediatype() {
        return super.getAsString(PhotoItem.MEDIATYPE);
    }

    /**
     * getModelType
     *
     * @return model type of vector
     */
    public String getModelType() {
        return super.getAsString(PhotoItem.MODEL_TYPE);
    }

    /**
     * getModelVersion
     *
     * @return model version of vector
     */
    public String getModelVersion() {
        return super.getAsString(PhotoItem.MODEL_VERSION);
    }

    /**
     * getModelVersionFt
     *
     * @return model version of ft vector
     */
    public String getModelVersionFt() {
        return super.getAsString(PhotoItem.MODEL_VERSION_FT);
    }

    /**
     * get date of PhotoItem month
     *
     * @return month
     */
    public String getMonth() {
        return super.getAsString(MONTH);
    }

    /**
     * get ocr_text of PhotoItem
     *
     * @return string
     */
    public String getOcrText() {
        return super.getAsString(PhotoItem.OCR_TEXT);
    }

    /**
     * getPeopleName
     *
     * @return people name
     */
    public String getPeopleName() {
        return super.getAsString(PhotoItem.PEOPLE_NAME);
    }

    /**
     * get photo_vlm_caption
     *
     * @return photo_vlm_caption
     */
    public String getPhotoVlmCaption() {
        return super.getAsString(PhotoItem.PHOTO_VLM_CAPTION);
    }

    /**
     * get photo_vlm_entity
     *
     * @return photo_vlm_entity
     */
    public String getPhotoVlmEntity() {
        return super.getAsString(PhotoItem.PHOTO_VLM_ENTITY);
    }

    /**
     * get photo_vlm_entity_type
     *
     * @return photo_vlm_entity_type
     */
    public String getPhotoVlmEntityType() {
        return super.getAsString(PhotoItem.PHOTO_VLM_ENTITY_TYPE);
    }

    /**
     * getShootingMode
     *
     * @return shooting mode
     */
    public String getShootingMode() {
        return super.getAsString(PhotoItem.SHOOTING_MODE);
    }

    /**
     * get sub_admin_area of PhotoItem
     *
     * @return sub_admin_area
     */
    public String getSubAdminArea() {
        return super.getAsString(SUB_ADMIN_AREA);
    }

    /**
     * get sub_locality of PhotoItem
     *
     * @return sub_locality
     */
    public String getSubLocality() {
        return super.getAsString(SUB_LOCALITY);
    }

    /**
     * get sub_thoroughfare of PhotoItem
     *
     * @return sub_thoroughfare
     */
    public String getSubThoroughfare() {
        return super.getAsString(SUB_THOROUGHFARE);
    }

    /**
     * get tag_feature of PhotoItem
     *
     * @return tag_feature
     */
    public String getTagFeature() {
        return super.getAsString(PhotoItem.TAG_FEATURE);
    }

    /**
     * get tag_id of PhotoItem
     *
     * @return tag_id
     */
    public String getTagId() {
        return super.getAsString(PhotoItem.TAG_ID);
    }

    /**
     * get tag_name of PhotoItem
     *
     * @return tag_name
     */
    public String getTagName() {
        return super.getAsString(PhotoItem.TAG_NAME);
    }

    /**
     * get tag_type of PhotoItem
     *
     * @return tag_type
     */
    public String getTagType() {
        return super.getAsString(PhotoItem.TAG_TYPE);
    }

    /**
     * get thoroughfare of PhotoItem
     *
     * @return thoroughfare
     */
    public String getThoroughfare() {
        return super.getAsString(THOROUGHFARE);
    }

    /**
     * get date of PhotoItem week
     *
     * @return week
     */
    public String getWeek() {
        return super.getAsString(WEEK);
    }

    /**
     * get date of PhotoItem year
     *
     * @return year
     */
    public String getYear() {
        return super.getAsString(YEAR);
    }

    /**
     * get local_thoroughfare of PhotoItem
     *
     * @return local_thoroughfare
     */
    public String getlocalthoroughfare() {
        // The getter is named getlocalthoroughfare while the setter is named setLocalThoroughfare.
        // Both use the local_thoroughfare key.
        return super.getAsString(PhotoItem.LOCAL_THOROUGHFARE);
    }

    @Override
    public PhotoItem self() {
        return this;
    }

    /**
     * set admin_area of PhotoItem
     *
     * @param adminArea adminArea
     * @return PhotoItem
     */
    public PhotoItem setAdminArea(String adminArea) {
        super.put(PhotoItem.ADMIN_AREA, adminArea);
        return this;
    }

    /**
     * set album_name of PhotoItem
     *
     * @param albumName albumName
     * @return PhotoItem
     */
    public PhotoItem setAlbumName(String albumName) {
        super.put(PhotoItem.ALBUM_NAME, albumName);
        return this;
    }

    /**
     * setAlpha
     *
     * @param alpha alpha
     * @return PhotoItem
     */
    public PhotoItem setAlpha(Float alpha) {
        super.put(PhotoItem.ALPHA, alpha);
        return this;
    }

    /**
     * setBeta
     *
     * @param beta beta
     * @return PhotoItem
     */
    public PhotoItem setBeta(Float beta) {
        super.put(PhotoItem.BETA, beta);
        return this;
    }

    /**
     * set comment of PhotoItem
     *
     * @param comment comment
     * @return PhotoItem
     */
    public PhotoItem setComment(String comment) {
        super.put(PhotoItem.COMMENT, comment);
        return this;
    }

    /**
     * set country_name of PhotoItem
     *
     * @param countryName countryName
     * @return PhotoItem
     */
    public PhotoItem setCountryName(String countryName) {
        super.put(PhotoItem.COUNTRY_NAME, countryName);
        return this;
    }

    /**
     * set date of PhotoItem
     *
     * @param date date
     * @return PhotoItem
     */
    public PhotoItem setDate(String date) {
        super.put(PhotoItem.DATE, date);
        return this;
    }

    /**
     * set datetaken of PhotoItem
     *
     * @param datetaken datetaken
     * @return PhotoItem
     */
    public PhotoItem setDatetaken(String datetaken) {
        super.put(PhotoItem.DATETAKEN, datetaken);
        return this;
    }

    /**
     * set day of PhotoItem
     *
     * @param day day
     * @return PhotoItem
     */
    public PhotoItem setDay(String day) {
        super.put(PhotoItem.DAY, day);
        return this;
    }

    /**
     * set feature_name of PhotoItem
     *
     * @param featureName featureName
     * @return PhotoItem
     */
    public PhotoItem setFeatureName(String featureName) {
        super.put(PhotoItem.FEATURE_NAME, featureName);
        return this;
    }

    /**
     * set setFilePath of PhotoItem
     *
     * @param filePath filePath
     * @return PhotoItem
     */
    public PhotoItem setFilePath(String filePath) {
        super.put(PhotoItem.FILE_PATH, filePath);
        return this;
    }

    /**
     * set holiday of PhotoItem
     *
     * @param holiday holiday
     * @return PhotoItem
     */
    public PhotoItem setHoliday(String holiday) {
        super.put(PhotoItem.HOLIDAY, holiday);
        return this;
    }

    /**
     * set local_admin_area of PhotoItem
     *
     * @param localAdminArea localAdminArea
     * @return PhotoItem
     */
    public PhotoItem setLocalAdminArea(String localAdminArea) {
        super.put(PhotoItem.LOCAL_ADMIN_AREA, localAdminArea);
        return this;
    }

    /**
     * set local_country_name of PhotoItem
     *
     * @param localCountryName localCountryName
     * @return PhotoItem
     */
    public PhotoItem setLocalCountryName(String localCountryName) {
        super.put(PhotoItem.LOCAL_COUNTRY_NAME, localCountryName);
        return this;
    }

    /**
     * set local_feature_name of PhotoItem
     *
     * @param localFeatureName localFeatureName
     * @return PhotoItem
     */
    public PhotoItem setLocalFeatureName(String localFeatureName) {
        super.put(PhotoItem.LOCAL_FEATURE_NAME, localFeatureName);
        return this;
    }

    /**
     * set local_locality of PhotoItem
     *
     * @param localLocality localLocality
     * @return PhotoItem
     */
    public PhotoItem setLocalLocality(String localLocality) {
        super.put(PhotoItem.LOCAL_LOCALITY, localLocality);
        return this;
    }

    /**
     * set local_sub_admin_area of PhotoItem
     *
     * @param localSubAdminArea localSubAdminArea
     * @return PhotoItem
     */
    public PhotoItem setLocalSubAdminArea(String localSubAdminArea) {
        super.put(LOCAL_SUB_ADMIN_AREA, localSubAdminArea);
        return this;
    }

    /**
     * set local_sub_locality of PhotoItem
     *
     * @param localSubLocality localSubLocality
     * @return PhotoItem
     */
    public PhotoItem setLocalSubLocality(String localSubLocality) {
        super.put(PhotoItem.LOCAL_SUB_LOCALITY, localSubLocality);
        return this;
    }

    /**
     * set local_sub_thoroughfare of PhotoItem
     *
     * @param localSubThoroughfare localSubThoroughfare
     * @return PhotoItem
     */
    public PhotoItem setLocalSubThoroughfare(String localSubThoroughfare) {
        super.put(PhotoItem.LOCAL_SUB_THOROUGHFARE, localSubThoroughfare);
        return this;
    }

    /**
     * set local_thoroughfare of PhotoItem
     *
     * @param localThoroughfare local_thoroughfare
     * @return PhotoItem
     */
    public PhotoItem setLocalThoroughfare(String localThoroughfare) {
        super.put(PhotoItem.LOCAL_THOROUGHFARE, localThoroughfare);
        return this;
    }

    /**
     * set locality of PhotoItem
     *
     * @param locality locality
     * @return PhotoItem
     */
    public PhotoItem setLocality(String locality) {
        super.put(PhotoItem.LOCALITY, locality);
        return this;
    }

    /**
     * set location_key of PhotoItem
     *
     * @param locationKey locationKey
     * @return PhotoItem
     */
    public PhotoItem setLocationKey(String locationKey) {
        super.put(PhotoItem.LOCATION_KEY, locationKey);
        return this;
    }

    /**
     * setMediaType
     *
     * @param mediatype mediatype
     * @return PhotoItem
     */
    public PhotoItem setMediaType(String mediatype) {
        super.put(PhotoItem.MEDIATYPE, mediatype);
        return this;
    }

    /**
     * set media vector
     *
     * @param mediaVector mediaVector
     * @return PhotoItem
     */
    public PhotoItem setMediaVector(Vector mediaVector) {
        super.put(PhotoItem.MEDIA_VECTOR, mediaVector);
        return this;
    }

    /**
     * set media vector ft
     *
     * @param mediaVectorFt mediaVectorFt
     * @return PhotoItem
     */
    public PhotoItem setMediaVectorFt(Vector mediaVectorFt) {
        super.put(PhotoItem.MEDIA_VECTOR_FT, mediaVectorFt);
        return this;
    }

    /**
     * setModelType
     *
     * @param modelType modelType
     * @return PhotoItem
     */
    public PhotoItem setModelType(String modelType) {
        super.put(PhotoItem.MODEL_TYPE, modelType);
        return this;
    }

    /**
     * setModelVersion
     *
     * @param modelVersion modelVersion
     * @return PhotoItem
     */
    public PhotoItem setModelVersion(String modelVersion) {
        super.put(PhotoItem.MODEL_VERSION, modelVersion);
        return this;
    }

    /**
     * setModelVersionFt
     *
     * @param modelVersionFt modelVersionFt
     * @return PhotoItem
     */
    public PhotoItem setModelVersionFt(String modelVersionFt) {
        super.put(PhotoItem.MODEL_VERSION_FT, modelVersionFt);
        return this;
    }

    /**
     * set month of PhotoItem
     *
     * @param month month
     * @return PhotoItem
     */
    public PhotoItem setMonth(String month) {
        super.put(PhotoItem.MONTH, month);
        return this;
    }

    /**
     * setOcrText of PhotoItem
     *
     * @param ocrText ocrText
     * @return PhotoItem
     */
    public PhotoItem setOcrText(String ocrText) {
        super.put(PhotoItem.OCR_TEXT, ocrText);
        return this;
    }

    /**
     * setPeopleName of PhotoItem
     *
     * @param peopleName peopleName
     * @return PhotoItem
     */
    public PhotoItem setPeopleName(String peopleName) {
        super.put(PhotoItem.PEOPLE_NAME, peopleName);
        return this;
    }

    /**
     * set photo_vlm_caption
     *
     * @param photoVlmCaption photoVlmCaption
     * @return PhotoItem
     */
    public PhotoItem setPhotoVlmCaption(String photoVlmCaption) {
        super.put(PhotoItem.PHOTO_VLM_CAPTION, photoVlmCaption);
        return this;
    }

    /**
     * set photo_vlm_entity
     *
     * @param photoVlmEntity photoVlmEntity
     * @return PhotoItem
     */
    public PhotoItem setPhotoVlmEntity(String photoVlmEntity) {
        super.put(PhotoItem.PHOTO_VLM_ENTITY, photoVlmEntity);
        return this;
    }

    /**
     * set photo_vlm_entity_type
     *
     * @param photoVlmEntityType photoVlmEntityType
     * @return PhotoItem
     */
    public PhotoItem setPhotoVlmEntityType(String photoVlmEntityType) {
        super.put(PhotoItem.PHOTO_VLM_ENTITY_TYPE, photoVlmEntityType);
        return this;
    }

    /**
     * setShootingMode
     *
     * @param shootingMode shootingMode
     * @return PhotoItem
     */
    public PhotoItem setShootingMode(String shootingMode) {
        super.put(PhotoItem.SHOOTING_MODE, shootingMode);
        return this;
    }

    /**
     * set sub_admin_area of PhotoItem
     *
     * @param subAdminArea subAdminArea
     * @return PhotoItem
     */
    public PhotoItem setSubAdminArea(String subAdminArea) {
        super.put(SUB_ADMIN_AREA, subAdminArea);
        return this;
    }

    /**
     * set sub_locality of PhotoItem
     *
     * @param subLocality subLocality
     * @return PhotoItem
     */
    public PhotoItem setSubLocality(String subLocality) {
        super.put(SUB_LOCALITY, subLocality);
        return this;
    }

    /**
     * set sub_thoroughfare of PhotoItem
     *
     * @param subThoroughfare subThoroughfare
     * @return PhotoItem
     */
    public PhotoItem setSubThoroughfare(String subThoroughfare) {
        super.put(SUB_THOROUGHFARE, subThoroughfare);
        return this;
    }

    /**
     * set tag_feature of PhotoItem
     *
     * @param tagsFeature tagsFeature
     * @return PhotoItem
     */
    public PhotoItem setTagFeature(String tagsFeature) {
        super.put(PhotoItem.TAG_FEATURE, tagsFeature);
        return this;
    }

    /**
     * set tag_id of PhotoItem
     *
     * @param tagId tagId
     * @return PhotoItem
     */
    public PhotoItem setTagId(String tagId) {
        super.put(PhotoItem.TAG_ID, tagId);
        return this;
    }

    /**
     * set tag_name of PhotoItem
     *
     * @param tagName tagName
     * @return PhotoItem
     */
    public PhotoItem setTagName(String tagName) {
        super.put(PhotoItem.TAG_NAME, tagName);
        return this;
    }

    /**
     * set tag_type of PhotoItem
     *
     * @param tagType tagType
     * @return PhotoItem
     */
    public PhotoItem setTagType(String tagType) {
        super.put(PhotoItem.TAG_TYPE, tagType);
        return this;
    }

    /**
     * set thoroughfare of PhotoItem
     *
     * @param thoroughfare thoroughfare
     * @return PhotoItem
     */
    public PhotoItem setThoroughfare(String thoroughfare) {
        super.put(THOROUGHFARE, thoroughfare);
        return this;
    }

    /**
     * set week of PhotoItem
     *
     * @param week week
     * @return PhotoItem
     */
    public PhotoItem setWeek(String week) {
        super.put(WEEK, week);
        return this;
    }

    /**
     * set year of PhotoItem
     *
     * @param year year
     * @return PhotoItem
     */
    public PhotoItem setYear(String year) {
        super.put(YEAR, year);
        return this;
    }

    /**
     * @param data data
     */
    public PhotoItem(IndexData data) {
        super(data);
    }
}
