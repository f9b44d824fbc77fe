/*
 * Keeps plugin settings as ActiveObjects rows: a set of space banner rows, one icon switcher row
 * and one panel type row. Each create method first deletes the existing rows of its kind and then
 * saves fresh ones, so a write replaces the whole setting rather than merging into it. Read
 * methods copy row fields into plain model objects. For the single-row settings they read the
 * first row found, and fall back to a default or an empty model when no row exists.
 */
package com.bh.services;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.bh.ao.IconSwitcherAo;
import com.bh.ao.PanelTypeAo;
import com.bh.ao.SpaceBannerModelAo;
import com.bh.models.IconsSwitcher;
import com.bh.models.PanelTypeModel;
import com.bh.models.SpaceBannerModel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.java.ao.DBParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AoModelsServiceImpl implements AoModelsService {
    private final ActiveObjects activeObjects;

    @Autowired
    public AoModelsServiceImpl(ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    @Override
    public void createModels(String[] spaceKeys, String displayValue) {
        // Every banner row is cleared first, so afterwards the stored set is exactly the given
        // keys. An empty array leaves no rows, and a repeated key yields two rows.
        deleteEntities();
        for (String spaceKey : spaceKeys) {
            // All rows get the same displayValue; only the space key differs between them.
            SpaceBannerModelAo spaceBannerModel = activeObjects.create(SpaceBannerModelAo.class, new DBParam[0]);
            spaceBannerModel.setSpaceKey(spaceKey);
            spaceBannerModel.setDisplayValue(displayValue);
            spaceBannerModel.save();
        }
    }

    @Override
    public void deleteEntities() {
        SpaceBannerModelAo[] entities = activeObjects.find(SpaceBannerModelAo.class);
        if (entities != null)
            activeObjects.delete(entities);
    }

    @Override
    public List<SpaceBannerModel> getAllModels() {
        // Each row is copied into a new SpaceBannerModel, so callers receive plain models rather
        // than ActiveObjects entities.
        return Arrays.stream(activeObjects.find(SpaceBannerModelAo.class)).map(spaceModelAO -> {
            SpaceBannerModel spaceBannerModel = new SpaceBannerModel();
            spaceBannerModel.setDisplayValue(spaceModelAO.getDisplayValue());
            spaceBannerModel.setSpaceKey(spaceModelAO.getSpaceKey());
            return spaceBannerModel;
        }).collect(Collectors.toList());
    }

    @Override
    public void createIconSwitcher(String whatToDisplay) {
        // Keeps at most one row, which getIconSwitcher reads as index 0.
        activeObjects.delete(activeObjects.find(IconSwitcherAo.class));
        IconSwitcherAo switcherAo = activeObjects.create(IconSwitcherAo.class, new DBParam[0]);
        switcherAo.setWhatToDisplay(whatToDisplay);
        switcherAo.save();
    }

    @Override
    public IconsSwitcher getIconSwitcher() {
        // With no stored row the switcher has no mode.
        IconSwitcherAo[] switcherAos = activeObjects.find(IconSwitcherAo.class);
        IconsSwitcher iconsSwitcher = new IconsSwitcher();
        if (switcherAos.length > 0)
            iconsSwitcher.setWhatToDisplay(switcherAos[0].getWhatToDisplay());
        return iconsSwitcher;
    }

    @Override
    public void createPanelType(String panelTypeValue, boolean displayMainDialog) {
        // Removing the old rows before creating the new one keeps a single row, which is what
        // getPanelType reads as the first row.
        deletePanelType();
        PanelTypeAo panelTypeAo = activeObjects.create(PanelTypeAo.class, new DBParam[0]);
        panelTypeAo.setPanelTypeValue(panelTypeValue);
        panelTypeAo.setDisplayMainDialog(displayMainDialog);
        panelTypeAo.save();
    }

    @Override
    public PanelTypeModel getPanelType() {
        PanelTypeAo[] panelTypeAos = activeObjects.find(PanelTypeAo.class);
        if (panelTypeAos.length > 0) {
            PanelTypeAo pt = panelTypeAos[0];
            PanelTypeModel panelTypeModel = new PanelTypeModel();
            panelTypeModel.setPanelTypeValue(pt.getPanelTypeValue());
            panelTypeModel.setDisplayMainDialog(pt.isDisplayMainDialog());
            return panelTypeModel;
        }
        // With no stored row, callers see panel type "Default" with the main dialog shown.
        PanelTypeModel panelTypeModel = new PanelTypeModel();
        panelTypeModel.setPanelTypeValue("Default");
        panelTypeModel.setDisplayMainDialog(true);
        return panelTypeModel;
    }


    /**
     * Deletes the rows one call at a time, unlike deleteEntities, which passes the whole array in
     * one call.
     */
    private void deletePanelType() {
        PanelTypeAo[] panelTypeAos = activeObjects.find(PanelTypeAo.class);
        for (PanelTypeAo panelTypeAo : panelTypeAos) {
            activeObjects.delete(panelTypeAo);
        }
    }
}
