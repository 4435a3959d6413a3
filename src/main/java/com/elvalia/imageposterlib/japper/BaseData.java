package com.elvalia.imageposterlib.japper;

import com.elvalia.imageposterlib.model.Origin;

import java.util.List;

/**
 * The drawing data of one poster, as read from the catalogue JSON: the background and foreground
 * layers, an optional LUT or ACV filter for the person and an optional outline colour. The remote
 * file paths are set once the item's files are downloaded.
 */
public class BaseData {

    private String lutFilePath;
    private String acvFilePath;
    private String lutRemoteFilePath;
    private String acvRemoteFilePath;
    private LayerData backgroundData;
    private List<LayerData> foregroundLayers;
    private String strokeColor;
    private Boolean softwareLayerType;
    private transient Origin origin;

    public String getLutFilePath() {
        return lutFilePath;
    }

    public String getAcvFilePath() {
        return acvFilePath;
    }

    public String getLutRemoteFilePath() {
        return lutRemoteFilePath;
    }

    public void setLutRemoteFilePath(String lutRemoteFilePath) {
        this.lutRemoteFilePath = lutRemoteFilePath;
    }

    public String getAcvRemoteFilePath() {
        return acvRemoteFilePath;
    }

    public void setAcvRemoteFilePath(String acvRemoteFilePath) {
        this.acvRemoteFilePath = acvRemoteFilePath;
    }

    public LayerData getBackgroundData() {
        return backgroundData;
    }

    public List<LayerData> getForegroundLayers() {
        return foregroundLayers == null ? java.util.Collections.emptyList() : foregroundLayers;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public boolean isSoftwareLaterTypeNeed() {
        return softwareLayerType != null && softwareLayerType;
    }

    public Origin getOrigin() {
        return origin == null ? Origin.NONE : origin;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }
}
