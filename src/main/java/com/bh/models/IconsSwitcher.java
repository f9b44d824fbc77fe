/*
 * Plain mutable holder for one string, mirroring the IconSwitcherAo column.
 */
package com.bh.models;

public class IconsSwitcher {
    private String whatToDisplay;

    public String getWhatToDisplay() {
        return whatToDisplay;
    }

    public void setWhatToDisplay(String whatToDisplay) {
        this.whatToDisplay = whatToDisplay;
    }
}
