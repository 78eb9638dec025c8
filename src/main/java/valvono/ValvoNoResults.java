/*
 * Gson-mapped detection result that pairs corner coordinates with a status value.
 */
package valvono;

import com.google.gson.annotations.SerializedName;

/**
 * Detection output; status is a one-element array so it serialises under "valvoNoStatus".
 */
public class ValvoNoResults
{
    @SerializedName("valvoNoCoords")
    private ValvoNoCoords coords;
    @SerializedName("valvoNoStatus")
    private int[] status;

    public ValvoNoResults()
    {
        // Starts with all-zero corners and status -1.
        this.coords = new ValvoNoCoords();
        this.status = new int[1];
        this.status[0] = -1;
    }

    public ValvoNoCoords getCoords()
    {
        return this.coords;
    }

    public int[] getStatus()
    {
        return this.status;
    }

    public void setCoordsFromArray(float[] outXY)
    {
        // outXY must hold at least eight values, in the order fromFloats expects.
        this.coords = ValvoNoCoords.fromFloats(outXY);
    }

    public void setStatus(int status)
    {
        // Writes into the existing array, so after setValvoNoResults this also changes the status
        // seen by the source instance.
        this.status[0] = status;
    }

    public void setValvoNoResults(ValvoNoResults newResult)
    {
        if (newResult != null)
        {
            // References are shared, not copied; null input is ignored.
            this.coords = newResult.getCoords();
            this.status = newResult.getStatus();
        }
    }
}
