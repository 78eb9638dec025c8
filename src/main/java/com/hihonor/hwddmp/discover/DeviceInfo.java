/*
 * DeviceInfo holds what is known about one discovered device: identity hashes, type, name, connect
 * addresses, capabilities, per-capability custom data, and a set of battery, signal and pairing
 * bytes. Callers fill it through the nested Builder, which changes one shared instance that
 * build() hands back. Only seven fields cross a Parcel: the two hashes, type, name, both lists and
 * the custom data map; the byte fields and arrays come back as zero or null after unparceling.
 * mDeviceName packs the display name, a product id and an optional sub product id, joined by "::";
 * the getters split it apart and the Builder setters rebuild it.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DeviceInfo implements Parcelable, Cloneable {
    /**
     * Unparcels through the protected Parcel constructor, so that constructor's read order must
     * match writeToParcel exactly.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * Part counts and part indexes for mDeviceName split on "::": two parts mean name plus product
     * id, three add a sub product id, read at DEV_NAME, PROD_ID and SUB_PROD_ID.
     */
    private static final int WITH_PROD_ID = 2;

    private static final String TAG = "DeviceInfo";

    private static final int DEV_NAME = 0;

    private static final int PROD_ID = 1;

    private static final int SUB_PROD_ID = 2;

    private static final int WITH_SUB_PROD_ID = 3;

    private String mDevIdHash;

    private DeviceType mDeviceType;

    private List<Capability> mCapabilityList;

    /**
     * Holds either a plain name such as "Buds" or a packed value such as "Buds::A1" or
     * "Buds::A1::S2"; getPublishName, getProductId and getSubProductId all read from it.
     */
    private String mDeviceName;

    private List<ConnectAddr> mConnectAddrs;

    /**
     * Parceled as a count and then ordinal and byte array pairs, so both sides must share the same
     * Capability declaration order.
     */
    private HashMap<Capability, byte[]> mCustDataMap;

    private byte[] mPairedDeviceId;

    private byte[] mDualModeDeviceCode;

    private byte mTotalBattery;

    private byte mLeftEarBattery;

    private byte mRightEarBattery;

    private byte mChargingBoxPower;

    private byte mRssi;

    private byte mConnectedDeviceNum;

    private byte mBthBasicFeatures;

    private byte mBroadcastSeqNum;

    private byte mMaxConnectNum;

    private byte mPairedDeviceNum;

    private byte mMaxPairedNum;

    private byte mIconnect;

    private byte mMacroAdvPower;

    private byte[] mDeviceIcon;

    private byte[] mCustdata;

    private byte[] mModeId;

    private String mHwAccountHash;

    private byte[] mNewModelId;

    private byte mSubModelId;

    private String existRootKeyIdx;

    private byte netProtocolType;

    private int mNearDiscoveryDeviceType;

    private String authCodeId;

    private String cloudDevId;

    protected DeviceInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: device id hash, account hash, type as an int, name,
     * addresses, capabilities, then the custom data block; every other field keeps its Java
     * default.
     */
    protected DeviceInfo(Parcel in) {
        mDevIdHash = in.readString();
        mHwAccountHash = in.readString();
        int devType = in.readInt();
        // -1 is the marker writeToParcel uses for a null type; any other value is masked to its
        // low byte before conversion.
        if (devType != -1) {
            mDeviceType = DeviceType.fromByte((byte) (devType & 0xff));
        }
        mDeviceName = in.readString();
        // readList appends into an existing list, so an empty list must exist before reading.
        if (mConnectAddrs == null) {
            mConnectAddrs = new ArrayList<>();
        }
        in.readList(mConnectAddrs, ConnectAddr.class.getClassLoader());
        if (mCapabilityList == null) {
            mCapabilityList = new ArrayList<>();
        }
        in.readList(mCapabilityList, Capability.class.getClassLoader());
        // A count of -1 (null map) or 0 leaves mCustDataMap null, so an empty map comes back as
        // null; counts above the number of Capability constants are refused because an enum-keyed
        // map cannot hold more entries. Example: a map with two entries is read as 2, then
        // ordinal, bytes, ordinal, bytes.
        int custDataNum = in.readInt();
        if (custDataNum > 0 && custDataNum <= Capability.values().length) {
            mCustDataMap = new HashMap<>();
            for (int i = 0; i < custDataNum; i++) {
                int ordinal = in.readInt();
                // The ordinal is mapped back through Capability.values(), which depends on the
                // enum's declaration order matching the writer's.
                if (ordinal >= 0 && ordinal < Capability.values().length) {
                    mCustDataMap.put(Capability.values()[ordinal], in.createByteArray());
                }
            }
        }
    }

    /**
     * Creates the list on first use, then appends at the end.
     */
    public void addConnectAddr(ConnectAddr addr) {
        if (mConnectAddrs == null) {
            mConnectAddrs = new ArrayList<>();
        }
        mConnectAddrs.add(addr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof DeviceInfo)) {
            return false;
        }

        DeviceInfo that = (DeviceInfo) obj;
        return Objects.equals(mDevIdHash, that.mDevIdHash)
                && Objects.equals(mHwAccountHash, that.mHwAccountHash)
                && mDeviceType == that.mDeviceType
                && Objects.equals(mDeviceName, that.mDeviceName)
                && Objects.equals(mConnectAddrs, that.mConnectAddrs)
                && Objects.equals(mCapabilityList, that.mCapabilityList);

    }

    public String getAuthCodeId() {
        return authCodeId;
    }

    public byte getBroadcastSeqNum() {
        return mBroadcastSeqNum;
    }

    public byte getBthBasicFeatures() {
        return mBthBasicFeatures;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object and in
     * its equals and hashCode.
     */
    public List<Capability> getCapabilityList() {
        return mCapabilityList;
    }

    public byte getChargingBoxPower() {
        return mChargingBoxPower;
    }

    public String getCloudDevId() {
        return cloudDevId;
    }

    /**
     * To get connects address
     *
     * @return connect address
     */
    public List<ConnectAddr> getConnectAddrs() {
        return mConnectAddrs;
    }

    /**
     * To get connected device number
     *
     * @return connect device number
     */
    public byte getConnectedDeviceNum() {
        return mConnectedDeviceNum;
    }

    /**
     * To get customer discovery data
     *
     * @return customer discovery data
     */
    public HashMap<Capability, byte[]> getCustDataMap() {
        return mCustDataMap;
    }

    /**
     * To get device identification hash
     *
     * @return device identification hash
     */
    public String getDevIdHash() {
        return mDevIdHash;
    }

    /**
     * To get the device name
     *
     * @return device name
     */
    @Deprecated
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * To get device type
     *
     * @return device type
     */
    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public byte[] getDualModeDeviceCode() {
        return mDualModeDeviceCode;
    }

    public String getExistRootKeyIdx() {
        return existRootKeyIdx;
    }

    public String getHwAccountHash() {
        return mHwAccountHash;
    }

    public byte getIconnect() {
        return mIconnect;
    }

    public byte getLeftEarBattery() {
        return mLeftEarBattery;
    }

    public byte getMacroAdvPower() {
        return mMacroAdvPower;
    }
    /**
     * To get manu product ID
     *
     * @return product ID
     */
    public String getManuProductId() {
        return "";
    }

    public byte getMaxConnectNum() {
        return mMaxConnectNum;
    }

    public byte getMaxPairedNum() {
        return mMaxPairedNum;
    }

    public byte[] getModelId() {
        return mModeId;
    }

    public int getNearDiscoveryDeviceType() {
        return mNearDiscoveryDeviceType;
    }

    public byte getNetProtocolType() {
        return netProtocolType;
    }

    public byte[] getNewModelId() {
        return mNewModelId;
    }

    /**
     * To get paired device ID
     *
     * @return paired device ID
     */
    public byte[] getPairedDeviceId() {
        return mPairedDeviceId;
    }

    public byte getPairedDeviceNum() {
        return mPairedDeviceNum;
    }

    /**
     * To get product ID
     *
     * @return product ID
     */
    public String getProductId() {
        // String.split without a limit drops trailing empty parts. Example: "Buds::A1" and
        // "Buds::A1::S2" both give "A1", "Buds" gives one part and returns null, and "Buds::" also
        // becomes one part and returns null.
        if (mDeviceName == null) {
            return null;
        }
        String[] nameAndId = mDeviceName.split("::");
        if (nameAndId.length != WITH_PROD_ID && nameAndId.length != WITH_SUB_PROD_ID) {
            return null;
        }
        return nameAndId[PROD_ID];
    }

    /**
     * To get publish name
     *
     * @return publish name
     */
    public String getPublishName() {
        // Falls back to the whole stored name when it does not split into two or three parts.
        // Example: "Buds" returns "Buds", "Buds::A1" returns "Buds", and "a::b::c::d" (four parts)
        // returns the full string.
        if (mDeviceName == null) {
            return null;
        }
        String[] nameAndId = mDeviceName.split("::");
        if (nameAndId.length != WITH_PROD_ID && nameAndId.length != WITH_SUB_PROD_ID) {
            return mDeviceName;
        }
        return nameAndId[DEV_NAME];
    }

    public byte getRightEarBattery() {
        return mRightEarBattery;
    }

    /**
     * To get rssi data
     *
     * @return rssi data
     */
    public byte getRssi() {
        return mRssi;
    }

    public byte getSubModelId() {
        return mSubModelId;
    }

    /**
     * Only a three-part name carries a sub product id. Example: "Buds::A1::S2" gives "S2",
     * "Buds::A1" gives null.
     */
    public String getSubProductId() {
        if (mDeviceName == null) {
            return null;
        }
        String[] nameAndId = mDeviceName.split("::");
        if (nameAndId.length == WITH_SUB_PROD_ID) {
            return nameAndId[SUB_PROD_ID];
        } else {
            return null;
        }
    }

    public byte getTotalBattery() {
        return mTotalBattery;
    }

    public byte[] getmCustdata() {
        return mCustdata;
    }

    public byte[] getmDeviceIcon() {
        return mDeviceIcon;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDevIdHash, mHwAccountHash, mDeviceType,
                mDeviceName, mConnectAddrs, mCapabilityList);
    }

    public void setConnectAddrs(List<ConnectAddr> connectAddrs) {
        mConnectAddrs = connectAddrs;
    }

    public void setCustDataMap(HashMap<Capability, byte[]> custDataMap) {
        mCustDataMap = custDataMap;
    }

    @Override
    public String toString() {
        return "DeviceInfo{"
                + "mDevIdHash='"
                + mDevIdHash
                + '\''
                + ", mDeviceType="
                + mDeviceType
                + ", mDeviceName='"
                + (mDeviceName == null ? "null" : mDeviceName.length())
                + '\''
                + ", mConnectAddrs="
                + mConnectAddrs
                + ", mCapabilityList="
                + mCapabilityList
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDevIdHash);
        dest.writeString(mHwAccountHash);
        // -1 marks a null type; the reader masks any other value back to a byte.
        if (mDeviceType == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mDeviceType.toByte());
        }
        dest.writeString(mDeviceName);
        dest.writeList(mConnectAddrs);
        dest.writeList(mCapabilityList);
        // An empty map writes 0, which the reader turns back into null, and a null map writes -1.
        // Each entry is written as its enum ordinal followed by its byte array.
        if (mCustDataMap != null) {
            dest.writeInt(mCustDataMap.size());
            for (Map.Entry<Capability, byte[]> entry : mCustDataMap.entrySet()) {
                dest.writeInt(entry.getKey().ordinal());
                dest.writeByteArray(entry.getValue());
            }
        } else {
            dest.writeInt(-1);
        }
    }

    @Override
    public DeviceInfo clone() {
        try {
            return (DeviceInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.d(TAG, "Clone not support");
        }
        return null;
    }

    /**
     * To add connect address in index position
     *
     * @param index connect address order
     * @param addr  connect address
     */
    public void addConnectAddr(int index, ConnectAddr addr) {
        if (mConnectAddrs == null) {
            mConnectAddrs = new ArrayList<>();
        }
        mConnectAddrs.add(index, addr);
    }

    /**
     * Wraps a single DeviceInfo created up front; every setter writes straight into it.
     */
    public static class Builder {
        DeviceInfo deviceInfo = new DeviceInfo();

        /**
         * Lazily creates the list and skips a capability already present, using equals through
         * contains.
         */
        public Builder addCapability(Capability capability) {
            if (deviceInfo.mCapabilityList == null) {
                deviceInfo.mCapabilityList = new ArrayList<>();
            }
            if (!deviceInfo.mCapabilityList.contains(capability)) {
                deviceInfo.mCapabilityList.add(capability);
            }
            return this;
        }

        /**
         * To add connect address
         *
         * @param addr connect address
         * @return Builder of DeviceInfo
         */
        public Builder addConnectAddr(ConnectAddr addr) {
            // Lazily creates the list and always appends, so duplicates are kept here, unlike
            // addCapability.
            if (deviceInfo.mConnectAddrs == null) {
                deviceInfo.mConnectAddrs = new ArrayList<>();
            }
            deviceInfo.mConnectAddrs.add(addr);
            return this;
        }

        /**
         * To add customer data
         *
         * @param capability capability
         * @param data       custom data
         * @return Builder of DeviceInfo
         */
        public Builder addCustData(Capability capability, byte[] data) {
            // put replaces any earlier data stored for the same capability.
            if (deviceInfo.mCustDataMap == null) {
                deviceInfo.mCustDataMap = new HashMap<>();
            }
            deviceInfo.mCustDataMap.put(capability, data);
            return this;
        }

        /**
         * To build a new deviceInfo
         *
         * @return a new deviceInfo
         */
        public DeviceInfo build() {
            // Returns the wrapped instance itself, not a copy, so setters called after build still
            // change the returned object, and calling build twice yields the same object.
            return deviceInfo;
        }

        public Builder setAuthCodeId(String authCodeId) {
            deviceInfo.authCodeId = authCodeId;
            return this;
        }

        public Builder setBroadCastSeqNum(byte seqNum) {
            deviceInfo.mBroadcastSeqNum = seqNum;
            return this;
        }

        public Builder setBthBasicFeatures(byte feature) {
            deviceInfo.mBthBasicFeatures = feature;
            return this;
        }

        public Builder setCapabilityList(List<Capability> capabilities) {
            // Stores the caller's list as given, without removing duplicates; a later
            // addCapability adds to that same list.
            deviceInfo.mCapabilityList = capabilities;
            return this;
        }

        public Builder setChargingBoxPower(byte power) {
            deviceInfo.mChargingBoxPower = power;
            return this;
        }

        public Builder setCloudDevId(String id) {
            deviceInfo.cloudDevId = id;
            return this;
        }

        /**
         * To set connect address array
         *
         * @param connectAddrs connect address array
         * @return Builder of DeviceInfo
         */
        public Builder setConnectAddrs(List<ConnectAddr> connectAddrs) {
            deviceInfo.mConnectAddrs = connectAddrs;
            return this;
        }

        public Builder setConnectedDeviceNum(byte num) {
            deviceInfo.mConnectedDeviceNum = num;
            return this;
        }

        public Builder setCustDataMap(HashMap<Capability, byte[]> custDateMap) {
            // Replaces the whole map, dropping entries added earlier through addCustData.
            deviceInfo.mCustDataMap = custDateMap;
            return this;
        }

        public Builder setDeviceIcon(byte[] deviceIcon) {
            deviceInfo.mDeviceIcon = deviceIcon;
            return this;
        }

        /**
         * To set device identification hash
         *
         * @param devIdhash device identification
         * @return Builder of DeviceInfo
         */
        public Builder setDeviceIdHash(String devIdhash) {
            deviceInfo.mDevIdHash = devIdhash;
            return this;
        }

        /**
         * To set device name
         *
         * @param deviceName device name
         * @return Builder of DeviceInfo
         */
        public Builder setDeviceName(String deviceName) {
            // A null name clears the packed value, including any product ids. A name that already
            // contains "::" replaces the whole packed value.
            if (deviceName == null) {
                deviceInfo.mDeviceName = deviceName;
                return this;
            } else if (!deviceName.contains("::")
                    && deviceInfo.mDeviceName != null
                    && deviceInfo.mDeviceName.contains("::")) {
                // The -1 limit keeps trailing empty parts, so "Old::" splits into "Old" and an
                // empty product id, and setting "New" gives "New::".
                String[] strings = deviceInfo.mDeviceName.split("::", -1);
                String productId = strings[DeviceInfo.PROD_ID];
                if (strings.length == DeviceInfo.WITH_PROD_ID) {
                    deviceInfo.mDeviceName = deviceName + "::" + productId;
                } else if (strings.length == DeviceInfo.WITH_SUB_PROD_ID) {
                    String subProdId = strings[DeviceInfo.SUB_PROD_ID];
                    deviceInfo.mDeviceName = deviceName + "::" + productId + "::" + subProdId;
                }
                return this;
            }
            deviceInfo.mDeviceName = deviceName;
            return this;
        }

        /**
         * To set device type
         *
         * @param deviceType device type
         * @return Builder of DeviceInfo
         */
        public Builder setDeviceType(DeviceType deviceType) {
            deviceInfo.mDeviceType = deviceType;
            return this;
        }

        public Builder setDualModeDeviceCode(byte[] dualModeDeviceCode) {
            deviceInfo.mDualModeDeviceCode = dualModeDeviceCode;
            return this;
        }

        public Builder setExistRootKeyIdx(String existRootKeyIdx) {
            deviceInfo.existRootKeyIdx = existRootKeyIdx;
            return this;
        }

        public Builder setHwAccountHash(String hwAccountHash) {
            deviceInfo.mHwAccountHash = hwAccountHash;
            return this;
        }

        public Builder setIconnect(byte iconnect) {
            deviceInfo.mIconnect = iconnect;
            return this;
        }

        public Builder setLeftEarBattery(byte leftEarBattery) {
            deviceInfo.mLeftEarBattery = leftEarBattery;
            return this;
        }

        public Builder setMacroAdvPower(byte power) {
            deviceInfo.mMacroAdvPower = power;
            return this;
        }

        public Builder setMaxConnectNum(byte num) {
            deviceInfo.mMaxConnectNum = num;
            return this;
        }

        public Builder setMaxPairedNum(byte num) {
            deviceInfo.mMaxPairedNum = num;
            return this;
        }

        public Builder setModelId(byte[] modelId) {
            deviceInfo.mModeId = modelId;
            return this;
        }

        public Builder setNearDiscoveryDeviceType(int deviceType) {
            deviceInfo.mNearDiscoveryDeviceType = deviceType;
            return this;
        }

        public Builder setNetProtocolType(byte netProtocolType) {
            deviceInfo.netProtocolType = netProtocolType;
            return this;
        }

        public Builder setNewModelId(byte[] newModelId) {
            deviceInfo.mNewModelId = newModelId;
            return this;
        }

        /**
         * To set paired device id
         *
         * @param pairedDeviceId device id
         * @return Builder of DeviceInfo
         */
        public Builder setPairedDeviceId(byte[] pairedDeviceId) {
            deviceInfo.mPairedDeviceId = pairedDeviceId;
            return this;
        }

        public Builder setPairedDeviceNum(byte num) {
            deviceInfo.mPairedDeviceNum = num;
            return this;
        }

        /**
         * To set product id
         *
         * @param productId product id
         * @return Builder of DeviceInfo
         */
        public DeviceInfo.Builder setProductId(String productId) {
            // With no name yet, seeds the value as "::" plus the id, so the split below yields an
            // empty name part and the same string is rebuilt. Concatenation turns a null productId
            // into the text "null".
            if (deviceInfo.mDeviceName == null) {
                deviceInfo.mDeviceName = "::" + productId;
            }
            if (deviceInfo.mDeviceName.contains("::")) {
                // Keeps the name part and any sub product id and replaces only the product id.
                // Example: "Buds::X::S2" with "A1" becomes "Buds::A1::S2".
                String[] strings = deviceInfo.mDeviceName.split("::", -1);
                deviceInfo.mDeviceName = strings[DeviceInfo.DEV_NAME];
                deviceInfo.mDeviceName += "::";
                deviceInfo.mDeviceName += productId;
                if (strings.length == DeviceInfo.WITH_SUB_PROD_ID) {
                    String subProdId = strings[DeviceInfo.SUB_PROD_ID];
                    deviceInfo.mDeviceName += "::";
                    deviceInfo.mDeviceName += subProdId;
                }
            } else {
                // A plain name gains a product id. Example: "Buds" with "A1" becomes "Buds::A1".
                deviceInfo.mDeviceName += "::";
                deviceInfo.mDeviceName += productId;
            }
            return this;
        }

        public Builder setRightEarBattery(byte rightEarBattery) {
            deviceInfo.mRightEarBattery = rightEarBattery;
            return this;
        }

        /**
         * To set rssi data
         *
         * @param rssi rssi data
         * @return Builder of DeviceInfo
         */
        public Builder setRssi(byte rssi) {
            deviceInfo.mRssi = rssi;
            return this;
        }

        public Builder setSubModeId(byte subModeId) {
            deviceInfo.mSubModelId = subModeId;
            return this;
        }

        public Builder setSubProductId(String subProductId) {
            // Needs a name that already holds a product id; otherwise it logs and leaves the name
            // as it was, so call setProductId first.
            if (deviceInfo.mDeviceName == null) {
                Log.e(TAG, "setSubProductId: mDeviceName null");
                return this;
            }
            if (!deviceInfo.mDeviceName.contains("::")) {
                Log.e(TAG, "setSubProductId: mDeviceName without prodId");
                return this;
            }

            // Rebuilds the value from the name and product id parts and adds or replaces the third
            // part. Example: "Buds::A1" with "S2" becomes "Buds::A1::S2", and "Buds::A1::X"
            // becomes "Buds::A1::S2".
            String[] strings = deviceInfo.mDeviceName.split("::", -1);
            deviceInfo.mDeviceName = strings[DeviceInfo.DEV_NAME];
            deviceInfo.mDeviceName += "::";
            deviceInfo.mDeviceName += strings[DeviceInfo.PROD_ID];
            deviceInfo.mDeviceName += "::";
            deviceInfo.mDeviceName += subProductId;
            return this;
        }

        public Builder setTotalBattery(byte totalBattery) {
            deviceInfo.mTotalBattery = totalBattery;
            return this;
        }

        public Builder setmCustData(byte[] mCustdata) {
            deviceInfo.mCustdata = mCustdata;
            return this;
        }
    }
}
