/*
 * Shows recommended routes to a destination whose coordinates and route type arrive as the intent
 * extras "lat", "lon" and "route_type", with a map view placed inside map_container. onCreate sets
 * up the map manager, registers a route-search listener and asks for the current location; while
 * mStartPoint reports empty, a located address becomes the start point and a route search runs
 * from it to mEndPoint. showRouteResults then shows either a no-result header or a list whose
 * first route is preselected and drawn. Tapping a row stores its routeMode in mCurrentMode, draws
 * that route and redraws the list so the radio buttons follow it. Lifecycle callbacks are
 * forwarded to the manager.
 */
package com.hihonor.notes.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.util.ToolbarUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * route planing activity for user
 */
public class RouteRecommendedActivity extends BaseWideColorActivity {
    ExtendGaodeManager mExtendGaodeManager;
    private LinearLayout mHeaderView;
    private ListView mRoutepathListView;
    private RoutePathAdapter mAdapter;
    private GeoAlarmContract.AddressInfo mStartPoint = new GeoAlarmContract.AddressInfo();
    private GeoAlarmContract.AddressInfo mEndPoint = new GeoAlarmContract.AddressInfo();
    private HwToolbar mHnToolBar;

    /**
     * Selected route mode; -1 until results arrive, so no radio button matches. getView checks a
     * row when its routeMode equals this value.
     */
    private int mCurrentMode = -1;
    /**
     * Search results; null until showRouteResults gets a non-empty array, and the adapter reports
     * 0 rows while null.
     */
    private ExtendGaodeManager.RoutePathInfo[] infos;

    /**
     * The label is chosen by list position, not by the route's routeMode.
     */
    private String getTextByIndex(int index) {
        return getResources().getString(mExtendGaodeManager.getTextIdByindex(index));
    }

    private AdapterView.OnItemClickListener mClicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag is the ViewHolder that getView attaches to each row view.
            ViewHolder tag = (ViewHolder) view.getTag();
            if (tag != null) {
                if (tag.selcetedButtom != null) {
                    tag.selcetedButtom.setChecked(true);
                }
                ExtendGaodeManager.RoutePathInfo info = infos[position];
                mCurrentMode = info.routeMode;
                mExtendGaodeManager.showRoutePathInfo(info);
                // Redraws every row so only the row whose routeMode equals mCurrentMode stays
                // checked; without it the previously checked radio button would stay on.
                mAdapter.notifyDataSetChanged();
            }
        }

    };

    static class ViewHolder {
        HwTextView costTimeTextView;
        HwTextView modeTextView;
        HwRadioButton selcetedButtom;
        View mDivider;
    }

    class RoutePathAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            return infos == null ? 0 : infos.length;
        }

        @Override
        public ExtendGaodeManager.RoutePathInfo getItem(int position) {
            // Only the upper bound is checked; callers pass list positions, which are not
            // negative.
            return infos != null && position < getCount() ? infos[position] : null;
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0, so click handling uses position to index infos.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Rows are inflated without a parent and reused through convertView when the list
                // recycles them.
                convertView = getLayoutInflater().inflate(R.layout.layout_route_path_list_item, null);
            }
            // The holder is built only on first inflation, so findViewById runs once per row view.
            ViewHolder tag = (ViewHolder) convertView.getTag();
            if (tag == null) {
                tag = new ViewHolder();
                tag.costTimeTextView = convertView.findViewById(R.id.routpath_used_time);
                tag.modeTextView = convertView.findViewById(R.id.routpath_mode);
                tag.selcetedButtom = convertView.findViewById(R.id.routpath_radio_button);
                tag.mDivider = convertView.findViewById(R.id.route_path_item_list_line);
                convertView.setTag(tag);
            }
            ExtendGaodeManager.RoutePathInfo item = getItem(position);
            if (item != null) {
                tag.costTimeTextView.setText(RemindUtils.formatTime(RouteRecommendedActivity.this, item.duration));
                // For example, with mCurrentMode 2 and rows of routeMode 0 and 2, only the second
                // row is checked.
                tag.selcetedButtom.setChecked(mCurrentMode == item.routeMode);
            }

            // The mode label is set even when getItem returns null.
            tag.modeTextView.setText(getTextByIndex(position));

            // Hides the separator under the last row; with 3 rows, position 2 gets INVISIBLE and
            // positions 0 and 1 VISIBLE.
            if (position == getCount() - 1) {
                tag.mDivider.setVisibility(View.INVISIBLE);
            } else {
                tag.mDivider.setVisibility(View.VISIBLE);
            }
            return convertView;

        }

    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void init() {
        FrameLayout mapContainer = findViewById(R.id.map_container);
        mapContainer.addView(mExtendGaodeManager.getContentView());
        mHeaderView = (LinearLayout) findViewById(R.id.route_searching);
        mRoutepathListView = findViewById(R.id.rout_path_list);
        mRoutepathListView.setOnItemClickListener(mClicklistener);
        mRoutepathListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        findViewById(R.id.close_recommend).setOnClickListener(v -> {
            onCloseClicked(v);
        });
    }

    private void showRouteResults(ExtendGaodeManager.RoutePathInfo[] informations) {
        // On null or empty results the searching indicator is swapped for the no-result message;
        // infos, the adapter and the list stay as they were.
        if (informations == null || informations.length == 0) {
            mHeaderView.findViewById(R.id.route_searching_container).setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.no_searching_result).setVisibility(View.VISIBLE);
            return;
        }
        infos = informations;
        mAdapter = new RoutePathAdapter();
        // The first result is preselected and drawn on the map before the list appears.
        mCurrentMode = infos[0].routeMode;
        mExtendGaodeManager.showRoutePathInfo(infos[0]);
        mRoutepathListView.setVisibility(View.VISIBLE);
        // Separators come from each row's own mDivider view instead of the ListView divider.
        mRoutepathListView.setDivider(null);
        mHeaderView.setVisibility(View.GONE);
        mRoutepathListView.setAdapter(mAdapter);
    }

    private void setListener(int type) {
        mExtendGaodeManager.setOnRouteSearchedListener(informations -> {
            showRouteResults(informations);
        });

        mExtendGaodeManager.getCurrentLocation(new ExtendGaodeManager.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(GeoAlarmContract.AddressInfo changedAddress) {
                if (null == changedAddress) {
                    return;
                }
                // only the first located address is used as the start point
                if (mStartPoint.isEmptyAddress()) {
                    // Only for route type 1, a location without a formatted address is handed with
                    // this same listener to getAddressAsync instead of being used directly as the
                    // start point.
                    if (TextUtils.isEmpty(changedAddress.getFormatAddress()) && type == 1) {
                        ExtendGaodeManager.getAddressAsync(RouteRecommendedActivity.this, changedAddress.getLat(),
                                changedAddress.getLon(), this);
                    } else {
                        // Copies into the existing mStartPoint, which mEndPoint's search is then
                        // run against.
                        mStartPoint.copyForm(changedAddress);
                        mExtendGaodeManager.beginRouteSearch(RouteRecommendedActivity.this, mStartPoint, mEndPoint);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing before setContentView leaves mExtendGaodeManager null, which onDestroy checks
        // for.
        if (!RemindUtils.isGeoReminderEnable(this)) {
            //not support  geofence remind, remove  the route recommend activity
            finish();
            return;
        }
        setContentView(R.layout.layout_recomend_activity);
        mHnToolBar = findViewById(R.id.hwtoolbar_route_recommend);
        mHnToolBar.setTitle(R.string.title_recommend_route);
        setActionBar(mHnToolBar);
        ToolbarUtils.configureActionBar(this, false);

        mExtendGaodeManager = new ExtendGaodeManager(this);
        mExtendGaodeManager.onCreate(savedInstanceState);
        mExtendGaodeManager.disableShowingExtras();
        mExtendGaodeManager.setMarkerClickEnable(true);
        mExtendGaodeManager.setNeedGiveDefaultZoom(false);

        // Defaults: destination 0.0/0.0 and route type 2 when the intent or the extras are absent.
        double destLat = 0.0;
        double destLon = 0.0;
        int routeType = 2;
        final Intent intent = getIntent();
        if (intent != null) {
            destLat = IntentUtils.getDoubleExtra(intent, "lat", 0.0);
            destLon = IntentUtils.getDoubleExtra(intent, "lon", 0.0);
        }
        if (intent != null) {
            routeType = IntentUtils.getIntExtra(intent, "route_type", 2);
        }
        mEndPoint.setLat(destLat);
        mEndPoint.setLon(destLon);
        mExtendGaodeManager.setRouteType(routeType);

        // Callbacks are registered first; init then adds the map view and finds the header and
        // list views.
        setListener(routeType);
        init();
        mExtendGaodeManager.beginTimeOutMonitor();
        // The header stays visible as the searching state until showRouteResults hides it or shows
        // the no-result message.
        mHeaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early because geo reminders are disabled.
        if (mExtendGaodeManager != null) {
            mExtendGaodeManager.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mExtendGaodeManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mExtendGaodeManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mExtendGaodeManager.onSaveInstanceState(outState);
    }

}
