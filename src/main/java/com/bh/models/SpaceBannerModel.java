/*
 * Plain holder mirroring SpaceBannerModelAo; AdminTest passes a list of these as "models" to mark
 * spaces selected.
 */
package com.bh.models;

public class SpaceBannerModel {
    private String spaceKey;
    private String displayValue;

    public String getSpaceKey() {
        return spaceKey;
    }

    public void setSpaceKey(String spaceKey) {
        this.spaceKey = spaceKey;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }
}
