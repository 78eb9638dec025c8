/*
 * Writes a default FaceFraudDataV3, with no face rectangle set, to a Parcel and reads it back
 * through CREATOR. The copy must still be readable, and its string form must show faceId=0.
 */
package com.hihonor.mcs.intelligence.visionkit.data.facefraud;

import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceFraudDataV3Test {
    @Test
    public void recordWithoutFaceRectReadsBackFromParcel() {
        Parcel parcel = Parcel.obtain();
        new FaceFraudDataV3().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FaceFraudDataV3 copy = FaceFraudDataV3.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(copy.toString().contains("faceId=0"));
    }
}
