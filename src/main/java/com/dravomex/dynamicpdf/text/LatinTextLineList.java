/*
 * Splits a range of chars into lines that fit a width, measured in thousandths of the font size
 * using the font's glyph widths. initializeLines resets the state. calculateLines then alternates
 * consumeWhitespace and consumeWord, which add up word and trailing-space widths. A word that
 * doesn't fit calls endWrappedLine, a CR or LF calls endParagraphLine, and flushRemaining emits
 * the last line and sets finished. Because cursor, lineStart and the running widths are kept in
 * fields, a later calculateLines call resumes where the previous one stopped. The overflow methods
 * use the visible line count to begin a continuation list or string at the first hidden line.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;

public class LatinTextLineList extends TextLineList
{
	public LatinTextLineList( char[] textArray, int start, int length, float width, float height, Font font, float fontSize )
	{
		super( textArray, start, length, width, height, font, fontSize, hyphenEnabled );
	}

	public LatinTextLineList( char[] textArray, int start, int length, float width, float height, Font font, float fontSize, float paragraphIndent )
	{
		super( textArray, start, length, width, height, font, fontSize, hyphenEnabled, paragraphIndent );
	}

	@Override
	protected boolean calculateLines( Alignment fitMode )
	{
		Resource[] res = Encoder.getResources();
		
		// Mode 1 fills the height, mode 2 lays out everything and mode 0 adds one line. Cases 1
		// and 2 can fall through to the later cases.
		switch( fitMode.getValue() ) 
		{
			case 1: // lay out lines until the available height is used
			{
				float maxHeight = getHeight() - getLeading();
				// Layout continues while y is within the height less one leading. A first line is
				// laid out even if it doesn't fit.
				while( cursor <= super.getEnd() && ( yPosition <= maxHeight || super.getLineCount() == 0 ) )
				{
					consumeWhitespace();
					consumeWord();
					if( res == null )
						break;
				}
				if( cursor <= super.getEnd() )
					return finished;
				flushRemaining();
				if( res != null )
					return finished;
			}
			// fall-through
			case 2: // lay out all remaining text
			{
				while( cursor <= super.getEnd() )
				{
					consumeWhitespace();
					consumeWord();
					if( res == null )
						break;
				}
				flushRemaining();
				if( res != null )
					return finished;
			}
			// fall-through
			case 0: // lay out one more line
			{
				int fitCount;
				
				// Stops as soon as one new line has been added to the list.
				fitCount = super.getLineCount() + 1;
				while( cursor <= super.getEnd() && super.getLineCount() < fitCount )
				{
					consumeWhitespace();
					consumeWord();
					if( res == null )
						break;
				}
				if( cursor > super.getEnd() )
					flushRemaining();
				return finished;
			}
			default:
				return finished;
		}
	}

	private void flushRemaining()
	{
		// Folds the pending word and trailing spaces into the line. lineWidth counts chars and
		// lineAdvance counts widths.
		lineWidth += wordLength + trailingSpaceCount;
		lineAdvance += wordWidth + trailingSpaceWidth;
		trailingSpaceCount = 0;
		trailingSpaceWidth = 0;
		if( !finished )
		{
			endWrappedLine();
			// An empty list still gets one zero-length line, so the hard return can be set on a
			// last line.
			if( super.getLineCount() == 0 )
				super.add( new TextLine( 0, 0, 0, 0, 0, true, false, false ) );
			super.getTextLine( super.getLineCount() - 1 ).setHardReturn( true );
			finished = true;
		}
	}

	private void consumeWhitespace()
	{
		Resource[] res;
		
		res = Encoder.getResources();
		char ch = getTextArray()[cursor++];
		// set after a '\r' so that a following '\n' does not end another line
		boolean processedPeriod = false;
		// Every char up to and including the space is whitespace. Control chars other than tab, CR
		// and LF are skipped with no width.
		while( ch <= ' ' )
		{
			switch( ch )
			{
				case ' ':
				case '\t':
					spaceCount++;
					trailingSpaceCount++;
					trailingSpaceWidth += spaceWidth;
					processedPeriod = false;
					break;
				case '\r':
					// In a CR LF pair, the CR ends the line, and the LF only moves lineStart past
					// itself.
					endParagraphLine();
					processedPeriod = true;
					break;
				case '\n':
					if( !processedPeriod )
						endParagraphLine();
					else
						lineStart++;
					break;
				default:
					processedPeriod = false;
					break;
			}
			if( cursor == super.getEnd() )
			{
				cursor++;
				if( res != null )
					break;
			}
			if( cursor > super.getEnd() )
				return;
			ch = getTextArray()[cursor++];
			if( res == null )
				return;
		}

		// Steps back onto the first non-whitespace char so that consumeWord starts on it.
		cursor--;
	}

	private void endParagraphLine()
	{
		lineWidth += wordLength + trailingSpaceCount;
		lineAdvance += wordWidth + trailingSpaceWidth;
		// Passing true marks this line as ending in a hard break.
		super.add( new TextLine( lineStart, lineWidth, lineAdvance, yPosition, spaceCount, newParagraph, true, false ) );
		lineStart = cursor;
		spaceCount = 0;
		trailingSpaceCount = 0;
		trailingSpaceWidth = 0;
		lineWidth = 0;
		lineAdvance = 0;
		// The next line opens a paragraph, so it loses the indent.
		maxLineWidth = fullWidth - indentWidth;
		yPosition += getLeading() + getParagraphSpacing();
		newParagraph = true;
	}

	private void endWrappedLine()
	{
		// Trailing spaces are excluded from the space count. The next line starts at the pending
		// word, cursor - wordLength.
		super.add( new TextLine( lineStart, lineWidth, lineAdvance, yPosition, spaceCount - trailingSpaceCount, newParagraph, false, false ) );
		lineStart = cursor - wordLength;
		spaceCount = 0;
		trailingSpaceCount = 0;
		trailingSpaceWidth = 0;
		lineWidth = 0;
		lineAdvance = 0;
		maxLineWidth = fullWidth;
		yPosition += getLeading();
		newParagraph = false;
	}

	private void consumeWord()
	{
		Resource[] res;
		
		res = Encoder.getResources();
		
		if( cursor <= super.getEnd() )
		{
			int width;
			char ch = getTextArray()[cursor];
			while( ch > ' ' )
			{
				width = getFont().getGlyphWidth( ch );
				// When even the partial word is wider than a line, the word is split here. The
				// chars read so far become the content of a line of their own.
				if( wordLength != 0 && wordWidth + width + trailingSpaceWidth > maxLineWidth )
				{
					if( lineWidth != 0 )
						endWrappedLine();
					lineWidth = wordLength + trailingSpaceCount;
					lineAdvance = wordWidth + trailingSpaceWidth;
					wordLength = 0;
					wordWidth = 0;
					trailingSpaceCount = 0;
					trailingSpaceWidth = 0;
				}
				cursor++;
				wordLength++;
				wordWidth += width;
				// A hyphen ends the word after itself, so the line can break there.
				if( ch == '-' )
					break;
				if( cursor > super.getEnd() )
					break;
				ch = getTextArray()[cursor];
				
				if( res == null )
					break;
			}
			// For example, with a line of 5000, an advance of 4200, a word of 600 and a trailing
			// space of 250, the total is 5050 > 5000. The word therefore starts a new line and the
			// space is dropped.
			if( wordWidth + trailingSpaceWidth + lineAdvance <= maxLineWidth )
			{
				lineWidth += wordLength + trailingSpaceCount;
				lineAdvance += wordWidth + trailingSpaceWidth;
			}
			else
			{
				if( lineWidth > 0 )
					endWrappedLine();
				lineWidth = wordLength;
				lineAdvance = wordWidth;
			}
			trailingSpaceCount = 0;
			wordLength = 0;
			wordWidth = 0;
			trailingSpaceWidth = 0;
		}
	}

	@Override
	protected void initializeLines( boolean newParagraph )
	{
		this.newParagraph = newParagraph;
		Resource[] res = Encoder.getResources();
		lineStart = super.getStart();
		cursor = super.getStart();
		// Converts points to font units. For example, a width of 200 at font size 10 gives a
		// fullWidth of 20000.
		float scale = 1000F / getFontSize();
		fullWidth = (int)( super.getWidth() * scale );
		indentWidth = (int)( scale * getParagraphIndent() );
		spaceWidth = getFont().getGlyphWidth( ' ' );
		lineAdvance = 0;
		yPosition = 0;
		if( newParagraph )
		{
			maxLineWidth = fullWidth - indentWidth;
			if( res == null )
				maxLineWidth = fullWidth;
		}
		else
			maxLineWidth = fullWidth;
		finished = false;
		spaceCount = 0;
		trailingSpaceCount = 0;
		trailingSpaceWidth = 0;
		wordLength = 0;
		wordWidth = 0;
		lineWidth = 0;
	}

	@Override
	public TextLineList getOverflow( float width, float height )
	{
		super.setLines( false );
		// When every line is visible, the continuation starts at the unfinished line, or there is
		// none once the cursor has passed the end. Otherwise it starts at the first hidden line
		// and keeps that line's paragraph flag.
		if( super.getLineCount() == super.getVisibleLineCount() )
		{
			if( cursor > super.getEnd() )
				return null;
			else
				return new LatinTextLineList( lineStart, width, height, newParagraph, this );
		}
		else
			return new LatinTextLineList( super.getTextLine( super.getVisibleLineCount() ).getStart(), width, height, super.getTextLine( super.getVisibleLineCount() ).getNewParagraph(), this );
	}
	@Override
	public String getOverflowText()
	{
		super.setLines( false );
		if( super.getLineCount() == super.getVisibleLineCount() )
		{
			if( finished )
			{
				return "";
			}
			// Returns the text from the start of the pending line through the inclusive end.
			return new String( super.getTextArray(), lineStart, super.getEnd() - lineStart + 1 );
		}
		return new String( super.getTextArray(), super.getTextLine( super.getVisibleLineCount() ).getStart(), super.getEnd() - super.getTextLine( super.getVisibleLineCount() ).getStart() + 1 );
	}
	@Override
	public boolean hasOverflow()
	{
		super.setLines( false );
		// Overflow exists when some lines are hidden or some text hasn't been laid out yet.
		return super.getLineCount() != super.getVisibleLineCount() || cursor <= super.getEnd();
	}
	private LatinTextLineList( int start, float width, float height, boolean newParagraph, TextLineList prevTextLineList )
	{
		super( start, width, height, newParagraph, prevTextLineList );
	}
	LatinTextLineList( TextLineList prevTextLineList )
	{
		super( prevTextLineList );
	}
	private int cursor;
	private int spaceCount;
	private int trailingSpaceCount;
	private int trailingSpaceWidth;
	private int wordLength;
	private int wordWidth;
	private int lineStart;
	private int lineWidth;
	private int lineAdvance;
	private float yPosition;
	private boolean newParagraph;
	private boolean finished;
	private int fullWidth;
	private int indentWidth;
	private int maxLineWidth;
	private int spaceWidth;
	
	/**
	 * Passed to the base class by both public constructors.
	 */
	private static boolean hyphenEnabled = true;
}
