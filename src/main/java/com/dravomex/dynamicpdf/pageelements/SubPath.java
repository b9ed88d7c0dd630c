package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A piece of a path: a straight line from the current point to (x, y).
 */
public class SubPath {
    private float x;
    private float y;

    public SubPath(float x, float y) {
        this.x = x;
        this.y = y;
    }

    void draw(PageWriter writer) {
        writer.write_l_(x, y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
