/*
 * Builds a content stream one operator at a time in a deflate buffer. Each operator reserves room
 * in the buffer, then writes its operands, its letters and a line feed. Coordinates pass through
 * the current AreaDimensions, which the setDimensions methods push and resetDimensions pops, each
 * writing its own content before and after. The setters compare with a GraphicsState record and
 * write only changes; q pushes a copy of that record and Q pops it, so the record tracks the state
 * PDF restores. Fonts and XObjects are named by their index in lists kept per writer, and finish
 * closes open text and dimensions before taking out the stream.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.merger.PdfDocument2;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.util.ArrayList;

/**
 * Base class of the writers of content streams (pages, form XObjects and field
 * appearances): writes the content-stream operators of the PDF specification
 * with their operands into a content buffer.
 */
public abstract class OperatorWriter extends Resource
{
	/**
	 * Supplies the document, which gives the compression level, and also the font subsetter and
	 * the dictionary store that finish deflates with.
	 */
	private DocumentWriter documentWriter;
	/**
	 * Stays null when the writer is built with the constructor that takes a ready buffer, until
	 * setContext is called.
	 */
	private PdfDocument2 context;
	/**
	 * Every operator goes into this buffer through reserve.
	 */
	private DeflateBuffer contentBuffer;
	/**
	 * Set once by finish; a non-null value marks the content as finished, so later calls to finish
	 * return at once.
	 */
	private ContentStream contentStream = null;
	/**
	 * The current mapping from layout coordinates to PDF coordinates, used by pdfX and pdfY and
	 * therefore by every path operator and write_Tm.
	 */
	private AreaDimensions dimensions;
	/**
	 * The dimensions that were current before each push, with the innermost last, so
	 * resetDimensions restores them in reverse order.
	 */
	private ArrayList dimensionsStack = new ArrayList();
	/**
	 * What has been written so far; the setters compare against it so that an unchanged value
	 * writes nothing.
	 */
	private GraphicsState graphicsState = new GraphicsState();
	/**
	 * One snapshot for each q not yet matched by a Q.
	 */
	private ArrayList stateStack = new ArrayList();
	/**
	 * True between BT and ET; it lets setTextMode and setGraphicsMode write BT or ET only when the
	 * mode actually changes.
	 */
	private boolean textMode = false;
	/**
	 * Bit flags gathered with OR by requireLicense; they are never cleared.
	 */
	private int requiredLicense = 0;
	/**
	 * A font's index in this list is the number in its /F name; indexOf matches by equals, so
	 * equal fonts share a name.
	 */
	private ArrayList fonts = new ArrayList();
	/**
	 * A resource's index in this list is the number in its X name; write_Do appends only resources
	 * it has not seen.
	 */
	private ArrayList xObjects = new ArrayList();
	/**
	 * A tag waiting to be begun by writeBeginMarkedContent, which clears it once written.
	 */
	private TagType pendingTagType = null;
	/**
	 * The id written with the pending tag; it is not reset after use, so it stays until set again.
	 */
	private int pendingMarkedContentId = -1;
	// The marked-content sequences begun (BMC, BDC) and not yet ended: an end writes EMC only while one is open.
	private int openMarkedContent = 0;

	protected OperatorWriter(DocumentWriter writer, PdfDocument2 context, AreaDimensions dimensions)
	{
		// Creates its own buffer at the document's compression level; context is assigned after
		// the delegated constructor runs.
		this(writer, new DeflateBuffer(writer.getDocument().getCompressionLevel()), dimensions);
		this.context = context;
	}

	protected OperatorWriter(DocumentWriter writer, DeflateBuffer contentBuffer, AreaDimensions dimensions)
	{
		this.documentWriter = writer;
		this.contentBuffer = contentBuffer;
		this.dimensions = dimensions;
	}

	// Reserves room for the given number of bytes and returns the buffer that holds it.
	private ContentBuffer reserve(int length)
	{
		return contentBuffer.reserve(length);
	}

	private void writeOperator(byte[] operator)
	{
		// Reserves one byte more than the operator and the line feed use.
		ContentBuffer buffer = reserve(operator.length + 2);
		buffer.writeBytes(operator);
		buffer.writeByte((byte) 0xA);
	}

	private void writeOperator(char c)
	{
		ContentBuffer buffer = reserve(2);
		buffer.writeByte((byte) c);
		buffer.writeByte((byte) 0xA);
	}

	private void writeOperator(char c1, char c2)
	{
		ContentBuffer buffer = reserve(3);
		buffer.writeByte((byte) c1);
		buffer.writeByte((byte) c2);
		buffer.writeByte((byte) 0xA);
	}

	// Writes each value followed by a space; values are written with two decimals.
	private ContentBuffer writeOperands(float[] values, int extra)
	{
		// Twelve bytes per value covers the two-decimal form and its trailing space; extra leaves
		// room for the operator letters and the line end.
		ContentBuffer buffer = reserve(values.length * 12 + extra);
		for (int i = 0; i < values.length; i++)
		{
			buffer.writeFixed2(values[i]);
			buffer.writeByte((byte) 0x20);
		}
		return buffer;
	}

	private ContentBuffer writeMatrixOperands(float[] values, int extra)
	{
		// Thirteen bytes per value, one more than writeOperands, because writeFixed3 writes a
		// third decimal.
		ContentBuffer buffer = reserve(values.length * 13 + extra);
		for (int i = 0; i < values.length; i++)
		{
			buffer.writeFixed3(values[i]);
			buffer.writeByte((byte) 0x20);
		}
		return buffer;
	}

	// Writes the operator's letters and the line end after its operands.
	private static void endOperator(ContentBuffer buffer, String operator)
	{
		for (int i = 0; i < operator.length(); i++)
		{
			buffer.writeByte((byte) operator.charAt(i));
		}
		buffer.writeByte((byte) 0xA);
	}

	private void writeColorComponents(float[] components, String operator)
	{
		// Six bytes per component for writeUnitFloat and its space, and four bytes for an operator
		// of up to two letters and the line end.
		ContentBuffer buffer = reserve(components.length * 6 + 4);
		for (int i = 0; i < components.length; i++)
		{
			buffer.writeUnitFloat(components[i]);
			buffer.writeByte((byte) 0x20);
		}
		endOperator(buffer, operator);
	}

	float pdfX(float x)
	{
		// Results depend on whichever dimensions are current, so a push changes how every later
		// coordinate is written.
		return dimensions.getPdfX(x);
	}

	float pdfY(float y)
	{
		return dimensions.getPdfY(y);
	}

	private void writeEncodedText(char[] text, int offset, int length, boolean rightToLeft)
	{
		Font font = graphicsState.font;
		// Without a font, the characters are written as an escaped string of String.getBytes(),
		// which uses the platform default charset.
		ContentBuffer buffer = reserve(length * 4 + 4);
		if (font == null)
		{
			buffer.writeEscapedString(new String(text, offset, length).getBytes());
			return;
		}
		// The font's encoder uses the document writer's current subsetter, which write_Tf sets or
		// clears, so the font must be selected with write_Tf before its text is written.
		font.getEncoder().writeEncoded(buffer, documentWriter.getFontSubsetter(), text, offset, length,
			rightToLeft);
	}

	public DocumentWriter getDocumentWriter()
	{
		return documentWriter;
	}

	public Document getDocument()
	{
		return documentWriter.getDocument();
	}

	public PdfDocument2 getContext()
	{
		return context;
	}

	public void setContext(PdfDocument2 context)
	{
		this.context = context;
	}

	public DeflateBuffer getContentBuffer()
	{
		return contentBuffer;
	}

	public GraphicsState getGraphicsState()
	{
		return graphicsState;
	}

	public AreaDimensions getDimensions()
	{
		return dimensions;
	}

	// The fonts the content names /F0, /F1 ... in the order of their index.
	ArrayList getUsedFonts()
	{
		return fonts;
	}

	// The XObjects the content names /X0, /X1 ... in the order of their index.
	ArrayList getUsedXObjects()
	{
		return xObjects;
	}

	public int getRequiredLicense()
	{
		return requiredLicense;
	}

	public void requireLicense(int level)
	{
		// Sets bits and never clears them; for example, requireLicense(1) then requireLicense(4)
		// leaves 5.
		requiredLicense |= level;
	}

	/**
	 * Ends the content: closes an open text object, restores the transformations still in
	 * force and takes the content out of the buffer, compressed when the document compresses.
	 */
	public void finish()
	{
		if (contentStream != null)
		{
			return;
		}
		// Closes an open text object before the dimensions write their closing content, so that
		// content lies outside BT and ET.
		setGraphicsMode();
		// Pops every pushed dimensions object, letting each write what it needs after the content,
		// until only the base dimensions remain.
		while (!dimensionsStack.isEmpty())
		{
			resetDimensions();
		}
		// When the level is above zero the whole buffer is deflated with the shared dictionary
		// store; otherwise the raw segment is detached as it is.
		if (documentWriter.getDocument().getCompressionLevel() > 0)
		{
			contentStream = contentBuffer.deflateAll(documentWriter.getDictionaryStore());
		}
		else
		{
			contentStream = contentBuffer.detachSegment();
		}
	}

	public ContentStream getContentStream()
	{
		// The first call finalizes the content; any later call returns the same stream, because
		// finish returns early once contentStream is set.
		finish();
		return contentStream;
	}

	// Dimensions

	private void pushDimensions(AreaDimensions newDimensions)
	{
		// The outgoing dimensions are saved first, so that writeBeforeContent runs with the new
		// dimensions already current.
		dimensionsStack.add(dimensions);
		dimensions = newDimensions;
		dimensions.writeBeforeContent(this);
	}

	public void resetDimensions()
	{
		// The base dimensions are never popped, so calls beyond the number of pushes do nothing.
		if (dimensionsStack.isEmpty())
		{
			return;
		}
		// The closing content is written while the dimensions being removed are still current, and
		// before the previous ones are restored.
		dimensions.writeAfterContent(this);
		dimensions = (AreaDimensions) dimensionsStack.remove(dimensionsStack.size() - 1);
	}

	public void setDimensionsShift(float left, float top, float width, float height)
	{
		// Passes an identity matrix (1, 0, 0, 1), so the new dimensions only move and size the
		// area.
		pushDimensions(new TransformedAreaDimensions(dimensions, left, top, width, height, 1.0F, 0.0F, 0.0F,
			1.0F));
	}

	public void setDimensionsRotate(float originX, float originY, float width, float height, float angle)
	{
		pushDimensions(new TransformedAreaDimensions(dimensions, originX, originY, width, height, angle));
	}

	public void setDimensionsScale(float originX, float originY, float width, float height, float scaleX,
		float scaleY)
	{
		// Passes an angle of 0, so only the scale factors apply.
		pushDimensions(new RotatedDimensions(dimensions, originX, originY, width, height, 0.0F, scaleX, scaleY));
	}

	public void setDimensionsRotateScale(float originX, float originY, float width, float height, float angle,
		float scaleX, float scaleY)
	{
		pushDimensions(new RotatedDimensions(dimensions, originX, originY, width, height, angle, scaleX,
			scaleY));
	}

	public void setDimensionsSimpleRotate(float x, float y, float angle)
	{
		pushDimensions(new RotatedAreaDimensions(dimensions, x, y, angle));
	}

	// Text and graphics modes

	public void setTextMode()
	{
		if (!textMode)
		{
			write_BT();
		}
	}

	public void setGraphicsMode()
	{
		if (textMode)
		{
			write_ET();
		}
	}

	public void finishText()
	{
		setGraphicsMode();
	}

	// Graphics state

	public void setFillColor(Color color)
	{
		// Null, or a color equal to the recorded fill, writes nothing.
		if (color == null || color.equals(graphicsState.fillColor))
		{
			return;
		}
		if (color instanceof DeviceColor)
		{
			((DeviceColor) color).drawFill(this);
		}
		else
		{
			// A color that is not a DeviceColor is drawn through a PageWriter cast, so this path
			// needs the writer to be a PageWriter; otherwise the cast throws ClassCastException.
			color.drawFill((PageWriter) this);
		}
		// Recorded after drawing even where the draw method already recorded it, so that the next
		// comparison sees this color.
		graphicsState.fillColor = color;
	}

	public void setFillColor(float red, float green, float blue)
	{
		setFillColor(new RgbColor(red, green, blue));
	}

	public void setFillRgb(float red, float green, float blue)
	{
		setFillColor(new RgbColor(red, green, blue));
	}

	public void setStrokeColor(Color color)
	{
		if (color == null || color.equals(graphicsState.strokeColor))
		{
			return;
		}
		if (color instanceof DeviceColor)
		{
			((DeviceColor) color).drawStroke(this);
		}
		else
		{
			color.drawStroke((PageWriter) this);
		}
		graphicsState.strokeColor = color;
	}

	public void setStrokeRgb(float red, float green, float blue)
	{
		setStrokeColor(new RgbColor(red, green, blue));
	}

	public void setLineWidth(float width)
	{
		// The record starts at 1.0, the PDF default width, so setting 1.0 on fresh content writes
		// nothing.
		if (width != graphicsState.lineWidth)
		{
			write_w_(width);
		}
	}

	public void setLineWidth(int width)
	{
		setLineWidth((float) width);
	}

	public void setLineCap(LineCap lineCap)
	{
		// The cap starts as null in the record, so the first non-null cap is always written.
		if (lineCap != null && !lineCap.equals(graphicsState.lineCap))
		{
			ContentBuffer buffer = reserve(14);
			// The J operand is the cap's integer value; the space comes from the leading space in
			// the operator text.
			buffer.writeInt(lineCap.getValue());
			endOperator(buffer, " J");
			graphicsState.lineCap = lineCap;
		}
	}

	public void setLineJoin(LineJoin lineJoin)
	{
		if (lineJoin != null && !lineJoin.equals(graphicsState.lineJoin))
		{
			ContentBuffer buffer = reserve(14);
			buffer.writeInt(lineJoin.getValue());
			endOperator(buffer, " j");
			graphicsState.lineJoin = lineJoin;
		}
	}

	public void setMiterLimit(int miterLimit)
	{
		// The record starts at 10, the PDF default miter limit, so setting 10 writes nothing.
		if (miterLimit != graphicsState.miterLimit)
		{
			ContentBuffer buffer = reserve(14);
			buffer.writeInt(miterLimit);
			endOperator(buffer, " M");
			graphicsState.miterLimit = miterLimit;
		}
	}

	public void setLineStyle(LineStyle lineStyle)
	{
		if (lineStyle == null || lineStyle.equals(graphicsState.lineStyle))
		{
			return;
		}
		float[] array = lineStyle.getArray();
		// A null dash array is written as an empty array, which PDF reads as a solid line.
		int count = array == null ? 0 : array.length;
		ContentBuffer buffer = reserve(count * 12 + 18);
		// Writes the dash lengths separated by spaces inside brackets, then the phase; for
		// example, the array {3, 2} with phase 0 becomes [3 2] 0 d, with each number in
		// writeFixed2 form.
		buffer.writeByte((byte) 0x5B);
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
			{
				buffer.writeByte((byte) 0x20);
			}
			buffer.writeFixed2(array[i]);
		}
		buffer.writeByte((byte) 0x5D);
		buffer.writeByte((byte) 0x20);
		buffer.writeFixed2(lineStyle.getPhase());
		endOperator(buffer, " d");
		graphicsState.lineStyle = lineStyle;
	}

	// Text state

	public void setFont(Font font, float fontSize)
	{
		// Fonts are compared by identity, not equals; the record starts with size -1, so the first
		// call always writes Tf.
		if (font != graphicsState.font || fontSize != graphicsState.fontSize)
		{
			write_Tf(font, fontSize);
		}
	}

	public void setCharacterSpacing(float spacing)
	{
		if (spacing != graphicsState.characterSpacing)
		{
			// The four extra bytes hold Tc and the line end.
			ContentBuffer buffer = writeOperands(new float[] { spacing }, 4);
			endOperator(buffer, "Tc");
			graphicsState.characterSpacing = spacing;
		}
	}

	public void setCharacterSpacing(int spacing)
	{
		setCharacterSpacing((float) spacing);
	}

	public void setWordSpacing(float spacing)
	{
		if (spacing != graphicsState.wordSpacing)
		{
			ContentBuffer buffer = writeOperands(new float[] { spacing }, 4);
			endOperator(buffer, "Tw");
			graphicsState.wordSpacing = spacing;
		}
	}

	public void setLeading(float leading)
	{
		if (leading != graphicsState.leading)
		{
			ContentBuffer buffer = writeOperands(new float[] { leading }, 4);
			endOperator(buffer, "TL");
			graphicsState.leading = leading;
		}
	}

	public void setTextRise(float rise)
	{
		if (rise != graphicsState.textRise)
		{
			ContentBuffer buffer = writeOperands(new float[] { rise }, 4);
			endOperator(buffer, "Ts");
			graphicsState.textRise = rise;
		}
	}

	public void setTextRise(int rise)
	{
		setTextRise((float) rise);
	}

	public void setTextRenderingMode(TextRenderingMode mode)
	{
		// The record starts as null, so the first mode set is always written.
		if (mode != null && !mode.equals(graphicsState.textRenderingMode))
		{
			ContentBuffer buffer = reserve(14);
			buffer.writeInt(mode.getValue());
			endOperator(buffer, " Tr");
			graphicsState.textRenderingMode = mode;
		}
	}

	/**
	 * Sets the text state a new text object starts from: no character or word spacing,
	 * no rise and filled glyphs.
	 */
	public void setTextDefaults()
	{
		// Each setter writes only when its value differs from the record, so a state that already
		// matches these defaults writes nothing.
		setCharacterSpacing(0.0F);
		setWordSpacing(0.0F);
		setTextRise(0.0F);
		setTextRenderingMode(TextRenderingMode.FILL);
	}

	// Low level writing

	public void write(byte[] bytes)
	{
		reserve(bytes.length).writeBytes(bytes);
	}

	public void write(int value)
	{
		// Eleven bytes fits the longest int, -2147483648.
		reserve(11).writeInt(value);
	}

	public void write(float value)
	{
		reserve(12).writeFixed2(value);
	}

	public void writeSpace()
	{
		reserve(1).writeSpace();
	}

	public void writeNewLine()
	{
		reserve(1).writeNewline();
	}

	public void writeName(byte value)
	{
		ContentBuffer buffer = reserve(2);
		buffer.writeByte((byte) 0x2F);
		buffer.writeByte(value);
	}

	public void writeName(byte[] value)
	{
		ContentBuffer buffer = reserve(value.length + 1);
		buffer.writeByte((byte) 0x2F);
		buffer.writeBytes(value);
	}

	public void writeName(String value)
	{
		writeName(value.getBytes());
	}

	public void writeName(byte prefix, int number)
	{
		// Thirteen bytes is the slash, the prefix and the longest int; for example, prefix F with
		// number 3 writes /F3.
		ContentBuffer buffer = reserve(13);
		buffer.writeByte((byte) 0x2F);
		buffer.writeByte(prefix);
		buffer.writeInt(number);
	}

	public void writeNumber(int value)
	{
		ContentBuffer buffer = reserve(12);
		// The leading space separates this number from whatever token came before it.
		buffer.writeByte((byte) 0x20);
		buffer.writeInt(value);
	}

	public void writeNumber(float value)
	{
		ContentBuffer buffer = reserve(13);
		buffer.writeByte((byte) 0x20);
		buffer.writeFixed3(value);
	}

	public void writeText(byte[] value)
	{
		// Reserves twice the byte count plus two, enough room for the escaped string.
		reserve(value.length * 2 + 2).writeEscapedString(value);
	}

	public void openArray()
	{
		reserve(1).writeByte((byte) 0x5B);
	}

	public void closeArray()
	{
		reserve(1).writeByte((byte) 0x5D);
	}

	public void openDictionary()
	{
		ContentBuffer buffer = reserve(2);
		buffer.writeByte((byte) 0x3C);
		buffer.writeByte((byte) 0x3C);
	}

	public void closeDictionary()
	{
		ContentBuffer buffer = reserve(2);
		buffer.writeByte((byte) 0x3E);
		buffer.writeByte((byte) 0x3E);
	}

	// Marked content

	public void setPendingTagType(TagType tagType)
	{
		pendingTagType = tagType;
	}

	public void setPendingMarkedContentId(int markedContentId)
	{
		pendingMarkedContentId = markedContentId;
	}

	public void beginMarkedContent()
	{
		// Only the operator is written here; the caller writes the tag name before it.
		ContentBuffer buffer = reserve(5);
		buffer.writeByte((byte) 0x20);
		endOperator(buffer, "BMC");
		// Counted so that endMarkedContent writes EMC for this sequence.
		openMarkedContent++;
	}

	public void writeBeginMarkedContent()
	{
		// Nothing is begun unless a tag is pending; the tag is cleared after writing, so one tag
		// begins only one sequence.
		if (pendingTagType == null)
		{
			return;
		}
		writeName(pendingTagType.toString());
		// Writes the tag as a name, then a property dictionary holding the id, then BDC through
		// the overload that counts the sequence.
		writeBeginMarkedContentWithProperties(pendingMarkedContentId);
		pendingTagType = null;
	}

	private void writeBeginMarkedContentWithProperties(int markedContentId)
	{
		openDictionary();
		write(new byte[] { 0x2F, 0x4D, 0x43, 0x49, 0x44, 0x20 });
		write(markedContentId);
		closeDictionary();
		writeBeginMarkedContentWithProperties();
	}

	// Closes a marked-content sequence whose tag and property list are written: BDC.
	public void writeBeginMarkedContentWithProperties()
	{
		write(new byte[] { 0x20, 0x42, 0x44, 0x43, 0xA });
		openMarkedContent++;
	}

	public void endMarkedContent()
	{
		// Ends beyond the number of begun sequences are ignored, so EMC is never written without a
		// matching begin.
		if (openMarkedContent > 0)
		{
			openMarkedContent--;
			write_EMC();
		}
	}

	public void endTaggedContent()
	{
		// Closes a text object begun inside the sequence before EMC, so the text object and the
		// marked content stay nested.
		setGraphicsMode();
		endMarkedContent();
	}

	public void writeEndTag()
	{
		endMarkedContent();
	}

	public void write_BMC()
	{
		// This sequence is not counted in openMarkedContent, so endMarkedContent does not close
		// it; write_EMC has to be called directly.
		write(new byte[] { 0x2F, 0x54, 0x78, 0x20, 0x42, 0x4D, 0x43, 0xA });
	}

	public void write_EMC()
	{
		write(new byte[] { 0x45, 0x4D, 0x43, 0xA });
	}

	// Special graphics state

	public void write_q_()
	{
		write_q_(true);
	}

	public void write_q_(boolean leaveText)
	{
		if (leaveText)
		{
			// Special graphics state operators are not allowed inside a text object, so ET is
			// written first unless the caller asks to stay in text.
			setGraphicsMode();
		}
		// The copy from clone is shallow: the snapshot shares the color, font and style objects,
		// and only its fields are separate.
		stateStack.add(graphicsState.copy());
		writeOperator('q');
	}

	public void write_Q()
	{
		write_Q(true);
	}

	public void write_Q(boolean leaveText)
	{
		if (leaveText)
		{
			setGraphicsMode();
		}
		// Q on an empty stack still writes the operator but keeps the current record.
		if (!stateStack.isEmpty())
		{
			graphicsState = (GraphicsState) stateStack.remove(stateStack.size() - 1);
		}
		writeOperator('Q');
	}

	public void write_cm(float a, float b, float c, float d, float e, float f)
	{
		// The operands are written as given, not mapped through the dimensions, with three
		// decimals; the three extra bytes hold cm and the line end.
		ContentBuffer buffer = writeMatrixOperands(new float[] { a, b, c, d, e, f }, 3);
		endOperator(buffer, "cm");
	}

	public void write_cm(float a, float b, float c, float d)
	{
		write_cm(a, b, c, d, 0.0F, 0.0F);
	}

	public void write_cm(float e, float f)
	{
		// Translation only; for example, write_cm(10, 20) writes the matrix 1 0 0 1 10 20 before
		// cm.
		write_cm(1.0F, 0.0F, 0.0F, 1.0F, e, f);
	}

	public void write_cm(float a, float b, float c, float d, int e, float f)
	{
		write_cm(a, b, c, d, (float) e, f);
	}

	public void write_w_(float width)
	{
		ContentBuffer buffer = writeOperands(new float[] { width }, 2);
		endOperator(buffer, "w");
		// Always records the width, unlike setLineWidth, which writes only when the width changes.
		graphicsState.lineWidth = width;
	}

	public void write_w_(int width)
	{
		write_w_((float) width);
	}

	public void write_d(int dash, int phase)
	{
		ContentBuffer buffer = reserve(30);
		buffer.writeByte((byte) 0x5B);
		buffer.writeInt(dash);
		buffer.writeByte((byte) 0x5D);
		buffer.writeByte((byte) 0x20);
		buffer.writeInt(phase);
		endOperator(buffer, " d");
		// A one-entry dash array with its phase; the record is cleared because this pattern
		// matches no LineStyle, so the next setLineStyle always writes.
		graphicsState.lineStyle = null;
	}

	// Path construction

	public void write_m_(float x, float y)
	{
		ContentBuffer buffer = writeOperands(new float[] { pdfX(x), pdfY(y) }, 2);
		endOperator(buffer, "m");
	}

	public void write_l_(float x, float y)
	{
		ContentBuffer buffer = writeOperands(new float[] { pdfX(x), pdfY(y) }, 2);
		endOperator(buffer, "l");
	}

	public void write_c(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		ContentBuffer buffer = writeOperands(new float[] { pdfX(x1), pdfY(y1), pdfX(x2), pdfY(y2), pdfX(x3),
			pdfY(y3) }, 2);
		endOperator(buffer, "c");
	}

	public void write_v(float x2, float y2, float x3, float y3)
	{
		ContentBuffer buffer = writeOperands(new float[] { pdfX(x2), pdfY(y2), pdfX(x3), pdfY(y3) }, 2);
		endOperator(buffer, "v");
	}

	public void write_y(float x1, float y1, float x3, float y3)
	{
		ContentBuffer buffer = writeOperands(new float[] { pdfX(x1), pdfY(y1), pdfX(x3), pdfY(y3) }, 2);
		endOperator(buffer, "y");
	}

	public void write_h()
	{
		writeOperator('h');
	}

	public void write_re(float x, float y, float width, float height)
	{
		// Both edges are mapped because the mapping can reverse the y axis; the lower one becomes
		// the corner and the gap becomes the height. For example, if pdfY(y) is 800 - y, then y
		// 100 and height 50 give 700 and 650, so 650 and 50 are written.
		float y1 = pdfY(y);
		float y2 = pdfY(y + height);
		// The width is written unmapped, so x is the only horizontal value that the dimensions
		// move.
		ContentBuffer buffer = writeOperands(new float[] { pdfX(x), Math.min(y1, y2), width,
			Math.abs(y1 - y2) }, 3);
		endOperator(buffer, "re");
	}

	// Path painting and clipping

	public void write_S()
	{
		writeOperator('S');
	}

	public void write_s_()
	{
		writeOperator('s');
	}

	public void write_f()
	{
		writeOperator('f');
	}

	public void write_fx()
	{
		writeOperator('f', '*');
	}

	public void write_B()
	{
		writeOperator('B');
	}

	public void write_Bx()
	{
		writeOperator('B', '*');
	}

	public void write_b_()
	{
		writeOperator('b');
	}

	public void write_bx_()
	{
		writeOperator('b', '*');
	}

	public void write_n()
	{
		writeOperator('n');
	}

	public void write_W()
	{
		writeOperator('W');
	}

	// Colors

	public void write_g_(Grayscale fillColor)
	{
		writeColorComponents(new float[] { fillColor.getGrayLevel() }, "g");
		graphicsState.fillColor = fillColor;
		graphicsState.fillColorSpace = fillColor.getColorSpace();
	}

	public void write_G(Grayscale strokeColor)
	{
		writeColorComponents(new float[] { strokeColor.getGrayLevel() }, "G");
		graphicsState.strokeColor = strokeColor;
		graphicsState.strokeColorSpace = strokeColor.getColorSpace();
	}

	public void write_rg_(RgbColor fillColor)
	{
		writeColorComponents(new float[] { fillColor.getR(), fillColor.getG(), fillColor.getB() }, "rg");
		graphicsState.fillColor = fillColor;
		graphicsState.fillColorSpace = fillColor.getColorSpace();
	}

	public void write_RG(RgbColor strokeColor)
	{
		writeColorComponents(new float[] { strokeColor.getR(), strokeColor.getG(), strokeColor.getB() }, "RG");
		graphicsState.strokeColor = strokeColor;
		graphicsState.strokeColorSpace = strokeColor.getColorSpace();
	}

	public void write_k_(CmykColor fillColor)
	{
		writeColorComponents(new float[] { fillColor.getC(), fillColor.getM(), fillColor.getY(),
			fillColor.getK() }, "k");
		graphicsState.fillColor = fillColor;
		graphicsState.fillColorSpace = fillColor.getColorSpace();
	}

	public void write_K(CmykColor strokeColor)
	{
		writeColorComponents(new float[] { strokeColor.getC(), strokeColor.getM(), strokeColor.getY(),
			strokeColor.getK() }, "K");
		graphicsState.strokeColor = strokeColor;
		graphicsState.strokeColorSpace = strokeColor.getColorSpace();
	}

	// XObjects and inline images

	public void write_Do(Resource resource)
	{
		// indexOf matches by equals, so drawing the same resource again reuses its name; for
		// example, the third distinct resource becomes X2.
		int index = xObjects.indexOf(resource);
		if (index < 0)
		{
			xObjects.add(resource);
			index = xObjects.size() - 1;
		}
		ContentBuffer buffer = reserve(18);
		buffer.writeByte((byte) 0x2F);
		buffer.writeByte((byte) 0x58);
		buffer.writeInt(index);
		buffer.writeByte((byte) 0x20);
		endOperator(buffer, "Do");
	}

	public void write_BI()
	{
		writeOperator('B', 'I');
	}

	public void write_ID()
	{
		writeOperator('I', 'D');
	}

	public void write_EI()
	{
		ContentBuffer buffer = reserve(4);
		// A line feed is written before EI to separate it from the inline image data that comes
		// before it.
		buffer.writeByte((byte) 0xA);
		endOperator(buffer, "EI");
	}

	// Text objects

	public void write_BT()
	{
		writeOperator('B', 'T');
		textMode = true;
	}

	public void write_ET()
	{
		writeOperator('E', 'T');
		textMode = false;
	}

	public void write_Tf(Font font, float fontSize)
	{
		// The subsetter is replaced on every Tf, so the text written next is encoded against the
		// font just selected; a font that cannot be subset clears it.
		if (font instanceof IFontSubsettable)
		{
			documentWriter.setFontSubsetter((IFontSubsettable) font);
		}
		else
		{
			documentWriter.clearFontSubsetter();
		}
		// Same naming scheme as write_Do: the font's list index gives its F number, so the first
		// font is F0.
		int index = fonts.indexOf(font);
		if (index < 0)
		{
			fonts.add(font);
			index = fonts.size() - 1;
		}
		ContentBuffer buffer = reserve(30);
		buffer.writeByte((byte) 0x2F);
		buffer.writeByte((byte) 0x46);
		buffer.writeInt(index);
		buffer.writeByte((byte) 0x20);
		buffer.writeFixed2(fontSize);
		endOperator(buffer, " Tf");
		graphicsState.font = font;
		graphicsState.fontSize = fontSize;
	}

	public void write_Td_(float x, float y)
	{
		// Td moves relative to the start of the current line, so its operands are not mapped
		// through the dimensions.
		ContentBuffer buffer = writeOperands(new float[] { x, y }, 3);
		endOperator(buffer, "Td");
	}

	public void write_Tm(float a, float b, float c, float d, float x, float y)
	{
		// Only the translation is mapped through the dimensions; the four matrix entries are
		// written as given.
		ContentBuffer buffer = writeMatrixOperands(new float[] { a, b, c, d, pdfX(x), pdfY(y) }, 3);
		endOperator(buffer, "Tm");
	}

	public void write_Tm(float x, float y)
	{
		write_Tm(1.0F, 0.0F, 0.0F, 1.0F, x, y);
	}

	public void write_Tj_(char[] text, boolean rightToLeft)
	{
		write_Tj_(text, 0, text.length, rightToLeft);
	}

	public void write_Tj_(char[] text, int offset, int length, boolean rightToLeft)
	{
		writeEncodedText(text, offset, length, rightToLeft);
		// Four bytes for the space, Tj and the line end.
		ContentBuffer buffer = reserve(4);
		endOperator(buffer, " Tj");
	}

	// Moves to the next line by the leading and shows the text: the ' operator.
	public void write_SQuote(char[] text, int offset, int length, boolean rightToLeft)
	{
		writeEncodedText(text, offset, length, rightToLeft);
		ContentBuffer buffer = reserve(3);
		endOperator(buffer, " '");
	}

	/**
	 * Shows the text with the TJ operator, widening each space by the word spacing given in
	 * text space units.
	 */
	public void write_TJ(char[] text, int offset, int length, float wordSpacing, boolean rightToLeft)
	{
		// A size of zero or less, including the unset -1, falls back to 1 so the division below
		// cannot divide by zero.
		float fontSize = graphicsState.fontSize > 0 ? graphicsState.fontSize : 1.0F;
		// TJ numbers are thousandths of a text space unit and are subtracted from the position, so
		// a negative number widens the gap; for example, word spacing 2 at size 10 gives -200, and
		// the cast to int truncates.
		int adjustment = (int) (-wordSpacing * 1000.0F / fontSize);
		write_TJ_Open();
		int start = offset;
		// Each piece of text runs up to and including a space and is followed by the adjustment;
		// for example, "a b" is written as [(a ) -200 (b)] TJ, with each piece encoded by the
		// font.
		for (int i = offset; i < offset + length; i++)
		{
			if (text[i] == ' ')
			{
				write_TJ_Text(text, start, i + 1 - start, rightToLeft);
				write_TJ_SpaceLength(adjustment);
				start = i + 1;
			}
		}
		// Text that remains after the last space is written without an adjustment; empty text
		// writes only the brackets and TJ.
		if (start < offset + length)
		{
			write_TJ_Text(text, start, offset + length - start, rightToLeft);
		}
		write_TJ_Close();
	}

	public void write_TJ_Open()
	{
		reserve(1).writeByte((byte) 0x5B);
	}

	public void write_TJ_Text(char[] text, int offset, int length, boolean rightToLeft)
	{
		writeEncodedText(text, offset, length, rightToLeft);
	}

	public void write_TJ_SpaceLength(int adjustment)
	{
		ContentBuffer buffer = reserve(13);
		// Spaces on both sides separate the number from the strings next to it.
		buffer.writeByte((byte) 0x20);
		buffer.writeInt(adjustment);
		buffer.writeByte((byte) 0x20);
	}

	public void write_TJ_Close()
	{
		ContentBuffer buffer = reserve(5);
		buffer.writeByte((byte) 0x5D);
		endOperator(buffer, " TJ");
	}

	// Text shown inside a marked-content sequence the structure element has begun.
	public void writeTaggedTj(char[] text, int offset, int length, boolean rightToLeft)
	{
		// Writes exactly what write_Tj_ writes; any marked content around the text comes from the
		// begin and end methods.
		write_Tj_(text, offset, length, rightToLeft);
	}

	public void writeTaggedTJ(char[] text, int offset, int length, float wordSpacing, boolean rightToLeft)
	{
		write_TJ(text, offset, length, wordSpacing, rightToLeft);
	}

	public void writeTaggedSQuote(char[] text, int offset, int length, boolean rightToLeft)
	{
		write_SQuote(text, offset, length, rightToLeft);
	}
}
