/*
 * Gson-mapped holder for one integer read from the JSON key "position".
 */
package model2;

import com.google.gson.annotations.SerializedName;

public class PositionInfo {
    @SerializedName("position")
    private int position;

    public int getPosition() {
        return position;
    }

}
