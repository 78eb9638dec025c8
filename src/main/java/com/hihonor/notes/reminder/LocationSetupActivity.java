/*
 * Activity that lets the user pick the place for a location reminder and returns it as a Reminder
 * in the result intent. The user can type a search, tap a current-position, home, office, history
 * or suggested address, or touch the map. All screen state lives in one Parcelable
 * LocationArguments, which is saved and restored across recreation; its mode field picks which of
 * six layouts switchView shows. ExtendGaodeManager owns the map and the geocoding calls, and its
 * callbacks fill the adapters and update the chosen address. A Handler chains the network and
 * location-service prompts and applies highlighted text built on a pool thread.
 */
package com.hihonor.notes.reminder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.SearchView;
import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.util.DeviceTypeHelper;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.ToolbarUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.EncryptUtil;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.maplibapi.services.HnPoiItem;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.alerts.NotePadAlert;
import com.hihonor.notes.reminder.GeoAlarmContract.AddressInfo;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnCancelListener so that cancelling the orientation dialog finishes the screen, the
 * same as its negative button.
 */
public class LocationSetupActivity extends BaseWideColorActivity implements DialogInterface.OnCancelListener {

    /**
     * Splits a formatted address into a title and an optional snippet. Suggestion rows are built
     * as title, separator, snippet, and only the part before the first separator is put into the
     * search box.
     */
    public static final String ADDRESS_SEPRATOR = ":";

    private static final int ARRAY_LENGTH = 2;

    /**
     * Initial capacity of each adapter's list and of the title list used to drop duplicate
     * suggestions.
     */
    private static final int DEFAULT_LIST_SIZE = 10;

    /**
     * Milliseconds between tapping the network prompt and the NET_LINK message that checks
     * connectivity again.
     */
    private static final int DELAY_TIME = 5000;

    /**
     * Seek bar progress positions; each maps to the mScale entry with the same index in
     * onProgressChanged and initScaleAndFocusable.
     */
    private static final int DISTANCE_BIG = 2;

    private static final int DISTANCE_MIDDLE = 1;

    private static final int DISTANCE_SMALL = 0;

    /**
     * Bundle key under which mArguments is saved in onSaveInstanceState and read back in
     * buildArguments.
     */
    private static final String EXTRA_KEY_ARGUMENTS = "location_arguments";

    /**
     * Bundle keys of a REFRESH_HILIGHT_SEARCH message: the spanned title text and the tag key it
     * was built for.
     */
    private static final String HILIGHT_SPAN_MSG_KEY = "hilight_span_msg";
    private static final String HILIGHT_KEY_MSG_KEY = "hilight_key_msg";

    /**
     * SharedPreferences file holding the home and office addresses, each stored AES-encrypted
     * under the caller's key.
     */
    private static final String HOME_AND_OCCICE_ADDRESS_PREFERENCE = "home_office";

    /**
     * View type for a row whose address has no snippet part; it uses the title-only layout.
     */
    private static final int ITEM_TYPE_TITLE = 1;

    /**
     * View type for a row with a title and a snippet; it is also returned for out-of-range
     * positions and empty addresses.
     */
    private static final int ITEM_TYPE_TITLE_ADDS = 2;

    /**
     * Handler message codes. The three SHOW_* codes are also stored in mArguments.showingDialog,
     * so a pending prompt can be sent again after recreation.
     */
    private static final int NET_LINK = 1204;

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000). The validity products are computed in int and
     * then widened; the largest, seven days, is 604,800,000, which stays below Integer.MAX_VALUE.
     */
    private static final int ONE_DAY_LONG_INMILLS = 86400000;

    private static final int REFRESH_HILIGHT_SEARCH = 1025;

    /**
     * Indices into mScale; SCALE_2_MAX is also the seek bar's maximum, giving three positions 0 to
     * 2.
     */
    private static final int SCALE_0 = 0;

    private static final int SCALE_1 = 1;

    private static final int SCALE_2_MAX = 2;

    private static final int SEARCH_PADDING = 12;

    /**
     * Day multipliers for the validity choices; TWO_TIMES is also the reverse-geocoding retry
     * limit and a list size in addHomeAddressInfoNocheck.
     */
    private static final int SEVEN_TIMES = 7;

    private static final int SHOW_GPS_CONTRACT_DIALOG = 1203;

    private static final int SHOW_NETWORK_DIALOG = 1201;

    private static final int SHOW_ORIENTATE_DIALOG = 1202;

    private static final String TAG = "LocationSetupActivity";

    private static final int THREE_TIMES = 3;

    private static final int TWO_TIMES = 2;

    /**
     * Part counts after splitting a formatted address on the separator: one part means title only,
     * two or more means a snippet follows.
     */
    private static final int TYPE_ADDRESS_LIST_SIZE_ONE = 1;

    private static final int TYPE_ADDRESS_LIST_SIZE_TWO = 2;

    private HwTextView mClearHistory;

    /**
     * Search box that shows either the typed query or the title of the chosen address.
     */
    private SearchView mDisplayNameTextView;

    /**
     * Known-address list holding the current position, home and office entries, each told apart by
     * its icon resource.
     */
    private HwRecyclerView mHOCAddressListView;

    /**
     * History block, shown only while the history adapter has rows.
     */
    private View mHistoryContainer;

    private HwRecyclerView mHistoryListView;

    private HwTextView mHistoryTitle;

    private HwToolbar mHnToolBar;

    private LinearLayout mListAddressContainer;

    /**
     * History loader, created once by beginLoadHistory and cancelled in onDestroy.
     */
    private AsynTask mLoadTask;

    private LinearLayout mLocSearchingContainer;

    /**
     * Map panel, visible in both map modes.
     */
    private ViewGroup mMapContainer;

    private View mNetSettings;

    private View mNetSettingsArror;

    /**
     * Prompt shown instead of the search layout while the network is down.
     */
    private View mNetUnavailable;

    private HwTextView mNetUnavailablePromp;

    private AlertDialog mNetWorkConnectDialog;

    private View mNoSuggestNotifyView;

    private AlertDialog mOrientateServieDialog;

    /**
     * Radius values read from resources, indexed by the SCALE_* constants.
     */
    private int[] mScale;

    private View mSearchLayout;

    private View mSeekBarContainer;

    /**
     * Validity durations in milliseconds, kept ascending so that Arrays.binarySearch works on
     * them.
     */
    private long[] mSettingsValue;

    /**
     * Three-position radius seek bar.
     */
    private HwSeekBar mSquerBar;

    private ViewGroup mSuggestListContainer;

    private HwRecyclerView mSuggestListView;

    /**
     * Toast built in onCreate and shown when a map mode is entered with showToast set.
     */
    private Toast mToastInstance;

    private SettingsItemView mValidateDateSettingsView;

    private View mknownAddDivider;

    private View mRoundBottomView;

    /**
     * Whole screen state kept as one Parcelable so it survives recreation. writeToParcel and the
     * Parcel constructor must read and write the same fields in the same order.
     */
    public static class LocationArguments implements Parcelable{

        /**
         * Defaults: known-address list mode, type 2, an empty destination, no pending dialog and
         * an empty query. radius stays 0 until buildArguments sets it.
         */
        public LocationArguments() {
            this.mode = MODE_LIST_HOC;
            this.type = 2;
            this.currentdest = new AddressInfo();
            this.validateDate = 0L;
            this.mIsCanSave = false;
            this.showingDialog = -1;
            this.searchText = "";
            this.isAddressDisplayTextEverTouched = false;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null parcel is ignored, so nothing is written.
            if (dest == null) {
                return;
            }
            // Order must match LocationArguments(Parcel); booleans are written as ints 1 or 0.
            dest.writeInt(this.mode);
            dest.writeInt(this.type);
            dest.writeParcelable(this.currentdest, 0);
            dest.writeLong(this.validateDate);
            dest.writeFloat(this.radius);
            dest.writeInt(this.mIsCanSave ? 1 : 0);
            dest.writeInt(this.showingDialog);
            dest.writeString(this.searchText);
            dest.writeInt(this.isAddressDisplayTextEverTouched ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by Bundle.getParcelable in buildArguments to rebuild the saved state.
         */
        public static final Parcelable.Creator<LocationArguments> CREATOR = new Parcelable.Creator<LocationArguments>() {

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
         * One of the MODE_* constants; switchView lays out the screen from it.
         */
        int mode;

        /**
         * Reminder type. Type 2 enables the radius and validity controls and fills them into the
         * result; type 3 changes the title and how restoreData fills the search box.
         */
        int type;

        AddressInfo currentdest;

        /**
         * Despite the name, this holds a duration in milliseconds chosen from mSettingsValue, not
         * a point in time.
         */
        long validateDate;

        /**
         * Radius last reported by the map manager, or 500 by default when no address was given.
         */
        float radius;

        /**
         * Enables the confirm icon in setupActionBar. It is set once the user picks an address or
         * changes the radius or validity, and every change must be followed by setupActionBar.
         */
        boolean mIsCanSave;

        /**
         * Message code of the prompt still open or still to be shown, or -1 for none. The dialog
         * listeners reset it to -1 once the user answers.
         */
        int showingDialog = -1;

        /**
         * Last query typed; it is restored into the search box in the suggestion and no-suggestion
         * modes.
         */
        String searchText;

        /**
         * Becomes true once the search text has been touched outside the never-touched map mode,
         * or on the first touch-down inside it.
         */
        boolean isAddressDisplayTextEverTouched;

        /**
         * Screen modes: the known list, the suggestion list, the full map, a no-result notice, the
         * map before any choice, and a searching indicator.
         */
        static final int MODE_LIST_HOC = 0;
        static final int MODE_LIST_SUGGEST = 1;
        static final int MODE_MAP = 2;
        static final int MODE_NO_SUGGEST = 3;
        /**
         * Map shown with its extras off except long click; the first destination change moves the
         * screen to MODE_MAP.
         */
        static final int MODE_MAP_NERVER_TOUCHED = 4;
        static final int MODE_POINT_SEARCHING = 5;

        /**
         * Starts from the same defaults as the no-argument constructor, so a null parcel still
         * gives a usable state.
         */
        public LocationArguments(Parcel source) {
            this.mode = MODE_LIST_HOC;
            this.type = 2;
            this.currentdest = new AddressInfo();
            this.validateDate = 0L;
            this.mIsCanSave = false;
            this.showingDialog = -1;
            this.searchText = "";
            this.isAddressDisplayTextEverTouched = false;
            if (source == null) {
                return;
            }
            this.mode = source.readInt();
            this.type = source.readInt();
            // Uses this class's loader so AddressInfo can be resolved when unparcelling.
            this.currentdest = (AddressInfo) source.readParcelable(getClass().getClassLoader());
            this.validateDate = source.readLong();
            this.radius = source.readFloat();
            // Booleans come back from the 1 or 0 ints written by writeToParcel.
            this.mIsCanSave = source.readInt() == 1;
            this.showingDialog = source.readInt();
            this.searchText = source.readString();
            this.isAddressDisplayTextEverTouched = source.readInt() == 1;
        }
    }

    /**
     * Turned off around programmatic setQuery calls. The query listener still records searchText,
     * but it starts no search and does not switch the mode.
     */
    boolean mIsEnableTextWatcher = true;

    ExtendGaodeManager mExtendGaodeManager = null;

    private EditText mSearchEditText = null;

    /**
     * The known-address adapter passes true to get the HOC title layout; the history and
     * suggestion adapters use the plain layout.
     */
    private AddressInfoAdapter mHOCAdapter = new AddressInfoAdapter(true);

    private AddressInfoAdapter mHistoAdapter = new AddressInfoAdapter(false);

    private AddressInfoAdapter mSuggestionList = new AddressInfoAdapter(false);

    private LocationArguments mArguments = new LocationArguments();

    private boolean isReloadLoadLocation = false;

    /**
     * Handles only changes the user makes: it maps the progress to a radius from mScale, sends it
     * to the map manager and shows a notice.
     */
    private com.hihonor.uikit.hwseekbar.widget.HwSeekBar.OnSeekBarChangeListener mSeekBarChangeListener
            = new com.hihonor.uikit.hwseekbar.widget.HwSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar, int progress,
                boolean fromUser) {
            if (fromUser) {
                float radius = 0;
                // For example, progress 1 takes mScale[1], the middle radius from the resource
                // array.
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
                Toast.makeText(LocationSetupActivity.this,
                        R.string.lcoation_radius_change_notify, Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onStartTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
        }
    };

    /**
     * Placeholder color; onCreate replaces it with the theme's active control color before any row
     * is bound.
     */
    private int mHighlightColor = -16776961;

    /**
     * Shared by all three lists. It copies the tapped address into the destination and shows its
     * title with the watcher off, so setQuery does not start a new search that would switch to
     * point-searching. Then it opens the map, drops a marker, hides the keyboard and enables
     * saving.
     */
    ItemClickListenerAdapter mOnItemcClickListener =
            new ItemClickListenerAdapter() {
                @Override
                public void onItemClick(AddressInfo info) {
                    mArguments.currentdest.copyForm(info);
                    mIsEnableTextWatcher = false;
                    setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView,
                            mArguments.currentdest.getFormatAddress());
                    mIsEnableTextWatcher = true;
                    mArguments.mode = LocationArguments.MODE_MAP;
                    switchView();
                    // The marker is placed only for a non-null entry; the mode switch and save
                    // flag apply in either case.
                    if (info != null) {
                        mExtendGaodeManager.putTipsOnMap(
                                new HnLatLonPoint(info.getLat(),
                                        info.getLon()));
                    }
                    InputMethodManager inputManager
                            = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(mDisplayNameTextView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    mArguments.mIsCanSave = true;
                    setupActionBar();
                }
            };

    /**
     * Clears the pending dialog so recreation does not show it again. The positive button opens
     * location settings and sets a flag so onResume restarts the prompt chain; the negative button
     * closes the screen.
     */
    DialogInterface.OnClickListener mOrientateSettingListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mArguments.showingDialog = -1;
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.settings");
                        CommonUtils.startActivitySafely(LocationSetupActivity.this, intent);
                        isReloadLoadLocation = true;
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        finish();
                    }
                }
            };

    /**
     * The positive button opens system settings and immediately queues the location-service check,
     * then flags onResume to run the chain again when the user returns.
     */
    DialogInterface.OnClickListener mNetworkSettingListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mArguments.showingDialog = -1;
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.setPackage("com.android.settings");
                        CommonUtils.startActivitySafely(LocationSetupActivity.this, intent);
                        mHandler.sendEmptyMessage(SHOW_ORIENTATE_DIALOG);
                        isReloadLoadLocation = true;
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        finish();
                    }
                }
            };

    /**
     * Runs on the thread that created the activity. It sequences the prompts (GPS contract, then
     * network, then location service) and applies highlight text posted from pool threads.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // When offline, only the inline prompt is shown and no dialog; the
                // location-service check is queued whether or not the network is up.
                case SHOW_NETWORK_DIALOG:
                    if (!RemindUtils.isNetworkConnected(getBaseContext())) {
                        hideOrShowNetworkPrompt(false);
                    }
                    mHandler.sendEmptyMessage(SHOW_ORIENTATE_DIALOG);
                    break;
                case SHOW_ORIENTATE_DIALOG:
                    // The dialog opens only when the location service is off.
                    if (!RemindUtils.isOrientateServiceOn(getBaseContext())) {
                        showOrientateServieDialog();
                    }
                    break;
                case SHOW_GPS_CONTRACT_DIALOG:
                    showUserContractDialogOrBeginLoading();
                    break;
                // Fires DELAY_TIME after the prompt is tapped: it restores the error text, then
                // shows the prompt or the search layout depending on connectivity at that moment.
                case NET_LINK:
                    mNetUnavailablePromp.setText(R.string.map_neterror_text);
                    hideOrShowNetworkPrompt(RemindUtils.isNetworkConnected(getBaseContext()));
                    break;
                case REFRESH_HILIGHT_SEARCH:
                    refreshHilightResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On each connectivity broadcast, shows either the search layout or the network prompt.
     */
    private BroadcastReceiver mNetWork = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean isNetConnected = RemindUtils.isNetworkConnected(getBaseContext());
                hideOrShowNetworkPrompt(isNetConnected);
            }
        }
    };

    /**
     * Opens the wireless settings screen through an explicit component; if that activity cannot be
     * found, the error is only logged.
     */
    private View.OnClickListener mNetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.putExtra("use_magic_ui", true);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$WirelessSettingsActivity"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                NotePadLog.e(TAG, "ActivityNotFoundException when enter setting to set network");
            }
        }
    };

    /**
     * Receives the AddressInfo of a tapped row.
     */
    public interface ItemClickListenerAdapter {
        void onItemClick(AddressInfo info);
    }

    /**
     * Receives the adapter position from a view holder; the adapter turns it into an AddressInfo.
     */
    public interface ItemClickListenerHolder {
        void onItemClick(int adapterPosition);
    }

    /**
     * Adapter shared by the known, history and suggestion lists; rows are AddressInfo entries
     * whose formatted address holds a title and an optional snippet.
     */
    public class AddressInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ItemClickListenerHolder {

        private List<AddressInfo> mAddressList;

        private ItemClickListenerAdapter mListener;

        private boolean mIsHoc = false;

        public AddressInfoAdapter(boolean isHoc) {
            this.mAddressList = new ArrayList<>(DEFAULT_LIST_SIZE);
            this.mIsHoc = isHoc;
        }

        /**
         * Returns the live list, not a copy; callers change it directly and then call
         * notifyDataSetChanged.
         */
        public List<AddressInfo> getAddressesList() {
            return mAddressList;
        }

        @Override
        public int getItemCount() {
            return mAddressList.size();
        }

        /**
         * The view type follows the split count. For example, "Park" gives one part and the
         * title-only type, while "Park:North Gate" gives two parts and the title-plus-snippet
         * type. String.split drops trailing empty parts, so "Park:" also counts as one part.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < 0 || position >= mAddressList.size()) {
                return ITEM_TYPE_TITLE_ADDS;
            }
            AddressInfo info = mAddressList.get(position);
            String[] addressTitles = null;
            if (info != null && !TextUtils.isEmpty(info.getFormatAddress())) {
                addressTitles = info.getFormatAddress().split(ADDRESS_SEPRATOR);
            }
            if (addressTitles != null && addressTitles.length == TYPE_ADDRESS_LIST_SIZE_ONE) {
                return ITEM_TYPE_TITLE;
            }
            return ITEM_TYPE_TITLE_ADDS;
        }

        /**
         * ItemViewTitleAddsHolder extends ItemViewTitleHolder, so for snippet rows both blocks
         * run: the title, icon and divider first, then the snippet.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < 0 || position >= mAddressList.size()) {
                return;
            }
            AddressInfo info = mAddressList.get(position);
            if (holder == null || info == null || info.getFormatAddress() == null) {
                return;
            }
            String[] addressTitles = info.getFormatAddress().split(ADDRESS_SEPRATOR);
            if (holder instanceof ItemViewTitleHolder) {
                ItemViewTitleHolder itemHolder = (ItemViewTitleHolder) holder;
                itemHolder.mAddressDetail.setText(addressTitles[0]);
                // Clearing the tag first stops a recycled view from accepting a highlight built
                // for its earlier row.
                itemHolder.mAddressDetail.setTag(null);
                if (!TextUtils.isEmpty(info.getTag())) {
                    // The view is tagged with what it shows, so a late message for another row is dropped.
                    String highlightKey = addressTitles[0] + ADDRESS_SEPRATOR + info.getTag();
                    itemHolder.mAddressDetail.setTag(highlightKey);
                    // build the highlighted text off the main thread, then post it back through the handler
                    ThreadPoolManager.getInstance().execute(
                        () -> sendHighlightMessage(addressTitles, info, itemHolder, highlightKey));
                }
                // A zero icon resource hides the icon. The current-position icon also swaps the
                // address title for a fixed "current position" label.
                if (info.getImageResource() != 0) {
                    itemHolder.mAddressIcon.setVisibility(View.VISIBLE);
                    itemHolder.mAddressIcon.setBackgroundResource(info.getImageResource());
                    if (info.getImageResource() == R.drawable.ic_public_gps_reminder) {
                        itemHolder.mAddressDetail.setText(R.string.current_position);
                    }
                } else {
                    itemHolder.mAddressIcon.setVisibility(View.GONE);
                }
                // The divider is hidden under the last row.
                if (position == mAddressList.size() - 1) {
                    itemHolder.mDivider.setVisibility(View.GONE);
                } else {
                    itemHolder.mDivider.setVisibility(View.VISIBLE);
                }
            }
            if (holder instanceof ItemViewTitleAddsHolder) {
                ItemViewTitleAddsHolder addsHolder = (ItemViewTitleAddsHolder) holder;
                if (addressTitles.length >= TYPE_ADDRESS_LIST_SIZE_TWO) {
                    addsHolder.mSnippet.setVisibility(View.VISIBLE);
                    addsHolder.mSnippet.setText(addressTitles[1]);
                } else {
                    addsHolder.mSnippet.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Runs on a pool thread. It colors every occurrence of the row's tag inside the title,
         * then posts the spanned text, the target view and the key to mHandler, because only the
         * main thread may set the text.
         */
        private void sendHighlightMessage(String[] addressTitles,
                AddressInfo info, ItemViewTitleHolder holder, String highlightKey) {
            Bundle bundle = new Bundle();
            SpannableString highlightText = new SpannableString(addressTitles[0]);
            NotesUtils.highlightAllOccurrences(highlightText, addressTitles[0], info.getTag(),
                    mHighlightColor, false);
            bundle.putCharSequence(HILIGHT_SPAN_MSG_KEY, highlightText);
            bundle.putString(HILIGHT_KEY_MSG_KEY, highlightKey);
            Message msg = Message.obtain();
            msg.what = REFRESH_HILIGHT_SEARCH;
            msg.obj = holder.mAddressDetail;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only the two handled types; the known-address list gets its
            // own title layout.
            if (viewType == ITEM_TYPE_TITLE) {
                int resource = mIsHoc ? R.layout.layout_address_info_list_item_title_hoc
                        : R.layout.layout_address_info_list_item_title;
                // Inflated without a parent, so the row's root layout parameters from the XML are
                // not applied.
                View itemView = getLayoutInflater().inflate(resource, null);
                return new ItemViewTitleHolder(itemView, this);
            } else if (viewType == ITEM_TYPE_TITLE_ADDS) {
                View itemView = getLayoutInflater().inflate
                        (R.layout.layout_address_info_list_item, null);
                return new ItemViewTitleAddsHolder(itemView, this);
            } else {
                return null;
            }
        }

        /**
         * A position of -1 (RecyclerView.NO_POSITION) or one past the end is dropped here, as is
         * any click when no listener is set.
         */
        @Override
        public void onItemClick(int adapterPosition) {
            boolean legal = adapterPosition < mAddressList.size() && adapterPosition >= 0;
            if (mListener != null && legal) {
                mListener.onItemClick(mAddressList.get(adapterPosition));
            }
        }

        public void setItemClickListener(ItemClickListenerAdapter listener) {
            this.mListener = listener;
        }
    }

    /**
     * Makes the whole row clickable and reports its current adapter position to the owning
     * adapter.
     */
    public class ItemViewTitleHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView mAddressIcon;

        HwTextView mAddressDetail;

        private ItemClickListenerHolder mListener;

        View mDivider;

        public ItemViewTitleHolder(View itemView, ItemClickListenerHolder listener) {
            super(itemView);
            mAddressIcon = itemView.findViewById(R.id.address_icon);
            mAddressDetail = itemView.findViewById(R.id.address_detail);
            mDivider = itemView.findViewById(R.id.address_divider);
            itemView.setOnClickListener(this);
            this.mListener = listener;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Same row plus a snippet line, filled when the address has a second part.
     */
    public class ItemViewTitleAddsHolder extends ItemViewTitleHolder {

        HwTextView mSnippet;

        public ItemViewTitleAddsHolder(View itemView, ItemClickListenerHolder listener) {
            super(itemView, listener);
            mSnippet = itemView.findViewById(R.id.address_snippet);
        }
    }

    /**
     * Reads the saved history off the main thread. onPostExecute appends the rows to the history
     * adapter and shows the history block and its divider only when the list is not empty.
     */
    class AsynTask extends AsyncTask<Void, Void, ArrayList<AddressInfo>> {

        @Override
        protected ArrayList<AddressInfo> doInBackground(Void... params) {
            NotePadLog.d(TAG,
                    "begin load history at time: " + System.currentTimeMillis());
            return HistoryAddressProvider.queryHistoryList(getApplicationContext());
        }

        @Override
        protected void onPostExecute(ArrayList<AddressInfo> addressInfos) {
            NotePadLog.d(TAG, "end load history at time: " + System.currentTimeMillis());
            if (addressInfos != null) {
                // Rows are appended, not replaced, so the list holds whatever the adapter had
                // before plus the query result.
                mHistoAdapter.getAddressesList().addAll(addressInfos);
                mHistoAdapter.notifyDataSetChanged();
            }
            if (mHistoAdapter.getAddressesList().size() > 0) {
                mHistoryContainer.setVisibility(View.VISIBLE);
                mknownAddDivider.setVisibility(View.VISIBLE);
            } else {
                mHistoryContainer.setVisibility(View.GONE);
                mknownAddDivider.setVisibility(View.GONE);
            }
            super.onPostExecute(addressInfos);
        }
    }

    /**
     * After recreation the whole state comes from the saved bundle. Otherwise it comes from the
     * "current_reminder" extra, or from defaults: type 2, an empty address, a two-day validity of
     * 172,800,000 ms and a radius of 500.
     */
    private void buildArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mArguments = savedInstanceState.getParcelable(EXTRA_KEY_ARGUMENTS);
        } else {
            Reminder reminder = null;
            Intent intent = getIntent();
            if (intent != null) {
                reminder = (Reminder) IntentUtils.getParcelableExtra(intent, "current_reminder");
            }
            mArguments.type = reminder != null ? reminder.getType() : 2;
            mArguments.currentdest.setLat(reminder != null ? reminder.getLatitude() : 0.0);
            mArguments.currentdest.setLon(reminder != null ? reminder.getLongitude() : 0.0);
            mArguments.currentdest.setFormatAddress
                    (reminder != null ? reminder.getFormattedAddress() : "");
            mArguments.validateDate = reminder != null ? reminder.getValidateDate()
                    : ONE_DAY_LONG_INMILLS * TWO_TIMES;
            boolean isAddressInfoEmpty = mArguments.currentdest.isEmptyAddress();
            // An empty address always takes the default radius, even when the reminder carries its
            // own.
            mArguments.radius = (isAddressInfoEmpty || reminder == null) ?
                    500.0F : reminder.getRadius();
            mArguments.mode = isAddressInfoEmpty ? LocationArguments.MODE_MAP_NERVER_TOUCHED :
                    LocationArguments.MODE_MAP;
            // Only a fresh start queues the GPS contract step, so beginDialogChain starts the
            // whole prompt chain once.
            mArguments.showingDialog = SHOW_GPS_CONTRACT_DIALOG;
        }
    }

    /**
     * The icon resource doubles as the entry kind, so this reports whether a current-position,
     * home or office entry is already listed.
     */
    private boolean containsAddress(int addressType) {
        int initSize = mHOCAdapter.getAddressesList().size();
        boolean alreadyHaveType = false;
        int index = 0;
        while (index < initSize) {
            if (mHOCAdapter.getAddressesList().get(index).getImageResource() == addressType) {
                alreadyHaveType = true;
                break;

            }
            index++;
        }
        return alreadyHaveType;
    }

    /**
     * Dismisses only a showing dialog while the activity is not finishing; an
     * IllegalArgumentException from dismiss is logged and ignored.
     */
    private void dismissDialog(AlertDialog dialog) {
        try {
            boolean isShowing = dialog != null && dialog.isShowing();
            if (isShowing && !isFinishing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.e(TAG, "dismissDialog IllegalArgumentException");
        }
    }

    /**
     * Reverse-geocodes the coordinates (index 0 latitude, index 1 longitude). A non-empty result
     * is stored encrypted under the key and added as the home entry, unless a home entry was added
     * in the meantime.
     */
    private void doEmptyHome(final double[] latestLoc, final String key) {
        ExtendGaodeManager.getAddressAsync(this, latestLoc[0], latestLoc[1],
                new ExtendGaodeManager.OnDestinationChangedListener() {
                    @Override
                    public void onDestinationChanged(AddressInfo addressInfo) {
                        NotePadLog.d(TAG,
                                "got home address threadid:" + Thread.currentThread().getId());
                        boolean legalResult = addressInfo != null &&
                                !TextUtils.isEmpty(addressInfo.getFormatAddress());
                        if (legalResult && !containsAddress(R.drawable.ic_home)) {
                            // commit() writes the preference synchronously before the list is
                            // updated.
                            getSharedPreferences
                                    (HOME_AND_OCCICE_ADDRESS_PREFERENCE, Context.MODE_PRIVATE)
                                    .edit().putString(key,
                                    EncryptUtil.encryptAES(addressInfo.getFormatAddress()))
                                    .commit();
                            addressInfo.setImageResource(R.drawable.ic_home);
                            addHomeAddressInfoNocheck(addressInfo);
                        }

                    }
                });
    }

    /**
     * Same flow as doEmptyHome, but the office entry is appended at the end of the known list.
     */
    private void doEmptyOfficeAddress(final double[] latestLoc, final String keyOffice) {
        ExtendGaodeManager.getAddressAsync(this, latestLoc[0], latestLoc[1],
                new ExtendGaodeManager.OnDestinationChangedListener() {
                    @Override
                    public void onDestinationChanged(AddressInfo addressInfo) {
                        NotePadLog.d
                                (TAG, "got office address threadid:" + Thread.currentThread().getId
                                        ());
                        boolean legalResult = addressInfo != null &&
                                !TextUtils.isEmpty(addressInfo.getFormatAddress());
                        if (legalResult && !containsAddress(R.drawable.ic_office)) {
                            getSharedPreferences
                                    (HOME_AND_OCCICE_ADDRESS_PREFERENCE, Context.MODE_PRIVATE)
                                    .edit().putString(keyOffice,
                                    EncryptUtil.encryptAES(addressInfo.getFormatAddress()))
                                    .commit();
                            addressInfo.setImageResource(R.drawable.ic_office);
                            mHOCAdapter.mAddressList.add(addressInfo);
                            mHOCAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Does nothing while the location service is off. Otherwise it asks the map manager for the
     * current position and turns the result into the first known-address entry.
     */
    private void doNotContainCurrentPosition() {
        if (!RemindUtils.isOrientateServiceOn(getBaseContext())) {
            return;
        }
        mExtendGaodeManager.getCurrentLocation(new ExtendGaodeManager.OnDestinationChangedListener
                () {

            // Retry counter owned by this listener instance, which passes itself to each retry.
            private int i = 0;

            @Override
            public void onDestinationChanged(AddressInfo addressInfo) {
                if (addressInfo != null) {
                    NotePadLog.d(TAG, "got current address threadid:"
                            + Thread.currentThread().getId());
                    // retry the reverse geocoding a limited number of times when no address came back
                    if (TextUtils.isEmpty(addressInfo.getFormatAddress())
                            && i < LocationSetupActivity.TWO_TIMES) {
                        ExtendGaodeManager.getAddressAsync(LocationSetupActivity.this,
                                addressInfo.getLat(), addressInfo.getLon(), this);
                        i++;
                    } else {
                        addressInfo.setImageResource(R.drawable.ic_public_gps_reminder);
                        mExtendGaodeManager.setCurrentCity(addressInfo.getCity());
                        // Replaces an existing current-position entry at the top instead of adding
                        // a second one; otherwise it inserts the new entry at index 0.
                        if (mHOCAdapter.mAddressList.size() > 0 &&
                                mHOCAdapter.mAddressList.get(0).getImageResource()
                                        == R.drawable.ic_public_gps_reminder) {
                            mHOCAdapter.mAddressList.set(0, addressInfo);
                        } else {
                            mHOCAdapter.mAddressList.add(0, addressInfo);
                        }
                        mHOCAdapter.notifyDataSetChanged();
                        mExtendGaodeManager.showCurrentPosition
                                (new HnLatLonPoint(addressInfo.getLat(),
                                        addressInfo.getLon()));
                    }
                }
            }
        });
    }

    /**
     * Does nothing until both views are found. The prompt and the search layout are never visible
     * at the same time.
     */
    private void hideOrShowNetworkPrompt(boolean mConnected) {
        if (mNetUnavailable != null && mSearchLayout != null) {
            mNetUnavailable.setVisibility(mConnected ? View.GONE : View.VISIBLE);
            mSearchLayout.setVisibility(mConnected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Wires the search box. The inner EditText is looked up by the platform id only to set the
     * search icon; it is skipped if the view is not an EditText.
     */
    private void initDisplayNameTextView(final View contentView) {
        mSearchLayout = contentView.findViewById(R.id.search_view_layout);
        mDisplayNameTextView = contentView.findViewById(R.id.real_search_view);
        @SuppressLint("DiscouragedApi") View editView = mDisplayNameTextView.findViewById
                (getResources().getIdentifier("android:id/search_src_text",
                        null, null));
        if (editView instanceof EditText) {
            mSearchEditText = (EditText) editView;
            mSearchEditText.setCompoundDrawablesWithIntrinsicBounds
                    (R.drawable.ic_search_icon, 0, 0, 0);
        }
        // Both submit and each text change start a search; submit also hides the keyboard and
        // reports the event as handled.
        mDisplayNameTextView.setOnQueryTextListener(new android.widget.SearchView.
                OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                beginSearchInterestedPoint(mDisplayNameTextView.getQuery());
                InputMethodManager inputManager
                        = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mDisplayNameTextView.getWindowToken(), 0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                beginSearchInterestedPoint(newText);
                return false;
            }
        });

        mDisplayNameTextView.getSearchSrcTextView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View mView, MotionEvent event) {
                boolean downEvent = event != null && event.getAction() == MotionEvent.ACTION_DOWN;
                // Any touch outside the never-touched map mode marks the box as touched, so only a
                // first touch-down in that mode switches to the known-address list.
                if (!mArguments.isAddressDisplayTextEverTouched
                        && mArguments.mode != LocationArguments.MODE_MAP_NERVER_TOUCHED) {
                    mArguments.isAddressDisplayTextEverTouched = true;
                }
                if (downEvent && (!mArguments.isAddressDisplayTextEverTouched)) {
                    mArguments.isAddressDisplayTextEverTouched = true;
                    mArguments.mode = LocationArguments.MODE_LIST_HOC;
                    switchView();
                }
                return false;
            }
        });
    }

    /**
     * Creates the map manager and wires its callbacks. A native link failure in onCreate is only
     * logged, and setup continues with the same manager.
     */
    private void initGaodeManager(Bundle savedInstanceState) {
        mExtendGaodeManager = new ExtendGaodeManager(this);
        try {
            mExtendGaodeManager.onCreate(savedInstanceState);
        } catch (UnsatisfiedLinkError e) {
            NotePadLog.e(TAG, "initGaodeManager link error");
        }
        mExtendGaodeManager.setType(mArguments.type);
        mExtendGaodeManager.setOnDestinationChangedListener(
                new ExtendGaodeManager.OnDestinationChangedListener() {
                    @Override
                    public void onDestinationChanged(AddressInfo addressInfo) {
                        // The first destination from the map leaves the never-touched mode and
                        // shows the full map with its controls.
                        if (mArguments.mode == LocationArguments.MODE_MAP_NERVER_TOUCHED) {
                            mArguments.mode = LocationArguments.MODE_MAP;
                            switchView();
                        }
                        boolean legalResult = addressInfo != null &&
                                !TextUtils.isEmpty(addressInfo.getFormatAddress());
                        if (legalResult && (mDisplayNameTextView != null)) {
                            // Coordinates equal to the current destination, compared exactly,
                            // leave the address, save flag and search box untouched.
                            boolean latSame = Double.compare(addressInfo.getLat(),
                                    mArguments.currentdest.getLat()) == 0;
                            boolean lonSame = Double.compare(addressInfo.getLon(),
                                    mArguments.currentdest.getLon()) == 0;
                            if (latSame && lonSame) {
                                return;
                            }
                            if (!mArguments.mIsCanSave) {
                                mArguments.mIsCanSave = true;
                                setupActionBar();
                            }
                            mArguments.currentdest.copyForm(addressInfo);
                            // The watcher is off so that showing the new address does not start a
                            // point search.
                            mIsEnableTextWatcher = false;
                            setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView,
                                    mArguments.currentdest.getFormatAddress());
                            mIsEnableTextWatcher = true;
                        }
                    }
                });
        mExtendGaodeManager.setOnCheckedRadiusChangeListener(
                new ExtendGaodeManager.OnCheckedRadiusChangeListener() {
                    @Override
                    public void onCheckedRaiusChange(float newRadius, float oldRadius) {
                        // The confirm icon is enabled only for a real radius change; the radius
                        // itself is recorded in every case.
                        if (!mArguments.mIsCanSave && (Float.compare(newRadius, oldRadius) != 0)) {
                            mArguments.mIsCanSave = true;
                            setupActionBar();
                        }

                        mArguments.radius = newRadius;
                    }
                });
    }

    /**
     * Puts the map view into its frame, sets up the validity picker and attaches the three lists
     * to their adapters with the shared click listener.
     */
    private void initMapModeView(final ViewGroup contentView) {
        mMapContainer = contentView.findViewById(R.id.map_tools_container);
        FrameLayout mMapLayout = mMapContainer.findViewById(R.id.map_container);
        mMapLayout.addView(mExtendGaodeManager.getContentView());
        mRoundBottomView = contentView.findViewById(R.id.round_bottom_view);
        mValidateDateSettingsView = contentView.findViewById(R.id.validate_settings);
        mValidateDateSettingsView.setPopupDialogTitle(R.string.selected_validate_date);
        mSettingsValue = new long[]{
                ONE_DAY_LONG_INMILLS,
                ONE_DAY_LONG_INMILLS * TWO_TIMES,
                ONE_DAY_LONG_INMILLS * THREE_TIMES,
                ONE_DAY_LONG_INMILLS * SEVEN_TIMES};
        // Finds the saved duration in the sorted choices. A value not present, such as five days
        // (432,000,000 ms), gives a negative index, so it is reset to three days (259,200,000 ms)
        // and item 2 is selected.
        int index = Arrays.binarySearch(mSettingsValue, mArguments.validateDate);
        int position = 0;
        if (index < 0) {
            // unknown value: fall back to three days
            mArguments.validateDate = mSettingsValue[THREE_TIMES - 1];
            position = TWO_TIMES;
        } else {
            position = index;
        }
        mValidateDateSettingsView.setValueArray(
                getResources().getStringArray(R.array.settings_item_validate_date), position);
        mValidateDateSettingsView.setValueChangeListener(
                new SettingsItemView.OnValueChangeListener() {
                    @Override
                    public void onValueChange(HwTextView titleView, String title, int index) {
                        // The picker index maps straight to mSettingsValue, so the resource string
                        // array must list its items in the same order.
                        mArguments.validateDate = mSettingsValue[index];
                        if (!mArguments.mIsCanSave) {
                            mArguments.mIsCanSave = true;
                            setupActionBar();
                        }
                    }
                });
        mLocSearchingContainer = contentView.findViewById(R.id.location_searching_container);
        mSuggestListContainer = contentView.findViewById(R.id.suggest_address_list_container);
        mListAddressContainer = contentView.findViewById(R.id.list_address_container);
        mHOCAddressListView = mListAddressContainer.findViewById(R.id.known_addresseslist);
        // Scrolling is turned off for the known list so it shows its few rows in full inside the
        // page.
        mHOCAddressListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mHOCAddressListView.setAdapter(mHOCAdapter);
        mHOCAdapter.setItemClickListener(mOnItemcClickListener);
        mHOCAddressListView.setFocusableInTouchMode(false);
        mHistoryListView = mListAddressContainer.findViewById(R.id.history_addresseslist);
        mHistoryListView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryListView.setAdapter(mHistoAdapter);
        mHistoAdapter.setItemClickListener(mOnItemcClickListener);
        mHistoryListView.setFocusableInTouchMode(false);
        mSuggestListView = contentView.findViewById(R.id.suggest_address_list);
        mSuggestListView.setLayoutManager(new LinearLayoutManager(this));
        mSuggestListView.setAdapter(mSuggestionList);
        mSuggestionList.setItemClickListener(mOnItemcClickListener);
        mSuggestListView.setFocusableInTouchMode(false);
    }

    /**
     * Finds the no-result notice and sets up the radius seek bar with positions 0 to SCALE_2_MAX.
     */
    private void initNoSuggest() {
        mNoSuggestNotifyView = findViewById(R.id.no_suggest_location_container);

        mSeekBarContainer = findViewById(R.id.map_seekbar_container);

        mSquerBar = findViewById(R.id.squer_seekbar);
        mSquerBar.setMax(SCALE_2_MAX);
        mSquerBar.setTip(false, 2, true);
        mSquerBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    /**
     * For type 2, passes the saved radius to the map and places the seek bar by exact comparison
     * with mScale: the middle or maximum radius selects those positions, and any other value
     * selects the smallest.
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
        // A saved non-empty destination is marked on the map again.
        if (!mArguments.currentdest.isEmptyAddress()) {
            mExtendGaodeManager.putTipsOnMap(new HnLatLonPoint(mArguments.currentdest.getLat(),
                    mArguments.currentdest.getLon()));
        }
        // Desktop mode makes the lists and the validity picker focusable, for keyboard navigation.
        if (CommonUtils2.isDesktopMode(getApplicationContext())) {
            mValidateDateSettingsView.setFocusable(true);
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

        // The prompt views must be found before the receiver is registered in initViewAndAdapter,
        // since the receiver calls hideOrShowNetworkPrompt.
        mNetUnavailable = findViewById(R.id.network_unavailable_prompt_container);
        mNetUnavailablePromp = findViewById(R.id.network_unavailable_prompt);
        // Tapping the prompt shows a connecting text, and NET_LINK checks connectivity again
        // DELAY_TIME later.
        mNetUnavailablePromp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mNetUnavailablePromp.setText(R.string.map_netconnect_text);
                mHandler.sendEmptyMessageDelayed(NET_LINK, DELAY_TIME);
            }
        });

        mNetSettings = findViewById(R.id.network_setting);
        mNetSettingsArror = findViewById(R.id.repeats_imageView);

        mNetSettings.setOnClickListener(mNetClickListener);
        mNetSettingsArror.setOnClickListener(mNetClickListener);
    }

    /**
     * Builds the whole layout in the order later steps rely on: the search box and lists before
     * restoreData fills them, and the prompt views before the connectivity receiver is registered
     * last.
     */
    @SuppressLint("DiscouragedApi")
    private void initViewAndAdapter() {
        ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate
                (R.layout.layout_reminder_location_setup_fragment, null);
        ViewGroup viewgroup = contentView;
        setContentView(viewgroup);
        Window window = getWindow();
        if (null != window) {
            window.setStatusBarColor(
                    getResources().getColor(R.color.magic_color_bg_cardview));
            CommonUtils.setNavigationBarStyle(window, this);
            window.setNavigationBarColor(
                    getResources().getColor(R.color.magic_color_bg_cardview));
        }
        mHnToolBar = (HwToolbar) findViewById(R.id.hwtoolbar_reminder_location_setup);
        mHnToolBar.setTitle(R.string.title_location_setup);
        ToolbarUtils.initToolbar(this, mHnToolBar);
        setActionBar(mHnToolBar);
        initDisplayNameTextView(contentView);
        initMapModeView(contentView);
        mknownAddDivider = findViewById(R.id.known_address_divider);
        mHistoryContainer = findViewById(R.id.history_container);
        mHistoryContainer.setBackgroundColor(getResources().getColor(R.color.magic_transparent));
        mHistoryTitle = findViewById(R.id.title_left);
        mHistoryTitle.setText(R.string.histor_record);
        mClearHistory = findViewById(R.id.action_right);
        int colorRef = getColor(R.color.magic_black);
        // Dark styling is chosen when the resolved black color differs from the color of the other
        // resource id.
        boolean isDarkMode = colorRef != getColor(33882500);
        if (isDarkMode) {
            mClearHistory.setBackgroundResource(R.drawable.history_address_clear_dark);
        } else {
            mClearHistory.setBackgroundResource(R.drawable.history_address_clear);
        }
        mClearHistory.setText(R.string.empty_all_history);
        // Clears both the stored history and the in-memory list, then hides the block and its
        // divider.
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
        // The labels under the seek bar follow the same SCALE_* indices as the radius values.
        String[] scaleLabels = getResources().getStringArray(R.array.tool_bar_display_arrays);
        HwTextView edit500 = ((HwTextView) findViewById(R.id.tool_500));
        edit500.setText(scaleLabels[SCALE_0]);
        HwTextView edit1000 = ((HwTextView) findViewById(R.id.tool_1000));
        edit1000.setText(scaleLabels[SCALE_1]);
        HwTextView edit2000 = ((HwTextView) findViewById(R.id.tool_2000));
        edit2000.setText(scaleLabels[SCALE_2_MAX]);
        restoreData();
        initScaleAndFocusable();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWork, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Applies the posted highlight only if the target view's tag still equals the key it was built
     * for; a recycled view showing another row keeps its plain text.
     */
    private void refreshHilightResult(Message msg) {
        if (msg == null) {
            NotePadLog.w(TAG, "msg invlid");
            return;
        }
        Object targetView = msg.obj;
        if (targetView instanceof HwTextView && ((HwTextView) targetView).getTag() instanceof String
                && ((HwTextView) targetView).getTag().equals(msg.getData().getString(HILIGHT_KEY_MSG_KEY))) {
            CharSequence cs = msg.getData().getCharSequence(HILIGHT_SPAN_MSG_KEY);
            HwTextView textView = ((HwTextView) targetView);
            textView.setText(cs);
        }
    }

    /**
     * Puts text back into the search box for the restored mode. In suggestion mode the watcher
     * stays on, so the restored query runs its search again; in the other modes the text is only
     * shown.
     */
    private void restoreData() {
        // In known-list mode, only type 3 shows the chosen address in the box.
        boolean isSmartListHoc = (mArguments.mode == LocationArguments.MODE_LIST_HOC) &&
                (mArguments.type == 3);
        if (mArguments.mode == LocationArguments.MODE_LIST_SUGGEST) {
            if (!TextUtils.isEmpty(mArguments.searchText)) {
                setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView, mArguments.searchText);
            }
        } else if (mArguments.mode == LocationArguments.MODE_MAP || isSmartListHoc) {
            if (!TextUtils.isEmpty(mArguments.currentdest.getFormatAddress())) {
                mIsEnableTextWatcher = false;
                setTextAndMoveSelectionToEndForSearch(mDisplayNameTextView,
                        mArguments.currentdest.getFormatAddress());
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
     * Shows only the title before the first separator, without submitting; null views and empty
     * text are ignored.
     */
    private void setTextAndMoveSelectionToEndForSearch(SearchView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textView.setQuery(text.split(ADDRESS_SEPRATOR)[0], false);
    }

    /**
     * Builds the result Reminder from the chosen coordinates and address, with a null address
     * stored as empty. Type 2 also carries the radius, validity, start time and an id, and is
     * reported before the screen closes with RESULT_OK.
     */
    private void setToolBarEcnIcon(View view) {
        Intent intent = new Intent();
        Reminder reminder = new Reminder();
        reminder.setLatitude(mArguments.currentdest.getLat());
        reminder.setLongitude(mArguments.currentdest.getLon());
        if (mArguments.currentdest.getFormatAddress() == null) {
            mArguments.currentdest.setFormatAddress("");
        }
        reminder.setFormattedAddress(mArguments.currentdest.getFormatAddress());
        if (mArguments.type == 2) {
            reminder.setType(2);
            reminder.setRadius(mExtendGaodeManager.getRadius());
            reminder.setValidateDate(mArguments.validateDate);
            reminder.setStartTime(System.currentTimeMillis());
            reminder.setUpdated(true);

            Intent mInent = getIntent();
            int mValue = mInent != null ? IntentUtils.getIntExtra
                    (mInent, "mode", 0) : 0;
            int mode = mValue;
            // When the caller passes mode 2, the reminder is saved here first, and a non-zero
            // result from tryDoSave keeps the screen open without setting a result.
            if (mode == 2) {
                Reminder editReminder = (Reminder) IntentUtils.getParcelableExtra
                        (mInent, "last_saved_reminder");
                int result = NoteManager.tryDoSave(this, null, editReminder, reminder, true);
                if (result != 0) {
                    return;
                } else {
                    intent.putExtra("last_saved_reminder", reminder);
                }
            }
            // An id is generated only when the reminder has none.
            if (TextUtils.isEmpty(reminder.getUuid())) {
                reminder.setUuid(NotePadAlert.generateUuid());
            }
            intent.putExtra("current_reminder", reminder);
            NotePadReporter.reportRadius(this, (int) reminder.getRadius());
            NotePadReporter.reportValidateDate(this, reminder.getValidateDate());
            NotePadReporter.reportLocationReminderInput(this);
        } else {
            intent.putExtra("current_reminder", reminder);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sets the back icon, which cancels, and the confirm icon, which is enabled by mIsCanSave, and
     * picks the title from the incoming reminder's type. It must be called again whenever
     * mIsCanSave changes.
     */
    private void setupActionBar() {
        ActionBarEx.setStartIcon(getActionBar(), mHnToolBar, true, getDrawable(R.drawable.ic_back),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        NotePadReporter.reportCancel(LocationSetupActivity.this);
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
        ActionBarEx.setEndIcon(getActionBar(), mHnToolBar, mArguments.mIsCanSave,
                getDrawable(R.drawable.icsvg_public_comfirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setToolBarEcnIcon(view);
                    }
                });
        Reminder reminder = null;
        if (getIntent() != null) {
            reminder = (Reminder) IntentUtils.getParcelableExtra(getIntent(), "current_reminder");
        }
        // Without an incoming reminder, type 2 and its title are used; other types keep the
        // current title.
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
     * Records the pending dialog first, so a recreated screen shows it again, and skips show()
     * while finishing. Cancelling it closes the screen through onCancel.
     */
    private void showOrientateServieDialog() {
        mArguments.showingDialog = SHOW_ORIENTATE_DIALOG;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        int mapString = mArguments.type == 2 ? R.string.to_place_remind
                : R.string.intelligent_out_remind;
        String mMessage = getString
                (R.string.notes_dialog_notepad_location, getString(mapString));
        View view = getLayoutInflater().inflate(R.layout.agreement_gps, null, false);
        HwTextView gpsAgreementTitle = view.findViewById(R.id.gps_agreement_title);
        gpsAgreementTitle.setText(mMessage);
        HwTextView gpsAgreement = view.findViewById(R.id.gps_agreement);
        gpsAgreement.setText(R.string.orientate_dialog_content);
        mBuilder.setView(view);
        mBuilder.setNegativeButton(R.string.button_forbid, mOrientateSettingListener);
        mBuilder.setPositiveButton(R.string.hn_grantpermission_dlg_set, mOrientateSettingListener);
        mBuilder.setOnCancelListener(this);
        mOrientateServieDialog = mBuilder.create();
        if (mOrientateServieDialog != null && !isFinishing()) {
            mOrientateServieDialog.show();
        }
    }

    /**
     * Queues the network check and starts loading the current position at once, without waiting
     * for the prompts.
     */
    private void showUserContractDialogOrBeginLoading() {
        NotePadLog.d(TAG, "showUserContractDialogOrBeginLoading at time:"
                + System.currentTimeMillis());
        mHandler.sendEmptyMessage(SHOW_NETWORK_DIALOG);
        beginLoadingLocationContent();
    }

    /**
     * Shows the layout for the current mode. The toast is shown only by the two map modes when
     * showToast is set, and the hint asks for a long touch only in the never-touched map mode.
     */
    private void switchView(boolean showToast) {
        if (mArguments.mode == LocationArguments.MODE_LIST_HOC) {
            switchViewWhenModeListHoc();
        } else if (mArguments.mode == LocationArguments.MODE_LIST_SUGGEST) {
            switchViewWhenModeListSuggest();
        } else if (mArguments.mode == LocationArguments.MODE_MAP) {
            switchViewWhenModeMap(showToast);
        } else if (mArguments.mode == LocationArguments.MODE_NO_SUGGEST) {
            switchViewWhenModeNoSuggest();
        } else if (mArguments.mode == LocationArguments.MODE_MAP_NERVER_TOUCHED) {
            switchViewWhenModeMapNeverTouched(showToast);
        } else if (mArguments.mode == LocationArguments.MODE_POINT_SEARCHING) {
            switchViewWhenModePointSearching();
        }

        int mHint = mArguments.mode == LocationArguments.MODE_MAP_NERVER_TOUCHED
                ? R.string.hint_search_position_long_touch
                : R.string.hint_search_position;
        mDisplayNameTextView.setQueryHint(getString(mHint));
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
     * The rounded footer, validity picker and radius bar are shown only for type 2; map extras are
     * turned on.
     */
    private void switchViewWhenModeMap(boolean showToast) {
        mMapContainer.setVisibility(View.VISIBLE);
        if (mArguments.type == 2) {
            mRoundBottomView.setVisibility(View.VISIBLE);
            mValidateDateSettingsView.setVisibility(View.VISIBLE);
            mSeekBarContainer.setVisibility(View.VISIBLE);
        } else {
            mRoundBottomView.setVisibility(View.GONE);
            mValidateDateSettingsView.setVisibility(View.GONE);
            mSeekBarContainer.setVisibility(View.GONE);
        }
        mExtendGaodeManager.enableShowingExtras();
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.GONE);
        if (showToast) {
            mToastInstance.show();
        }
    }

    /**
     * Map without the footer controls; the manager keeps only long click active.
     */
    private void switchViewWhenModeMapNeverTouched(boolean showToast) {
        mMapContainer.setVisibility(View.VISIBLE);
        mRoundBottomView.setVisibility(View.GONE);
        mValidateDateSettingsView.setVisibility(View.GONE);
        mSeekBarContainer.setVisibility(View.GONE);
        mExtendGaodeManager.disableShowingExtrasExceptLongClick();
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.GONE);
        if (showToast) {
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

    private void switchViewWhenModePointSearching() {
        mMapContainer.setVisibility(View.GONE);
        mSuggestListContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mLocSearchingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the pending prompt again, if any. When that prompt is the GPS contract step, its
     * handler already loads the content, so loading here is skipped to avoid a second request.
     */
    private void beginDialogChain() {
        NotePadLog.d(TAG, "begin dialog chain and mArguments.showingDialog: "
                + mArguments.showingDialog);
        if (mArguments.showingDialog != -1) {
            mHandler.sendEmptyMessage(mArguments.showingDialog);
        }
        if (mArguments.showingDialog != SHOW_GPS_CONTRACT_DIALOG) {
            beginLoadingLocationContent();
        }
    }

    /**
     * Reuses the one task field; AsyncTask.execute runs a given task only once.
     */
    private void beginLoadHistory() {
        if (mLoadTask == null) {
            mLoadTask = new AsynTask();
        }
        mLoadTask.execute();
    }

    /**
     * The current position is requested only if no such entry is listed yet.
     */
    private void beginLoadingLocationContent() {
        if (!containsAddress(R.drawable.ic_public_gps_reminder)) {
            doNotContainCurrentPosition();
        }
    }

    /**
     * Records the text whether or not the watcher is on. With the watcher on, empty text returns
     * to the known list and any other text starts a search.
     */
    private void beginSearchInterestedPoint(CharSequence s) {
        mArguments.searchText = TextUtils.isEmpty(s) ? "" : s.toString();
        if (mIsEnableTextWatcher) {
            if (!TextUtils.isEmpty(s)) {
                beginSearchInterestedPointIfTextWwtchEnable(s);
            } else {
                mArguments.mode = LocationArguments.MODE_LIST_HOC;
                switchView();
            }
        }
    }

    /**
     * Shows the searching indicator and asks for points matching the text. Each result is checked
     * against the current query, so answers for older text are dropped.
     */
    private void beginSearchInterestedPointIfTextWwtchEnable(CharSequence s) {
        mArguments.mode = LocationArguments.MODE_POINT_SEARCHING;
        switchView();
        mExtendGaodeManager.searchInterestingPoint(s.toString(), "",
                new ExtendGaodeManager.OnInterestingPointResult() {

                    @Override
                    public void onTipsSearched(List<HnPoiItem> tipsList, String keyWord) {
                        NotePadLog.d(TAG, "onTipsSearched:" + Thread.currentThread().getId());
                        // ignore results of a query that is no longer in the search box
                        if (TextUtils.isEmpty(keyWord)
                                || !keyWord.equals(mDisplayNameTextView.getQuery().toString())) {
                            return;
                        }
                        // No results switch to the no-suggestion notice, after the old suggestions
                        // are cleared.
                        mSuggestionList.getAddressesList().clear();
                        if (tipsList == null || tipsList.size() == 0) {
                            mArguments.mode = LocationArguments.MODE_NO_SUGGEST;
                            switchView();
                            mSuggestionList.notifyDataSetChanged();
                            return;
                        }
                        if (mArguments.mode != LocationArguments.MODE_LIST_SUGGEST) {
                            mArguments.mode = LocationArguments.MODE_LIST_SUGGEST;
                            switchView();
                        }
                        // Keeps the first entry for each title, in result order, and skips blank
                        // titles. For example, titles "Cafe", "Cafe", "Mall" give two rows; a
                        // snippet makes the address "Cafe:Main St".
                        List<String> recores =  new ArrayList<>(DEFAULT_LIST_SIZE);
                        int length = tipsList.size();
                        for (int tipDx = 0; tipDx < length; tipDx++) {
                            String title = tipsList.get(tipDx).getTitle();
                            if (!TextUtils.isEmpty(title) && !recores.contains(title)) {
                                recores.add(title);
                                AddressInfo addressInfo = new AddressInfo();
                                addressInfo.setLat(tipsList.get(tipDx).getLatitude());
                                addressInfo.setLon(tipsList.get(tipDx).getLongitude());
                                String snippet = tipsList.get(tipDx).getSnippet();
                                if (!TextUtils.isEmpty(snippet)) {
                                    title += ADDRESS_SEPRATOR + snippet;
                                }
                                addressInfo.setFormatAddress(title);
                                addressInfo.setImageResource(R.drawable.ic_location_history);
                                // The keyword is stored as the row tag so onBindViewHolder can
                                // highlight it in the title.
                                addressInfo.setTag(keyWord);
                                mSuggestionList.getAddressesList().add(addressInfo);
                            }
                        }
                        mSuggestionList.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Chooses the insert index without checking for an existing home entry. An empty list or a
     * single non-position entry gets index 0, a single current-position entry gets index 1, two
     * entries get index 1, and three or more get index 0.
     */
    private void addHomeAddressInfoNocheck(AddressInfo addressInfo) {
        int originSize = mHOCAdapter.mAddressList.size();
        // keep the current position entry, if any, at the top of the list
        int index = 0;
        if (originSize == 1) {
            int rst = mHOCAdapter.mAddressList.get(0).getImageResource();
            boolean isGPSIcon = (rst == R.drawable.ic_public_gps_reminder);
            index = isGPSIcon ? 1 : index;
        } else if (originSize == TWO_TIMES) {
            index = 1;
        }
        mHOCAdapter.mAddressList.add(index, addressInfo);
        mHOCAdapter.notifyDataSetChanged();
    }

    /**
     * Back always reports RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    /**
     * When geo reminders are off, the screen closes before the map, views or receiver exist.
     * Otherwise the order matters: the scale and arguments are read before the map manager and
     * views use them, and views exist before switchView, the prompt chain and history loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mToastInstance = Toast.makeText(LocationSetupActivity.this,
                R.string.cue_selected_position, Toast.LENGTH_LONG);
        super.onCreate(savedInstanceState);
        if (!RemindUtils.isGeoReminderEnable(this)) {
            finish();
            return;
        }
        CommonUtils2.applyWindowStyle(getWindow(), this);
        Resources res = getResources();
        mHighlightColor = res.getColor(R.color.attr_control_actived, getTheme());
        mScale = getResources().getIntArray(R.array.tool_bar_param_arrays);
        buildArguments(savedInstanceState);
        initGaodeManager(savedInstanceState);
        initViewAndAdapter();
        // The selection toast appears only on a fresh start, not after recreation.
        switchView(savedInstanceState == null);
        beginDialogChain();
        setupActionBar();
        beginLoadHistory();
        // On wide screens, the search layout, validity picker, seek bar and history block get the
        // device's start and end margins.
        if (CommonUtils.isWideScreen(this)) {
            DeviceTypeHelper.init(this);
            DeviceTypeHelper.setViewMargin(mSearchLayout, true);
            int startMargin = DeviceTypeHelper.getStartMargin();
            int endMargin = DeviceTypeHelper.getEndMargin();
            if (mValidateDateSettingsView != null && mSeekBarContainer != null) {
                RelativeLayout.LayoutParams validateLp = new RelativeLayout.LayoutParams(
                        mValidateDateSettingsView.getLayoutParams());
                validateLp.setMargins(startMargin, 0, endMargin, 0);
                RelativeLayout.LayoutParams seekBarLp = new RelativeLayout.LayoutParams(
                        mSeekBarContainer.getLayoutParams());
                seekBarLp.setMargins(startMargin, 0, endMargin, 0);
                seekBarLp.addRule(RelativeLayout.BELOW, R.id.validate_settings);
                mValidateDateSettingsView.setLayoutParams(validateLp);
                mSeekBarContainer.setLayoutParams(seekBarLp);
            }
            if (mHistoryContainer != null) {
                mHistoryContainer.setPaddingRelative(mHistoryContainer.getPaddingStart()
                                + startMargin, mHistoryContainer.getPaddingTop(),
                        mHistoryContainer.getPaddingEnd() + endMargin,
                        mHistoryContainer.getPaddingBottom());
            }
        }
        CommonUtils.applyWindowLayout(this);
    }

    /**
     * Drops queued prompt and highlight messages, releases the map and cancels history loading.
     * The unregister is wrapped because the receiver is not registered when onCreate finished
     * early.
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
        dismissDialog(mNetWorkConnectDialog);
        dismissDialog(mOrientateServieDialog);
        try {
            unregisterReceiver(mNetWork);
        } catch (IllegalArgumentException e) {
            NotePadLog.i(TAG, "receviver is not register");
        }
    }

    /**
     * In desktop mode Escape acts as Back, and the event still goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE
                && CommonUtils2.isDesktopMode(getApplicationContext())) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mExtendGaodeManager.onPause();
    }

    /**
     * The watcher is off while the framework restores view state, so the restored search text does
     * not start a search.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mIsEnableTextWatcher = false;
        super.onRestoreInstanceState(savedInstanceState);
        mIsEnableTextWatcher = true;

    }

    /**
     * Desktop mode asks for landscape and phones for portrait, except foldables in tablet mode;
     * tablet mode then overrides both with sensor rotation.
     */
    @Override
    public void onResume() {
        if (CommonUtils2.isDesktopMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (CommonUtils2.isPhone(LocationSetupActivity.this)) {
            if (!CommonUtils2.isFoldDevice(LocationSetupActivity.this) || !CommonUtils.isTabletMode()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        if (CommonUtils.isTabletMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onResume();
        mExtendGaodeManager.onResume();
        // Set by a dialog that opened settings; on return the network and location checks run
        // again and the current position is requested.
        if (isReloadLoadLocation) {
            isReloadLoadLocation = false;
            showUserContractDialogOrBeginLoading();
        }
    }

    /**
     * Saves the whole screen state under EXTRA_KEY_ARGUMENTS next to the map manager's own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_ARGUMENTS, mArguments);
        mExtendGaodeManager.onSaveInstanceState(outState);
    }

    /**
     * Called from user actions and callbacks; it always allows the map-mode toast.
     */
    public void switchView() {
        switchView(true);
    }
}
