/*
 * Computes a rectangle's edges once in the constructor, either inside a parent Bounds or against
 * two plain size values. Width, height and center are then derived from the edges and exposed
 * read-only. A set relative flag measures that dimension against the other axis.
 */
package app.effects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rectangle built from a layer position: pos holds center x, center y, width and height,
 * either relative to a parent rectangle or to the given scales.
 **/
public final class Bounds {

    private final float left;
    private final float right;
    private final float top;
    private final float bottom;
    private final float width;
    private final float height;
    private final float centerY;
    private final float centerX;

    /**
     * The first size argument scales x and the second scales y; callers pass the full width first.
     */
    public Bounds(float[] pos, Bounds r, float h, float w, boolean relativeW, boolean relativeH) {
        float factor;
        float scale;
        Intrinsics.checkNotNullParameter(pos, "pos");
        // Example: parent 1000 by 2000 at the origin, pos {0.5, 0.25, 0.2, 0.1} and no flags give
        // size 200 by 200, left 400, right 600, bottom 400 and top 600.
        if (r != null) {
            if (relativeH) {
                factor = pos[3];
                scale = r.width;
            } else {
                factor = pos[3];
                scale = r.height;
            }
            float sizeH = factor * scale;
            if (relativeW) {
                factor = pos[2];
                scale = r.height;
            } else {
                factor = pos[2];
                scale = r.width;
            }
            float sizeW = factor * scale;
            this.left = r.left + pos[0] * r.width - sizeW * 0.5f;
            this.right = r.left + pos[0] * r.width + sizeW * 0.5f;
            this.top = r.bottom + pos[1] * r.height + sizeH * 0.5f;
            this.bottom = r.bottom + pos[1] * r.height - sizeH * 0.5f;
        } else {
            float sizeH = relativeH ? pos[3] * h : pos[3] * w;
            float sizeW = relativeW ? pos[2] * w : pos[2] * h;
            this.left = pos[0] * h - sizeW * 0.5f;
            this.right = pos[0] * h + sizeW * 0.5f;
            this.top = pos[1] * w + sizeH * 0.5f;
            this.bottom = pos[1] * w - sizeH * 0.5f;
        }
        // Sizes are recomputed from the edges, so both branches yield matching width, height and
        // centers.
        this.width = this.right - this.left;
        this.height = this.top - this.bottom;
        this.centerY = this.bottom + this.height * 0.5f;
        this.centerX = this.left + this.width * 0.5f;
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getRight() {
        return this.right;
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }

    public final float getCenterY() {
        return this.centerY;
    }

    public final float getCenterX() {
        return this.centerX;
    }
}
