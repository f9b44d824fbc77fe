/*
 * Plain mutable holder mirroring PanelTypeAo's two columns; a new instance has a null panel type
 * and false for displayMainDialog until set.
 */
package com.bh.models;

public class PanelTypeModel {
    private String panelTypeValue;
    private boolean displayMainDialog;

    public String getPanelTypeValue() {
        return panelTypeValue;
    }

    public void setPanelTypeValue(String panelTypeValue) {
        this.panelTypeValue = panelTypeValue;
    }

    public boolean isDisplayMainDialog() {
        return displayMainDialog;
    }

    public void setDisplayMainDialog(boolean displayMainDialog) {
        this.displayMainDialog = displayMainDialog;
    }
}
