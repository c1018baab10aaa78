package com.talletia.mspice;

import android.content.res.Configuration;

import com.talletia.mspice.util.ASpiceResolutionAction;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.SingletonContext;

/**
 * Define PhoneResolutionAction, which is subclass of ASpiceResolutionAction,
 * and define Resolution aquiring steps for phone.
 */

public class PhoneResolutionAction extends ASpiceResolutionAction {
    /**
     * 日志标签
     */
    public static final String TAG = PhoneResolutionAction.class.getSimpleName();


    // phone default minimum edge length.

    public static final int DEFAULT_MIN_EDGE_PHONE_LOW = 480;

    public static final int DEFAULT_MIN_EDGE_PHONE_HIGH = 648;

    public static final int DEFAULT_MIN_EDGE_PAD_LOW = 720;


    public  static final String VERSION_CLIENT_AUTO_RESOLUTION_DEFAULT = "4.01.12T8";

    private boolean higherMode = false;

    public PhoneResolutionAction() {
        setHigherMode(false);
    }

    /**
     * 取默认的最小值
     *
     * @return default min edge.
     */
    public int getDefaultMinEdge() {
        // High mode takes precedence over the tablet check, so a tablet in high mode gets 648, not
        // 720.
        int minEdge;
        if (higherMode == true) {
            minEdge = DEFAULT_MIN_EDGE_PHONE_HIGH;
        } else if (ClientUtil.isTablet(SingletonContext.getInstance())) {
            minEdge = DEFAULT_MIN_EDGE_PAD_LOW;
        }  else {
            minEdge = DEFAULT_MIN_EDGE_PHONE_LOW;
        }
        return minEdge;
    }

    /**
     * @return the default resolution entity.
     * @see com.talletia.mspice.util.ASpiceResolutionAction#getDefaultResolution()
     */
    @Override
    public ResolutionEntity getDefaultResolution() {
        ResolutionEntity defaultResolution = null;

        displayEntity = getDisplayResolution();// first get real resolution.

        defaultResolution = new ResolutionEntity(); // default resolution entity.

        int orientation = SingletonContext.getInstance().getResources().getConfiguration().orientation;
        // if real resolution has big aspect ratio, using getLogicalDensity method
        // will make the image in the spice client smaller and it is inconvenient to control.
        // So setting the minimum edge as the default minimum edge and scaling to real.
        if ((orientation == Configuration.ORIENTATION_LANDSCAPE) // is landscape mode
                && (displayEntity.height >= getDefaultMinEdge())) { // bigger than recommended.
            // The short edge is pinned to the minimum edge and the aspect ratio is kept. Example:
            // landscape 2400x1080 with 480 gives ratio 2.25, width 1066 (truncated from 1066.67)
            // and height 480.
            float ratio = (float)displayEntity.height / getDefaultMinEdge();
            defaultResolution.width = (int)(displayEntity.width / ratio);
            defaultResolution.height = getDefaultMinEdge();
        } else if ((orientation == Configuration.ORIENTATION_PORTRAIT) // is portrait mode
                && (displayEntity.width >= getDefaultMinEdge())) { // bigger than recommended.
            // Example: portrait 1080x2400 with 480 gives ratio 2.25, width 480 and height 1066.
            float ratio = (float)displayEntity.width / getDefaultMinEdge();
            defaultResolution.height = (int)(displayEntity.height / ratio);
            defaultResolution.width = getDefaultMinEdge();
        }
        // When the short edge is below the minimum, neither branch runs. Width and height then
        // keep the values ResolutionEntity was constructed with.
        defaultResolution.density = getLogicalDensity(defaultResolution.width, defaultResolution.height);

        return defaultResolution;
    }

    /**
     * @return the resolution of devices.
     * @see com.talletia.mspice.util.ASpiceResolutionAction#getDevicesResolution()
     */
    @Override
    public ResolutionEntity getDevicesResolution() {
        return getDisplayResolution();
    }

    /**
     * @return the recommend resolution.
     * @see com.talletia.mspice.util.ASpiceResolutionAction#getRecommendResolution()
     */
    @Override
    public ResolutionEntity getRecommendResolution() {
        // Recomputed on every call, so it follows the current orientation and mode.
        return getDefaultResolution(); // using default resolution instead.
    }

    /**
     * Calculate the logical height for spice.
     * @param width the width.
     * @param height the height.
     * @return logical height.
     */
    @Override
    protected int getLogicalHeight(int width, int height) {
        // In landscape the height is the shorter edge; otherwise it is the longer one. Example:
        // (1066, 480) gives 480 in landscape and 1066 in portrait.
        int larger = Math.max(width, height); // logical height is the larger one.
        int orientation = SingletonContext.getInstance().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Math.min(width, height); // logical height is the small one.
        }
        return larger;
    }

    /**
     * Calculate the logical width for spice.
     * @param width the width.
     * @param height the height.
     * @return logical width.
     */
    @Override
    protected int getLogicalWidth(int width, int height) {
        // This mirrors getLogicalHeight, so width and height always take opposite edges. Example:
        // (1066, 480) gives 1066 in landscape and 480 in portrait.
        int smaller = Math.min(width, height); // logical width is the smaller one.
        int orientation = SingletonContext.getInstance().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
             return  Math.max(width, height); // logical width is the large one.
        }
        return smaller;
    }

    public boolean getHigherMode(){
        return higherMode;
    }
    public void setHigherMode(boolean isHighMode){
        this.higherMode=isHighMode;
    }
}
