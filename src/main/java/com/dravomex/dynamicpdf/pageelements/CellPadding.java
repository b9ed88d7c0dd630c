/*
 * Stores a table cell's padding as one overall value plus four per-side values, with
 * Float.MIN_VALUE marking any field as unset; since that constant is the smallest positive float,
 * a real padding of 0 stays distinct from unset. Side getters fall back to the overall value, and
 * the OrZero getters turn a still-unset result into 0. The two-argument constructor and mergeFrom
 * resolve unset fields against another instance, copyWithDefault takes a snapshot with a 2.0
 * default, and setValue clears every side so all follow the new value.
 */
package com.dravomex.dynamicpdf.pageelements;

public class CellPadding
{
    private float value;
    private float right;
    private float left;
    private float bottom;
    private float top;
    /**
     * Only stored here and passed along by setOwner and copyWithDefault; nothing in this class
     * reads it.
     */
    private TableModel owner;

    public CellPadding(float value)
    {
        this.value = value;
        this.right = Float.MIN_VALUE;
        this.left = Float.MIN_VALUE;
        this.bottom = Float.MIN_VALUE;
        this.top = Float.MIN_VALUE;
    }

    /**
     * The overall value starts unset too, so the side getters return Float.MIN_VALUE and the
     * OrZero getters return 0 until a value is set or merged in.
     */
    CellPadding(TableModel table)
    {
        this.owner = table;
        this.right = Float.MIN_VALUE;
        this.left = Float.MIN_VALUE;
        this.bottom = Float.MIN_VALUE;
        this.top = Float.MIN_VALUE;
        this.value = Float.MIN_VALUE;
    }

    /**
     * Compares through the getters, so a side unset on overrides still counts as set when
     * overrides has an overall value: overrides value 4 with top unset and inherited top 8 gives
     * top 4, not 8. The inherited side is used only when both the side and the overall value are
     * unset on overrides and tagging is disabled.
     */
    CellPadding(CellPadding overrides, CellPadding inherited)
    {
        boolean tagMode = TaggablePageElement.isTaggingEnabled();
        if (overrides.getValue() == Float.MIN_VALUE)
        {
            this.value = inherited.getValue();
            if (tagMode)
                this.value = overrides.getValue();
        }
        else
        {
            this.value = overrides.getValue();
        }
        if (overrides.getTop() == Float.MIN_VALUE)
        {
            this.top = inherited.getTop();
            if (tagMode)
                this.top = overrides.getTop();
        }
        else
        {
            this.top = overrides.getTop();
        }
        if (overrides.getBottom() == Float.MIN_VALUE)
        {
            this.bottom = inherited.getBottom();
            if (tagMode)
                this.bottom = overrides.getBottom();
        }
        else
        {
            this.bottom = overrides.getBottom();
        }
        if (overrides.getLeft() == Float.MIN_VALUE)
        {
            this.left = inherited.getLeft();
            if (tagMode)
                this.left = overrides.getLeft();
        }
        else
        {
            this.left = overrides.getLeft();
        }
        if (overrides.getRight() == Float.MIN_VALUE)
        {
            this.right = inherited.getRight();
            if (tagMode)
                this.right = overrides.getRight();
        }
        else
        {
            this.right = overrides.getRight();
        }
    }

    /**
     * Builds a new instance sharing the owner; an unset overall value becomes 2.0 when
     * assignDefault is true and tagging is disabled. Sides are copied raw, not through the
     * getters, so unset sides stay unset and follow the copy's value.
     */
    CellPadding copyWithDefault(boolean assignDefault)
    {
        boolean simpleMode = TaggablePageElement.isTaggingDisabled();
        CellPadding snapshot = new CellPadding(this.owner);
        if (this.value == Float.MIN_VALUE && assignDefault)
        {
            snapshot.value = 2.0F;
            if (!simpleMode)
                snapshot.value = this.value;
        }
        else
        {
            snapshot.value = this.value;
        }
        snapshot.top = this.top;
        snapshot.bottom = this.bottom;
        snapshot.left = this.left;
        snapshot.right = this.right;
        return snapshot;
    }

    void setOwner(TableModel table)
    {
        this.owner = table;
    }

    /**
     * Unlike the constructor, this compares raw fields: only fields still at Float.MIN_VALUE take
     * other's raw field, so set fields are kept and other's unset fields arrive still unset.
     */
    void mergeFrom(CellPadding other)
    {
        if (this.value == Float.MIN_VALUE)
            this.value = other.value;
        if (this.top == Float.MIN_VALUE)
            this.top = other.top;
        if (this.bottom == Float.MIN_VALUE)
            this.bottom = other.bottom;
        if (this.left == Float.MIN_VALUE)
            this.left = other.left;
        if (this.right == Float.MIN_VALUE)
            this.right = other.right;
    }

    /**
     * Uses exact float equality on the resolved sides; with every side unset each getter returns
     * the overall value, so the result is true.
     */
    public boolean isUniform()
    {
        return this.getTop() == this.getBottom() &&
                this.getBottom() == this.getLeft() &&
                this.getLeft() == this.getRight();
    }

    public float getRightOrZero()
    {
        return this.getRight() == Float.MIN_VALUE ? 0.0F : this.getRight();
    }

    public float getLeftOrZero()
    {
        return this.getLeft() == Float.MIN_VALUE ? 0.0F : this.getLeft();
    }

    public float getTopOrZero()
    {
        return this.getTop() == Float.MIN_VALUE ? 0.0F : this.getTop();
    }

    public float getBottomOrZero()
    {
        return this.getBottom() == Float.MIN_VALUE ? 0.0F : this.getBottom();
    }

    // A side left at Float.MIN_VALUE is unset and falls back to the overall value.
    public float getBottom()
    {
        return this.bottom == Float.MIN_VALUE ? this.value : this.bottom;
    }

    public float getLeft()
    {
        return this.left == Float.MIN_VALUE ? this.value : this.left;
    }

    public float getRight()
    {
        return this.right == Float.MIN_VALUE ? this.value : this.right;
    }

    public float getTop()
    {
        return this.top == Float.MIN_VALUE ? this.value : this.top;
    }

    public float getValue()
    {
        return this.value;
    }

    public void setBottom(float value)
    {
        this.bottom = value;
    }

    public void setLeft(float value)
    {
        this.left = value;
    }

    public void setRight(float value)
    {
        this.right = value;
    }

    public void setTop(float value)
    {
        this.top = value;
    }

    /**
     * Clears every side override, so per-side setters must be called after this one for their
     * values to survive.
     */
    public void setValue(float value)
    {
        this.value = value;
        this.right = Float.MIN_VALUE;
        this.left = Float.MIN_VALUE;
        this.bottom = Float.MIN_VALUE;
        this.top = Float.MIN_VALUE;
    }
}
