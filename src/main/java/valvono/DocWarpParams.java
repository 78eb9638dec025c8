/*
 * Gson-mapped document warp parameters: corner coordinates, a size array, a shadow-removal flag, X
 * and Y ratios and a matrix. setDocWarpPara copies every field from another instance, sharing its
 * arrays and coordinates object rather than duplicating them, and ignores null.
 */
package valvono;

import com.google.gson.annotations.SerializedName;

public class DocWarpParams
{
    @SerializedName("valvoNoCoords")
    private ValvoNoCoords coords;
    @SerializedName("pWH")
    private int[] size;
    @SerializedName("isRemoveShadow")
    private boolean removeShadow;
    @SerializedName("ratioX")
    private float ratioX;
    @SerializedName("ratioY")
    private float ratioY;
    @SerializedName("matrix")
    private float[] matrix;

    public ValvoNoCoords getValvoNoCoords()
    {
        return this.coords;
    }

    public boolean isRemoveShadow()
    {
        return this.removeShadow;
    }

    public float[] getMatrix()
    {
        return this.matrix;
    }

    public int[] getSize()
    {
        return this.size;
    }

    public float getRatioX()
    {
        return this.ratioX;
    }

    public float getRatioY()
    {
        return this.ratioY;
    }

    public void setDocWarpPara(DocWarpParams newPara)
    {
        if (newPara != null)
        {
            // Arrays and the coordinates object are shared by reference, so changes made through
            // either instance show in both.
            this.coords = newPara.getValvoNoCoords();
            this.size = newPara.getSize();
            this.removeShadow = newPara.isRemoveShadow();
            this.ratioX = newPara.getRatioX();
            this.ratioY = newPara.getRatioY();
            this.matrix = newPara.getMatrix();
        }
    }
}
