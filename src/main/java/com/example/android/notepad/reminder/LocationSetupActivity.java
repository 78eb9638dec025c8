/*
 * Lets the user pick a place for a reminder (and, for type 2 reminders, a radius and a validity
 * period), then returns it as a Reminder in the result intent. All screen state sits in one
 * LocationArguments parcel that survives recreation through onSaveInstanceState. switchView reads
 * its mode to show exactly one panel: map, known-address list, suggestion list, no-suggestion
 * notice or searching indicator. onCreate must run buildArguments before initGaodeManager and
 * initViewAndAdapter, because both read mArguments. A main-thread Handler runs the network prompt
 * and location-service dialog in turn and applies highlighted search text computed on a background
 * executor.
 */
package com.example.android.notepad.reminder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.reminder.GeoAlarmContract.AddressInfo;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.BaseWideColorActivity;
import com.hihonor.android.notepad.alerts.NotePadAlert;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.android.widget.SeekBar;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.maplibapi.services.HnPoiItem;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationSetupActivity extends BaseWideColorActivity implements DialogInterface.OnCancelListener {
    /**
     * Format addresses are stored as "title:snippet"; the part before the first separator is the
     * row title and search query, and the part after is shown as a second line. Splitting on it
     * decides the list view type.
     */
    public static final String ADDRESS_SEPRATOR = ":";

    private static final String TAG = "LocationSetupActivity";

    /**
     * SCALE_0 to SCALE_2_MAX index into mScale, the radius values loaded from
     * tool_bar_param_arrays. SCALE_2_MAX is also the seek bar maximum, giving three positions (0,
     * 1 and 2).
     */
    private static final int SCALE_0 = 0;

    private static final int SCALE_1 = 1;

    private static final int SCALE_2_MAX = 2;

    /**
     * Preference file that caches reverse-geocoded home and office text, keyed by the encrypted
     * "lat|lon" string of each point.
     */
    private static final String HOME_AND_OCCICE_ADDRESS_PREFERENCE = "home_office";

    /**
     * Handler code for applying a highlighted span that was built on a background thread.
     */
    private static final int REFRESH_HILIGHT_SEARCH = 1025;

    /**
     * Handler code, posted 5 seconds after the network prompt is tapped, to restore the prompt
     * text and recheck connectivity.
     */
    private static final int NET_LINK = 1204;

    /**
     * Bundle keys for the highlighted text and the key that identifies which row it was built for.
     */
    private static final String HILIGHT_SPAN_MSG_KEY = "hilight_span_msg";

    private static final String HILIGHT_KEY_MSG_KEY = "hilight_key_msg";

    /**
     * View type for a row whose format address has no snippet part; ITEM_TYPE_TITLE_ADDS is for
     * rows with one.
     */
    private static final int ITEM_TYPE_TITLE = 1;

    private static final int ITEM_TYPE_TITLE_ADDS = 2;

    /**
     * Seek bar positions; each maps to the mScale entry with the same index.
     */
    private static final int DISTANCE_SMALL = 0;

    private static final int DISTANCE_MIDDLE = 1;

    private static final int DISTANCE_BIG = 2;

    private static final int TYPE_ADDRESS_LIST_SIZE_ONE = 1;

    private static final int TYPE_ADDRESS_LIST_SIZE_TWO = 2;

    /**
     * Handler codes for the dialog chain. They are also stored in LocationArguments.showingDialog
     * so that a recreated activity can resend the pending step.
     */
    private static final int SHOW_NETWORK_DIALOG = 1201;

    private static final int SHOW_ORIENTATE_DIALOG = 1202;

    private static final int SHOW_GPS_CONTRACT_DIALOG = 1203;

    /**
     * Size of the array that receives latitude at index 0 and longitude at index 1.
     */
    private static final int ARRAY_LENGTH = 2;

    private static final int DEFAULT_LIST_SIZE = 10;

    private static final int DELAY_TIME = 5000;

    /**
     * Day multiples used to classify the validity period for reporting. TWO_TIMES also serves as
     * the index of the three-day entry in mSettingsValue.
     */
    private static final int TWO_TIMES = 2;

    private static final int THREE_TIMES = 3;

    private static final int SEVEN_TIMES = 7;

    /**
     * Value in dp subtracted from the search view's side padding.
     */
    private static final int SEARCH_PADING = 12;

    /**
     * Bundle key under which mArguments is saved and restored.
     */
    private static final String EXTRA_KEY_ARGUMENTS = "location_arguments";

    /**
     * MS in 24hours
     */
    private static final int ONE_DAY_LONG_INMILLS = 24 * 60 * 60 * 1000;

    /**
     * Holds all per-screen state as a Parcelable so it survives through the saved instance state.
     * writeToParcel and the Parcel constructor must read and write the fields in the same order,
     * or every later field would be misread.
     */
    public static class LocationArguments implements Parcelable {
        /**
         * Each mode selects one branch in switchView. LIST_HOC shows current, home, office and
         * history rows; LIST_SUGGEST shows search results; MAP shows the map with settings;
         * NO_SUGGEST shows the empty-result notice.
         */
        static final int MODE_LIST_HOC = 0;

        static final int MODE_LIST_SUGGEST = 1;

        static final int MODE_MAP = 2;

        static final int MODE_NO_SUGGEST = 3;

        /**
         * Map shown without settings until the map manager first reports a destination, which
         * moves the mode to MODE_MAP.
         */
        static final int MODE_MAP_NERVER_TOUCHED = 4;

        /**
         * Shows the searching indicator while a point-of-interest query started by
         * beginSearchInterestedPointIfTextWwtchEnable is in flight.
         */
        static final int MODE_POINT_SEARCHING = 5;

        /**
         * Required by Parcelable so the framework can rebuild the arguments from the saved bundle.
         */
        public static final Creator<LocationArguments> CREATOR = new Creator<LocationArguments>() {
            @Override
            public LocationArguments createFromParcel(Parcel source) {
                return new LocationArguments(source);
            }

            @Override
            public LocationArguments[] newArray(int size) {
                return new LocationArguments[size];
            }
        };

        /**
         * Reminder type. Only 2 gets the radius and validity settings and the extra result fields;
         * 3 changes only the toolbar title and the restore path in restoreData.
         */
        int type;

        int mode;

        /**
         * The selected destination. Callers update it in place with copyForm, so the object itself
         * is never replaced after construction or restore.
         */
        AddressInfo currentdest;

        /**
         * Radius in the same units as mScale. buildArguments sets 500 for a new place; the radius
         * listener and the seek bar keep it current.
         */
        float radius;

        /**
         * Validity period in milliseconds. initMapModeView resets any value not found in
         * mSettingsValue to the three-day entry.
         */
        long validateDate;

        /**
         * Enables the toolbar save icon. After construction this class only ever sets it to true,
         * on the first real change of place, radius or validity.
         */
        boolean mIsCanSave;

        /**
         * Handler code of the dialog step still pending, or -1 when none is pending.
         */
        int showingDialog;

        /**
         * Last text typed in the search field. restoreData uses it to refill the field in
         * suggestion and no-suggestion modes.
         */
        String searchText;

        /**
         * Records the first touch on the search field. In MODE_MAP_NERVER_TOUCHED that first touch
         * switches to the known-address list.
         */
        boolean isAddressDisplayTextEverTouched;

        /**
         * Defaults for a new screen. radius stays 0.0 here; buildArguments supplies the real
         * value.
         */
        public LocationArguments() {
            mode = MODE_LIST_HOC;
            type = 2;
            currentdest = new AddressInfo();
            validateDate = 0;
            mIsCanSave = false;
            showingDialog = -1;
            searchText = "";
            isAddressDisplayTextEverTouched = false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Booleans are written as 1 or 0 and read back by comparing with 1. A null Parcel writes
         * nothing.
         */
        @Override
        public void writeToParcel(Parcel dest,
                int flags) {
            if (dest != null) {
                dest.writeInt(mode);
                dest.writeInt(type);
                dest.writeParcelable(currentdest, 0);
                dest.writeLong(validateDate);
                dest.writeFloat(radius);
                dest.writeInt(mIsCanSave ? 1 : 0);
                dest.writeInt(showingDialog);
                dest.writeString(searchText);
                dest.writeInt(isAddressDisplayTextEverTouched ? 1 : 0);
            }
        }

        /**
         * Assigns the same defaults as the no-arg constructor first, so a null source produces an
         * ordinary default object.
         */
        public LocationArguments(Parcel source) {
            mode = MODE_LIST_HOC;
            type = 2;
            currentdest = new AddressInfo();
            validateDate = 0;
            mIsCanSave = false;
            showingDialog = -1;
            searchText = "";
            isAddressDisplayTextEverTouched = false;
            if (source != null) {
                mode = source.readInt();
                type = source.readInt();
                // Uses this class's loader so AddressInfo, a nested type of another class, can be
                // instantiated while unparcelling.
                currentdest =
                        source.readParcelable(LocationArguments.class.getClassLoader());
                validateDate = source.readLong();
                radius = source.readFloat();
                mIsCanSave = (source.readInt() == 1) ? true : false;
                showingDialog = source.readInt();
                searchText = source.readString();
                isAddressDisplayTextEverTouched = (source.readInt() == 1) ? true : false;
            }
        }
    }

    /**
     * One adapter class serves the known-address, history and suggestion lists. Holders report a
     * click by position; onItemClick turns it into the AddressInfo and forwards it to the
     * ItemClickListenerAdapter. isHoc only changes the layout used for title-only rows.
     */
    public class AddressInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemClickListenerHolder  {

        private ItemClickListenerAdapter mListener;

        private boolean mIsHoc = false;

        /**
         * Callers change this list directly through getAddressesList and must call
         * notifyDataSetChanged themselves.
         */
        private List<AddressInfo> mAddressList = new ArrayList<AddressInfo>(DEFAULT_LIST_SIZE);

        public AddressInfoAdapter(boolean isHoc) {
            mIsHoc = isHoc;
        }

        /**
         * Returns the live backing list, not a copy.
         */
        public List<AddressInfo> getAddressesList() {
            return mAddressList;
        }

        public void setItemClickListener(ItemClickListenerAdapter listener) {
            mListener = listener;
        }

        /**
         * Picks the view type from the number of parts in the format address. For example, "Home"
         * splits to one part and gets ITEM_TYPE_TITLE, while "Park:District" splits to two and
         * gets ITEM_TYPE_TITLE_ADDS. String.split drops trailing empty strings, so "Park:" also
         * counts as one part. A null row, an empty address or an out-of-range position falls back
         * to ITEM_TYPE_TITLE_ADDS.
         */
        @Override
        public int getItemViewType(int position) {

            if (position < 0 || position >= mAddressList.size()) {
                return ITEM_TYPE_TITLE_ADDS;
            }
            AddressInfo address = mAddressList.get(position);
            String[] displayNames = null;
            if (address != null && !TextUtils.isEmpty(address.getFormatAddress())) {
                displayNames = address.getFormatAddress().split(ADDRESS_SEPRATOR);
            }
            if (displayNames != null && displayNames.length == 1) {
                return ITEM_TYPE_TITLE;
            } else {
                return ITEM_TYPE_TITLE_ADDS;
            }

        }

        /**
         * A null row or a null format address returns early and leaves the recycled row's views as
         * they were.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                int position) {
            if (position < 0 || position >= mAddressList.size()) {
                return;
            }
            AddressInfo infoPiece = mAddressList.get(position);
            if (null == holder || infoPiece == null) {
                return;
            }

            if (null == infoPiece.getFormatAddress()) {
                return;
            }
            // ItemViewTitleAddsHolder extends ItemViewTitleHolder, so both instanceof blocks run
            // for a two-line row. The first sets title, icon and divider; the second sets the
            // snippet.
            final String[] displayNames = infoPiece.getFormatAddress().split(ADDRESS_SEPRATOR);

            if (holder instanceof ItemViewTitleHolder) {
                final ItemViewTitleHolder realHolder = (ItemViewTitleHolder) holder;
                realHolder.mAddressDetail.setText(displayNames[0]);
                // Clearing the tag first means a recycled view no longer matches a highlight still
                // being computed for its previous item.
                realHolder.mAddressDetail.setTag(null);
                // search function
                if (!TextUtils.isEmpty(infoPiece.getTag())) {
                    // The key joins the title and the search text, for example "Park:par".
                    // refreshHilightResult applies the span only while the view's tag still equals
                    // this key.
                    final String highlightKey = displayNames[0] + ADDRESS_SEPRATOR + infoPiece.getTag();
                    realHolder.mAddressDetail.setTag(highlightKey);
                    // The highlighted span is built on a background executor and posted back to
                    // mHandler, which carries both the TextView and the key, so the view is only
                    // touched on the main thread.
                    BackgroundExecutor.getInstance().execute(() -> {
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence(HILIGHT_SPAN_MSG_KEY, DeviceUtils
                                .getHighlightText(mHighlightColor, displayNames[0], infoPiece.getTag()));
                        bundle.putString(HILIGHT_KEY_MSG_KEY, highlightKey);
                        Message msg = Message.obtain();
                        msg.what = REFRESH_HILIGHT_SEARCH;
                        msg.obj = realHolder.mAddressDetail;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    });
                }

                // An image resource of 0 means the row has no icon. The current-position icon also
                // replaces the address text with a fixed "current position" string.
                if (infoPiece.getImageResource() != 0) {
                    realHolder.mAddressIcon.setVisibility(View.VISIBLE);
                    realHolder.mAddressIcon.setBackgroundResource(infoPiece.getImageResource());
                    if (infoPiece.getImageResource() == R.drawable.ic_public_gps_reminder) {
                        realHolder.mAddressDetail.setText(R.string.current_position);
                    }
                } else {
                    realHolder.mAddressIcon.setVisibility(View.GONE);
                }

                // The last row hides its divider.
                if (position == mAddressList.size() - 1) {
                    realHolder.mDivider.setVisibility(View.GONE);
                } else {
                    realHolder.mDivider.setVisibility(View.VISIBLE);
                }
            }
            if (holder instanceof ItemViewTitleAddsHolder) {
                ItemViewTitleAddsHolder realHolder = (ItemViewTitleAddsHolder) holder;
                // The snippet line appears only when the format address had a second part.
                if (displayNames.length >= 2) {
                    realHolder.mSnippet.setVisibility(View.VISIBLE);
                    realHolder.mSnippet.setText(displayNames[1]);
                } else {
                    realHolder.mSnippet.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Only the two types returned by getItemViewType are handled; any other value returns
         * null. Items are inflated without a parent.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == ITEM_TYPE_TITLE) {
                int layout = R.layout.layout_address_info_list_item_title;
                if (mIsHoc) {
                    layout = R.layout.layout_address_info_list_item_title_hoc;
                } else {
                    layout = R.layout.layout_address_info_list_item_title;
                }
                View viewItem = getLayoutInflater().inflate(layout, null);
                holder = new ItemViewTitleHolder(viewItem, this);
            } else if (viewType == ITEM_TYPE_TITLE_ADDS) {
                View viewItem = getLayoutInflater()
                        .inflate(R.layout.layout_address_info_list_item, null);
                holder = new ItemViewTitleAddsHolder(viewItem, this);
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            return mAddressList.size();
        }

        /**
         * getAdapterPosition can be -1 while a row is being removed, so out-of-range positions are
         * dropped before reaching the listener.
         */
        @Override
        public void onItemClick(int position) {
            boolean valid =
                    (position < mAddressList.size() && position >= 0) ? true : false;
            if (mListener != null && valid) {
                mListener.onItemClick(mAddressList.get(position));
            }
        }

    }

    /**
     * item click adapter
     *
     */
    public interface ItemClickListenerAdapter {
        /**
         * item has been clicked (adpater instance)
         *
         * @param addrInfo the data
         */
        void onItemClick(AddressInfo addrInfo);
    }

    /**
     * item click implement in view holder
     *
     */
    public interface ItemClickListenerHolder {
        /**
         * item has been clicked (view holder instance)
         *
         * @param position the item click position
         */
        void onItemClick(int position);
    }

    /**
     * Caches the row's views and makes the whole row clickable; clicks go back to the adapter by
     * position.
     */
    public class ItemViewTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mAddressDetail;

        ImageView mAddressIcon;

        View mDivider;

        private ItemClickListenerHolder mListener;

        public ItemViewTitleHolder(View itemView, ItemClickListenerHolder holder) {
            super(itemView);
            mAddressIcon = (ImageView) itemView.findViewById(R.id.address_icon);
            mAddressDetail = (TextView) itemView.findViewById(R.id.address_detail);
            mDivider = itemView.findViewById(R.id.address_divider);
            itemView.setOnClickListener(this);
            mListener = holder;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Two-line row: adds the snippet view on top of the title row's views.
     */
    public class ItemViewTitleAddsHolder extends ItemViewTitleHolder {
        TextView mSnippet;

        public ItemViewTitleAddsHolder(View itemView,
                ItemClickListenerHolder holder) {
            super(itemView, holder);
            mSnippet = (TextView) itemView.findViewById(R.id.address_snippet);
        }
    }

    /**
     * Set to false around code that fills the search field itself. While false,
     * beginSearchInterestedPoint still records the text but starts no search and changes no mode.
     */
    boolean mIsEnableTextWatcher = true;

    /**
     * Provides the map view, location and geocoding. Created in initGaodeManager; onResume,
     * onPause, onSaveInstanceState and onDestroy forward to it.
     */
    ExtendGaodeManager mExtendGaodeManager = null;

    private AlertDialog mOrientateServieDialog;

    private ViewGroup mMapContainer;

    private ViewGroup mSuggestListContainer;

    private SearchView mDisplayNameTextView;

    private LinearLayout mListAddressContainer;

    private LinearLayout mLocSearchingContainer;

    private HwRecyclerView mHOCAddressListView;

    private HwRecyclerView mHistoryListView;

    private View mHistoryContainer;

    private TextView mHistoryTitle;

    private TextView mClearHistory;

    private HwRecyclerView mSuggestListView;

    private View mNoSuggestNotifyView;

    private View mSeekBarContainer;

    private View mSettingsDivder;

    private SeekBar mSquerBar;

    private View mNetSettings;

    private View mknownAddDivider;

    private View mNetSettingsArror;

    private SettingsItemView mValidatedateSettingsView;

    private AlertDialog mNetWorkConnectDialog;

    /**
     * Replaced in onCreate with the theme's active control color.
     */
    private int mHighlightColor = Color.BLUE;

    /**
     * The known-address adapter uses the alternate title layout; history and suggestion adapters
     * use the plain one. All three share mOnItemcClickListener.
     */
    private AddressInfoAdapter mHOCAdapter = new AddressInfoAdapter(true);

    private AddressInfoAdapter mHistoAdapter = new AddressInfoAdapter(false);

    private AddressInfoAdapter mSuggestionList = new AddressInfoAdapter(false);

    /**
     * current activity params include current displayed view
     */
    private LocationArguments mArguments = new LocationArguments();

    /**
     * set after opening the settings so that the location content is loaded again on resume
     */
    private boolean isReloadLoadLocation = false;

    /**
     * Validity choices in ascending order (1, 2 and 3 days, then 1 week), as Arrays.binarySearch
     * in initMapModeView requires. Indexes match the settings_item_validate_date labels.
     */
    private long[] mSettingsValue;

    /**
     * Radius values indexed by SCALE_0 to SCALE_2_MAX.
     */
    private int[] mScale;

    private View mNetUnavailable;

    private TextView mNetUnavailablePromp;

    private View mSearchLayout;

    private HwToolbar mHnToolBar;

    /**
     * Created once in onCreate and shown whenever a map mode is entered with toasts allowed.
     */
    private Toast mToastInstance;

    /**
     * Loads the history list. An AsyncTask instance can execute only once.
     */
    private AsynTask mLoadTask;

    /**
     * Opens the system wireless settings screen; if that activity is missing, the failure is only
     * logged.
     */
    private View.OnClickListener mNetClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.putExtra("use_magic_ui", true);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$WirelessSettingsActivity"));
                LocationSetupActivity.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppLogger.w(TAG, "ActivityNotFoundException when enter setting to set network");
            }
        }
    };

    /**
     * Shared click handler for all three lists. It copies the chosen row into currentdest, fills
     * the search field with the watcher off so no new search starts, switches to the map, places a
     * marker, hides the keyboard and enables saving.
     */
    ItemClickListenerAdapter mOnItemcClickListener = new ItemClickListenerAdapter() {

        @SuppressWarnings("deprecation")
        @Override
        public void onItemClick(AddressInfo addrInfo) {
            // copyForm overwrites the existing destination object rather than replacing it.
            mArguments.currentdest.copyForm(addrInfo);
            mIsEnableTextWatcher = false;
            setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView, mArguments.currentdest
                    .getFormatAddress());
            mIsEnableTextWatcher = true;
            mArguments.mode = LocationArguments.MODE_MAP;
            switchView();
            if (addrInfo != null) {
                mExtendGaodeManager.putTipsOnMap(
                        new HnLatLonPoint(addrInfo.getLat(), addrInfo.getLon()));
            }
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(mDisplayNameTextView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            mArguments.mIsCanSave = true;
            setupActionBar();
        }

    };

    /** onCreate function of this activity **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the toast before the base onCreate so it exists for the first switchView.
        mToastInstance = Toast.makeText(this, R.string.cue_selected_position, Toast.LENGTH_LONG);
        super.onCreate(savedInstanceState);

        // geo switch is disable
        if (!RemindUtils.isGeoReminderEnable(this)) {
            finish();
            return;
        }
        AnimationUtils.updateStatusBar(this);
        mHighlightColor = getResources().getColor(R.color.attr_control_actived, getTheme());
        mScale = getResources().getIntArray(R.array.tool_bar_param_arrays);
        // buildArguments must run first: the map manager reads type, and the views read mode,
        // radius, validity and destination from mArguments.
        buildArguments(savedInstanceState);
        initGaodeManager(savedInstanceState);
        initViewAndAdapter();

        // toast only when not restored from saved state
        switchView(savedInstanceState == null);

        // Runs after the views exist, because the handler steps it posts update the network prompt
        // and open dialogs.
        beginDialogChain();
        setupActionBar();
        // load history address
        beginLoadHistory();
        // Only applies the side insets when the device reports them.
        setPadingForSearchAndListItem();
    }

    /**
     * Adds the side insets to the search bar, the settings rows and the history container. The
     * divider margins are a dimension plus the inset on each side; the settings and seek bar rows
     * get the bare insets.
     */
    private void setPadingForSearchAndListItem() {
        if (ActivityHelper.hasSideInsets()) {
            ActivityHelper.initSideInsets(this);
            ActivityHelper.applySideInsets(mSearchLayout, true);
            int marginStart = ActivityHelper.getStartInset();
            int marginEnd = ActivityHelper.getEndInset();
            if (mSettingsDivder != null && mValidatedateSettingsView != null
                    && mSeekBarContainer != null) {
                LinearLayout.LayoutParams divideParams =
                        new LinearLayout.LayoutParams(mSettingsDivder.getLayoutParams());
                divideParams.setMargins(DeviceUtils.getDimensionPixelSize(this, 33620168) + marginStart,
                        0,
                        DeviceUtils.getDimensionPixelSize(this, 33620168) + marginEnd,
                        0);
                LinearLayout.LayoutParams setParams = new LinearLayout.LayoutParams(
                        mValidatedateSettingsView.getLayoutParams());
                setParams.setMargins(marginStart,
                        0,
                        marginEnd,
                        0);
                LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(
                        mValidatedateSettingsView.getLayoutParams());
                seekBarParams.setMargins(marginStart, 0,
                        marginEnd, 0);
                mSettingsDivder.setLayoutParams(divideParams);
                mValidatedateSettingsView.setLayoutParams(setParams);
                mSeekBarContainer.setLayoutParams(seekBarParams);
            }
            // Adds the insets to the container's existing padding rather than replacing it.
            if (null != mHistoryContainer) {
                mHistoryContainer.setPadding(mHistoryContainer.getPaddingLeft() + marginStart,
                        mHistoryContainer.getPaddingTop(),
                        mHistoryContainer.getPaddingRight() + marginEnd,
                        mHistoryContainer.getPaddingBottom());
            }

        }
    }

    /**
     * Moves the seek bar to match the saved radius. For example, with mScale {500, 1000, 2000},
     * 1000 maps to the middle position and 2000 to the big one. Any other value, including 0,
     * falls back to the small position. The method also places the existing destination marker,
     * sets focusability for desktop mode and wires up the network prompt.
     */
    private void initScaleAndFocusable() {
        if (mArguments.type == 2) {
            mExtendGaodeManager.setRadius(mArguments.radius);
            if (Float.compare(mArguments.radius, mScale[SCALE_1]) == 0) {
                mSquerBar.setProgress(DISTANCE_MIDDLE);
            } else if (Float.compare(mArguments.radius, mScale[SCALE_2_MAX]) == 0) {
                mSquerBar.setProgress(DISTANCE_BIG);
            } else {
                mSquerBar.setProgress(DISTANCE_SMALL);
            }
        }
        // locate exist point
        if (!mArguments.currentdest.isEmptyAddress()) {
            mExtendGaodeManager.putTipsOnMap(
                    new HnLatLonPoint(mArguments.currentdest.getLat(),
                            mArguments.currentdest.getLon()));
        }
        // In desktop mode the lists and the validity row take keyboard focus, but the history
        // header and clear button do not.
        if (HnNotePadApplication.isDesktopMode(getApplicationContext())) {
            mValidatedateSettingsView.setFocusable(true);
            mHOCAddressListView.setFocusable(true);
            mHistoryListView.setFocusable(true);
            mSuggestListView.setFocusable(true);
            mHistoryContainer.setFocusable(false);
            mClearHistory.setFocusable(false);
        } else {
            mHOCAddressListView.setFocusable(false);
            mHistoryListView.setFocusable(false);
            mSuggestListView.setFocusable(false);
        }
        // setup net work error
        mNetUnavailable = findViewById(R.id.network_unavailable_prompt_container);
        mNetUnavailablePromp = (TextView) findViewById(R.id.network_unavailable_prompt);
        // Tapping the error prompt shows a connecting message; NET_LINK fires 5 seconds later to
        // restore the error text and recheck connectivity.
        mNetUnavailablePromp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetUnavailablePromp.setText(R.string.map_netconnect_text);
                mHandler.sendEmptyMessageDelayed(NET_LINK, 5000L);
            }
        });
        mNetSettings = (View) findViewById(R.id.network_setting);
        mNetSettingsArror = (View) findViewById(R.id.repeats_imageView);
        mNetSettings.setOnClickListener(mNetClickListener);
        mNetSettingsArror.setOnClickListener(mNetClickListener);
    }

    /**
     * The framework restores the SearchView query, which fires onQueryTextChange. Turning the
     * watcher off stops that from starting a search or changing the restored mode.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mIsEnableTextWatcher = false;
        super.onRestoreInstanceState(savedInstanceState);
        mIsEnableTextWatcher = true;
    }

    /**
     * jump into and start load current content
     */
    private void beginDialogChain() {
        AppLogger.i(TAG, "begin dialog chain and mArguments.showingDialog: "
                + mArguments.showingDialog);
        // -1 means no dialog step is pending; any other value is resent as a handler code.
        if (mArguments.showingDialog != -1) {
            mHandler.sendEmptyMessage(mArguments.showingDialog);
        }
        // On a fresh start showingDialog is SHOW_GPS_CONTRACT_DIALOG, whose handler step already
        // calls beginLoadingLocationContent. Skipping the load here prevents it running twice.
        if (mArguments.showingDialog != SHOW_GPS_CONTRACT_DIALOG) {
            beginLoadingLocationContent();
        }
    }

    // begin load location content trying to show location information
    // including :
    // home
    // office
    // current
    private void beginLoadingLocationContent() {
        // current
        long currentTimeMillis = System.currentTimeMillis();
        if (!containsAddress(R.drawable.ic_public_gps_reminder)) {
            doNotContainCurrentPosition();
        }
        long currentTimeMillis2 = System.currentTimeMillis();
        Long usedTimeCurrent = currentTimeMillis2 - currentTimeMillis;
        // Home and office text is cached here under the encrypted "lat|lon" of the saved point, so
        // reverse geocoding is only needed on a cache miss.
        SharedPreferences preferences = getSharedPreferences(HOME_AND_OCCICE_ADDRESS_PREFERENCE, 0);
        // home
        if (!containsAddress(R.drawable.ic_home)) {
            double[] locations = new double[ARRAY_LENGTH];
            // The home point is written into locations only when getHomeAddress returns true.
            if (GeoAlarmContract.getHomeAddress(this, locations)) {
                final String homeKey = EncryptUtil.encryptAES(
                            String.valueOf(locations[0]) + "|" + String.valueOf(locations[1]));
                final String addr = preferences.getString(homeKey, "");
                // A cache miss reverse-geocodes in the background. A hit decrypts the cached text
                // and inserts the row at once.
                if (TextUtils.isEmpty(addr)) {
                    doEmptyHome(locations, homeKey);
                } else {
                    AddressInfo homeAddr = new AddressInfo();
                    homeAddr.setFormatAddress(EncryptUtil.decryptAES(addr));
                    homeAddr.setImageResource(R.drawable.ic_home);
                    homeAddr.setLat(
                                locations[0]);
                    homeAddr.setLon(
                                locations[1]);
                    addHomeAddressInfoNocheck(homeAddr);
                }

            }
        }
        long currentTimeMillis3 = System.currentTimeMillis();
        // office
        Long usedTimeHome = currentTimeMillis3 - currentTimeMillis - usedTimeCurrent;
        if (!containsAddress(R.drawable.ic_office)) {
            double[] locations = new double[ARRAY_LENGTH];
            if (GeoAlarmContract.getOfficeAddress(this, locations)) {
                    final String officeKey = EncryptUtil.encryptAES(
                            String.valueOf(locations[0]) + "|" + String.valueOf(locations[1]));
                    final String addr = preferences.getString(officeKey, "");
                    if (TextUtils.isEmpty(addr)) {
                        doEmptyOfficeAddress(locations, officeKey);
                    } else {
                        AddressInfo officeAddr = new AddressInfo();
                        officeAddr.setFormatAddress(
                                EncryptUtil.decryptAES(addr));
                        officeAddr.setImageResource(R.drawable.ic_office);
                        officeAddr.setLat(locations[0]);
                        officeAddr.setLon(locations[1]);
                        // Office is appended at the end, while home goes through
                        // addHomeAddressInfoNocheck to keep the order current, home, office.
                        mHOCAdapter.getAddressesList().add(officeAddr);
                        mHOCAdapter.notifyDataSetChanged();
                    }
            }
        }
        long currentTimeMillis4 = System.currentTimeMillis();
        Long usedTimeOffice = currentTimeMillis4 - currentTimeMillis - usedTimeCurrent
                    - usedTimeHome;

        AppLogger.i(TAG, "loading hoc content usage : |" + usedTimeCurrent + "|"
                   + usedTimeHome + "|" + usedTimeOffice + "|");

    }

    /**
     * Reverse-geocodes the home point. The callback checks containsAddress again because another
     * load may have added home in the meantime. It caches the encrypted text with a synchronous
     * commit, then inserts the row. An empty or null result adds nothing.
     */
    private void doEmptyHome(final double[] locations, final String homeKey) {
        ExtendGaodeManager.getAddressAsync(this, locations[0],
                    locations[1], new ExtendGaodeManager.OnDestinationChangedListener() {

                        @Override
                        public void onDestinationChanged(AddressInfo result) {
                            AppLogger.i(TAG,
                                    "got home address threadid:" + Thread.currentThread().getId());
                            if (result != null && !TextUtils.isEmpty(result.getFormatAddress())) {
                                if (!containsAddress(R.drawable.ic_home)) {

                                    getSharedPreferences(
                                              HOME_AND_OCCICE_ADDRESS_PREFERENCE,
                                              0).edit()
                                            .putString(homeKey,
                                              EncryptUtil
                                                        .encryptAES(result.getFormatAddress()))
                                            .commit();
                                    result.setImageResource(R.drawable.ic_home);
                                    addHomeAddressInfoNocheck(result);
                                }
                            }
                        }
                    });
    }

    /**
     * Office counterpart of doEmptyHome. The row is appended at the end of the list, and an empty
     * or null result adds nothing.
     */
    private void doEmptyOfficeAddress(final double[] locations, final String officeKey) {
        ExtendGaodeManager.getAddressAsync(this, locations[0],
                        locations[1], new ExtendGaodeManager.OnDestinationChangedListener() {

                            @Override
                            public void onDestinationChanged(AddressInfo result) {
                                AppLogger.i(TAG,
                                        "got office address threadid:"
                                                + Thread.currentThread().getId());
                                if (result != null
                                        && !TextUtils.isEmpty(result.getFormatAddress())) {
                                    if (!containsAddress(R.drawable.ic_office)) {

                                        getSharedPreferences(
                                                HOME_AND_OCCICE_ADDRESS_PREFERENCE,
                                                        0).edit()
                                                .putString(officeKey,
                                                    EncryptUtil
                                                            .encryptAES(result.getFormatAddress()))
                                                .commit();
                                        result.setImageResource(R.drawable.ic_office);

                                        mHOCAdapter.getAddressesList().add(result);
                                        mHOCAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
    }

    /**
     * Adds or refreshes the current-position row. Nothing happens while the location service is
     * off, and a null result is ignored.
     */
    private void doNotContainCurrentPosition() {
        // orientate may be not available
        if (!RemindUtils.isOrientateServiceOn(getBaseContext())) {
            return;
        }
        mExtendGaodeManager.getCurrentLocation(
                new ExtendGaodeManager.OnDestinationChangedListener() {
                    // Per-listener counter. A fix without address text is reverse-geocoded again
                    // with this same listener, at most twice. After that the result is accepted
                    // even with empty text.
                    int retryCount = 0;

                    @Override
                    public void onDestinationChanged(AddressInfo result) {
                        if (result == null) {
                            return;
                        }
                        AppLogger.i(TAG,
                                "got current address threadid:" + Thread.currentThread().getId());
                        if (TextUtils.isEmpty(result.getFormatAddress())
                                && this.retryCount < 2) {
                            ExtendGaodeManager.getAddressAsync(LocationSetupActivity.this,
                                           result.getLat(), result.getLon(), this);
                            retryCount++;
                        } else {
                            result.setImageResource(R.drawable.ic_public_gps_reminder);
                            mExtendGaodeManager.setCurrentCity(result.getCity());
                            // An existing current-position row at index 0 is replaced; otherwise
                            // the new row is inserted at the top.
                            if (mHOCAdapter.getAddressesList().size() > 0
                                        && mHOCAdapter.getAddressesList().get(0)
                                                    .getImageResource() == R.drawable.ic_public_gps_reminder) {
                                        mHOCAdapter.getAddressesList().set(0, result);
                            } else {
                                mHOCAdapter.getAddressesList().add(0, result);
                            }
                            mHOCAdapter.notifyDataSetChanged();
                            // add current position as search point
                            mExtendGaodeManager.showCurrentPosition(
                                    new HnLatLonPoint(result.getLat(),
                                            result.getLon()));
                        }
                    }
                });
    }

    /**
     * Picks the home row's index so that current position stays first. With 0 rows it goes to
     * index 0; with 1 row it goes to index 1 behind current position, or to 0 ahead of office.
     * With 2 rows (current and office) it goes to index 1. With 3 or more rows it goes to index 0.
     */
    private void addHomeAddressInfoNocheck(AddressInfo result) {

        // so only first there will be two item
        // check if there is current position item
        int addSize = mHOCAdapter.getAddressesList().size();
        int position = 0;
        if (addSize == 1) {
            if (mHOCAdapter.getAddressesList()
                            .get(0).getImageResource() == R.drawable.ic_public_gps_reminder) {
                position = 1;
            } else {
                position = 0;
            }
        } else if (addSize == 2) {
            position = 1;
        } else {
            position = 0;
        }

        mHOCAdapter.getAddressesList().add(position, result);
        mHOCAdapter.notifyDataSetChanged();
    }

    /**
     * Rows in the known-address list are told apart only by icon resource, so this finds the
     * current, home or office row by its icon.
     */
    private boolean containsAddress(int imageResource) {
        int hoccount = mHOCAdapter.getAddressesList().size();
            for (int i = 0; i < hoccount; i++) {
                int resource = mHOCAdapter.getAddressesList().get(i).getImageResource();
                if (resource == imageResource) {
                    return true;
                }
            }
        return false;
    }

    /**
     * @param savedInstanceState the bundle object for store or reload
     *        this activity context
     */
    private void buildArguments(Bundle savedInstanceState) {
        Intent startIntent;
        // if it is from exit, just use current saved instance value
        // no need look for the result intent
        if (savedInstanceState != null) {
            mArguments = savedInstanceState.getParcelable(EXTRA_KEY_ARGUMENTS);
            return;
        }
        // usr give a initialize value for current activity content
        Reminder reminder = null;
        startIntent = getIntent();
        if (startIntent != null) {
            reminder = (Reminder) androidx.core.app.b_2.a(startIntent, "current_reminder");
        }

        mArguments.type = reminder != null ? reminder.getType() : 2;

        mArguments.currentdest.setLat(reminder != null ? reminder.getLatitude() : 0);
        mArguments.currentdest.setLon(reminder != null ? reminder.getLongitude() : 0);
        mArguments.currentdest.setFormatAddress(reminder != null ? reminder.getFormattedAddress()
                    : "");
        // default validate date
        mArguments.validateDate = reminder != null ? reminder
                .getValidateDate() : (DateUtils.DAY_IN_MILLIS + DateUtils.DAY_IN_MILLIS);

        // isNullAddr is true when currentdest is not empty, that is, when the reminder already
        // names a place.
        boolean isNullAddr = !mArguments.currentdest.isEmptyAddress();
        // The reminder's radius is used only for an existing place; a new one starts at 500.
        mArguments.radius = isNullAddr && (reminder != null) ? reminder.getRadius() : 500;
        // An existing place opens straight into the map with settings. Otherwise the map starts in
        // never-touched mode until a destination is reported.
        mArguments.mode = (isNullAddr) ? LocationArguments.MODE_MAP
                    : LocationArguments.MODE_MAP_NERVER_TOUCHED;

        // Every fresh start begins the dialog chain at its first step.
        mArguments.showingDialog = SHOW_GPS_CONTRACT_DIALOG;

    }

    /**
     * Creates the map manager and connects its callbacks to mArguments. A native library link
     * failure in onCreate is logged and setup continues.
     */
    @SuppressWarnings("deprecation")
    private void initGaodeManager(Bundle savedInstanceState) {
        mExtendGaodeManager = new ExtendGaodeManager(this);
        try {
            mExtendGaodeManager.onCreate(savedInstanceState);
        } catch (UnsatisfiedLinkError e) {
            AppLogger.w(TAG, "initGaodeManager link error");
        }

        mExtendGaodeManager.setType(mArguments.type);
        mExtendGaodeManager.setOnDestinationChangedListener(
                new ExtendGaodeManager.OnDestinationChangedListener() {
                    @Override
                    public void onDestinationChanged(AddressInfo addressInfo) {
                        // The first destination report leaves never-touched mode, so the radius
                        // and validity settings appear.
                        if (mArguments.mode == LocationArguments.MODE_MAP_NERVER_TOUCHED) {
                            mArguments.mode = LocationArguments.MODE_MAP;
                            switchView();
                        }
                        if (addressInfo == null
                                || TextUtils.isEmpty(addressInfo.getFormatAddress())) {
                            return;
                        }
                        if (mDisplayNameTextView == null) {
                            return;
                        }
                        // if point position is not changed, not refresh text
                        if (Double.compare(addressInfo.getLat(),
                                    mArguments.currentdest.getLat()) == 0
                                        && Double.compare(addressInfo.getLon(),
                                            mArguments.currentdest.getLon()) == 0) {
                            return;
                        }
                        // Saving is enabled on the first real change, and the toolbar is rebuilt
                        // so the end icon picks up the new state.
                        if (!mArguments.mIsCanSave) {
                            mArguments.mIsCanSave = true;
                            setupActionBar();
                        }
                        mArguments.currentdest.copyForm(addressInfo);
                        mIsEnableTextWatcher = false;
                        setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView,
                                mArguments.currentdest.getFormatAddress());
                        mIsEnableTextWatcher = true;
                    }

                });
        // Saving is enabled only when the radius actually changes. The radius is stored in
        // mArguments so it survives recreation.
        mExtendGaodeManager.setOnCheckedRadiusChangeListener(
                new ExtendGaodeManager.OnCheckedRadiusChangeListener() {

                    @Override
                    public void onCheckedRaiusChange(final float current,
                            final float from) {
                        if (!mArguments.mIsCanSave && Float.compare(current, from) != 0) {
                            mArguments.mIsCanSave = true;
                            setupActionBar();
                        }
                        mArguments.radius = current;

                    }
                });

    }

    /**
     * Builds the whole screen in a fixed order. restoreData needs the search view, and
     * initScaleAndFocusable needs the seek bar and the lists. The connectivity receiver is
     * registered last and unregistered in onDestroy.
     */
    private void initViewAndAdapter() {
        ViewGroup dataView = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.layout_reminder_location_setup_fragment, null);
        setContentView(dataView);
        Window window = getWindow();
        if (null != window) {
            DeviceUtils.setupWindow(window, this);
        }

        // reset tool bar
        mHnToolBar = (HwToolbar) findViewById(R.id.hwtoolbar_reminder_location_setup);
        mHnToolBar.setTitle(R.string.title_location_setup);

        // Adds top padding equal to the status bar height when the device needs it.
        if ((mHnToolBar != null) && DeviceUtils.isStatusBarPaddingNeeded(this)) {
            int marginTop = DeviceUtils.getStatusBarHeight(this);
            mHnToolBar.setPadding(0, marginTop, 0, 0);
        }
        setActionBar(mHnToolBar);

        // display edit text
        initDisplayNameTextView(dataView);

        // whole map view
        initMapModeView(dataView);

        // known address and history record
        mknownAddDivider = findViewById(R.id.known_address_divider);
        // history
        mHistoryContainer = findViewById(R.id.history_container);
        mHistoryContainer.setBackgroundColor(getResources().getColor(R.color.magic_transparent));
        mHistoryTitle = (TextView) findViewById(R.id.title_left);
        mHistoryTitle.setText(R.string.histor_record);
        mClearHistory = (TextView) findViewById(R.id.action_right);

        // Treats the theme as dark when the two color resources differ, and then uses the dark
        // clear-history background.
        int clearHistoryNormalResId = R.drawable.history_address_clear;
        int actionBarBackGrdLight = getColor(R.color.magic_black);
        int actionBarBackGrdDark = getColor(33882500);
        final boolean isDarkStyle = (actionBarBackGrdLight != actionBarBackGrdDark);
        if (isDarkStyle) {
            clearHistoryNormalResId = R.drawable.history_address_clear_dark;
        }
        mClearHistory.setBackgroundResource(clearHistoryNormalResId);
        mClearHistory.setText(R.string.empty_all_history);

        // Clears the stored history first, then the in-memory list, and hides the history section
        // and its divider.
        mClearHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HistoryAddressProvider.clearHistory(LocationSetupActivity.this);

                mHistoAdapter.getAddressesList().clear();
                mHistoryContainer.setVisibility(View.GONE);
                mknownAddDivider.setVisibility(View.GONE);
                mHistoAdapter.notifyDataSetChanged();
            }
        });

        initNoSuggest();
        // init r.radius string array
        String[] radiusString = getResources().getStringArray(R.array.tool_bar_display_arrays);
        TextView s = (TextView) findViewById(R.id.tool_500);
        s.setText(radiusString[0]);
        TextView m = (TextView) findViewById(R.id.tool_1000);
        m.setText(radiusString[1]);
        TextView l = (TextView) findViewById(R.id.tool_2000);
        l.setText(radiusString[2]);

        // restore all text and edit text
        restoreData();

        initScaleAndFocusable();

        // net work state
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWork, intentFilter);
    }

    /**
     * Public entry point that allows the map toast.
     */
    public void switchView() {
        switchView(true);
    }

    /**
     * Each mode shows one panel and hides the others. An unknown mode leaves visibility unchanged
     * but still sets the hint. Never-touched mode uses a hint that mentions the long touch.
     */
    private void switchView(final boolean isShowingToast) {
        if (mArguments.mode == LocationArguments.MODE_LIST_HOC) {
            switchViewWhenModeListHoc();
        } else if (mArguments.mode == LocationArguments.MODE_LIST_SUGGEST) {
            switchViewWhenModeListSuggest();
        } else if (mArguments.mode == LocationArguments.MODE_MAP) {
            switchViewWhenModeMap(isShowingToast);
        } else if (mArguments.mode == LocationArguments.MODE_NO_SUGGEST) {
            switchViewWhenModeNoSuggest();
        } else if (mArguments.mode == LocationArguments.MODE_MAP_NERVER_TOUCHED) {
            switchViewWhenModeMapNeverTouched(isShowingToast);
        } else if (mArguments.mode == LocationArguments.MODE_POINT_SEARCHING) {
            switchViewWhenModePointSearching();
        }
        int hintId = R.string.hint_search_position;
        if (mArguments.mode == LocationArguments.MODE_MAP_NERVER_TOUCHED) {
            hintId = R.string.hint_search_position_long_touch;
        }
        mDisplayNameTextView.setQueryHint(getString(hintId));
    }

    /**
     * Hides the map and lists while a point search runs.
     */
    private void switchViewWhenModePointSearching() {
        mMapContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the map without the radius and validity settings and turns off the map manager's
     * extras except long click.
     */
    private void switchViewWhenModeMapNeverTouched(final boolean isShowingToast) {
        mMapContainer.setVisibility(View.VISIBLE);
        mValidatedateSettingsView.setVisibility(View.GONE);
        mSettingsDivder.setVisibility(View.GONE);
        mSeekBarContainer.setVisibility(View.GONE);
        mExtendGaodeManager.disableShowingExtrasExceptLongClick();
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.GONE);
        if (isShowingToast) {
            mToastInstance.show();
        }
    }

    private void switchViewWhenModeListHoc() {
        mMapContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.VISIBLE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.GONE);
    }

    private void switchViewWhenModeListSuggest() {
        mMapContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.VISIBLE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.GONE);
    }

    /**
     * Only type 2 reminders show the validity row, its divider and the radius seek bar.
     */
    private void switchViewWhenModeMap(final boolean isShowingToast) {
        mMapContainer.setVisibility(View.VISIBLE);
        if (mArguments.type == 2) {
            mValidatedateSettingsView.setVisibility(View.VISIBLE);
            mSettingsDivder.setVisibility(View.VISIBLE);
            mSeekBarContainer.setVisibility(View.VISIBLE);
        } else {
            mValidatedateSettingsView.setVisibility(View.GONE);
            mSettingsDivder.setVisibility(View.GONE);
            mSeekBarContainer.setVisibility(View.GONE);
        }
        mExtendGaodeManager.enableShowingExtras();
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.GONE);
        if (isShowingToast) {
            mToastInstance.show();
        }
    }

    private void switchViewWhenModeNoSuggest() {
        mMapContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.VISIBLE);
        mLocSearchingContainer.setVisibility(View.GONE);
    }

    /**
     * Reads the history list off the main thread and appends it to the history adapter on
     * completion. The section and divider are shown only when the list ends up non-empty; a null
     * result leaves the list unchanged.
     */
    class AsynTask extends AsyncTask<Void, Void, ArrayList<AddressInfo>> {
        @Override
        protected ArrayList<AddressInfo> doInBackground(Void... params) {
            AppLogger.i(TAG,
                    "begin load history at time: " + System.currentTimeMillis());
            ArrayList<AddressInfo> list = HistoryAddressProvider
                    .queryHistoryList(getApplicationContext());
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<AddressInfo> result) {
            AppLogger.i(TAG, "end load history at time: " + System.currentTimeMillis());
            if (result != null) {
                mHistoAdapter.getAddressesList().addAll(result);
                mHistoAdapter.notifyDataSetChanged();
            }
            if (mHistoAdapter.getAddressesList().size() > 0) {
                mHistoryContainer.setVisibility(View.VISIBLE);
                mknownAddDivider.setVisibility(View.VISIBLE);
            } else {
                mHistoryContainer.setVisibility(View.GONE);
                mknownAddDivider.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Called once from onCreate; calling it again on the same task would fail, because an
     * AsyncTask cannot execute twice.
     */
    private void beginLoadHistory() {
        if (mLoadTask == null) {
            mLoadTask = new AsynTask();
        }
        mLoadTask.execute();
    }

    /**
     * setup actionbar resources and listeners
     */
    @SuppressWarnings("deprecation")
    private void setupActionBar() {
        ActionBarEx.setStartIcon(getActionBar(), mHnToolBar, true, getDrawable(R.drawable.ic_back),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrientationUtils.reportCancel(LocationSetupActivity.this);
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

        ActionBarEx.setEndIcon(getActionBar(), mHnToolBar,
                mArguments.mIsCanSave,
             null,
             new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       setToolBarEcnIcon(v);
                   }
            });

        // for modify  reminder Update this element status
        Reminder reminder = null;
        if (getIntent() != null) {
            reminder = (Reminder) androidx.core.app.b_2.a(getIntent(), "current_reminder");
        }
        int reminderType = reminder != null ? reminder.getType() : 2;
        switch (reminderType) {
        case 2:
            mHnToolBar.setTitle(R.string.title_location_setup);
            break;
        case 3:
            mHnToolBar.setTitle(R.string.title_smart_location_setup);
            break;
        default:
            break;
        }

    }

    /**
     * Starts the network check, which then chains to the location-service step, and loads the
     * known addresses without waiting for either.
     */
    private void showUserContractDialogOrBeginLoading() {
        AppLogger.i(TAG, "showUserContractDialogOrBeginLoading at time:"
                    + String.valueOf(System.currentTimeMillis()));
        mHandler.sendEmptyMessage(SHOW_NETWORK_DIALOG);
        beginLoadingLocationContent();

    }

    /**
     * Records SHOW_ORIENTATE_DIALOG as pending so a recreated activity shows the dialog again. The
     * title names a position reminder for type 2 and a smart reminder otherwise. Cancelling
     * reaches onCancel and closes the screen.
     */
    @SuppressLint("InflateParams")
    private void showOrientateServieDialog() {
        mArguments.showingDialog = SHOW_ORIENTATE_DIALOG;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        boolean isPositionReminder =
                (mArguments.type == 2);
        String titleStr = getString(R.string.dialog_notepad_location,
                getString(isPositionReminder ? R.string.to_place_remind
                        : R.string.intelligent_out_remind));
        View view =
                getLayoutInflater().inflate(R.layout.agreement_gps, null, false);
        TextView title = (TextView) view.findViewById(R.id.gps_agreement_title);
        title.setText(titleStr);
        TextView dialogContent = (TextView) view.findViewById(R.id.gps_agreement);
        dialogContent.setText(R.string.orientate_dialog_content);
        dialog.setView(view);
        dialog.setNegativeButton(R.string.button_forbid, mOrientateSettingListener);
        dialog.setPositiveButton(R.string.hn_grantpermission_dlg_set, mOrientateSettingListener);
        dialog.setOnCancelListener(this);
        mOrientateServieDialog = dialog.create();
        if (null != mOrientateServieDialog && !isFinishing()) {
            mOrientateServieDialog.show();
        }
    }

    /**
     * Either button clears the pending step. "Set" opens the location settings and flags a reload
     * for the next onResume; "forbid" closes the screen.
     */
    DialogInterface.OnClickListener mOrientateSettingListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog,
                int which) {
            mArguments.showingDialog = -1;
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.settings");
                DeviceUtils.startActivitySafely(LocationSetupActivity.this, intent);
                isReloadLoadLocation = true;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                break;
            default:
                break;
            }
        }
    };

    DialogInterface.OnClickListener mNetworkSettingListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog,
                int which) {
            mArguments.showingDialog = -1;
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.setPackage("com.android.settings");
                DeviceUtils.startActivitySafely(LocationSetupActivity.this, intent);
                mHandler.sendEmptyMessage(SHOW_ORIENTATE_DIALOG);
                isReloadLoadLocation = true;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Skips null dialogs, dialogs not showing, and any dialog while the activity is finishing. An
     * IllegalArgumentException from dismiss is only logged.
     */
    private void dismissDialog(AlertDialog... alertDialogs) {
        for (final AlertDialog dialog : alertDialogs) {
            try {
                if ((dialog != null) && dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                AppLogger.w(TAG, "dismissDialog IllegalArgumentException");
            }
        }

    }

    /**
     * Cancelling the location-service dialog closes the whole screen.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Created during construction, so it handles messages on the main thread. The GPS-contract
     * step leads to the network step. That step shows the offline prompt if needed and then posts
     * the location-service step, which opens its dialog only when the service is off.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void  handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            switch (inputMessage.what) {
            case SHOW_NETWORK_DIALOG:
                boolean networkOn = RemindUtils.isNetworkConnected(getBaseContext());
                if (!networkOn) {
                    hideOrShowNetworkPrompt(false);
                }
                mHandler.sendEmptyMessage(SHOW_ORIENTATE_DIALOG);

                break;
            // Nothing is shown when the location service is already on.
            case SHOW_ORIENTATE_DIALOG:
                boolean orientateOn = RemindUtils.isOrientateServiceOn(getBaseContext());
                if (!orientateOn) {
                    showOrientateServieDialog();
                }
                break;
            case SHOW_GPS_CONTRACT_DIALOG:
                showUserContractDialogOrBeginLoading();
                break;
            case NET_LINK:
                mNetUnavailablePromp.setText(R.string.map_neterror_text);
                boolean netWorkOnLine = RemindUtils.isNetworkConnected(getBaseContext());
                hideOrShowNetworkPrompt(netWorkOnLine);
                break;
            case REFRESH_HILIGHT_SEARCH:
                refreshHilightResult(inputMessage);
                break;
            default:
                break;
            }
        }

    };

    /**
     * Online hides the prompt and shows the search bar, and offline does the reverse. It does
     * nothing until initScaleAndFocusable has found the prompt view.
     */
    private void hideOrShowNetworkPrompt(final boolean networkOn) {

        if (mNetUnavailable != null && mSearchLayout != null) {
            mNetUnavailable.setVisibility(networkOn ? View.GONE : View.VISIBLE);
            mSearchLayout.setVisibility(networkOn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Updates the network prompt on every connectivity broadcast while the activity is registered.
     */
    private BroadcastReceiver mNetWork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                                Intent intent) {

            if (intent == null) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean netConnected = RemindUtils.isNetworkConnected(getBaseContext());
                hideOrShowNetworkPrompt(netConnected);
            }
        }
    };

    /**
     * Builds the result reminder from currentdest and finishes with RESULT_OK. A null address text
     * becomes "". Type 2 also gets the radius from the map manager, the validity, the current time
     * as start and the updated flag. Other types carry only the coordinates and text.
     */
    private void setToolBarEcnIcon(View v) {
        // result data
        Intent intent = new Intent();
        Reminder reminder = new Reminder();

        reminder.setLatitude(mArguments.currentdest.getLat());
        reminder.setLongitude(mArguments.currentdest.getLon());
        if (mArguments.currentdest.getFormatAddress() == null) {
            mArguments.currentdest.setFormatAddress("");
        }
        reminder.setFormattedAddress(mArguments.currentdest.getFormatAddress());
        // add new condition to judge according to type
        if (mArguments.type == 2) {
            reminder.setType(2);
            reminder.setRadius(mExtendGaodeManager.getRadius());
            reminder.setValidateDate(mArguments.validateDate);
            reminder.setStartTime(System.currentTimeMillis());
            reminder.setUpdated(true);
            int mode = 0;
            boolean isAddPlanMode = false;
            Intent currentIntent = getIntent();
            if (currentIntent != null) {
                mode = IntentUtils.getIntExtra(currentIntent, "mode", 0);
                isAddPlanMode = IntentUtils.getBooleanExtra(currentIntent,
                        "GeoAlarm_create", false);
            }
            intent.putExtra("GeoAlarm_create", isAddPlanMode);
            // In mode 2 the new place is checked against the last saved reminder. A non-zero code
            // returns without a result, so the screen stays open.
            if (mode == 2 && mArguments.type == 2) {
                Reminder tempReminder = (Reminder) androidx.core.app.b_2.a(currentIntent,
                        "last_saved_reminder");
                int vertifyCode = NoteManager.checkReminderConflict(this, null, tempReminder,
                        reminder, true);
                if (vertifyCode != 0) {
                    return;
                }
                intent.putExtra("last_saved_reminder",
                        reminder);
            }
            // Gives the reminder a new UUID when it has none.
            if (TextUtils.isEmpty(reminder.getUuid())) {
                reminder.setUuid(NotePadAlert.generateUuid());
            }
            intent.putExtra("current_reminder", reminder);
            int areatype = 0;
            int timetype = 2;

            // Reports the radius bucket: 500 gives 0, 1000 gives 1, 2000 gives 2, and any other
            // value keeps 0. The cast truncates, so 999.9 counts as 999.
            if ((int) reminder.getRadius() == 500) {
                areatype = 0;
            } else if ((int) reminder.getRadius() == 1000) {
                areatype = 1;
            } else if ((int) reminder.getRadius() == 2000) {
                areatype = 2;
            }

            OrientationUtils.reportEvent(this, 22,
                    "{EVENT_LOCATION_REMINDER_AREA_TYPE:" + areatype + "}");

            // Reports the validity bucket from whole days, for example 259200000 ms / 86400000 = 3
            // days, giving 2. One day gives 0, two gives 1, seven gives 3, and any other count
            // keeps the default of 2.
            if ((int) (reminder.getValidateDate()
                    / ONE_DAY_LONG_INMILLS) == 1) {
                timetype = 0;
            } else if ((int) (reminder
                    .getValidateDate() / ONE_DAY_LONG_INMILLS) == TWO_TIMES) {
                timetype = 1;
            } else if ((int) (reminder
                    .getValidateDate() / ONE_DAY_LONG_INMILLS) == THREE_TIMES) {
                timetype = 2;
            } else if ((int) (reminder
                    .getValidateDate() / ONE_DAY_LONG_INMILLS) == SEVEN_TIMES) {
                timetype = 3;
            }

            OrientationUtils.reportEvent(this, 23,
                    "{EVENT_LOCATION_REMINDER_TIME_TYPE:" + timetype + "}");
            OrientationUtils.reportLocationReminderInput(this);
        } else { // for smart reminder location setup
            intent.putExtra("current_reminder", reminder);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Refills the search field for the restored mode. Suggest mode leaves the watcher on, so the
     * restored text starts a fresh search. Map mode, and type 3 in list mode, show the destination
     * title. No-suggest mode shows the old query without searching.
     */
    private void restoreData() {
        boolean isSmartEmpty = (mArguments.mode == LocationArguments.MODE_LIST_HOC)
            && (mArguments.type == 3);
        if (mArguments.mode == LocationArguments.MODE_LIST_SUGGEST) {
            if (!TextUtils.isEmpty(mArguments.searchText)) {
                setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView, mArguments.searchText);
            }
        } else if (mArguments.mode == LocationArguments.MODE_MAP || isSmartEmpty) {
            if (!TextUtils.isEmpty(mArguments.currentdest.getFormatAddress())) {
                mIsEnableTextWatcher = false;
                setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView, mArguments.currentdest.getFormatAddress());
                mIsEnableTextWatcher = true;
            }
        } else if (mArguments.mode == LocationArguments.MODE_NO_SUGGEST) {
            if (!TextUtils.isEmpty(mArguments.searchText)) {
                mIsEnableTextWatcher = false;
                setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView, mArguments.searchText);
                mIsEnableTextWatcher = true;
            }
        }
    }

    /**
     * sets the part of the text before the first address separator as search query
     *
     * @param mSearchView the search view to fill
     * @param newText the text will set in it
     */
    private void setTextAndMoveSelectionToEndForSearch(SearchView mSearchView,
            String newText) {
        if (mSearchView == null || TextUtils.isEmpty(newText)) {
            return;
        }
        String address = newText.split(ADDRESS_SEPRATOR)[0];
        mSearchView.setQuery(address, false);
    }

    /**
     * The orientation requests are applied in order, so a later one overrides an earlier one:
     * landscape for desktop, then portrait where preferred on small or fixed screens, then sensor
     * wherever rotation is supported.
     */
    @Override
    public void onResume() {
        if (HnNotePadApplication.isDesktopMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (DeviceUtils.isPortraitPreferred(this)
                            && (!DeviceUtils.isLargeScreen() || !DeviceUtils.isRotationSupported())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (DeviceUtils.isRotationSupported()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onResume();
        mExtendGaodeManager.onResume();
        // Returning from a settings screen reruns the network check and the address loading.
        if (isReloadLoadLocation) {
            isReloadLoadLocation = false;
            showUserContractDialogOrBeginLoading();
        }

    }

    /**
     * Drops pending handler messages so no dialog opens after destruction, stops the map and the
     * history task, and closes dialogs. The receiver may be unregistered when onCreate returned
     * early, hence the catch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mExtendGaodeManager != null) {
            mExtendGaodeManager.onDestroy();
        }
        if (mLoadTask != null && !mLoadTask.isCancelled()) {
            mLoadTask.cancel(true);
        }
        dismissDialog(mNetWorkConnectDialog, mOrientateServieDialog);
        try {
            unregisterReceiver(mNetWork);
        } catch (IllegalArgumentException e) {
            AppLogger.d(TAG, "receviver is not register");
        }
    }

    /**
     * Escape acts as back only in desktop mode; the key is still passed to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode,
            KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (HnNotePadApplication.isDesktopMode(getApplicationContext())) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mExtendGaodeManager.onPause();
    }

    /**
     * Saves mArguments under EXTRA_KEY_ARGUMENTS for buildArguments and lets the map manager save
     * its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_ARGUMENTS, mArguments);
        mExtendGaodeManager.onSaveInstanceState(outState);
    }

    /**
     * Typing calls beginSearchInterestedPoint. Submitting searches the current query, hides the
     * keyboard and consumes the event.
     */
    private void initDisplayNameTextView(ViewGroup dataView) {
        mSearchLayout = dataView.findViewById(R.id.search_view_layout);
        mDisplayNameTextView = (SearchView) dataView.findViewById(R.id.real_search_view);
        int padding = DeviceUtils.getDimensionPixelSize(this, 33620168)
                - DeviceUtils.dpToPx(this, SEARCH_PADING);
        // search view padding
        mDisplayNameTextView.setPadding(padding, 0, padding, 0);

        mDisplayNameTextView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                beginSearchInterestedPoint(newText);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                beginSearchInterestedPoint(mDisplayNameTextView.getQuery());
                InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mDisplayNameTextView.getWindowToken(), 0);
                return true;
            }
        });

        // In any mode other than never-touched, the first touch only sets the flag. In
        // never-touched mode the first ACTION_DOWN switches to the known-address list. Returning
        // false lets the field still take focus.
        mDisplayNameTextView.getSearchSrcTextView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v,
                    MotionEvent event) {
                final boolean isActionDown = (event != null
                                    && event.getAction() == MotionEvent.ACTION_DOWN);
                if (!mArguments.isAddressDisplayTextEverTouched
                        && mArguments.mode != LocationArguments.MODE_MAP_NERVER_TOUCHED) {
                    mArguments.isAddressDisplayTextEverTouched = true;
                }
                if (isActionDown && !mArguments.isAddressDisplayTextEverTouched) {
                    mArguments.isAddressDisplayTextEverTouched = true;
                    mArguments.mode = LocationArguments.MODE_LIST_HOC;
                    switchView();
                }
                return false;
            }
        });
    }

    /**
     * The text is recorded even with the watcher off, so the saved state holds what the field
     * shows. Empty text returns to the known-address list.
     */
    private void beginSearchInterestedPoint(CharSequence newText) {
        mArguments.searchText = TextUtils.isEmpty(newText) ? ""
                : String.valueOf(newText);
        if (!mIsEnableTextWatcher) {
            return;
        }
        if (!TextUtils.isEmpty(newText)) {
            beginSearchInterestedPointIfTextWwtchEnable(newText);
        } else {
            mArguments.mode = LocationArguments.MODE_LIST_HOC;
            switchView();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void beginSearchInterestedPointIfTextWwtchEnable(CharSequence newText) {

        mArguments.mode = LocationArguments.MODE_POINT_SEARCHING;
        switchView();
        mExtendGaodeManager.searchInterestingPoint(newText.toString(), "",
                new ExtendGaodeManager.OnInterestingPointResult() {

                    @Override
                    public void onTipsSearched(List<HnPoiItem> soList, String tips) {
                        AppLogger.i(TAG, "onTipsSearched:" + Thread.currentThread().getId());
                        if (TextUtils.isEmpty(tips) || !tips
                                .equals(mDisplayNameTextView.getQuery().toString())) {
                            return;
                        }

                        mSuggestionList.getAddressesList().clear();

                        if (soList == null || soList.size() == 0) {
                            mArguments.mode = LocationArguments.MODE_NO_SUGGEST;
                            switchView();
                            mSuggestionList.notifyDataSetChanged();

                        } else {
                            // The list panel is switched to only once, not again for each result
                            // batch.
                            if (mArguments.mode != LocationArguments.MODE_LIST_SUGGEST) {
                                mArguments.mode = LocationArguments.MODE_LIST_SUGGEST;
                                switchView();
                            }
                            List<String> nameList = new ArrayList<String>(DEFAULT_LIST_SIZE);
                            int listSize = soList.size();
                            for (int i = 0; i < listSize; i++) {
                                // filt name list
                                String name = soList.get(i).getTitle();
                                if (TextUtils.isEmpty(name) || nameList.contains(name)) {
                                    continue;
                                } else {
                                    nameList.add(name);
                                }
                                AddressInfo info = new AddressInfo();
                                info.setLat(soList.get(i).getLatitude());
                                info.setLon(soList.get(i).getLongitude());
                                String city = soList.get(i).getSnippet();
                                if (!TextUtils.isEmpty(city)) {
                                    name = new StringBuilder()
                                        .append(name)
                                        .append(ADDRESS_SEPRATOR)
                                        .append(city)
                                        .toString();
                                }
                                info.setFormatAddress(name);
                                info.setImageResource(R.drawable.ic_location);
                                info.setTag(tips);
                                mSuggestionList.getAddressesList().add(info);
                            }
                            mSuggestionList.notifyDataSetChanged();
                            // end list autocomplete
                        }
                    }
                });
    }

    /**
     * Places the map manager's view in the map container and sets up the validity row and the
     * three lists. The saved validity is matched with binarySearch: two days gives index 1, while
     * five days is not found and resets to three days at index 2.
     */
    private void initMapModeView(ViewGroup dataView) {
        mMapContainer = (ViewGroup) dataView.findViewById(R.id.map_tools_container);
        final FrameLayout mapContainer = (FrameLayout) mMapContainer
            .findViewById(R.id.map_container);
        mapContainer.addView(mExtendGaodeManager.getContentView());

        mSettingsDivder = mMapContainer.findViewById(R.id.settings_divider);
        mValidatedateSettingsView = (SettingsItemView) dataView.findViewById(
                R.id.validate_settings);
        mValidatedateSettingsView.setPopupDialogTitle(R.string.selected_validate_date);
        mSettingsValue = new long[] {
            (DateUtils.DAY_IN_MILLIS),
            (DateUtils.DAY_IN_MILLIS + DateUtils.DAY_IN_MILLIS),
            (DateUtils.DAY_IN_MILLIS + DateUtils.DAY_IN_MILLIS + DateUtils.DAY_IN_MILLIS),
            (DateUtils.WEEK_IN_MILLIS)
        };
        int index = Arrays.binarySearch(mSettingsValue, mArguments.validateDate);
        if (index < 0) {
            mArguments.validateDate = mSettingsValue[TWO_TIMES];
            index = TWO_TIMES;
        }
        mValidatedateSettingsView.setValueArray(
                getResources().getStringArray(R.array.settings_item_validate_date), index);
        // The chosen index selects the milliseconds from mSettingsValue; the first change also
        // enables saving.
        mValidatedateSettingsView.setValueChangeListener(
                new SettingsItemView.OnValueChangeListener() {

                    @Override
                    public void onValueChange(TextView settingItem,
                                    String item,
                                    int index) {
                        mArguments.validateDate = mSettingsValue[index];
                        if (!mArguments.mIsCanSave) {
                            mArguments.mIsCanSave = true;
                            setupActionBar();
                        }
                    }
                });

        mLocSearchingContainer = (LinearLayout) dataView
                .findViewById(R.id.location_searching_container);
        mSuggestListContainer = (ViewGroup) dataView
                    .findViewById(R.id.suggest_address_list_container);
        mListAddressContainer = (LinearLayout) dataView.findViewById(R.id.list_address_container);

        mHOCAddressListView = (HwRecyclerView) mListAddressContainer
                    .findViewById(R.id.known_addresseslist);
        // Each list gets its own vertical layout manager and shares the same click handler; none
        // take focus in touch mode.
        mHOCAddressListView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mHOCAddressListView.setAdapter(mHOCAdapter);
        mHOCAdapter.setItemClickListener(mOnItemcClickListener);

        mHOCAddressListView.setFocusableInTouchMode(false);

        mHistoryListView = (HwRecyclerView) mListAddressContainer
                .findViewById(R.id.history_addresseslist);
        mHistoryListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        mHistoryListView.setAdapter(mHistoAdapter);
        mHistoAdapter.setItemClickListener(mOnItemcClickListener);
        mHistoryListView.setFocusableInTouchMode(false);

        mSuggestListView = (HwRecyclerView) dataView.findViewById(R.id.suggest_address_list);
        mSuggestListView
                .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                        false));
        mSuggestListView.setAdapter(mSuggestionList);
        mSuggestionList.setItemClickListener(mOnItemcClickListener);
        mSuggestListView.setFocusableInTouchMode(false);
    }

    /**
     * Finds the no-suggestion notice and sets up the three-position radius seek bar.
     */
    private void initNoSuggest() {
        mNoSuggestNotifyView = (View) findViewById(R.id.no_suggest_location_container);
        mSeekBarContainer = (View) findViewById(R.id.map_seekbar_container);
        mSquerBar = (SeekBar) findViewById(R.id.squer_seekbar);
        mSquerBar.setMax(SCALE_2_MAX);
        mSquerBar.setTip(false, SCALE_2_MAX, true);
        mSquerBar
                .setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(android.widget.SeekBar seekBar,
                            int progress,
                            boolean fromUser) {
                        // Only user drags change the radius, so setProgress in
                        // initScaleAndFocusable does not trigger a toast. An unknown progress
                        // would pass radius 0 to the map manager.
                        if (fromUser) {

                            float radius = 0;
                            switch (progress) {
                            case DISTANCE_SMALL:
                                radius = mScale[SCALE_0];
                                break;
                            case DISTANCE_MIDDLE:
                                radius = mScale[SCALE_1];
                                break;
                            case DISTANCE_BIG:
                                radius = mScale[SCALE_2_MAX];
                                break;
                            default:
                                break;
                            }
                            mExtendGaodeManager.setRadius(radius);
                            Toast.makeText(LocationSetupActivity.this,R.string.
                                    lcoation_radius_change_notify,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    /**
     * Applies the highlighted span only while the TextView's tag still equals the key it was built
     * for. A view recycled for another item has a different or null tag and is left alone.
     */
    private void refreshHilightResult(final Message msg) {
        if (msg == null) {
            AppLogger.e(TAG, "msg invlid");
            return;
        }
        Object view = msg.obj;
        if (view instanceof TextView && ((TextView) view).getTag() instanceof String
                && ((TextView) view).getTag().equals(msg.getData().getString(HILIGHT_KEY_MSG_KEY))) {
            final TextView realView = (TextView) view;
            realView.setText(((Bundle) msg.getData()).getCharSequence(HILIGHT_SPAN_MSG_KEY));
        }
    }
}
