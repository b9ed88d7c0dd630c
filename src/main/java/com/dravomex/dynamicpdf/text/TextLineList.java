package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Attribute;
import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.SplitPointFinder;

/**
 * Represents a collection of formatted lines of text. This class is abstract.
 */
public abstract class TextLineList
{ 
    //region Fields
    private int    start;
    private float  width;
    private float  height;
    private float  leading;
    private float  baseLine;
    private float  fontSize;
    private float  paragraphIndent       = 0F;
    private float  paragraphSpacing      = 0F;
    private TextLine[] lines            = new TextLine[1]; 
    private Font   font; 
    private char[] textArray;
    private int    end;
    private int    lineCount             = 0;
    private int    visibleLineCount      = 0;  
    
    private boolean autoLeading          = true;
    private boolean linesDirty           = true;
    
    private boolean cleanParagraphBreaks = false;
    private boolean autoWrap;
    private boolean overflowed;
    private boolean kerningEnabled		 = false;

    /**Whether the lines are written with structure tags.*/
    private boolean tagged = false; 
    //endregion
    
    //region Framework Methods
    /**
     * Initializes a new instance of the TextLineList class.
     * @param start the index in the text array to start.
     * @param width the width to wrap the text in.
     * @param height the height to limit the text to.
     * @param autoWrap whether the text automatically wraps at the width.
     * @param textBlock the text block containing the text and properties.
     */
    protected TextLineList(int start, float width, float height, boolean autoWrap, TextLineList textBlock)
    {
        // Position, box and wrapping come from the arguments, while text, font and paragraph
        // settings come from textBlock. The text array is shared, not copied. Lines are not
        // copied: lineCount is 0 and the lines are dirty, so they are calculated on first use.
        // autoLeading, kerning and tagged take their defaults.
        this.start  = start;
        this.width  = width;
        this.height = height; 
        
        this.autoWrap  = autoWrap; 
        this.textArray = textBlock.textArray; 
        this.end            = textBlock.end;
        
        this.font          = textBlock.font; 
        this.fontSize       = textBlock.fontSize;
        this.leading        = textBlock.leading;
        
        this.paragraphIndent   = textBlock.paragraphIndent; 
        this.paragraphSpacing  = textBlock.paragraphSpacing;
        this.cleanParagraphBreaks = textBlock.cleanParagraphBreaks;
    }
    
    /**
     * Initializes a new instance of the TextLineList class.
     */
    TextLineList(TextLineList textBlock)
    {
        // Like the constructor above, but position, box and wrapping also come from textBlock.
        this.start = textBlock.start;
        this.width = textBlock.width;
        this.height = textBlock.height;
        
        this.autoWrap = textBlock.autoWrap; 
        this.textArray = textBlock.textArray; 
        this.end = textBlock.end;
        
        this.font = textBlock.font; 
        this.fontSize = textBlock.fontSize;
        this.leading = textBlock.leading;
        
        this.paragraphIndent = textBlock.paragraphIndent;
        this.paragraphSpacing = textBlock.paragraphSpacing;
        this.cleanParagraphBreaks = textBlock.cleanParagraphBreaks;
    }

    /**
     * Initializes a new instance of the TextLineList class.
     * @param textArray the text to format.
     * @param start the index in the text array to start.
     * @param length the number of characters to measure.
     * @param width the width to wrap the text in.
     * @param height the height to limit the text to.
     * @param font the font to measure the text with.
     * @param fontSize the size of the font to measure the text with.
     * @param autoWrap whether the text automatically wraps at the width.
     */
    protected TextLineList(char[] textArray, int start, int length, float width, float height,
                           Font font, float fontSize, boolean autoWrap)
    {
        this.textArray = textArray;
        this.start = start;
        // end is inclusive: start 5 with length 10 gives end 14. Length 0 gives start - 1, and
        // getText then returns an empty string.
        this.end = start + length - 1;
        this.width = width;
        this.height = height; 
        
        this.font = font; 
        this.fontSize = fontSize;
        // The leading starts at the font's default for this size.
        this.leading = font.getDefaultLeading(fontSize); 
        this.autoWrap = autoWrap;  
    }
    
    /**
     * Initializes a new instance of the TextLineList class.
     * @param textArray the text to format.
     * @param start the index in the text array to start.
     * @param length the number of characters to measure.
     * @param width the width to wrap the text in.
     * @param height the height to limit the text to.
     * @param font the font to measure the text with.
     * @param fontSize the size of the font to measure the text with.
     * @param autoWrap whether the text automatically wraps at the width.
     * @param leading the leading to use when measuring the text
     */
    public TextLineList(char[] textArray, int start, int length, float width, float height, Font font, 
    		float fontSize, boolean autoWrap, float leading)
    {
        this.textArray = textArray;
        this.start = start;
        this.end = start + length - 1;
        this.width = width;
        this.height = height; 
        
        this.font = font; 
        this.fontSize = fontSize;
        this.leading = leading;
        this.autoWrap = autoWrap;  
    }
	//endregion
    
    //region Private Methods
    private static AttributeTypeList layoutBoxAttributes(TextLineList textList, OperatorWriter xtw, float x, float y,
                                                         int line, AttributeTypeList tagSource, AttributeTypeList result)
    { 
        // For each layout attribute object with a BBox, Height or Width key mapped to null, a copy
        // receives a layout box for the paragraph starting at line. The list is copied once, on
        // first need, and tagSource itself is never changed. Returns null when no object needed a
        // box, so callers fall back to the source list.
        for (int i = 0; i < tagSource.size(); i++)
        {
            AttributeObject ao = (AttributeObject)tagSource.getAttributeType(i);
            if (ao.isLayout()
                    && ((ao.getAttributes().containsKey(Attribute.BBOX) && ao.getAttributes().get(Attribute.BBOX) == null)
                    || (ao.getAttributes().containsKey(Attribute.HEIGHT) && ao.getAttributes().get(Attribute.HEIGHT) == null)
                    || (ao.getAttributes().containsKey(Attribute.WIDTH) && ao.getAttributes().get(Attribute.WIDTH) == null))
                )
            {
                if (result == null) result = tagSource.copy();
                int ml = line + 1;
                for (int j = line + 1; j < textList.getLines().length &&
                        textList.getLines()[j] != null &&  
                        !textList.getLines()[j].getNewParagraph(); j++)
                { 
                    ml++;
                }
                
                AttributeObject ao2 = ao.copy();
                result.setAttributeType(i, ao2);
                 
                ao2.setLayoutBox(x, y, (ml - line) * textList.getLeading(), textList, (PageWriter) xtw);
            }
        }
        return result;
    }
     
    /**
     * Trims the visible lines so that a part never ends on the lone first line of a paragraph, and
     * never leaves a single paragraph line for the next part. This only happens with
     * cleanParagraphBreaks, at least two visible lines, and a last visible line that does not end
     * with a hard return.
     */
    private void adjustVisibleLines()
    { 
        // With cleanParagraphBreaks on, visibleLineCount must be at least 1 here, because the last
        // visible line is read before the count test.
        if (cleanParagraphBreaks && !lines[visibleLineCount - 1].getHardReturn()
                && visibleLineCount >= 2)
        { 
            // A paragraph's first line at the bottom is dropped, so it moves on with the rest of
            // its paragraph.
            if (lines[visibleLineCount - 1].getNewParagraph())
            { 
                visibleLineCount--;
                return;
            } 
            else if (visibleLineCount == lineCount)
            { 
                // Every line is visible, so the lines are recalculated with Alignment.FIRST before
                // the line after the last visible one is read. lines[visibleLineCount] must exist
                // after this call.
                overflowed = calculateLines(Alignment.FIRST);
            }
            
            
            // The first hidden line ends the paragraph, so it alone would carry over. Dropping one
            // line carries two lines instead, and if the paragraph started two lines up, dropping
            // two moves it whole. Example: with 10 visible lines and lines[10] ending a paragraph,
            // 9 stay visible, or 8 when lines[8] starts that paragraph.
            if (lines[visibleLineCount].getHardReturn())
            {  
                if (lines[visibleLineCount - 2].getNewParagraph())
                {  
                    visibleLineCount -= 2;
                }
                else
                {
                    visibleLineCount--;
                }
            } 
        }
    }
     
    private void writeLeftText(OperatorWriter xtw, float x, float y, int line, int lineCount, boolean encoded)
    { 
         
        xtw.setLeading(leading);  
        
        // Encoded text never gets the paragraph indent on this path. Only unencoded text with a
        // non-zero indent goes to writeIndentedText.
        if (paragraphIndent == 0 || encoded)
        {  
            // The ' operator moves down by the leading set above before it shows text. The text
            // matrix therefore starts one leading above the first baseline, so the first line
            // lands at y + baseLine.
            float yoffset = y + baseLine - leading;
            xtw.write_Tm(x, yoffset);
            
            for(int i = line; i < line + lineCount; i++)
            { 
                xtw.write_SQuote(textArray, lines[i].getStart(), lines[i].getLength(), encoded);
                // y grows downward here: each line adds one leading, plus the paragraph spacing
                // after a hard return.
                yoffset += leading;
                // ' alone advances only the leading, so after a hard return with spacing the
                // matrix is reset to a position that includes the spacing. The next ' then moves
                // one leading below it.
                if (lines[i].getHardReturn())
                {
                	yoffset += paragraphSpacing;
                    if (paragraphSpacing != 0 && i < lines.length)
                    {
                        xtw.write_Tm(x, yoffset);
                    }
                }
            }
            return;
        }
        writeIndentedText(xtw, x, y, line, lineCount, encoded);
    }
     
    /**
     * Unencoded paragraph first lines start at the indent. Empty lines draw nothing but still
     * advance y.
     */
    private void drawLeftDecorations(OperatorWriter xtw, float x, float y, int line, int lineCount,
                                     boolean encoded, float lineThickness, Color fillColor,
                                     Color strokeColor, boolean topBaseline, float topSpaceBnd)
    { 
        for (int i = line; i < line + lineCount; i++)
        {
            if (lines[i].getLength() > 0)
            {
                 if (strokeColor != null && topSpaceBnd > 0)
                 { 
                     if (lines[i].getNewParagraph() && !encoded)
                     {
                        xtw.write_re(x + paragraphIndent, y,
                                lines[i].getWidth(fontSize), lineThickness); 
                     }
                    else
                     {
                        xtw.write_re(x, y, lines[i].getWidth(fontSize), lineThickness); 
                     }  
                 } 
                 else
                 {
                    xtw.setLineWidth(lineThickness);
                     
                    if (lines[i].getNewParagraph() && !encoded)
                    {
                    	xtw.write_m_(x + paragraphIndent, y);
                    	xtw.write_l_(x + paragraphIndent + lines[i].getWidth(fontSize), y);
                    }
                    else
                    {
                    	xtw.write_m_(x, y);
                    	xtw.write_l_(x + lines[i].getWidth(fontSize), y);
                    }   
                 }
            }
            y += leading;
            
            if (lines[i].getHardReturn())
            {
                y += paragraphSpacing;
            }
        }
    }
     
    private void writeLeftTextTagged(OperatorWriter xtw, float x, float y, int line, int lineCount, boolean encoded,
                                     StructureElement parent, AttributeTypeList tagSource, AttributeClassList classSource, 
                                     boolean compat)
    { 
        xtw.setLeading(leading); 
        
        if (paragraphIndent == 0 || encoded)
        {  
            float yoffset = y + baseLine - leading;
            xtw.write_Tm(x,  yoffset);
            
            for(int i = line; i < line + lineCount; i++)
            {   
                // The structure element opens before the text at the first line of the range and
                // at each new paragraph. It closes after each hard return, before the position
                // moves for paragraph spacing.
                if (tagged && (lines[i].getNewParagraph() || i == line))
                { 
                     writeTaggedLine(this, xtw, x, yoffset, i, parent, tagSource, classSource, compat);
                }  
                
	            xtw.writeTaggedSQuote(textArray, lines[i].getStart(), lines[i].getLength(), encoded); 
	            yoffset += leading;  
                 
                if (lines[i].getHardReturn())
                {
                    if (tagged)
                    {  
                        Tag.endStructure((PageWriter) xtw);
                    } 
                     
                    yoffset += paragraphSpacing;
                    
                    if (paragraphSpacing != 0 && i < lines.length)
                    {
                        xtw.write_Tm(x, yoffset);
                    }
                } 
            }   
            
            if (tagged)
            {  
	            // Closes the element still open when lines[lineCount - 1] does not end with a hard
	            // return.
	            if (!lines[lineCount - 1].getHardReturn())
                    Tag.endStructure((PageWriter) xtw);
            }
            return;
        }
        writeIndentedTextTagged(xtw, x, y,  line, lineCount, encoded, parent, tagSource, classSource, compat);
    }
     
    /**
     * Stretches lines to the full width. Lines with spaces spread the extra width over their
     * spaces through TJ, and lines without spaces spread it over the gaps between characters
     * through character spacing. Lines ending with a hard return stay natural unless lastLine is
     * set (alignment value 5).
     */
    private void writeJustifiedText(OperatorWriter xtw, float x, float y, int line, 
                                    int lineCount, boolean encoded, boolean lastLine)
    { 
        float yoffset;
        yoffset = y + getBaseLine();  
        
        for (int i = line; i < line + lineCount; i++)
        {
            if (getLines()[i].getLength() > 0)
            { 
                 
                // Read as spaces != 0 || (hard return && !lastLine). Word spacing comes from TJ,
                // so character spacing must be 0 for these lines.
                if (getLines()[i].getSpaceCount() != 0 ||
                        getLines()[i].getHardReturn()
                        && !lastLine)
                { 
                    xtw.setCharacterSpacing(0F);
                }
                else if (getLines()[i].getLength() > 1)
                { 
                    if (i < lineCount - 1 || lastLine || i == lineCount - 1
                            && !getLines()[i].getHardReturn() && !lastLine)
                    { 
                        if (getLines()[i].getNewParagraph())
                        {
                        	xtw.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize()) -
                                    getParagraphIndent()) / (float)(getLines()[i].getLength() - 1));
                        }
                        else
                        { 
                        	xtw.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize())) /
                                    (float)(getLines()[i].getLength() - 1));
                        }
                    } else
                    {
                        xtw.setCharacterSpacing(0F);
                    }
                }   
                
                
                if (getLines()[i].getNewParagraph())
                { 
                    // Encoded lines that end with a hard return are placed flush right. Encoded
                    // paragraph starts with more than one character begin at x, and unencoded
                    // paragraph starts are indented.
                    if (encoded && !lastLine && getLines()[i].getHardReturn())
                    {
                        xtw.write_Tm(getWidth() - getParagraphIndent() - 
                                getLines()[i].getWidth(getFontSize()) +
                                x, yoffset);
                    } 
                    else if (!encoded)
                    {
                        xtw.write_Tm(getParagraphIndent() + x, yoffset);
                    } 
                    else if (encoded && getLines()[i].getLength() > 1)
                    {
                        xtw.write_Tm(x, yoffset);
                    } 
                    else
                    {
                        xtw.write_Tm(getWidth() - getParagraphIndent() - 
                                getLines()[i].getWidth(getFontSize()) +
                                x, yoffset);
                    } 
                } 
                else if (encoded && !lastLine && getLines()[i].getHardReturn())
                {
                    xtw.write_Tm(getWidth() - getLines()[i].getWidth(getFontSize()) + x,
                                        yoffset);
                } 
                else
                {
                    xtw.write_Tm(x, yoffset);
                }

                
                if (getLines()[i].getSpaceCount() == 0)
                {
                	xtw.write_Tj_(textArray, lines[i].getStart(), lines[i].getLength(), encoded);
                }
                else if (getLines()[i].getHardReturn() && !lastLine)
                {
                	xtw.write_Tj_(textArray, lines[i].getStart(), lines[i].getLength(), encoded);
                }
                else
                {
                    if (getLines()[i].getNewParagraph())
                    { 
                        xtw.write_TJ(textArray, lines[i].getStart(), lines[i].getLength(), (getWidth() - 
                                getParagraphIndent() - getLines()[i].getWidth(getFontSize())) / 
                                getLines()[i].getSpaceCount(), encoded);
                    } 
                    else
                    {
                        xtw.write_TJ(textArray, lines[i].getStart(), lines[i].getLength(), 
                                (getWidth() - getLines()[i]
                                        .getWidth(getFontSize())) / getLines()[i].getSpaceCount(), encoded);
                    }
                }
            }
            yoffset += getLeading();
            if (getLines()[i].getHardReturn())
            {
                yoffset += getParagraphSpacing();
            }
        }
        // Resets character spacing so later text on the writer is not stretched.
        xtw.setCharacterSpacing(0F);
    }
     
    /**
     * Decorations follow the justified text: full width for stretched lines and text width for
     * lines kept natural. With a stroke color and topSpaceBnd > 0 each line becomes a rectangle
     * lineThickness high; otherwise it becomes a stroked rule. Empty lines still advance y.
     */
    private void drawJustifiedDecorations(OperatorWriter xtw, float x, float y, int line, int lineCount,
                                          boolean encoded, boolean lastLine, float lineThickness, 
                                          Color fillColor, Color strokeColor, boolean topBaseline, 
                                          float topSpaceBnd)
    { 
        for (int i = line; i < line + lineCount; i++)
        {
            if (strokeColor != null && topSpaceBnd > 0)
            {
            	if (lines[i].getLength() <= 0)
            	{
            		y += leading;
                    if (lines[i].getHardReturn())
                    {
                        y += paragraphSpacing;
                    }
                    continue;
            	}
                if (encoded)
                { 
                    if (lines[i].getNewParagraph())
                    {
                        if (lines[i].getHardReturn() && !lastLine)
                        {
                            xtw.write_re(x - paragraphIndent + width -
                                    lines[i].getWidth(fontSize), y,
                                    -paragraphIndent + width, lineThickness); 
                        }
                        else
                        {                            
                            xtw.write_re(x, y, -paragraphIndent + width,
                                    lineThickness);
                        }
                    }
                    else if (lines[i].getHardReturn() && !lastLine)
                    {
                        xtw.write_re(width + x - lines[i].getWidth(fontSize),
                                y, width, lineThickness);
                    }
                    else
                    {
                        xtw.write_re(x, y, width, lineThickness);
                    }
                }
                else
                { 
                    if (lines[i].getNewParagraph())
                    {
                        if (lines[i].getHardReturn() && !lastLine)
                        {
                            xtw.write_re(paragraphIndent + x, y,
                                    lines[i].getWidth(fontSize), lineThickness);
                        }
                        else
                        {
                            xtw.write_re(paragraphIndent + x, y, width, lineThickness);
                        }
                    }
                    else if (lines[i].getHardReturn() && !lastLine)
                    {
                        xtw.write_re(x, y, lines[i].getWidth(fontSize), lineThickness);
                    }
                    else
                    {
                         xtw.write_re(x, y, width, lineThickness);
                    }
                }
            } 
            else if (lines[i].getLength() > 0)
            { 
                xtw.setLineWidth(lineThickness);
                
                if (encoded)
                {
                    if (lines[i].getNewParagraph())
                    {
                        if (lines[i].getHardReturn() && !lastLine)
                        {
                        	xtw.write_m_(x - paragraphIndent + width -
                                    lines[i].getWidth(fontSize), y); 
                        	xtw.write_l_(x - paragraphIndent + width, y);
                        }
                        else
                        { 
                        	xtw.write_m_(x, y); 
                        	xtw.write_l_(x - paragraphIndent + width, y);
                        }
                    }
                    else if (lines[i].getHardReturn() && !lastLine)
                    {
                    	xtw.write_m_(width + x - lines[i].getWidth(fontSize),
                                y);
                    	xtw.write_l_(width + x, y);
                    }
                    else
                    {
                    	xtw.write_m_(x, y);
                    	xtw.write_l_(width + x, y);
                    }
                }
                else
                {
                    if (lines[i].getNewParagraph())
                    {
                    	xtw.write_m_(paragraphIndent + x, y);
                        if (lines[i].getHardReturn() && !lastLine)
                        {
                        	xtw.write_l_(paragraphIndent + x + lines[i]
                                           .getWidth(fontSize), y);
                        }
                        else
                        {
                        	xtw.write_l_(width + x, y);
                        }
                    }
                    else
                    {
                    	xtw.write_m_(x, y);
                        if (lines[i].getHardReturn() && !lastLine)
                        {
                        	xtw.write_l_(lines[i].getWidth(fontSize) + x, y);
                        }
                        else
                        {
                        	xtw.write_l_(width + x, y);
                        }
                    }
                }
            }
            y += leading;
            if (lines[i].getHardReturn())
            {
                y += paragraphSpacing;
            }
        }
    }
     
    /**
     * Same layout as writeJustifiedText. A structure element opens before the first line and at
     * each later paragraph start, and closes after each hard return.
     */
    private void writeJustifiedTextTagged(OperatorWriter xtw, float x, float y, int line,
                                          int lineCount, boolean encoded, boolean lastLine,
                                          StructureElement parent, AttributeTypeList tagSource,
                                          AttributeClassList classSource, boolean compat)
    { 
        float yoffset = y + getBaseLine();
        
        if (tagged)
        { 
             writeTaggedLine(this, xtw, x, yoffset, line, parent, tagSource, classSource, compat);
        }  
        
        for (int i = line; i < line + lineCount; i++)
        {
            if (getLines()[i].getLength() > 0)
            { 
                 
                if (getLines()[i].getSpaceCount() != 0 ||
                        getLines()[i].getHardReturn() && !lastLine)
                { 
                	xtw.setCharacterSpacing(0F);
                }
                else
                {    
                    if ((i < lineCount - 1 || lastLine || i == lineCount - 1 &&
                            !getLines()[i].getHardReturn() && !lastLine) && getLines()[i].getLength() > 1)
                    { 
                        if (getLines()[i].getNewParagraph())
                        { 
                        	xtw.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize()) -
                                    getParagraphIndent()) / (float)(getLines()[i].getLength() - 1));
                        }
                        else
                        { 
                        	xtw.setCharacterSpacing((getWidth() -  getLines()[i].getWidth(getFontSize())) /
                                    (float)(getLines()[i].getLength() - 1));
                        }
                    }  
                	else
                    {
                		xtw.setCharacterSpacing(0F);
                    }
                }   
                
                 
                if (getLines()[i].getNewParagraph())
                { 
                    if (tagged && i != line)
                    {
                         writeTaggedLine(this, xtw, x, yoffset, i, parent, tagSource, classSource, compat); 
                    }
                    
                    if (encoded && !lastLine && getLines()[i].getHardReturn())
                    {  
                        xtw.write_Tm(getWidth() - getParagraphIndent() - 
                                getLines()[i].getWidth(getFontSize()) +
                                x, yoffset);
                    }
                    else if (!encoded)
                    { 
                        xtw.write_Tm(getParagraphIndent() + x, yoffset);
                    } 
                    else if (encoded && getLines()[i].getLength() > 1)
                    { 
                        xtw.write_Tm(x, yoffset);
                    } 
                    else
                    { 
                        xtw.write_Tm(getWidth() - getParagraphIndent() -
                                getLines()[i].getWidth(getFontSize()) + x, yoffset);
                    } 
                } 
                else if (encoded && !lastLine && getLines()[i].getHardReturn())
                { 
                    xtw.write_Tm(getWidth() - getLines()[i].getWidth(getFontSize()) + x, yoffset);
                } 
                else
                { 
                    xtw.write_Tm(x, yoffset);
                } 
                
                if (getLines()[i].getSpaceCount() == 0)
                { 
                	xtw.writeTaggedTj(textArray, lines[i].getStart(), lines[i].getLength(), encoded);
                }
                else if (getLines()[i].getHardReturn() && !lastLine)
                { 
                	xtw.writeTaggedTj(textArray, lines[i].getStart(), lines[i].getLength(), encoded);
                }
                else
                { 
                    if (getLines()[i].getNewParagraph())
                    { 
                        xtw.writeTaggedTJ(textArray, lines[i].getStart(), lines[i].getLength(), (getWidth() - 
                                    getParagraphIndent() - getLines()[i].getWidth(getFontSize())) / 
                                    getLines()[i].getSpaceCount(), encoded);
                    }
                    else
                    { 
                        xtw.writeTaggedTJ(textArray, lines[i].getStart(), lines[i].getLength(), (getWidth() - 
                                    getLines()[i].getWidth(getFontSize())) / 
                                    getLines()[i].getSpaceCount(), encoded);
                    }
                }
            }  
            yoffset += getLeading();
            
            if (getLines()[i].getHardReturn())
            {  
                if (tagged)
                {  
                	Tag.endStructure((PageWriter) xtw); 
                } 
                 
                yoffset += getParagraphSpacing(); 
            } 
        }  
        
        xtw.setCharacterSpacing(0F); 
        
        if (tagged)
        { 
             if (!lines[lineCount - 1].getHardReturn())
             { 
                 Tag.endStructure((PageWriter) xtw);
             } 
        } 
    }

    /**
     * Opens a structure element for the text beginning at line; the callers close it with
     * Tag.endStructure. The writer's element count is raised first, and copied attribute classes
     * get that count appended to their name, so each line's class name differs.
     */
    public static void writeTaggedLine(TextLineList textList, OperatorWriter xtw, float x, float y, int line, 
                                       StructureElement parent, AttributeTypeList tagSource, AttributeClassList classSource, 
                                       boolean compat)
    {
    	xtw.getDocumentWriter().setElementCount(xtw.getDocumentWriter().getElementCount() + 1);
            
        StructureElement el1;
        
        if (compat)
        {
            if (line == 0)
            {
                el1 = new StructureElement(parent.getTagType(), false);
            }
            else
            {
                el1 = new StructureElement(TagType.getParagraph(), false);
            }
        }
        else
        { 
            el1 = new StructureElement(parent.getTagType(), false);
        } 
        
        el1.setWritten(parent.isWritten()); 
        el1.setParent(parent); 
        if (tagSource != null)
        {
            AttributeTypeList att = layoutBoxAttributes(textList, xtw, x, y, line, tagSource, null);
            
            // A line that continues a paragraph gets a layout attribute with text indent 0, since
            // no paragraph indent is drawn on it.
            if (!textList.lines[line].getNewParagraph())
            {
                if (att == null)
                {
                    att = tagSource.copy();
                }
                
                AttributeObject aob = new AttributeObject(AttributeOwner.LAYOUT);
                aob.setTextIndent(0);
                att.add(aob);
            }
            
            // Uses the copy when layout boxes or the indent attribute were added, else the
            // caller's list.
            el1.setAttributeLists(att != null ? att : tagSource);
        }
        else if (!textList.lines[line].getNewParagraph())
        {
            AttributeObject aob = new AttributeObject(AttributeOwner.LAYOUT);
            aob.setTextIndent(0);
            AttributeTypeList atl = new AttributeTypeList(1);
            atl.add(aob);
            el1.setAttributeLists(atl); 
        }
        
        if (classSource != null)
        {
            AttributeClassList atcl = null;
        	
            for (int j = 0; j < classSource.size(); j++)
            {
                AttributeTypeList att = layoutBoxAttributes(textList, xtw, x, y, line,
                                                            classSource.getAttributeClass(j).getAttributeObjects(), 
                                                            null);
                if (att != null)
                {
                    if (atcl == null)
                    {
                        atcl = classSource.copy();
                    }
                    AttributeClass ac = new AttributeClass(classSource.getAttributeClass(j).getName() + 
                            xtw.getDocumentWriter().getElementCount());
                    ac.setAttributeObjects(att);
                    atcl.setAttributeClass(j, ac);
                } 
            }
            el1.setClasses(atcl != null ? atcl : classSource);
        } 

        el1.drawElement((PageWriter) xtw, null);  
    }
    
    /**
     * Gives every line its own text matrix, so paragraph first lines can be shifted by
     * paragraphIndent. Spacing is added before each new paragraph rather than after a hard return.
     * Empty lines get a matrix but no text, and still take up a leading.
     */
    private void writeIndentedText(OperatorWriter xtw, float x, float y, int line,
                                   int lineCount, boolean encoded)
    { 
        float yoffset = y + getBaseLine() - leading;
        
        if (lines[line].getNewParagraph())
        {
        	xtw.write_Tm(x + paragraphIndent, yoffset);
        }
        else
        {
        	xtw.write_Tm(x, yoffset);
        }
        
        for (int i = line; i < line + lineCount; i++)
        {  
            if (i != line)
            {  
                if (lines[i].getNewParagraph())
                {
                    yoffset += paragraphSpacing;
                    xtw.write_Tm(x + paragraphIndent, yoffset);
                } 
                else
                {
                	xtw.write_Tm(x, yoffset);
                }
            }
            
            if (getLines()[i].getLength() > 0)
            {
                xtw.write_SQuote(textArray, lines[i].getStart(), lines[i].getLength(), encoded);
            }
            yoffset += getLeading();
        }
    }
     
    /**
     * Underlines use the same x positions as writeCenteredText, so they sit under the centered
     * text.
     */
    private void drawCenteredUnderlines(OperatorWriter xtw, float x, float y, int line,
                                        int lineCount, boolean encoded, float lineThickness,
                                        Color fillColor, Color strokeColor, boolean topBaseline,
                                        float topSpaceBnd)
    { 
        for (int i = line; i < line + lineCount; i++)
        {
            if (lines[i].getLength() > 0)
            { 
                 if (strokeColor != null && topSpaceBnd > 0)
                 { 
                     if (lines[i].getNewParagraph())
                     { 
                         if (encoded)
                         {
                             xtw.write_re((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2F
                                        + x, y, lines[i].getWidth(fontSize), lineThickness); 
                         }
                         else
                         {
                             xtw.write_re((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2F + x,
                                        y, lines[i].getWidth(fontSize), lineThickness); 
                         }
                     }
                     else
                     {
                         xtw.write_re((width - lines[i].getWidth(fontSize)) / 2F + x, y,
                                    lines[i].getWidth(fontSize), lineThickness); 
                     }
                 }  
                 else
                 {
                     xtw.setLineWidth(lineThickness);
                     
                     if (lines[i].getNewParagraph())
                     { 
                        if (encoded)
                        {
                             xtw.write_m_((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2F
                                        + x, y); 
                             xtw.write_l_((-paragraphIndent + width - lines[i].getWidth(fontSize)) /
                                        2F + x + lines[i].getWidth(fontSize), y);
                        }
                        else
                        {
                             xtw.write_m_((paragraphIndent + width - lines[i].getWidth(fontSize)) /
                                        2F + x, y);
                            xtw.write_l_((paragraphIndent + width - lines[i].getWidth(fontSize)) /
                                        2F + x + lines[i].getWidth(fontSize), y);
                        }
                     }
                     else
                     { 
                         xtw.write_m_((width - lines[i].getWidth(fontSize)) / 2F + x, y);
                         xtw.write_l_((width - lines[i].getWidth(fontSize)) / 
                                    2F + x + lines[i].getWidth(fontSize), y);
                     }
                 }
            } 
            y += leading;
            if (lines[i].getHardReturn())
            {
                y += paragraphSpacing;
            }
        }
    }
     
    /**
     * Same layout as writeIndentedText. The structure element closes before each later paragraph
     * start instead of after hard returns, and closes once more at the end.
     */
    private void writeIndentedTextTagged(OperatorWriter xtw, float x, float y,  int line,
                                         int lineCount, boolean encoded, StructureElement parent, 
                                         AttributeTypeList tagSource, AttributeClassList classSource, 
                                         boolean compat)
    { 
        float yoffset = y + getBaseLine() - leading;
        
        if (tagged)
        { 
             writeTaggedLine(this, xtw, x, yoffset, line, parent, tagSource, classSource, compat); 
        }  
        
        if (getLines()[line].getNewParagraph())
        {
        	xtw.write_Tm(x + getParagraphIndent(),  yoffset);
        }
        else
        {
        	xtw.write_Tm(x,  yoffset);
        }
            
        for (int i = line; i < line + lineCount; i++)
        { 
            if (i != line)
            { 
                if (getLines()[i].getNewParagraph())
                { 
                    yoffset += getParagraphSpacing();
                    
                    if (tagged)
                    { 
                        Tag.endStructure((PageWriter) xtw);   
                        writeTaggedLine(this, xtw, x, yoffset, i, parent, tagSource, classSource, compat); 
                    }
                    
                    xtw.write_Tm(x + getParagraphIndent(), yoffset);
                } 
                else
                {
                	xtw.write_Tm(x, yoffset);
                }
            } 
            
            if (getLines()[i].getLength() > 0)
            {
                xtw.writeTaggedSQuote(textArray, lines[i].getStart(), lines[i].getLength(), encoded);
            }
            yoffset += getLeading();
        } 
        
        if (tagged)
        { 
            Tag.endStructure((PageWriter) xtw); 
        } 
    }
     
    private void writeCenteredText(OperatorWriter xtw, float x, float y, int line, 
                                   int lineCount, boolean encoded)
    { 
        float yoffset = y + getBaseLine();
        
        for (int i = line; i < line + lineCount; i++)
        {
            if (lines[i].getNewParagraph())
            {
                if (encoded)
                {
                    xtw.write_Tm((-paragraphIndent + width - lines[i].getWidth(fontSize)) /
                                2F + x, yoffset);
                }
                else
                {
                    xtw.write_Tm((paragraphIndent + width - lines[i].getWidth(fontSize)) /
                                2F + x, yoffset);
                }
            }
            else
            {
                xtw.write_Tm((width - lines[i].getWidth(fontSize)) / 2F + x, yoffset);
            } 
            
            xtw.write_Tj_(textArray, lines[i].getStart(), lines[i].getLength(), encoded);
            yoffset += getLeading();
            
            if (lines[i].getHardReturn())
            {
                yoffset += getParagraphSpacing();
            }
        }
    }
     
    /**
     * Underlines use the same x positions as writeRightText. Empty lines still advance y.
     */
    private void drawRightUnderlines(OperatorWriter xtw, float x, float y, int line, 
                                     int lineCount, boolean encoded, float lineThickness, 
                                     Color fillColor, Color strokeColor, boolean topBaseline, 
                                     float topSpaceBnd)
    {  
        for (int i = line; i < line + lineCount; i++)
        {
            if (strokeColor != null && topSpaceBnd > 0)
            {
            	if (lines[i].getLength() <= 0)
            	{
            		y += leading;
                    if (lines[i].getHardReturn())
                    {
                        y += paragraphSpacing;
                    }
                    continue;
            	}
                if (encoded && lines[i].getNewParagraph())
                { 
                	xtw.write_re(x - paragraphIndent + width -
                            lines[i].getWidth(fontSize), y,
                            lines[i].getWidth(fontSize), lineThickness); 
                }
                else
                { 
                	xtw.write_re(width + x - lines[i].getWidth(fontSize), y,
                            lines[i].getWidth(fontSize), lineThickness); 
                }
            } 
            else if (lines[i].getLength() > 0)
            {
            	xtw.setLineWidth(lineThickness);
                
                if (encoded && lines[i].getNewParagraph())
                {
                	xtw.write_m_(x - paragraphIndent + width -
                            lines[i].getWidth(fontSize), y); 
                	xtw.write_l_(x - paragraphIndent + width, y);
                }
                else
                {
                	xtw.write_m_(width + x - lines[i].getWidth(fontSize), y);
                	xtw.write_l_(width + x, y);
                }
            }
            y += leading;
            if (lines[i].getHardReturn())
            {
                y += paragraphSpacing;
            }
        }
    }
     
    /**
     * Same positions as writeCenteredText. Structure elements open at the first line and at later
     * paragraph starts, and close after hard returns.
     */
    private void writeCenteredTextTagged(OperatorWriter xtw, float x, float y,  int line,
                                         int lineCount, boolean encoded, StructureElement parent, 
                                         AttributeTypeList tagSource, AttributeClassList classSource,
                                         boolean compat)
    { 
        float yoffset = y + baseLine;
        
        if (tagged)
        { 
             writeTaggedLine(this, xtw, x, yoffset, line, parent, tagSource, classSource, compat); 
        } 
        
        for (int i = line; i < line + lineCount; i++)
        {
            if (lines[i].getNewParagraph())
            {
                if (tagged && i != line)
                { 
                     writeTaggedLine(this, xtw, x, yoffset, i, parent, tagSource, classSource, compat);
                }
                
                if (encoded)
                {
                    xtw.write_Tm((-paragraphIndent + width - lines[i].getWidth(fontSize)) /
                                2F + x,  yoffset);
                }
                else
                {
                    xtw.write_Tm((paragraphIndent + width - lines[i].getWidth(fontSize)) /
                                2F + x,  yoffset);
                }
            }
            else
            {
                xtw.write_Tm((width - lines[i].getWidth(fontSize)) /
                            2F + x,  yoffset);
            } 
            
            xtw.writeTaggedTj(textArray, lines[i].getStart(), lines[i].getLength(), encoded);
            yoffset += getLeading();
            
            if (lines[i].getHardReturn())
            {
                if (tagged)
                { 
                    Tag.endStructure((PageWriter) xtw);
                } 
                yoffset += getParagraphSpacing();
            }
        } 
        
        if (tagged)
        {
            if (!lines[lineCount - 1].getHardReturn())
            { 
                Tag.endStructure((PageWriter) xtw);
            }
        }  
    }
     
    /**
     * Grows the array fourfold once it is full. Capacity runs 1, 4, 16, 64, so adding the fifth
     * line grows the array from 4 to 16.
     */
    private void growLines()
    { 
        if (lineCount >= lines.length)
        { 
            TextLine[] temp = new TextLine[lines.length * 4];
            System.arraycopy(lines, 0, temp, 0, lines.length); 
            lines = temp;
        }
    }

    /**
     * Aligns each line to x + width; only encoded paragraph first lines are pulled left by the
     * indent.
     */
    private void writeRightText(OperatorWriter xtw, float x, float y, int line,
                                int lineCount, boolean encoded)
    {
        float yoffset = y + baseLine;
        
        for(int i = line; i < line + lineCount; i++)
        {
            if (encoded && lines[i].getNewParagraph())
            { 
                xtw.write_Tm(x - paragraphIndent + width - lines[i].getWidth(fontSize), yoffset);
            }
            else
            {
                xtw.write_Tm(width + x - lines[i].getWidth(fontSize), yoffset);
            } 
            
            xtw.write_Tj_(textArray, lines[i].getStart(), lines[i].getLength(), encoded);
            yoffset += leading;
            
            if (lines[i].getHardReturn())
            {
                yoffset += paragraphSpacing;
            }
        }
    }
     
    /**
     * Same positions as writeRightText, with the same structure opening and closing as the other
     * tagged writers.
     */
    private void writeRightTextTagged(OperatorWriter xtw, float x, float y, int line, 
                                      int lineCount, boolean encoded, StructureElement parent, 
                                      AttributeTypeList tagSource, AttributeClassList classSource, 
                                      boolean compat)
    { 
        float yoffset = y + baseLine;
        
        if (tagged)
        {
             writeTaggedLine(this, xtw, x, yoffset, line, parent, tagSource, classSource, compat);
        } 
        
        for(int i = line; i < line + lineCount; i++)
        { 
            if (lines[i].getNewParagraph())
            { 
                if (tagged && i != line)
                {     
                     writeTaggedLine(this, xtw, x, yoffset, i, parent, tagSource, classSource, compat);
                }
            } 
            
            if (encoded && lines[i].getNewParagraph())
            {
            	xtw.write_Tm(x - paragraphIndent + width - lines[i].getWidth(fontSize), yoffset);
            }
            else
            { 
            	xtw.write_Tm(width + x - lines[i].getWidth(fontSize), yoffset);
            }
            
            xtw.writeTaggedTj(textArray, lines[i].getStart(), lines[i].getLength(), encoded);
            yoffset += leading;
            
            if (lines[i].getHardReturn())
            {
                if (tagged)
                { 
                     Tag.endStructure((PageWriter) xtw);  
                } 
                yoffset += paragraphSpacing;
            }
        }
        if (tagged)
        { 
            if (!lines[lineCount - 1].getHardReturn())
            { 
                 Tag.endStructure((PageWriter) xtw);
            }
        } 
    }

    //endregion

    //region Protected Methods
    /**
     * Calculates the line breaks for the text contained in the text block.
     * @param align the calculation mode.
     */
    protected abstract boolean calculateLines(Alignment align);
    
    /**
     * Gets the height of the last line from the start point. 
     * @param startBaseline the baseline of the first line.
     */
    public float getBottomBaseLine(float startBaseline)
    {
        // Uses the font's default leading rather than the current one, so a custom leading does
        // not move the decoration line.
        float fhd = font.getBaseLine(fontSize, font.getDefaultLeading(fontSize));
         
        float baseline = (fhd + startBaseline) - font.getBottomLineOffset(fontSize);
        return baseline;
    }
    
    /**
     * Selects the colors to be used to draw all drawing operations.
     * @param fillColor the color to use with fills.
     * @param strokeColor the color to use with strokes.
     */
	public void setShapeColors(OperatorWriter content, Color fillColor, Color strokeColor)
	{ 
	    // Without a stroke color, the fill color is used for strokes too.
	    content.setGraphicsMode();  
	    if (strokeColor != null)
	    {
	    	content.setStrokeColor(strokeColor);
	    }
	    else
	    {
	    	content.setStrokeColor(fillColor);
	    } 
	    if (fillColor != null)
	    {
	    	content.setFillColor(fillColor);
	    }
	    content.setLineStyle(LineStyle.getSolid());
	    content.setLineCap(LineCap.BUTT);
	}	

    /**
     * Sets the color to be used to draw a line.
     * @param fillColor the fill color.
     * @param strokeColor the color for the line.
     * @param lineWidth the line width.
     */
    public void setRuleColors(OperatorWriter content, Color fillColor, Color strokeColor, float lineWidth)
    { 
    	// Rules are stroked, so the fill color becomes the stroke color when it is the only color
    	// or when the width is 0. With both colors and a positive width, each color keeps its own
    	// role.
    	content.setGraphicsMode();  
        if (lineWidth > 0)
        {
            if (strokeColor != null && fillColor != null)
            {
                content.setStrokeColor(strokeColor);
                content.setFillColor(fillColor); 
            }  
            else if (fillColor != null)
            {
                content.setStrokeColor(fillColor); 
            } 
            else if (strokeColor != null)
            {
            	content.setStrokeColor(strokeColor); 
            } 
        }  
        else if (fillColor != null)
        {
            content.setStrokeColor(fillColor);
        }
        content.setLineStyle(LineStyle.getSolid());
        content.setLineCap(LineCap.BUTT);
    }

    void setLinesDirty(boolean value)
    {
        linesDirty = value;
    }
    /**
     * Adds a new line to LineList.
     * @param line the line to add.
     */
    protected void add(TextLine line)
    {
        // tagged turns on the first time a line other than the first starts a new paragraph, that
        // is, once the text holds more than one paragraph. Resetting lineCount in setLines never
        // turns it off; only setTagged does.
        if (!tagged && lineCount > 0)
        {
            tagged = line.getNewParagraph();
        }
        growLines();
        lines[lineCount++] = line;
    } 
    /**
     * Gets the height of the first line from the start point. 
     * @param startBaseline the baseline of the first line.
     */
    public float getTopBaseLine(float startBaseline)
    {
        // Uses the font's default leading as well, like getBottomBaseLine.
        float fhd = font.getBaseLine(fontSize, font.getDefaultLeading(fontSize));
         
        return (fhd + startBaseline) - font.getTopLineOffset(fontSize);
    }
    
    /**
     * Draws the decoration lines for the specified lines of text.
     */
    public void drawLines(OperatorWriter content, float x, float y, TextAlign alignment,
    		Color fillColor, int line, int lineCount, boolean encoded, float lineThickness,
    		Color stroke, boolean isTopHeight, float topSpaceBnd)
    {
		// Alignment values 1 to 5 select left, center, right, justify, and justify including last
		// lines. Any other value draws no decoration but still runs the painting step below.
		switch (alignment.getValue())
		{
			case 1: 
				drawLeftDecorations(content, x, y, line, lineCount, encoded, lineThickness, fillColor,
						stroke, isTopHeight, topSpaceBnd);
				break;
			case 2: 
				drawCenteredUnderlines(content, x, y, line, lineCount, encoded, lineThickness, fillColor,
						stroke, isTopHeight, topSpaceBnd);
				break;
			case 3: 
				drawRightUnderlines(content, x, y, line, lineCount, encoded, lineThickness, fillColor,
						stroke, isTopHeight, topSpaceBnd);
				break;
			case 4: 
				drawJustifiedDecorations(content, x, y, line, lineCount, encoded, false, lineThickness,
						fillColor, stroke, isTopHeight, topSpaceBnd);
				break;
			case 5: 
				drawJustifiedDecorations(content, x, y, line, lineCount, encoded, true, lineThickness,
						fillColor, stroke, isTopHeight, topSpaceBnd);
				break;
		} 
	     
	    // Rectangles are filled and stroked with B when a fill color exists, and otherwise only
	    // stroked with S. Plain rules need a fill color and are stroked, because setRuleColors
	    // makes the fill color the stroke color.
	    if (stroke != null && topSpaceBnd > 0)
	    { 
	        if (fillColor != null)
	        { 
	        	content.write_B(); 
	        }
	        else
	        { 
	        	content.write_S(); 
	        }
	    } 
	    else if (fillColor != null)
	    {
	    	content.write_S();
	    } 
    }
    
    /**
     * Decorations are wrapped in an artifact so they stay out of the structure tree. For untagged
     * text the open marked content is closed first, and the artifact's marked content is closed at
     * the end.
     */
    public void drawArtifactLines(OperatorWriter content, float x, float y, TextAlign alignment,
    		Color fillColor, int line, int lineCount, boolean encoded, float lineThickness,
    		Color stroke, boolean isTopHeight, float topSpaceBnd)
	{ 
		if (!tagged)
		{
			content.endMarkedContent();
		}  
	    
	    content.setGraphicsMode();
	    Artifact.writeBeginArtifact((PageWriter) content);
	     
	    if (topSpaceBnd > 0)
	    {
	        if (stroke != null && fillColor != null)
	        {
	            content.setStrokeColor(stroke); 
	            content.setFillColor(fillColor); 
	        }
	   
	        else if (fillColor != null && stroke == null)
	        {
	        	content.setStrokeColor(fillColor);
	        }
	        
	        else if (fillColor == null && stroke != null)
	        {
	        	content.setStrokeColor(stroke);
	        }
	    }
	    else if (fillColor != null)
	    { 
	    	content.setStrokeColor(fillColor);
	    } 
	    content.setLineCap(LineCap.BUTT);
	     
		switch (alignment.getValue())
		{
			case 1: 
				drawLeftDecorations(content, x, y, line, lineCount, encoded, lineThickness, fillColor,
						stroke, isTopHeight, topSpaceBnd);
				break;
			case 2: 
				drawCenteredUnderlines(content, x, y, line, lineCount, encoded, lineThickness, fillColor,
						stroke, isTopHeight, topSpaceBnd);
				break;
			case 3: 
				drawRightUnderlines(content, x, y, line, lineCount, encoded, lineThickness, fillColor,
						stroke, isTopHeight, topSpaceBnd);
				break;
			case 4: 
				drawJustifiedDecorations(content, x, y, line, lineCount, encoded, false, lineThickness,
						fillColor, stroke, isTopHeight, topSpaceBnd);
				break;
			case 5: 
				drawJustifiedDecorations(content, x, y, line, lineCount, encoded, true, lineThickness,
						fillColor, stroke, isTopHeight, topSpaceBnd);
				break;
		} 
	     
	    if (stroke != null && topSpaceBnd > 0)
	    { 
	        if (fillColor != null)
	        { 
	        	content.write_B(); 
	        }
	        else
	        { 
	        	content.write_S(); 
	        }
	    } 
	    else if (fillColor != null)
	    {
	    	content.write_S();
	    } 
	    content.endMarkedContent();
	}
      
    /**
     * Returns the width of a line.
     * @param index the index of the line
     * @return the width of the line 
     */
    public float getLineWidth(int index)
    {
        return lines[index].getWidth(getFontSize());
    }
    /**
     * Gets a value indicating the number of lines that fit into a specified height.
     * @param startingLine the index to start measuring from.
     * @param height the height of the container being measured.
     * @return the number of lines that fit in the height specified. 
     */
    public int getFittingLineCount(int startingLine, float height) {
		// Uses the same estimate as getLineCount(int, float), but without the 0.01 tolerance,
		// without the one-line minimum and without recalculating, so it works on the lines as they
		// stand. With zero spacing and a height below one leading it returns 0, e.g. height 10
		// with leading 12 gives -1 - 0 + 1.
		float yOff = lines[startingLine].getYOffset();
		
		int c = (int)(height / leading) + startingLine - 1;
		int mx = lineCount - 1;
		
		if (c >= lineCount) c = mx;
		
		int fit = 1;
		if (getParagraphSpacing() == 0) return c - startingLine + 1;
		
		if (getParagraphSpacing() > 0f) {
			float h = height - leading;
			while (lines[c].getYOffset() - yOff > h) c--;
			
			fit = c - startingLine + 1;
			return fit;
		}
		else {
			float h = height - leading;
			while (c < mx && lines[c + 1].getYOffset() - yOff <= h) c++;
			
			fit = c - startingLine + 1;
			return fit;
		}
	}
    
    /**
     * Reports where this block may be split. Nothing is reported with one visible line, or when
     * every visible line must stay together anyway.
     */
    void layoutSplit(float startHeight, SplitPointFinder splitFinder)
    {
        setLines(false);
        
        if (visibleLineCount == 1)
        {
            return;
        } 
        
        int split = getSplitLineCount();
        
        if (visibleLineCount == split)
        {
            return;
        } 
        
        // endHeight is the bottom of the lines that must stay together at the top. A desired split
        // point at or below it gets a split segment at the height of the lines that fit there;
        // otherwise the segment is reported as wide.
        float endHeight = startHeight + getTextHeight(split);
        float totalHeight = startHeight + getTextHeight(getLastVisibleIndex());
        
        if (splitFinder.getDesiredSplitPoint() >= endHeight)
        {
            int fit = getFittingLineCount(0, splitFinder.getDesiredSplitPoint() - startHeight);
            float sh = startHeight + getTextHeight(fit);
            splitFinder.addSplitSegment(startHeight, endHeight, sh, totalHeight, startHeight + height);
        }
        else
        {
            splitFinder.addWideSegment(startHeight, endHeight, totalHeight, startHeight + height);
        }
    } 
    
    /**
     * Draws the lines of the text block to the specified OperatorWriter using the specified offset and alignment.
     * @param xtw the OperatorWriter to draw the lines to.
     * @param x the x offset to begin drawing at.
     * @param y the y offset to begin drawing at.
     * @param alignment the alignment to apply to all lines.
     * @param fillColor the fill color, or null if no fill is required.
     * @param strokeColor the stroke color, or null if no stroke is required.
     * @param lineThickness the thickness of the stroke.
     */
    public void drawStyledLines(OperatorWriter xtw, float x, float y, TextAlign alignment, Color fillColor, 
                                 Color strokeColor, float lineThickness, boolean firstSpsBnd,
                                 int line, int lineCount, boolean encoded, boolean lastSpsBnd)
    {
        setLines(false);  
        
        // Stroked rendering needs both a stroke color and a positive thickness. With neither fill
        // nor stroke the text is still written, but in invisible mode.
        if (strokeColor != null && lineThickness > 0)
        {
            if (fillColor != null)
            {
            	xtw.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE); 
            	xtw.setStrokeColor(strokeColor); 
                xtw.setFillColor(fillColor); 
            }
            else
            {
                xtw.setTextRenderingMode(TextRenderingMode.STROKE); 
                xtw.setStrokeColor(strokeColor); 
            }
            
            xtw.setLineWidth(lineThickness);
        }
        else if (fillColor != null)
        {
            xtw.setTextRenderingMode(TextRenderingMode.FILL);
            xtw.setFillColor(fillColor); 
        } 
        else
        { 
            xtw.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        }
         
        xtw.setTextMode();
        xtw.setFont(font, fontSize);

        switch (alignment.getValue())
        {
            case 1: 
                writeLeftText(xtw, x, y, line, lineCount, encoded); 
                break;
            case 2:
                writeCenteredText(xtw, x, y, line, lineCount, encoded); 
                break;
            case 3: 
                writeRightText(xtw, x, y, line, lineCount, encoded); 
                break;
            case  4: 
                writeJustifiedText(xtw, x, y, line, lineCount, encoded, false); 
                break;
            case 5: 
                writeJustifiedText(xtw, x, y, line, lineCount, encoded, true); 
                break;
        }   
        if (firstSpsBnd && (fillColor != null || (lineThickness > 0 && strokeColor != null))) 
        {
            setRuleColors(xtw, fillColor, strokeColor, lineThickness);
            // The text's lineThickness goes in as topSpaceBnd. Stroked text therefore gets
            // rectangle decorations, and filled text gets plain rules as thick as the font's
            // decoration thickness.
            drawLines(xtw, x, getTopBaseLine(y), alignment, fillColor, line, lineCount, encoded, 
                         font.getTopLineThickness(fontSize), strokeColor, true, lineThickness);
        }  
        if (lastSpsBnd && (fillColor != null || (lineThickness > 0 && strokeColor != null))) 
        {
            setRuleColors(xtw, fillColor, strokeColor, lineThickness);
            drawLines(xtw, x, getBottomBaseLine(y), alignment, fillColor, line, lineCount, 
                          encoded, font.getBottomLineThickness(fontSize), strokeColor, false, lineThickness);
        }
    } 
    
    public void drawTaggedStyledLines(OperatorWriter xtw, float x, float y, TextAlign alignment,
    		Color fillColor, Color strokeColor, float lineThickness, boolean firstSpsBnd, 
    		int line, int lineCount, boolean encoded, boolean lastSpsBnd, StructureElement parent, 
    		AttributeTypeList tagSource, AttributeClassList classSource, boolean compat)
    {  
        // Unlike drawStyledLines, this does not call setLines, so the lines must already be
        // current.
        if (strokeColor != null && lineThickness > 0)
        {
            if (fillColor != null)
            {
            	xtw.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE); 
            	xtw.setStrokeColor(strokeColor); 
            	xtw.setFillColor(fillColor); 
            }
            else
            {
                xtw.setTextRenderingMode(TextRenderingMode.STROKE); 
                xtw.setStrokeColor(strokeColor); 
            }
            
            xtw.setLineWidth(lineThickness);
        }
        else if (fillColor != null)
        {
            xtw.setTextRenderingMode(TextRenderingMode.FILL);
            xtw.setFillColor(fillColor); 
        } 
        else
        { 
            xtw.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        }
        
        xtw.setTextMode();
    	xtw.setFont(font, fontSize);

    	switch (alignment.getValue())
    	{
        	case 1:  
        		writeLeftTextTagged(xtw, x, y,  line, lineCount, encoded, parent, tagSource, classSource, compat);
        		break;
	        case 2:  
	        	writeCenteredTextTagged(xtw, x, y, line, lineCount, encoded, parent, tagSource, classSource, compat);
        		break;
            case 3:  
            	writeRightTextTagged(xtw, x, y, line, lineCount, encoded, parent, tagSource, classSource, compat);
                break;
            case  4: 
            	writeJustifiedTextTagged(xtw, x, y, line, lineCount, encoded, false, 
            			parent, tagSource, classSource, compat);
                break;
           case 5:    
              writeJustifiedTextTagged(xtw, x, y, line, lineCount, encoded, true, parent, 
            		  tagSource, classSource, compat);
                break; 
    	}
        if (firstSpsBnd && (fillColor != null || (lineThickness > 0 && strokeColor != null))) 
        { 
            drawArtifactLines(xtw, x, getTopBaseLine(y), alignment, fillColor, line, lineCount, 
            		encoded, font.getTopLineThickness(fontSize), strokeColor, true, lineThickness);
        }  
        if (lastSpsBnd && (fillColor != null || (lineThickness > 0 && strokeColor != null)))  
        {
            drawArtifactLines(xtw, x, getBottomBaseLine(y), alignment, fillColor, line, 
            		lineCount, encoded, font.getBottomLineThickness(fontSize), strokeColor, false, lineThickness);
        }
    } 
    public void drawTaggedLines(OperatorWriter xtw, float x, float y, TextAlign alignment, Color fillColor, 
            Color strokeColor, float lineThickness, boolean firstSpsBnd, boolean encoded, boolean lastSpsBnd,
            StructureElement parent, AttributeTypeList tagSource, AttributeClassList classSource)
    {
    	boolean drawn = false;
        if (strokeColor != null && lineThickness > 0)
        {
            if (fillColor != null)
            {
            	xtw.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE); 
            	xtw.setStrokeColor(strokeColor); 
            	xtw.setFillColor(fillColor); 
            }
            else
            {
                xtw.setTextRenderingMode(TextRenderingMode.STROKE); 
                xtw.setStrokeColor(strokeColor); 
            }
            
            xtw.setLineWidth(lineThickness);
        }
        else if (fillColor != null)
        {
            xtw.setTextRenderingMode(TextRenderingMode.FILL);
            xtw.setFillColor(fillColor); 
        } 
        else
        { 
            xtw.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        }
        
        xtw.setTextMode();
        xtw.setFont(font, fontSize);

        switch (alignment.getValue())
        {
            case 1: 
                // Always draws every visible line from index 0, with compat off.
                writeLeftTextTagged(xtw, x, y, 0, visibleLineCount, encoded, parent, tagSource, classSource, false); 
                break;
            case 2: 
                writeCenteredTextTagged(xtw, x, y,  0, visibleLineCount, encoded, parent, tagSource, classSource, false); 
                break;
            case 3:  
                writeRightTextTagged(xtw, x, y,  0, visibleLineCount, encoded, parent, tagSource, classSource, false); 
                break;
            case  4: 
            	writeJustifiedTextTagged(xtw, x, y,  0, visibleLineCount, encoded, false, parent, 
            			tagSource, classSource, false);
                break;
            case 5:    
            	writeJustifiedTextTagged(xtw, x, y,  0, visibleLineCount, encoded, true, parent, 
            			tagSource, classSource, false);
                break; 
        }     
        
        if (firstSpsBnd && (fillColor != null || (lineThickness > 0 && strokeColor != null)))
        { 
            drawArtifactLines(xtw, x, getTopBaseLine(y), alignment, fillColor, 0,visibleLineCount,
            		encoded, font.getTopLineThickness(fontSize), strokeColor, true, lineThickness);
            drawn = true;
        }   
        if (lastSpsBnd && (fillColor != null || (lineThickness > 0 && strokeColor != null)))  
        { 
            drawArtifactLines(xtw, x, getBottomBaseLine(y), alignment, fillColor, 0,
            		visibleLineCount, encoded, font.getBottomLineThickness(fontSize), strokeColor, false, lineThickness);
            drawn = true;
        } 
        // When no decoration was drawn, the marked content and the text object are closed here.
        // drawArtifactLines closes its own marked content when it runs.
        if (!drawn)
        {
        	xtw.endMarkedContent();
        	xtw.write_ET();
        }
    } 
    
    /**
     * Gets the baseline of the first line.
     * @return the baseline of the first line.
     */
    protected float getBaseLine() { return baseLine; }
    /**
     * Gets the end offset of the text.
     * @return the end offset of the text.
     */
    protected int getEnd() { return end; }
    /**
     * Gets the line at a specified index.
     * @param index the index of the line to return.
     * @return the line at the specified index.
     */
    protected TextLine getTextLine(int index)
    {
        return lines[index];
    }
    /**
     * Gets the count of lines in the LineList.
     * @return the count of lines in the LineList. 
     */
    protected int getLineCount() { return lineCount; }
    /**
     * Gets the starting offset of the LineList's text.
     * @return the starting offset of the TextLineList.
     */
    protected int getStart() { return start; }
    /**
     * Gets the text of the TextLineList.
     * @return the text of the TextLineList.
     */
    protected char[] getTextArray() { return textArray; }
    /**
     * Initializes the LineList for parsing a text block.
     */
    protected abstract void initializeLines(boolean postLayout);
    /**
     * Sets the end of the text. 
     * @param end the end of the text.
     */
    protected void setEnd(int end)
    {
        this.end = end;
    }
    
    /**
     * Sets the starting offset of the LineList text.
     * @param start the starting offset of the LineList text.
     */
    protected void setStart(int start) { 
        this.start = start;
    }
    /**
     * Sets the text of the TextLineList.
     * @param value the text of the TextLineList.
     */
    protected void setTextArray(char[] value) { 
        linesDirty = true;
        textArray = value; 
    }
    
    /**
     * Sets the lines of text.
     * @param discovery boolean indicating if the call 
     * should perform a complete discovery.
     */
    protected void setLines(boolean discovery)
    { 
        // Kerning forces a full recalculation on every call. The flag is cleared while the lines
        // are calculated and restored afterwards, so the calculation sees it off but the next call
        // still recalculates.
        boolean ke = kerningEnabled;
        if (linesDirty || kerningEnabled)
        { 
            initializeLines(autoWrap);
            // add appends at lineCount, so the count is reset after initializeLines and before
            // calculateLines rebuilds the lines.
            lineCount = 0;
             
            // baseLine follows the current font, size and leading, so it is refreshed with every
            // full recalculation.
            baseLine = font.getBaseLine(fontSize, leading);
            
            // Discovery calculates with Alignment.THIRD and a plain refresh with Alignment.SECOND.
            // The result records whether text was left over.
            overflowed = calculateLines(discovery ? Alignment.THIRD : Alignment.SECOND);
            linesDirty = false;
            kerningEnabled = false;
            // A height of Float.MAX_VALUE means no limit, so every calculated line is visible.
            if (height == Float.MAX_VALUE)
            {
                visibleLineCount = lineCount;
            }
            else
            {
                visibleLineCount = getLineCount(0, height);
            } 
             
            adjustVisibleLines();
            kerningEnabled = ke;
            return;
        }
        // The lines are current but a discovery was requested. calculateLines runs again with
        // THIRD on the existing lines, and only when the earlier calculation found no overflow.
        if (discovery && !overflowed)
        {  
            overflowed = calculateLines(Alignment.THIRD); 
            linesDirty = false;
        } 
        kerningEnabled = ke;
    }
    //endregion
     
    //region Public Methods
    /**
     * Draws the text to the specified OperatorWriter using a specified alignment.
     * @param xtw the OperatorWriter to draw the text to.
     * @param x the x coordinate to begin drawing at.
     * @param y the y coordinate to begin drawing at.
     * @param alignment the alignment to use.
     */
    public void draw(OperatorWriter xtw, float x, float y, TextAlign alignment, Color fillColor, 
                          Color strokeColor, float lineThickness, boolean firstSpsBnd, 
                          boolean encoded, boolean lastSpsBnd)
    {
        // Lays out the lines first so visibleLineCount matches the current height.
        setLines(false);
        drawStyledLines(xtw, x, y, alignment, fillColor, strokeColor, lineThickness, firstSpsBnd,
                0, visibleLineCount, encoded, lastSpsBnd);  
    }
    
    /**
     * Draws the text to the specified OperatorWriter using a specified alignment.
     * @param xtw the OperatorWriter to draw the text to.
     * @param x the x coordinate to begin drawing at.
     * @param y the y coordinate to begin drawing at.
     * @param alignment the alignment to use.
     * @param firstBaseline whether to draw the line at the top baseline.
     */
    public void draw(OperatorWriter xtw, float x, float y, TextAlign alignment, 
                     Color fillColor, boolean firstBaseline, boolean encoded)
    { 
        setLines(false);
        drawStyledLines(xtw, x, y , alignment, fillColor, null, 0F, firstBaseline,
                                 0, visibleLineCount, encoded, false); 
    }
    
    /**
     * Draws the text to the specified OperatorWriter using a specified alignment.
     * This method does not measure the text at a specified width and height and
     * must be used only when the lines are known to fit the width and height they
     * are drawn into.
     * @param xtw the OperatorWriter to draw the text to.
     * @param x the x coordinate to begin drawing at.
     * @param y the y coordinate to begin drawing at.
     * @param alignment the alignment to use.
     * @param firstBaseline whether to draw the line at the top baseline.
     * @param startLine the line number to start drawing from.
     * @param lineCount the number of lines to draw.
     */
    public void draw(OperatorWriter xtw, float x, float y, TextAlign alignment, 
                     Color fillColor, boolean firstBaseline, 
                     int startLine, int lineCount, boolean encoded)
    { 
        drawStyledLines(xtw, x, y, alignment, fillColor, null, 0F, firstBaseline, startLine,
                                 lineCount, encoded, false); 
    }
    
    /**
     * Draws the text to the specified OperatorWriter using a specified alignment.
     * This method does not measure the text at a specified width and height and
     * must be used only when the lines are known to fit the width and height they
     * are drawn into.
     * @param xtw the OperatorWriter to draw the text to.
     * @param x the x coordinate to begin drawing at.
     * @param y the y coordinate to begin drawing at.
     * @param alignment the alignment to use.
     * @param firstBaseline whether to draw the line at the top baseline.
     * @param startLine the line number to start drawing from.
     * @param lineCount the number of lines to draw.
     * @param lastBaseline whether to draw the line at the bottom baseline.
     */
    public void draw(OperatorWriter xtw, float x, float y, TextAlign alignment, 
                     Color fillColor, boolean firstBaseline, 
                     int startLine, int lineCount, boolean encoded, boolean lastBaseline)
    { 
        drawStyledLines(xtw, x, y, alignment, fillColor, null, 0F, firstBaseline, startLine,
                                 lineCount, encoded, lastBaseline); 
    }
    /**
     * Gets whether the text is currently set to automatically adjust the leading setting when FontSize is changed.
     * @return whether the text is currently set to automatically adjust the leading setting when FontSize is
     * changed.
     */
    public boolean getAutoLeading() { return autoLeading; }

    /**
     * Gets a value indicating whether paragraph breaks do not appear at the beginning or end of a page.
     * @return a value indicating whether paragraph breaks do not appear at the beginning or end of a page.
     */
    public boolean getCleanParagraphBreaks() { return cleanParagraphBreaks; }
    /**
     * Gets the font of the TextLineList.
     * @return the font of the TextLineList.
     */
    public Font getFont() { return font; }
    /**
     * Gets the size of the TextLineList's font.
     * @return the size of the TextLineList's font. 
     */
    public float getFontSize() { return fontSize; }
    /**
     * Gets the height of the TextLineList.
     * @return the height of the TextLineList.
     */
    public float getHeight() { return height; }
    /**
     * Gets the amount of space between the lines.
     * @return the amount of space between the lines.
     */
    public float getLeading() { return leading; }
    
    /**
     * Gets a value indicating the number of lines that fit into a specified height.
     * @param startingLine the index to start measuring from.
     * @param height the height of the container being measured.
     * @return the number of lines that fit in the height specified. 
     */
    public int getLineCount(int startingLine, float height)
    {
        // Counts the lines from startingLine whose tops fit within height, using the lines' y
        // offsets. A height at or below one leading always gives 1, without calculating lines.
        int c = 0;
        if (height <= leading)
        { 
             c = 1;
        }
        else
        {
	        setLines(false);
	        
	        float yOff = lines[startingLine].getYOffset();
	        
	        // Adds 0.01 before truncating, so a quotient that comes out as 2.9999 still counts as
	        // 3 lines. Example: leading 12, height 40 and startingLine 0 give int(3.343) - 1 =
	        // index 2.
	        c = (int)((height / leading) + 0.01F) + startingLine - 1;
	        
	        int mx = lineCount - 1;
	        
	        // The estimate is clamped to the last calculated line.
	        if (c >= lineCount) c = mx;
	        
	        // With no paragraph spacing every line sits one leading below the previous one, so the
	        // estimate is already the answer.
	        if (getParagraphSpacing() == 0)
	        {
	            c = c - startingLine + 1; 
	            return c;
	        }
	        if (getParagraphSpacing() > 0f) 
	        { 
	            float h = height - leading;
	            while (lines[c].getYOffset() - yOff > h) 
	            {
	            	c--;
	            }
	            
	            c = c - startingLine + 1; 
	            return c;
	        }
	        else
	        { 
	            // Negative spacing pulls lines up, so the index steps forward while the next line
	            // still fits.
	            float h = height - leading;
	            while (c < mx && lines[c + 1].getYOffset() - yOff <= h) 
	            {
	            	c++;
	            }
	            
	            // Converts the index into a count relative to startingLine.
	            c = c - startingLine + 1; 
	            return c;
	        }
        }
        return c; 
    }
    /**
     * Gets the width of the text in the TextLineList.
     * @return the width of the text in the TextLineList.
     */
    public float getMaximumWidth() { 
        setLines(false);
        float w = 0F;
        for (int i = 0; i < visibleLineCount; i++)
        {
            float l = lines[i].getWidth(fontSize);
            if (l > w) w = l;
        }
        // Only visible lines are measured, and 0.001 is added to the widest one.
        return 0.001F + w;
    }
    /**
     * Gets the OverflowTextBlock object defining the portion of the text that exceeds the lines that can be 
     * fit in a specified width and height.
     * @return the OverflowTextBlock object defining the portion of the text that exceeds the lines that can 
     * be fit in a specified width and height.
     */
    public abstract TextLineList getOverflow(float startingLine, float height);
    /**
     * Gets the remaining text after the text that is currently contained in the TextLineList.
     * @return the remaining text after the text that is currently contained in the TextLineList.
     */
    public abstract String getOverflowText();
    /**
     * Gets the amount of indentation for the first line of each paragraph.
     * @return the amount of indentation for the first line of each paragraph.
     */
    public float getParagraphIndent() { return paragraphIndent; }
    
    /**
     * Gets the space between paragraphs.
     * @return the space between paragraphs.
     */
    public float getParagraphSpacing() { return paragraphSpacing; }
    /**
     * Gets the height of the text in the TextLineList. 
     * @return the height of the text in the TextLineList.
     */
    public float getRequiredHeight(int startingLine)
    {
        // Runs a discovery calculation first, then measures from startingLine to the last
        // calculated line, not just the visible ones. Example: offsets 0 and 48 with leading 12
        // give 60.001.
        setLines(true);  
        return lines[lineCount - 1].getYOffset() - lines[startingLine].getYOffset() + 
        	   leading + 0.001F;
    }
    /**
     * Gets the text of the TextLineList.
     * @return the text of the TextLineList.
     */
    public String getText()
    {
        return new String(textArray, start, end - start + 1);
    }
    /**
     * Gets the height of the text in the TextLineList. 
     * @return the height of the text in the TextLineList.
     */
    public float getTextHeight()
    { 
        setLines(false);  
        // Example: three visible lines at offsets 0, 12 and 24 with leading 12 give 36.001.
        return lines[visibleLineCount - 1].getYOffset() - 
        		lines[0].getYOffset() + leading + 0.001F;
    }
    /**
     * Gets the height of the text in the TextLineList. 
     * @return the height of the text in the TextLineList.
     * @param count the number of lines to measure. 
     */
    public float getTextHeight(int count)
    { 
        setLines(false);  
        // count is a number of lines and must be at least 1; lines[count - 1] is the last line
        // measured.
        return lines[count - 1].getYOffset() - lines[0].getYOffset() + leading + 0.001F;
    }
    
    public int getVisibleLineCount()
    { 
        setLines(false);
        return visibleLineCount;
    }
    
    /**
     * Gets the width of the TextLineList.
     * @return the width of the TextLineList.
     */
    public float getWidth() { return width; }
    /**
     * Gets the kerning setting.
     * @return the kerning setting.
     */
    public boolean getkerningEnabled() { return kerningEnabled; }
    /**
     * Gets the value of the end offset for the difference between the required height for all lines and the visible lines.
     * @return the offset value.
     */
    public float getEndOffset()
    { 
    	// Offset of the first hidden line, or 0 when every line fits. When more than one line is
    	// visible and that hidden line ends with a hard return, the paragraph spacing is taken
    	// off.
    	setLines(false);
        if (lineCount > visibleLineCount)
        { 
        	if (visibleLineCount > 1 && lines[visibleLineCount].getHardReturn() )
        		return lines[visibleLineCount].getYOffset() - paragraphSpacing; 
                        
            return lines[visibleLineCount].getYOffset();
        }
        return 0;
    }
    
    /**
     * Index of the last line to keep before a split. Without clean breaks, or when the last
     * visible line ends a paragraph, this is the last visible index, and 0 with one visible line.
     * Otherwise it steps back one line, or two when the line two back ends a paragraph and the
     * line one back does not.
     */
    public int getLastVisibleIndex()
    {
        int v = visibleLineCount > 1 ? visibleLineCount - 1 : 0;
        
        if (visibleLineCount > 1 && cleanParagraphBreaks && !lines[v].getHardReturn())
        { 
            v--; 
            if (!lines[v].getHardReturn())
            { 
                v--; 
                 
                if (!lines[v].getHardReturn()) v++;
            }
        }
        return v; 
    }
    
    public int getSplitLineCount()
    {
        int v = 3;
        
        if (cleanParagraphBreaks && visibleLineCount > 1 && !lines[0].getHardReturn()) 
        { 
            if (visibleLineCount == 2 || lines[1].getHardReturn()) v = 2;
            else if (visibleLineCount < 3 || !lines[2].getHardReturn()) v = 2;
        }
        else
        {
            v = 1;
        }
        
        return
                v; 
    }
    
    /**
     * Gets the height taken by the split line count.
     * @return the split line count multiplied by the leading.
     */
    public float getSplitLineHeight()
    {
        return getSplitLineCount() * leading;
    }
    
    /**
     * Gets a value indicating whether the content contains overflow text.
     * @return a value indicating whether the content contains overflow text.
     */
    public abstract boolean hasOverflow();
    /**
     * Performs text layout calculations immediately.
     */
    public void refresh()
    {
        setLines(false); 
    } 
    /**
     * Gets the tagged property.
     * @return the tagged property.
     */
    public boolean isTagged() { return tagged; } 
      
    /**
     * Sets the AutoLeading property. 
     * @param value the AutoLeading property. 
     */
    public void setAutoLeading(boolean value)
    {
        // Turning auto leading off keeps the current leading. Turning it on resets the leading to
        // the font default and marks the lines dirty.
        autoLeading = value;
        if (autoLeading)
        {
            linesDirty = true;
            leading = font.getDefaultLeading(fontSize);
        }
    }

    /**
     * Sets a value indicating whether paragraph breaks do not appear at the beginning or end of a page.
     * @param value a value indicating whether paragraph breaks do not appear at the beginning or end of a page.
     */
    public void setCleanParagraphBreaks(boolean value) { cleanParagraphBreaks = value; }
    
    /**
     * Sets the font for the TextLineList.
     * @param value the font for the TextLineList.
     */
    public void setFont(Font value) { 
        linesDirty = true;
        font = value; 
        if(autoLeading)
        {
            leading = font.getDefaultLeading(fontSize);
        }
    }
    /**
     * Sets the size of the TextLineList's font.
     * @param value the size of the TextLineList's font.
     */
    public void setFontSize(float value)
    {
        linesDirty = true;
        fontSize = value;
        if (autoLeading)
        {
            leading = font.getDefaultLeading(fontSize);
        }
    }
    /**
     * Sets the height of the TextLineList.
     * @param value the height of the TextLineList.
     */
    public void setHeight(float value)
    { 
        // With no lines calculated yet, only the value is stored. With clean lines only the
        // visible count is updated, and a taller box first extends the calculation with
        // Alignment.SECOND unless text already overflowed. Dirty lines get a full recalculation.
        float oldHeight = this.height;
        this.height = value; 
        if (lineCount == 0) return;
        
        if (!linesDirty)
        {
	        if (height > oldHeight)
	        {  
	            if (!overflowed)
	            {
	                overflowed = calculateLines(Alignment.SECOND);
	            }  
	            visibleLineCount = getLineCount(0, height);
	            adjustVisibleLines();
                return;
	        }
	        visibleLineCount = getLineCount(0, height); 
	        adjustVisibleLines();
        }
        else
        {
            setLines(false);
        }
    }
    /**
     * Sets the amount of space between lines.
     * @param value the amount of space between lines.
     */
    public void setLeading(float value)
    { 
        linesDirty = true;
        // An explicit leading turns auto leading off, so later font or size changes keep it.
        autoLeading = false;
        leading = value;
    }
    
    /**
     * Sets the amount of indentation for the first line of each paragraph.
     * @param value the amount of indentation for the first line of each paragraph.
     */
    public void setParagraphIndent(float value)
    {
        linesDirty = true;
        paragraphIndent = value;
    }
    
    /**
     * Sets the space between paragraphs.
     * @param value the space between paragraphs.
     */
    public void setParagraphSpacing(float value)
    { 
        linesDirty = true;
        paragraphSpacing = value;
    }
    /**
     * Sets the text of the TextLineList.
     * @param value the text of the TextLineList.
     */
    public void setText(String value)
    {
        linesDirty = true;
        textArray = value.toCharArray();
        
        start = 0;
        // end is the last index, so empty text gives -1.
        end = textArray.length - 1;
    }
    /**
     * Sets the text of the TextLineList.
     * @param value the text of the TextLineList.
     */
    public void setText(char[] value)
    {
        linesDirty = true;
        textArray = value;
        
        start = 0;
        end = textArray.length - 1;
    }
    
    /**
     * Sets the width of the TextLineList.
     * @param width width of the TextLineList.
     */
    public void setWidth(float width)
    {
        linesDirty = true;
        this.width = width;
    }
    /**
     * Sets the kerning setting.
     * @param value the kerning setting.
     */
    public boolean setkerningEnabled(boolean value) { return kerningEnabled = value; } 
    /**
     * Gets the count of lines contained in the LineList.
     * @return the count of lines contained in the LineList.
     */
    public int size()
    { 
    	// Lays out the lines before counting, so the count reflects the current settings.
    	setLines(false);
        return lineCount; 
    }
    //endregion

    //region Properties
    /**
     * Gets the array of lines.
     * @return the array of lines.
     */
    public TextLine[] getLines() {
		return lines;
	}
    
    /**
     * Gets whether the lines need to be recalculated.
     * @return whether the lines need to be recalculated.
     */
    boolean isLinesDirty() {
		return linesDirty;
	}   
    /**
     * Sets the tagged property.
     * @param value the tagged property.
     */
	public void setTagged(boolean value) { tagged = value; }  
	//endregion
}
