package com.zennevel.customer.analytics;

import android.app.Activity;

/**
 * What one analytics hit reports; Screen reads it. setActionId and setCategoryId fill the same
 * values as setActionName and setCategory (the last one set wins), since Screen only reads
 * getActionName and getCategory. Product fields (id, name, brand, variant, impression name) have
 * no setter and stay null.
 */
public class ScreenData {
    /**
     * Every field starts null, and getters return null for anything not set.
     */
    private Activity activity;
    private String screenName;
    private String actionName;
    private String category;
    private String labelId;
    private String valueId;
    private String id;
    private String name;
    private String brand;
    private String variant;
    private String impressionName;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Writes actionName, the same field as setActionName.
     */
    public void setActionId(String actionId) {
        this.actionName = actionId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Writes category, the same field as setCategory.
     */
    public void setCategoryId(String categoryId) {
        this.category = categoryId;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    /**
     * valueId has no getter here; only labelId of the pair can be read back.
     */
    public void setValueId(String valueId) {
        this.valueId = valueId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getVariant() {
        return variant;
    }

    public String getImpressionName() {
        return impressionName;
    }
}
