package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Application Item
 */
public class AppItem extends CommonSchema<AppItem> {
    /**
     * Application Package name
     */
    public static final String PKGNAME = "pkgname";

    /**
     * Application Package Path
     */
    public static final String PKGPATH = "pkgpath";

    /**
     * Application ShortCut Id
     */
    public static final String SHORTCUT_ID = "shortcutId";

    /**
     * Application table location
     */
    public static final String TABLE = "appTable";

    /**
     * Application name
     */
    public static final String APP_NAME = "app_name";

    /**
     * Application is Clone App
     */
    public static final String IS_CLONE_APP = "isCloneApp";

    /**
     * Application item type
     */
    public static final String ITEM_TYPE = "itemType";

    /**
     * Application docking position
     */
    public static final String CONTAINER = "container";

    /**
     * Application screen position
     */
    public static final String SCREEN = "screen";


    /**
     * Serialized form is tied to this fixed version; a change makes previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 0L;

    static {
        // Register the JSON type adapter for this class
        GsonEx.registerTypeAdapter(AppItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * Get the index schemas of application.
     *
     * @return Application index schemas
     */
    public static List<IndexForm> getAppSchema() {
        // The order of entries only sets the order of field definitions. Every name must match a
        // key used by the getters and setters below, or the stored value is not indexed under that
        // form.
        List<IndexForm> schemas = new ArrayList<>();
        // The package name is stored for retrieval but not searchable, so a query never matches on
        // it; it is read back through getPkgname.
        schemas.add(new StringFieldForm(PKGNAME, IndexForm.Store.YES, IndexForm.Search.NO));
        schemas.add(new StoreFieldForm(PKGPATH));
        // The shortcut ID is stored as an exact string and not searchable; it identifies the entry
        // and is not meant to be matched by user text.
        schemas.add(new StringFieldForm(SHORTCUT_ID, IndexForm.Store.YES, IndexForm.Search.NO));
        // Store-only field: its value comes back with the hit but is never indexed for search or
        // sort.
        schemas.add(new StoreFieldForm(TABLE));
        // The application name is the only field in this schema analysed as text, using
        // normalAnalyzer with weight 1.0, so user queries match apps by name alone.
        schemas.add(CommonItem.setShortTextIndexForm(APP_NAME, "normalAnalyzer", true, 1.0F));
        // The clone flag is kept as a string, not a boolean, and round-trips exactly as set
        // through setCloneApp.
        schemas.add(new StringFieldForm(IS_CLONE_APP, IndexForm.Store.YES, IndexForm.Search.NO));
        schemas.add(new StringFieldForm(ITEM_TYPE, IndexForm.Store.YES, IndexForm.Search.NO));
        // Shared fields from CommonItem are appended last, so every app index also carries the
        // common fields that other item types use.
        schemas.addAll(CommonItem.getCommonSchema());
        return schemas;
    }

    /**
     * Constructor
     */
    public AppItem() {
    }

    /**
     * Constructor
     *
     * @param data Source entity
     */
    public AppItem(IndexData data) {
        // Wraps an existing entity so the typed getters can read its stored fields.
        super(data);
    }

    /**
     * Return the instance object.
     *
     * @return Instance object
     */
    @Override
    public AppItem self() {
        return this;
    }

    /**
     * Return the application's package name.
     *
     * @return Application package name
     */
    public String getPkgname() {
        // Returns the stored string, or whatever getAsString yields when the key was never set.
        return super.getAsString(PKGNAME);
    }

    /**
     * Return the application's package path.
     *
     * @return Application package path
     */
    public String getPkgpath() {
        return super.getAsString(PKGPATH);
    }

    /**
     * Return the application's short cut ID.
     *
     * @return Application short cut ID
     */
    public String getShortCutId() {
        return super.getAsString(SHORTCUT_ID);
    }

    /**
     * Return the application's table name.
     *
     * @return Application table name
     */
    public String getAppTable() {
        return super.getAsString(TABLE);
    }

    /**
     * Return the application's name.
     *
     * @return Application name
     */
    public String getAppName() {
        return super.getAsString(APP_NAME);
    }

    /**
     * Return whether the application is cloned or not.
     *
     * @return Is cloned application or not
     */
    public String getIsCloneApp() {
        return super.getAsString(IS_CLONE_APP);
    }

    /**
     * Return the application's type.
     *
     * @return Application type
     */
    public String getItemType() {
        return super.getAsString(ITEM_TYPE);
    }

    /**
     * Set the application's package name.
     *
     * @param pkgName Application's package name
     * @return Return the instance object
     */
    public AppItem setPkgName(String pkgName) {
        // Returns this so setters can be chained while building one item.
        super.put(PKGNAME, pkgName);
        return this;
    }

    /**
     * Set the application's package path.
     *
     * @param pkgPath Application's package path
     * @return Return the instance object
     */
    public AppItem setPkgpath(String pkgPath) {
        super.put(PKGPATH, pkgPath);
        return this;
    }

    /**
     * Set the application's short cut ID.
     *
     * @param shortCutId Application's short cut ID
     * @return Return the instance object
     */
    public AppItem setShortCutId(String shortCutId) {
        super.put(SHORTCUT_ID, shortCutId);
        return this;
    }

    /**
     * Set the application's table name.
     *
     * @param appTable Application's table name
     * @return Return the instance object
     */
    public AppItem setAppTable(String appTable) {
        super.put(TABLE, appTable);
        return this;
    }

    /**
     * Set the application's name.
     *
     * @param appName Application's name
     * @return Return the instance object
     */
    public AppItem setAppName(String appName) {
        super.put(APP_NAME, appName);
        return this;
    }

    /**
     * Set whether the application is cloned or not.
     *
     * @param isCloneApp Whether the application is cloned or not
     * @return Return the instance object
     */
    public AppItem setCloneApp(String isCloneApp) {
        super.put(IS_CLONE_APP, isCloneApp);
        return this;
    }

    /**
     * Set the application's type.
     *
     * @param itemType Application's type
     * @return Return the instance object
     */
    public AppItem setItemType(String itemType) {
        super.put(ITEM_TYPE, itemType);
        return this;
    }
}
