package com.hihonor.distributed.data.kvstore.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

import app.logging.RsLogger;
import kvstore.KvStoreErrorCode;
import kvstore.KvStoreException;
import kvstore.ValueType;

/**
 * This class represents an immutable value in the distributed key-value data store.
 */
public class Value implements Parcelable {
    /**
     * defaults max allowed value size: 4M
     */
    private static final int MAX_VALUESIZE = 4 * 1024 * 1024;

    /**
     * Raw bytes of the value.
     */
    private byte[] data;
    private byte type;

    /**
     * whether the type of this object is the same as type
     *
     * @param type specific type
     */
    private void assertValueType(ValueType type) {
        // Compares the stored type byte, decoded to a ValueType, with the expected one, and throws
        // INVALID_VALUE_TYPE on mismatch.
        ValueType fromType = ValueType.fromType(this.type);
        if (fromType != type) {
            String errorMessage = "expect " + type + ", get " + fromType;
            throw new KvStoreException(KvStoreErrorCode.INVALID_VALUE_TYPE, errorMessage);
        }
    }

    /**
     * Represents a private constructor for the Value class that takes a Parcel as a parameter.
     *
     * @param in the Parcel to read the object's data from
     */
    private Value(Parcel in) {
        // -1 marks a value with null data. In that case type stays 0 and data stays null.
        if (in.readInt() == -1) {
            return;
        }
        this.type = in.readByte();
        int length = in.readInt();
        // The highest accepted length is MAX_VALUESIZE - 1 = 4194303 bytes. A bad length gives
        // empty data, and the byte array that follows is left unread.
        if (length < 0 || length > MAX_VALUESIZE - 1) {
            RsLogger.logError("Value", "Construct with Parcel failed: invalid value length.");
            this.data = new byte[0];
        } else {
            this.data = new byte[length];
            // readByteArray needs the array length to match the written length, which is why the
            // length is written separately before the bytes.
            in.readByteArray(this.data);
        }
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled
     * representation.
     *
     * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param object object to compare
     * @return boolean, true or false
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        Value value = (Value) object;
        // The data bytes are compared by content, not by reference, and two null data arrays count
        // as equal.
        return this.type == value.type && Arrays.equals(this.data, value.data);
    }

    /**
     * Returns a hash code value for the object.
     *
     * @return hash code value
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Objects.hash boxes the type into a one-element array. The result is consistent with
        // equals because both use type and the data content.
        result = 31 * result + Objects.hash(type);
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }

    /**
     * Writes the value's data and type to the provided Parcel.
     *
     * @param parcel the Parcel to write the value's data and type to
     * @param flags  additional flags describing the kinds of special objects contained in this Parcelable instance's
     *               marshaled representation
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (this.data == null) {
            parcel.writeInt(-1);
            return;
        }
        // Layout: presence flag 1, the type byte, the length, then the bytes. This matches the
        // order the Parcel constructor reads them.
        parcel.writeInt(1);
        parcel.writeByte(this.type);
        parcel.writeInt(this.data.length);
        parcel.writeByteArray(this.data);
    }

    public static final Creator<Value> CREATOR = new Creator<Value>() {
        /**
         * createFromParcel
         *
         * @param in Parcel
         * @return new instance
         */
        @Override
        public Value createFromParcel(Parcel in) {
            return new Value(in);
        }

        /**
         * newArray
         *
         * @param size size of the array
         * @return new array
         */
        @Override
        public Value[] newArray(int size) {
            return new Value[size];
        }
    };
}
