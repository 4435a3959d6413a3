package com.elvalia.imageposterlib.japper;

import com.elvalia.imageposterlib.model.Origin;

/**
 * One poster of the catalogue: its id, list icon, availability and drawing data.
 */
public class BaseItem {

    private String itemId;
    private String iconUrl;
    private AvailableType availableType;
    private BaseData data;
    private transient Origin origin;

    public String getItemId() {
        return itemId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public AvailableType getAvailableType() {
        return availableType == null ? AvailableType.FREE : availableType;
    }

    public BaseData getData() {
        return data;
    }

    public Origin getOrigin() {
        return origin == null ? Origin.NONE : origin;
    }

    /**
     * Also marks the drawing data, whose files are read from the same place.
     */
    public void setOrigin(Origin origin) {
        this.origin = origin;
        if (data != null) data.setOrigin(origin);
    }
}
