package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;

/**
    The {@link AreaGroup} object is a grouping of
    {@link PageElement} objects that are drawn relative to the page element
    area.
*/
public class AreaGroup extends Group implements IArea, ICoordinate {
    private float height;
    private float width;
    private final static String[] labels;

    static {
        String[] labelsArray = new String[2];
        int index = 0;
        int length = "".length();
        int pos = -1;
        char c = '!';
        while (length > 0) {
            int startIndex = pos + 1;
            labelsArray[index++] = decodeString(96, toCharsPadded("".substring(startIndex, startIndex + c)));
            pos = startIndex + c;
            if (pos >= length) {
                break;
            }
            c = "".charAt(pos);
        }
        labels = labelsArray;
    }

    /**
        Initializes a new instance of the {@link AreaGroup} class using the
        specified <code>width</code> and <code>height</code>.
        @param width The width.
        @param height The height.
    */
    public AreaGroup(float width, float height) {
        super();
        this.width = width;
        this.height = height;
    }

    private static char[] toCharsPadded(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x9b;
        }

        return charArray;
    }
    
    private static String decodeString(int key, char[] charArray) {
    	for (int index = 0, length = charArray.length; length > index; ++index) {
    		char currentChar = charArray[index];
    		int maskKey = 0;
    		switch(index % 7) {
    			case 0: {
    				maskKey = 110;
    				break;
    			}
    			case 1: {
    				maskKey = 24;
    				break;
    			}
    			case 2: {
    				maskKey = 115;
    				break;
    			}
    			case 3: {
    				maskKey = 246;
    				break;
    			}
    			case 4: {
    				maskKey = 84;
    				break;
    			}
    			case 5: {
    				maskKey = 86;
    				break;
    			}
    			default: {
    				maskKey = 155;
    				break;
    			}
    		}
    		
    		currentChar ^= key;
    		currentChar ^= maskKey;
    		
    		charArray[index] = currentChar;
    	}
    	
    	return new String(charArray).intern();
    }

    /**
        Gets the height of the page element area.
    */
    @Override
    public float getHeight() {
        return this.height;
    }

    /**
        Gets or sets the width of the page element area.
    */
    @Override
    public float getWidth() {
        return this.width;
    }

    /**
        Gets the x-coordinate of the {@link AreaGroup}.
        @return 0 is always returned.
     */
    @Override
    public float getX() {
        return 0;
    }

    /**
        Gets the y-coordinate of the {@link AreaGroup}.
        @return 0 is always returned.
    */
    @Override
    public float getY() {
        return 0;
    }

    @Override
    public void setHeight(float value) {
        this.height = value;
    }

    @Override
    public void setWidth(float value) {
        this.width = value;
    }

    /**
        Sets the x-coordinate of the {@link AreaGroup}.
        Always throws a {@link GeneratorException}.
        @param value The value.
    */
    @Override
    public void setX(float value) {
        throw new GeneratorException(labels[1]);
    }

    /**
        Sets the y-coordinate of the {@link AreaGroup}.
        Always throws a {@link GeneratorException}.
        @param value The value.
    */
    @Override
    public void setY(float value) {
        throw new GeneratorException(labels[0]);
    }
}
