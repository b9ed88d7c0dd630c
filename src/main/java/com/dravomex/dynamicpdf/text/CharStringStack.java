package com.dravomex.dynamicpdf.text;

/**
 * The operands and the operator of one entry of a CFF DICT: the decoder pushes
 * operands until it reads the operator, which is -1 until then.
 */
class CharStringStack
{
    // a DICT entry holds at most 48 operands
    private int[] values = new int[48];
    private byte depth;
    private int operator = -1;

    /**
     * Empties the stack for the next entry.
     */
    void clear()
    {
        depth = 0;
        operator = -1;
    }

    int[] getValues()
    {
        return values;
    }

    byte getDepth()
    {
        return depth;
    }

    void setDepth( byte depth )
    {
        this.depth = depth;
    }

    int getOperator()
    {
        return operator;
    }

    /**
     * Sets the operator; a two-byte operator is 12 in the high byte and its second byte below.
     */
    void setOperator( int operator )
    {
        this.operator = operator;
    }
}
