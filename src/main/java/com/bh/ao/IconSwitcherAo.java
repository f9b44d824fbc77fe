/*
 * ActiveObjects entity: its Entity id plus one string column, whatToDisplay.
 */
package com.bh.ao;

import net.java.ao.Entity;

public interface IconSwitcherAo extends Entity {
    String getWhatToDisplay();

    void setWhatToDisplay(String whatToDisplay);
}
