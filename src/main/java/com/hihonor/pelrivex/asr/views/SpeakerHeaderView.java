/*
 * Shows a header row with a switch and a divider, and reports each change of the switch state to
 * the registered ShowSpeakListener. setSwitchColor restyles the switch, setDividerVisible shows or
 * removes the divider, and getHeaderWidth works out the width the header content needs. The layout
 * is inflated once, in initView, by every constructor.
 */
package com.hihonor.pelrivex.asr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.hihonor.pelrivex.R;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Header of the speaker selection list with a switch and a divider
 */
public class SpeakerHeaderView extends FrameLayout {
    /**
     * inflate with a root attaches the layout and returns that root, so this is the header view
     * itself.
     */
    private View rootView;
    private HwSwitch speakerSwitch;
    private ShowSpeakListener showSpeakListener;
    private View divider;

    public SpeakerHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public SpeakerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpeakerHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setDividerVisible(boolean visible) {
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.hvc_speakers_select_item_layout_v2_header, this);
        speakerSwitch = rootView.findViewById(R.id.header_switch);
        divider = rootView.findViewById(R.id.header_divider);
        // CompoundButton also calls this when setChecked changes the state in code, so setChecked
        // notifies the listener too.
        speakerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (showSpeakListener != null) {
                    showSpeakListener.onSwitchChanged(isChecked);
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        if (speakerSwitch != null) {
            speakerSwitch.setChecked(checked);
        }
    }

    public void setSwitchColor(int color) {
        if (speakerSwitch != null) {
            // The given color is paired with the magic_control_normal_2 resource color for the
            // track and the icon.
            speakerSwitch.setTrackColor(color, getResources().getColor(R.color.magic_control_normal_2));
            speakerSwitch.setIconColor(color, getResources().getColor(R.color.magic_control_normal_2));
        }
    }

    /**
     * measure(0, 0) passes UNSPECIFIED on both axes, so the subtitle reports its natural width.
     * The four dimensions add a fixed 112dp. Example: a 100px subtitle at density 3 gives 100 +
     * 336 = 436px. Returns 0 only when rootView is unset.
     */
    public float getHeaderWidth() {
        if (rootView == null) {
            return 0;
        }
        HwTextView displayName = rootView.findViewById(R.id.header_subtitle);
        float displayNameLen = 0;

        if (displayName != null) {
            displayName.measure(0, 0);
            displayNameLen = displayName.getMeasuredWidth();
        }
        return displayNameLen
            + getContext().getResources().getDimensionPixelSize(R.dimen.dimen_42dp)
            + getContext().getResources().getDimensionPixelSize(R.dimen.dimen_8dp)
            + getContext().getResources().getDimensionPixelSize(R.dimen.dimen_40dp)
            + getContext().getResources().getDimensionPixelSize(R.dimen.dimen_22dp);
    }

    public void setOnShowSpeakListener(ShowSpeakListener listener) {
        this.showSpeakListener = listener;
    }

    public interface ShowSpeakListener {
        void onSwitchChanged(boolean isShow);
    }
}
