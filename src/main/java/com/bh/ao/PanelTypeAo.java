/*
 * ActiveObjects entity storing a panel type string and a main-dialog flag.
 */
package com.bh.ao;

import net.java.ao.Entity;

public interface PanelTypeAo extends Entity {
    String getPanelTypeValue();

    void setPanelTypeValue(String panelTypeValue);

    boolean isDisplayMainDialog();

    void setDisplayMainDialog(boolean displayMainDialog);
}
