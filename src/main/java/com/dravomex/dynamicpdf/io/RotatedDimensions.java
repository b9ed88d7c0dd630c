/*
 * Describes a drawing area placed inside a parent area and rotated and scaled relative to it.
 * writeBeforeContent saves the graphics state and writes translation, rotation and scale cm
 * operators, and writeAfterContent restores the state, so content written between the two calls is
 * drawn in this area's local space. Scales compound with the parent's, and getPdfY flips y within
 * the area's own height. getLeftOffset and getTopOffset rotate and scale a local offset onto the
 * body's position. One constructor derives the rotation matrix from an angle in degrees, and the
 * other takes the matrix directly.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedDimensions extends AreaDimensions
{
    /**
     * The rotation cm entries, in the a, b, c, d order that writeBeforeContent writes them.
     */
    private float matrixA, matrixB, matrixC, matrixD;
    private float scaleX, scaleY;
    /**
     * Holds this area's own height, not a page's, and both getPdfY and writeBeforeContent use it.
     */
    private float pageHeight;

    /**
     * Holds -r, which equals the given angle in radians: 90 degrees gives about 1.5708.
     */
    private double negatedAngle;
    private AreaDimensions parent;

    RotatedDimensions(AreaDimensions parent, float x,
        float y, float width, float height,
        float angle, float scaleX, float scaleY)
    {
        super(new Dimensions(x, y, x + width, y + height));
        
        this.parent = parent;
                
        // Degrees to radians, negated.
        double r = -angle * 0.017453292519943295;

        // With r = -angle the matrix is cos r, sin r, -sin r, cos r: for 90 degrees that is about
        // 0, -1, 1, 0.
        matrixA = (float)Math.cos(r);
        matrixB = (float)Math.sin(r);
        matrixC = -matrixB;
        matrixD = matrixA;
        
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        
        this.pageHeight = height;
        this.negatedAngle = -r;
    }

    /**
     * negatedAngle keeps its default of 0 here, so getLeftOffset and getTopOffset apply only the
     * scales for areas built this way.
     */
    RotatedDimensions(AreaDimensions parent, float x,
        float y, float width, float height,
        float a, float b, float c, float d,
        float scaleX, float scaleY)
    {
        super(new Dimensions(x, y, x + width, y + height));
        this.parent = parent;
        this.matrixA = a;
        this.matrixB = b;
        this.matrixC = c;
        this.matrixD = d;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.pageHeight = height;
    }

    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        for (int n = 0; length > n; n++)
        {
            char c = chars[n];
            int mask;
            switch (n % 7)
            {
                case 0:
                    mask = 139;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 184;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 159;
                    break;
            }
            chars[n] = (char) (mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x9f;
        }
        return chars;
    }

    /**
     * Scales multiply up the parent chain: 2 here inside a parent with 0.5 gives 1.
     */
    @Override
    public float getScaleX()
    {
        return scaleX * parent.getScaleX();
    }

    @Override
    public float getScaleY()
    {
        return scaleY * parent.getScaleY();
    }

    /**
     * Unlike PlainDimensions, both toPdf conversions throw on a rotated area.
     */
    @Override
    public float toPdfX(float value)
    {
        throw new GeneratorException(messages[1]);
    }

    @Override
    public float toPdfY(float value)
    {
        throw new GeneratorException(messages[0]);
    }

    @Override
    public float getLeftOffset(AreaDimensions area, float tx, float ty)
    {
        // Rotates the scaled offset by negatedAngle and adds the body's left edge: at 90 degrees
        // the result is left minus scaleY times ty.
        return getBody().getLeft() + scaleX * tx
            * (float)Math.cos(negatedAngle)
            - scaleY * ty * (float)Math.sin(negatedAngle);
    }

    @Override
    public float getTopOffset(AreaDimensions area, float tx, float ty)
    {
        // At angle 0 only ty moves the result, which is the body's top plus scaleY times ty.
        return getBody().getTop() + scaleX * tx
            * (float)Math.sin(negatedAngle)
            + scaleY * ty * (float)Math.cos(negatedAngle);
    }

    @Override
    public float getPdfX(float x)
    {
        return x;
    }

    @Override
    public float getPdfY(float y)
    {
        // Flips y within the area's height: with height 200, y 50 maps to 150.
        return pageHeight - y;
    }

    @Override
    public AreaDimensions getParent()
    {
        return parent;
    }

    @Override
    public void writeBeforeContent(OperatorWriter writer)
    {
        // qx, qy is where the local origin lands in the parent's PDF space: with angle 0 (b is 0,
        // d is 1) the correction terms vanish, leaving the left edge and the top edge plus the
        // scaled height.
        float qx = parent.getPdfX(getEdge().getLeft()) + matrixB * (pageHeight
            * scaleY);
        float qy = parent.getPdfY(getEdge().getTop() + pageHeight * scaleY)
            + (pageHeight * scaleY - matrixD * (pageHeight * scaleY));

        // The cm operators are written as translate, rotate, scale, so content is scaled first,
        // then rotated, then moved to qx, qy; reordering them changes where the area lands.
        writer.write_q_(true);
        writer.write_cm(qx, qy);
        writer.write_cm(matrixA, matrixB, matrixC, matrixD);
        writer.write_cm(scaleX, 0, 0, scaleY);
    }

    @Override
    public void writeAfterContent(OperatorWriter writer)
    {
        // Restores the state saved in writeBeforeContent, so the two calls must bracket the area's
        // content.
        writer.write_Q(true);
    }

	private static final String[] messages;

	// Decodes the packed message table.
	static
	{
		String[] decoded = new String[2];
		int index = 0;
		int length = "".length();
		int end = -1;
		char chunkLength = '8';

		while (length > 0)
		{
			int start = end + 1;
			String s = decode(243,
				toChars("".substring(start, start + chunkLength)));
			int next = index + 1;
			decoded[index] = s;
			end = chunkLength + start;

			if (end >= length)
			{
				break;
			}

			chunkLength = "".charAt(end);
			index = next;
		}

		messages = decoded;
	}
}
