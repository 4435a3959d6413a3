package com.elvalia.segmentationuilib.views.spiral.japper;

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

    public static class Layer {

        @SerializedName("layerPath")
        private String layerPath;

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
