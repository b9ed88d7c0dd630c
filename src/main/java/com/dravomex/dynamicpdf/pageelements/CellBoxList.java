package com.dravomex.dynamicpdf.pageelements;

/**
 * The pieces a splittable text cell of a Table2 is drawn in, one for each table slice the cell
 * reaches. Each piece knows how far down the cell's text it starts.
 */
class CellBoxList
{
    private CellBox[] boxes = new CellBox[0];

    CellBox[] getBoxes()
    {
        return this.boxes;
    }

    int size()
    {
        return this.boxes.length;
    }

    void add(CellBox box)
    {
        CellBox[] grown = new CellBox[this.boxes.length + 1];
        System.arraycopy(this.boxes, 0, grown, 0, this.boxes.length);
        grown[this.boxes.length] = box;
        this.boxes = grown;
    }
}
