/*
 * Gson model of one spiral shape. Its id, layers, scale type, icon path and pro flag come from the
 * JSON, while origin and categoryId are transient and are filled in by the catalogue loader after
 * parsing. The loader also rewrites iconPath and replaces the layer list through the setters,
 * because Layer itself has no setters.
 */
package com.elvalia.segmentationuilib.views.spiral.japper;

import com.elvalia.segmentationuilib.views.main.model.Origin;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A spiral shape of the catalogue: its layers (drawn behind the person for a negative order, in
 * front for a positive one) and how it is fitted to the photo.
 */
public class Shape {

    @SerializedName("shapeId")
    private String shapeId;

    @SerializedName("layers")
    private List<Layer> layers;

    @SerializedName("scaleType")
    private ShapeScaleType scaleType;

    @SerializedName("iconPath")
    private String iconPath;

    @SerializedName("pro")
    private Boolean pro;

    // Set by the catalogue loader, never read from the JSON.
    private transient Origin origin = Origin.NONE;

    /**
     * Transient, so Gson neither reads nor writes it. It stays 0 until the loader sets it.
     */
    private transient int categoryId;

    public Shape(String shapeId, List<Layer> layers, ShapeScaleType scaleType) {
        this.shapeId = shapeId;
        this.layers = layers;
        this.scaleType = scaleType;
    }

    public String getShapeId() {
        return shapeId;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public ShapeScaleType getScaleType() {
        return scaleType;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Boxed, so it is null when the JSON has no pro key, and unboxing it directly would throw.
     */
    public Boolean getPro() {
        return pro;
    }

    public Origin getOrigin() {
        return origin;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setLayers(List<Layer> layers) {
        this.layers = layers;
    }

    /**
     * Immutable once built; changing a path means creating a new Layer, as the shape loader does.
     */
    public static class Layer {

        @SerializedName("layerPath")
        private String layerPath;

        /**
         * A primitive int, so a layer without this key in the JSON gets order 0.
         */
        @SerializedName("layerOrder")
        private int layerOrder;

        public Layer(String layerPath, int layerOrder) {
            this.layerPath = layerPath;
            this.layerOrder = layerOrder;
        }

        public String getLayerPath() {
            return layerPath;
        }

        public int getLayerOrder() {
            return layerOrder;
        }
    }
}
