package com.elvalia.background_eraser;

import android.graphics.Bitmap;

/**
 * Pixel work behind the eraser tools: the label masks of the magic brush and the smoothing of the
 * cut-out edge.
 */
public class Mask {

    /**
     * Splits src into about labelCount regions of similar colour that lie close together
     * (superpixels, a few k-means rounds over colour and position seeded on a grid) and paints
     * each region into dst in its own colour. Two pixels have the same colour in dst exactly
     * when they belong to the same region, also after an RGB_565 round trip. dst must have the
     * size of src.
     */
    public static void processLabels(Bitmap src, Bitmap dst, int labelCount) {
        int width = src.getWidth();
        int height = src.getHeight();
        int size = width * height;
        int[] pixels = new int[size];
        src.getPixels(pixels, 0, width, 0, 0, width, height);

        int step = (int) Math.max(1, Math.round(Math.sqrt((double) size / Math.max(1, labelCount))));
        int columns = (width + step - 1) / step;
        int rows = (height + step - 1) / step;
        int centers = columns * rows;
        // Each centre: x, y, r, g, b.
        float[] center = new float[centers * 5];
        int index = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int x = Math.min(width - 1, column * step + step / 2);
                int y = Math.min(height - 1, row * step + step / 2);
                int color = pixels[y * width + x];
                center[index * 5] = x;
                center[index * 5 + 1] = y;
                center[index * 5 + 2] = (color >> 16) & 0xFF;
                center[index * 5 + 3] = (color >> 8) & 0xFF;
                center[index * 5 + 4] = color & 0xFF;
                index++;
            }
        }

        int[] labels = new int[size];
        float[] distance = new float[size];
        float[] sums = new float[centers * 6];
        // Colour distance counts as much as a distance of one grid step in position.
        float spatialWeight = (30f * 30f) / (step * step);
        for (int round = 0; round < 5; round++) {
            java.util.Arrays.fill(distance, Float.MAX_VALUE);
            for (int c = 0; c < centers; c++) {
                int cx = (int) center[c * 5];
                int cy = (int) center[c * 5 + 1];
                int left = Math.max(0, cx - step), right = Math.min(width - 1, cx + step);
                int top = Math.max(0, cy - step), bottom = Math.min(height - 1, cy + step);
                for (int y = top; y <= bottom; y++) {
                    for (int x = left; x <= right; x++) {
                        int i = y * width + x;
                        int color = pixels[i];
                        float dr = ((color >> 16) & 0xFF) - center[c * 5 + 2];
                        float dg = ((color >> 8) & 0xFF) - center[c * 5 + 3];
                        float db = (color & 0xFF) - center[c * 5 + 4];
                        float dx = x - center[c * 5];
                        float dy = y - center[c * 5 + 1];
                        float d = dr * dr + dg * dg + db * db + (dx * dx + dy * dy) * spatialWeight;
                        if (d < distance[i]) {
                            distance[i] = d;
                            labels[i] = c;
                        }
                    }
                }
            }
            java.util.Arrays.fill(sums, 0f);
            for (int i = 0; i < size; i++) {
                int c = labels[i];
                int color = pixels[i];
                sums[c * 6] += i % width;
                sums[c * 6 + 1] += i / width;
                sums[c * 6 + 2] += (color >> 16) & 0xFF;
                sums[c * 6 + 3] += (color >> 8) & 0xFF;
                sums[c * 6 + 4] += color & 0xFF;
                sums[c * 6 + 5]++;
            }
            for (int c = 0; c < centers; c++) {
                float count = sums[c * 6 + 5];
                if (count == 0) continue;
                for (int k = 0; k < 5; k++) {
                    center[c * 5 + k] = sums[c * 6 + k] / count;
                }
            }
        }

        for (int i = 0; i < size; i++) {
            pixels[i] = labelColor(labels[i]);
        }
        dst.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * An opaque colour for the label, never black. The label sits in the top 5, 6 and 5 bits of
     * red, green and blue, so RGB_565 keeps labels apart.
     */
    private static int labelColor(int label) {
        int id = label + 1;
        int red = ((id >> 11) & 0x1F) << 3;
        int green = ((id >> 5) & 0x3F) << 2;
        int blue = (id & 0x1F) << 3;
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * Softens the cut-out edge: the alpha of src is blurred over a square of the given radius
     * and written with the colours of src into dst (which may be src itself). Radius 0 copies.
     */
    public static void processSmooth(Bitmap src, Bitmap dst, int radius) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] alpha = new int[pixels.length];
            int[] buffer = new int[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                alpha[i] = pixels[i] >>> 24;
            }
            blurLines(alpha, buffer, width, height, radius, 1, width);
            blurLines(buffer, alpha, height, width, radius, width, 1);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = (alpha[i] << 24) | (pixels[i] & 0xFFFFFF);
            }
        }
        dst.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static void blurLines(int[] src, int[] dst, int length, int lines, int radius,
                                  int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sum = 0;
            for (int k = -radius; k <= radius; k++) {
                sum += src[base + Math.min(length - 1, Math.max(0, k)) * step];
            }
            for (int i = 0; i < length; i++) {
                dst[base + i * step] = sum / window;
                sum += src[base + Math.min(length - 1, i + radius + 1) * step]
                        - src[base + Math.max(0, i - radius) * step];
            }
        }
    }
}
