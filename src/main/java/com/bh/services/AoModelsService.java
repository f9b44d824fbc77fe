/*
 * Declares how space banner models, the icon switcher setting and the panel type setting are
 * written and read back, plus a bulk delete of the banner models.
 */
package com.bh.services;

import com.bh.models.IconsSwitcher;
import com.bh.models.PanelTypeModel;
import com.bh.models.SpaceBannerModel;

import java.util.List;

import javax.transaction.Transactional;

@Transactional
public interface AoModelsService {
    void createModels(String[] spaceKeys, String displayValue);


    void deleteEntities();

    List<SpaceBannerModel> getAllModels();

    void createIconSwitcher(String whatToDisplay);

    IconsSwitcher getIconSwitcher();

    void createPanelType(String panelTypeValue, boolean displayMainDialog);
    PanelTypeModel getPanelType();

}
