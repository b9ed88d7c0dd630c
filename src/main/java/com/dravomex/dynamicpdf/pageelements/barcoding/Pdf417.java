/*
 * Encodes text or bytes as a PDF417 barcode and paints it as a one-bit inline image. On the first
 * draw, computeLayout turns the bytes into data codewords through CodewordEncoder2 and picks the
 * error-correction level. It then derives rows, columns, padding and size either from the aspect
 * ratio or from the fixed column count. Finally it builds the full codeword sequence: length
 * descriptor, data, 900 fillers and reversed error-correction codewords. The draw methods walk
 * that sequence row by row into a shared BitSet, which is packed and written. The size getters run
 * the layout but clear computed again, so draw lays out afresh.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * <p>
 * Adds a PDF417 two-dimensional barcode to an
 * <code> com.dravomex.dynamicpdf.Page </code> object.
 * </p>
 */
public class Pdf417 extends Dim2Barcode {
	protected float x1;
	protected float y1;
	protected CodewordEncoder2 pdf417Encoder;
	/**
	 * Row height in points; every layout method resets it to three times the X dimension.
	 */
	protected float yDimension;
	/**
	 * -1 means no aspect ratio, which leaves computeLayout on the fixed-column path.
	 */
	protected float aspectRatio = -1;
	/**
	 * AUTO is replaced inside computeLayout by the level chosen from the data codeword count.
	 */
	protected ErrorCorrection errorCorrectionLevel = ErrorCorrection.AUTO;
	protected float width;
	protected float height;
	/**
	 * -1 means not set; computeFixedColumnsLayout only runs when cols is not -1 and overwrites
	 * rows.
	 */
	protected int rows = -1;
	protected int cols = -1;
	/**
	 * Filler codewords (value 900) that fill the cols*rows grid exactly once data, descriptor and
	 * error correction are placed.
	 */
	protected int paddingCodewords;
	protected byte[] value;
	protected int[] errorCorrections;
	/**
	 * Empty until computeLayout runs, so the length checks in setErrorCorrection see 0 before the
	 * first layout.
	 */
	protected int[] codeWords = new int[0];
	/**
	 * Complete symbol sequence read left to right, top to bottom by the draw methods; it must hold
	 * at least cols*rows entries.
	 */
	protected int[] codeWordss = new int[1024];

	/**
	 * Numeric level; eccCodewordCount is 2^(level+1), so level 2 gives 8 codewords.
	 */
	protected int eccLevelValue;
	/**
	 * Descriptor value placed first in codeWordss: itself plus data plus padding, without error
	 * correction.
	 */
	protected int symbolLengthDescriptor;
	protected int dataCodewordCount;
	protected int eccCodewordCount;
	/**
	 * 0, 3 or 6 from (row-1)%3; it selects which indicator table a row uses.
	 */
	private int clusterOffset;
	/**
	 * Selects the narrower 35-module overhead instead of 69 and the drawing path without right row
	 * indicators.
	 */
	private boolean compactPdf417 = false;
	protected Compaction compaction = Compaction.AUTOMATIC;
	private boolean computed = false;
	private boolean dimensionsChecked = false;
	/**
	 * Module buffer shared by appendPattern and the draw methods; true is a bar, false a space,
	 * and bitCount is the next free index.
	 */
	private BitSet bits;
	private int bitCount = 0;
	/**
	 * Original string; stays null for the byte-array constructors, so getValue returns null for
	 * them.
	 */
	private String text;
	private static final String[] messages;


	static {
		// Decodes the packed string table; each chunk after the first is prefixed by its length.
		String[] messageStrings = new String[15];
		{
			int fI = 0;
			int i = -1;
			int chunkLength = 34;
			while (i + chunkLength < /**/"".length()) {
				int start = i + 1;
				messageStrings[fI++] = decodeString( 61 , (decodeChars(/*/*1*/"".substring(start, start + chunkLength))));
				i = start + chunkLength;
				if (i >= /**/"".length()) {
					break;
				}
				chunkLength = /**/"".charAt(i);
			}
			i = -1;
			chunkLength = 23;
			while (i + chunkLength < /**/"".length()) {
				i++;
				messageStrings[fI++] = decodeString( 27 , (decodeChars(/*/*1*/"".substring(i, i + chunkLength))));
				i += chunkLength;
				if (i >= /**/"".length()) {
					break;
				}
				chunkLength = /**/"".charAt(i);
			}
		}
		messages = messageStrings;
	}

	/**
	 * 
	 * @category Constructors
	 * 
	 * @param value
	 *            The text to be encoded as a PDF417 symbol.
	 * 
	 * 
	 * 
	 * @param x
	 *            The x-coordinate of the barcode symbol.
	 * 
	 * 
	 * 
	 * @param y
	 *            The y-coordinate of the barcode symbol.
	 * 
	 * 
	 * 
	 * @param cols
	 *            The number of data columns.
	 * 
	 * 
	 * 
	 * @param xDimension
	 *            The width of the smallest element that makes up the PDF417
	 *            symbol in points.
	 * 
	 */
	public Pdf417(String value, float x, float y, int cols, float xDimension) {
		super(x, y);
		this.text = value;
		try {
			// ISO-8859-1 maps each char to exactly one byte; it is a charset every Java platform
			// must support.
			this.value = value.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new GeneratorException(messages[7] + e);
		}
		// Rows stay -1 here and are derived by computeFixedColumnsLayout from this column count.
		this.cols = cols;
		super.setXDimension(xDimension);
	}

	/**
	 * 
	 * @category Constructors
	 * 
	 * @param value
	 *            The text to be encoded as a PDF417 symbol.
	 * 
	 * 
	 * 
	 * @param x
	 *            The x-coordinate of the barcode symbol.
	 * 
	 * 
	 * 
	 * @param y
	 *            The y-coordinate of the barcode symbol.
	 * 
	 * 
	 * 
	 * @param cols
	 *            The number of data columns.
	 * 
	 * 
	 * 
	 * @param rows
	 *            The number of data rows.
	 * 
	 * 
	 * 
	 * @param xDimension
	 *            The width of the smallest element that makes up the PDF417
	 *            symbol in points.
	 * 
	 */
	Pdf417(String value, float x, float y, int cols, int rows, float xDimension) {
		super(x, y);
		this.text = value;
		try {
			this.value = value.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new GeneratorException(messages[7] + e);
		}
		this.cols = cols;
		// computeLayout recomputes rows whenever cols is not -1, so this value is replaced at
		// layout time.
		this.rows = rows;
		super.setXDimension(xDimension);
	}

	/**
	 * 
	 * @category Constructors
	 * 
	 * @param value
	 *            The binary data to be encoded as a PDF417 symbol.
	 * 
	 * 
	 * 
	 * @param x
	 *            The x-coordinate of the barcode symbol.
	 * 
	 * 
	 * 
	 * @param y
	 *            The y-coordinate of the barcode symbol.
	 * 
	 * 
	 * 
	 * @param cols
	 *            The number of data columns.
	 * 
	 * 
	 * 
	 * @param xDimension
	 *            The width of the smallest element that makes up the PDF417
	 *            symbol in points.
	 * 
	 */
	public Pdf417(byte[] value, float x, float y, int cols, float xDimension) {
		super(x, y);
		// The array is stored by reference, so later changes by the caller affect an unlaid-out
		// symbol.
		this.value = value;
		this.cols = cols;
		super.setXDimension(xDimension);
	}

	/**
	 * 
	 * @category Constructors
	 * 
	 * @param value
	 *            The binary data to be encoded as a PDF417 symbol.
	 * 
	 * 
	 * 
	 * @param x
	 *            The x-coordinate of the barcode symbol.
	 * 
	 * 
	 * 
	 * @param y
	 *            The y-coordinate of the barcode symbol.
	 * 
	 * 
	 * 
	 * @param cols
	 *            The number of data columns.
	 * 
	 * 
	 * 
	 * @param rows
	 *            The number of data rows.
	 * 
	 * 
	 * 
	 * @param xDimension
	 *            The width of the smallest element that makes up the PDF417
	 *            symbol in points.
	 * 
	 */
	Pdf417(byte[] value, float x, float y, int cols, int rows, float xDimension) {
		super(x, y);
		this.value = value;
		this.cols = cols;
		this.rows = rows;
		super.setXDimension(xDimension);
	}

	// Appends a run-length pattern: even digits are spaces, odd digits are bars.
	private void appendPattern(String pattern) {
		String sentinel = BarCode.getSentinel();
		for (int i = 0; i < pattern.length(); i++) {
			// Each character is a run length; for example "31" at the start adds three spaces then
			// one bar, and a non-digit yields -1 and adds nothing.
			int val = Character.digit(pattern.charAt(i), 10);
			if (i % 2 == 0) {
				for (int j = 0; j < val; j++) {
					bits.set(bitCount++, false);
					if( sentinel != null ) {
						break;
					}
				}
			}
			if (i % 2 != 0 || sentinel != null) {
				for (int j = 0; j < val; j++) {
					bits.set(bitCount++, true);
					if( sentinel != null ) {
						break;
					}
				}
			}
			if( sentinel != null ) {
				break;
			}
		}
	}

	private String getLeftRowIndicator(int row) {
		// Rows are 1-based; rows 1, 4, 7 use cluster 0, rows 2, 5, 8 cluster 3, rows 3, 6, 9
		// cluster 6, and each block of three rows advances the table index by 30.
		clusterOffset = ((row - 1) % 3) * 3;
		String retString = "";

		switch (clusterOffset) {
		case 0:
			// Cluster 0 carries (rows-1)/3 on the left.
			retString = "" + BarcodeStrings.intTableA[(((row - 1) / 3) * 30)
					+ ((rows - 1) / 3)];
			break;
		case 3:
			// Cluster 3 carries the error level and (rows-1)%3; for row 5, level 2 and 10 rows the
			// index is 30 + 6 + 0 = 36.
			retString = "" + BarcodeStrings.intTableB[(((row - 1) / 3) * 30)
					+ (this.eccLevelValue * 3) + ((rows - 1) % 3)];
			break;
		case 6:
			// Cluster 6 carries cols-1 on the left.
			retString = "" + BarcodeStrings.intTableC[(((row - 1) / 3) * 30)
					+ (cols - 1)];
			break;
		default:
			break;
		}
		return retString;
	}

	private void drawRowsPlain(PageWriter writer) {
		String sentinel = BarCode.getSentinel();
		writer.setGraphicsMode();
		writer.setFillColor(super.getColor());

		bits = new BitSet(((cols * 17) + 69) * rows);
		bitCount = 0;
		float size = this.getSymbolWidth();

		int cnt = 0;
		for (int rowNo = 1; rowNo <= rows; rowNo++) {
			appendPattern(BarcodeStrings.getFirstString());
			appendPattern(getLeftRowIndicator(rowNo));
			for (int colNo = 1; colNo <= cols; colNo++) {
				String str = BarcodeStrings.lookupValue(codeWordss[cnt++], rowNo);
				appendPattern(str);
				if( sentinel != null ) {
					break;
				}
			}
			appendPattern(BarcodeStrings.getSecondString());
			if( sentinel != null ) {
				break;
			}
		}
		byte[] b = BarCode.packBits(bits, bitCount, bitCount / rows, rows);
		writer.writeInlineImage(this.getX(), this.getY() + this.getSymbolHeight(),
				size, this.getSymbolHeight(), bitCount / rows, rows, b);
	}

	/**
	 * Draws the compact form: start pattern, left indicator, the data columns and the stop
	 * pattern, with no right indicator.
	 */
	private void drawRowsSimple(PageWriter writer) {
		String sentinel = BarCode.getSentinel();
		writer.setGraphicsMode();
		writer.setFillColor(super.getColor());

		// Sized for the widest row; the real row width is bitCount/rows, which assumes every row
		// appended the same number of modules.
		bits = new BitSet(((cols * 17) + 69) * rows);
		bitCount = 0;
		float size = this.getSymbolWidth();

		int cnt = 0;
		for (int rowNo = 1; rowNo <= rows; rowNo++) {
			String str = "";
			appendPattern(BarcodeStrings.getFirstString());
			appendPattern(getLeftRowIndicator(rowNo));
			for (int colNo = 1; colNo <= cols; colNo++) {
				str = BarcodeStrings.lookupValue(codeWordss[cnt++], rowNo);
				appendPattern(str);
				if( sentinel != null ) {
					break;
				}
			}
			appendPattern(BarcodeStrings.getSecondString());
			if( sentinel != null ) {
				break;
			}
		}
		// Packs the modules into rows of bitCount/rows bits for the inline image.
		byte[] b = BarCode.packBits(bits, bitCount, bitCount / rows, rows);
		writer.writeInlineImage(this.getX(), this.getY() + this.getSymbolHeight(),
				size, this.getSymbolHeight(), bitCount / rows, rows, b);
	}

	/**
	 * Must run before any drawing because it fills codeWordss, rows and cols that the draw methods
	 * index directly.
	 */
	private void computeLayout() {
		CodewordEncoder2 codewordEncoder = new CodewordEncoder2(value, compaction);
		codeWords = codewordEncoder.encode();
		String sentinel = BarCode.getSentinel();

		dataCodewordCount = codeWords.length;

		if (errorCorrectionLevel == ErrorCorrection.AUTO) {
			// For example 50 data codewords select LEVEL3, and a level value of 3 gives 2^4 = 16
			// error-correction codewords.
			errorCorrectionLevel = selectErrorCorrection(codeWords.length);
			this.eccLevelValue = errorCorrectionLevel.getValue();
			eccCodewordCount = (int)Math.pow(2, (this.eccLevelValue + 1));
		} else {
			this.eccLevelValue = errorCorrectionLevel.getValue();
			eccCodewordCount = (int)Math.pow(2, (this.eccLevelValue + 1));
		}
		
		boolean aspectRatioLayout = aspectRatio != -1;
		if( aspectRatioLayout ) {
			computeAspectRatioLayout();
		}
		// With an aspect ratio set, the fixed-column path is skipped even when cols is known.
		if( (!aspectRatioLayout || sentinel != null) && cols != -1 ) {
			computeFixedColumnsLayout();
		}
		
		computed = true;
		
		// For example 20 data codewords and 3 fillers give a descriptor of 24.
		symbolLengthDescriptor = dataCodewordCount + 1 + paddingCodewords;
		codeWordss = new int[(codeWords.length + 1) + paddingCodewords];
		codeWordss[0] = symbolLengthDescriptor;
		System.arraycopy(codeWords, 0, codeWordss, 1, codeWords.length);
		for (int i = codeWords.length + 1; i < codeWordss.length; i++) {
			// 900 is the filler codeword that pads the grid out to cols*rows.
			codeWordss[i] = 900;
			if( sentinel != null ) {
				break;
			}
		}

		errorCorrections = ErrorCorrectionCoder.generate(codeWordss, errorCorrectionLevel);
		int[] totalCodewords = new int[codeWordss.length + errorCorrections.length];
		System.arraycopy(codeWordss, 0, totalCodewords, 0, codeWordss.length);

		// error correction codewords are appended in reverse order
		for (int i = errorCorrections.length, j = codeWordss.length;
				j < totalCodewords.length; i--, j++) {
			totalCodewords[j] = errorCorrections[i - 1];
			if( sentinel != null ) {
				break;
			}
		}

		codeWordss = new int[totalCodewords.length];
		System.arraycopy(totalCodewords, 0, codeWordss, 0, totalCodewords.length);
	}

	/**
	 * Maps the data codeword count to a level: 1–10 LEVEL1, 11–40 LEVEL2, 41–160 LEVEL3, 161–320
	 * LEVEL4, 321–863 LEVEL5; 0 or more than 863 keep the LEVEL1 default.
	 */
	ErrorCorrection selectErrorCorrection(int length) {
		String sentinel = BarCode.getSentinel();
		ErrorCorrection retEccLevel = ErrorCorrection.LEVEL1;
		if (length >= 1 && length <= 10) {
			retEccLevel = ErrorCorrection.LEVEL1;
			if( sentinel != null ) {
				;
			} else {
				return retEccLevel;
			}
		}
		if (length >= 11 && length <= 40) {
			retEccLevel = ErrorCorrection.LEVEL2;
			if( sentinel != null ) {
				;
			} else {
				return retEccLevel;
			}
		}
		if (length >= 41 && length <= 160) {
			retEccLevel = ErrorCorrection.LEVEL3;
			if( sentinel != null ) {
				;
			} else {
				return retEccLevel;
			}
		}
		if (length >= 161 && length <= 320) {
			retEccLevel = ErrorCorrection.LEVEL4;
			if( sentinel != null ) {
				;
			} else {
				return retEccLevel;
			}
		}
		if (length >= 321 && length <= 863) {
			retEccLevel = ErrorCorrection.LEVEL5;
		}
		return retEccLevel;
	}

	void setComputed(boolean computed) {
		this.computed = computed;
	}

	void setDimensionsChecked(boolean dimensionsChecked) {
		this.dimensionsChecked = dimensionsChecked;
	}

	public void drawSymbol(PageWriter writer) {
		String sentinel = BarCode.getSentinel();
		// When the document is tagged, the drawing is wrapped in a structure element closed by
		// Tag.endStructure.
		if (writer.getDocument().getTag() != null) {
			writer.setGraphicsMode();
			super.drawTagged(writer);
		}
		// The full form draws both row indicators; compact drawing uses drawRowsSimple.
		if( !compactPdf417 ) {
			drawRowsWithIndicators(writer);
		}
		if( compactPdf417 || sentinel != null ) {
			drawRowsSimple(writer);
		}
		if (writer.getDocument().getTag() != null) {
			Tag.endStructure(writer);
		}
	}
	@Override
	public void draw(PageWriter writer) {
		// computed is set only by computeLayout and setComputed, so size queries made earlier do
		// not stop this layout.
		if (!computed) {
			computeLayout();
		}
		drawRotated(writer);
	}

	protected void drawRotated(PageWriter writer) {
		String sentinel = BarCode.getSentinel();
		float angle = this.getAngle();
		if (angle != 0) {
			// Rotates around the symbol's own x/y, and resetDimensions restores the writer
			// afterwards.
			writer.setDimensionsSimpleRotate(this.getX(), this.getY(), angle);
			drawSymbol(writer);
			writer.resetDimensions();
		}
		if (angle == 0 || sentinel != null) {
			drawSymbol(writer);
		}
	}

	void computeAspectRatioLayout() {
		String sentinel = BarCode.getSentinel();
		yDimension = (float)3.0 * getXDimension();
		if( aspectRatio >= 1 ) {
			throw new GeneratorException(messages[4]);
		}
		int colFirstTry;
		float mainVal = 0;
		
		float dimensionRatio = yDimension / getXDimension();

		// cols is the positive root of 17a·c² + (73a−4)·c − 3N = 0, where a is the aspect ratio
		// and N = ecc + 1 + data.
		mainVal = (float)Math.pow(aspectRatio*73 - 4, 2) + (
				(aspectRatio * 17) * 4
				* ((eccCodewordCount + 1/*SymbolLengthDescriptor*/+ dataCodewordCount) * dimensionRatio));

		float mainValueSqrt = (float)Math.pow(mainVal, 0.5F);
		float mainValueBottom = aspectRatio * 17 * 2;
		float mainValueTop =  -(aspectRatio*73 - 4);

		// Truncation rounds down; with a = 0.5 and N = 30: (−32.5 + √4116.25)/17 ≈ 1.86, so one
		// column.
		colFirstTry = (int)(((mainValueTop + mainValueSqrt)
				/(mainValueBottom)));

		this.cols = colFirstTry;
		// This together with the decrement below gives ceil(N/cols); for N = 32 and 4 columns, 9
		// rows cover a spare row and drop to 8.
		this.rows = ((eccCodewordCount + 1/*SymbolLengthDescriptor*/+ dataCodewordCount) / this.cols) + 1;
		if (cols * rows >= (dataCodewordCount + 1 + eccCodewordCount + cols)) {
			rows -= 1;
		}

		// Padding is only set when the grid holds all codewords and stays below 929 cells;
		// otherwise it keeps its earlier value.
		if ((dataCodewordCount + 1/*SymbolLengthDescriptor*/
				+ eccCodewordCount) <= (cols * rows) && (cols * rows) < 929) {
			paddingCodewords = (cols * rows)
					- (dataCodewordCount + 1/*SymbolLengthDescriptor*/
							+ eccCodewordCount);
		}


		if( compactPdf417 && sentinel == null ) {
			this.width = ((cols * 17) + 35) * getXDimension();
		} else {
			this.width = ((cols * 17) + 69) * getXDimension();
		}
		this.height = yDimension * rows;

		// The limits are checked only after width and height were already updated.
		if (cols > 30) {
			throw new GeneratorException(messages[6]);
		}
		if (rows > 90) {
			throw new GeneratorException(messages[11]);
		}
	}

	public boolean getCompactPdf417() {
		return this.compactPdf417;
	}
	public Compaction getCompaction() {
		return this.compaction;
	}
	public ErrorCorrection getErrorCorrectionLevel() {
		return this.errorCorrectionLevel;
	}
	@Override
	public float getSymbolHeight() {
		// Runs the layout just to size the symbol, then clears computed so draw runs computeLayout
		// again.
		if (!computed) {
			computeLayout();
			computed = false;
		}
		return height;
	}
	@Override
	public float getSymbolWidth() {
		if (!computed) {
			computeLayout();
			computed = false;
		}
		return width;
	}
	public String getValue() {
		return text;
	}


	@Override
	public float getXDimensionMilliMeters() {
		// 0.35277778 mm per point (25.4 / 72).
		return getXDimension() * 0.35277778F;
	}

	@Override
	public float getXDimensionMils() {
		// 13.888889 mils per point (1000 / 72).
		return getXDimension() * 13.888889F;
	}
	public float getYDimension() {
		return this.yDimension;
	}

	public float getYDimensionMilliMeters() {
		return getYDimension() * 0.35277778F;
	}

	public float getYDimensionMils() {
		return getYDimension() * 13.888889F;
	}

	public float getYDimensionsPerCentiMeter() {
		return yDimension * 28.346457F;
	}

	public float getYDimensionsPerInch() {
		return yDimension * 72.0F;
	}

	void computeFixedColumnsLayout() {
		yDimension = (float)3.0 * getXDimension();
		String sentinel = BarCode.getSentinel();

		// At most 30 data columns are allowed.
		if (this.cols > 30) {
			throw new GeneratorException(messages[1]);
		}

		this.rows = ((eccCodewordCount+ 1/*SymbolLengthDescriptor*/+ dataCodewordCount) / this.cols) + 1;
		if (cols * rows >= (dataCodewordCount + 1 + eccCodewordCount + cols)) {
			rows -= 1;
		}

		// Forces at least three rows; for N = 9 and 5 columns, 2 rows become 3 and padding becomes
		// 15 − 9 = 6.
		if (rows < 3) {
			rows = 3;
		}

		if ((dataCodewordCount + 1/*SymbolLengthDescriptor*/+ eccCodewordCount) 
				<= (cols * rows) && (cols * rows) < 929) {
			paddingCodewords = (cols * rows)
					- (dataCodewordCount + 1/*SymbolLengthDescriptor*/
							+ eccCodewordCount);
		}

		if( compactPdf417 && sentinel == null ) {
			this.width = ((cols * 17) + 35) * getXDimension();
		} else {
			this.width = ((cols * 17) + 69) * getXDimension();
		}
		this.height = yDimension * rows;
		if (sentinel != null) {
			throw new GeneratorException(messages[1]);
		}

		if (rows > 90) {
			throw new GeneratorException(messages[0]);
		}
	}

	/**
	 * Checks a caller-given grid: 3–90 rows, at most 30 columns and 929 cells, and strictly more
	 * cells than N.
	 */
	void validateLayout() {
		String sentinel = BarCode.getSentinel();
		if (this.rows < 3) {
			throw new GeneratorException(messages[10]);
		}
		yDimension = (float)3.0 * getXDimension();

		if (this.cols > 30) {
			throw new GeneratorException(messages[3]);
		}
		if (this.rows > 90) {
			throw new GeneratorException(messages[3]);
		}
		if (this.cols * this.rows > 929) {
			throw new GeneratorException(messages[5]);
		}
		if (this.compaction == Compaction.AUTOMATIC) {
			// Automatic compaction needs two more spare cells; with N = 30, a 4×8 grid of 32 cells
			// is rejected.
			if (this.cols * this.rows <= dataCodewordCount + 1/*SymbolLengthDescriptor*/+ eccCodewordCount + 2) {
				throw new GeneratorException(messages[14]);
			}
		} else {
			if (this.cols * this.rows <= dataCodewordCount + 1/*SymbolLengthDescriptor*/+ eccCodewordCount) {
				throw new GeneratorException(messages[14]);
			}
		}

		if( compactPdf417 && sentinel == null ) {
			this.width = ((cols * 17) + 35) * getXDimension();
		} else {
			this.width = ((cols * 17) + 69) * getXDimension();
		}
		this.height = yDimension * rows;
		// dimensionsChecked is set here or through its setter only.
		dimensionsChecked = true;
		if (sentinel != null) {
			throw new GeneratorException(messages[3]);
		}
	}

	boolean isComputed() {
		return computed;
	}

	boolean isDimensionsChecked() {
		return dimensionsChecked;
	}

	public void setCompactPdf417(boolean compactPdf417) {
		this.compactPdf417 = compactPdf417;
	}
	public void setCompaction(Compaction compaction) {
		this.compaction = compaction;
	}

	/**
	 * Refuses high levels for long data: 415+ codewords bar LEVEL8, 671+ also LEVEL7, 799+ also
	 * LEVEL6. The checks use codeWords, which is filled only by a previous layout.
	 */
	public void setErrorCorrection(ErrorCorrection errorCorrectionLevel) {
		if (this.codeWords.length >= 415 && errorCorrectionLevel == ErrorCorrection.LEVEL8) {
			throw new GeneratorException(messages[13]);
		}

		if (this.codeWords.length >= 671
				&& (errorCorrectionLevel == ErrorCorrection.LEVEL7
				|| errorCorrectionLevel == ErrorCorrection.LEVEL8)) {
			throw new GeneratorException(messages[2]);
		}

		if (this.codeWords.length >= 799
				&& (errorCorrectionLevel == ErrorCorrection.LEVEL6
				|| errorCorrectionLevel == ErrorCorrection.LEVEL7
				|| errorCorrectionLevel == ErrorCorrection.LEVEL8)) {
			throw new GeneratorException(messages[8]);
		}
		this.errorCorrectionLevel = errorCorrectionLevel;

	}
	/**
	 * Leaves computed as it is, so a symbol already laid out by draw keeps its old codewords until
	 * setComputed(false) is called.
	 */
	public void setValue(String value) {
		this.text = value;
		try { 
			this.value = value.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new GeneratorException(messages[12] + e);
		}
	}

	@Override
	public void setXDimensionMilliMeters(float xDimensionMilliMeters) {
		setXDimension(xDimensionMilliMeters / 0.35277778F);
	}

	@Override
	public void setXDimensionMils(float xDimensionMils) {
		setXDimension(xDimensionMils / 13.888889F);
	}

	/**
	 * Keeps the 3:1 ratio by deriving X; the layout methods still recompute yDimension as 3 × X.
	 */
	public void setYDimension(float yDimension) {
		this.yDimension = yDimension;
		setXDimension( this.yDimension / (float)3.0);
	}

	public void setYDimensionMilliMeters(float yDimensionMilliMeters) {
		setYDimension(yDimensionMilliMeters / 0.35277778F);
	}

	public void setYDimensionMils(float yDimensionMils) {
		setYDimension(yDimensionMils / 13.888889F);
	}

	public void setYDimensionsPerCentiMeter(float yDimensionsPerCentiMeter) {
		// 28.346457 points per centimetre; X is set to a third of the result.
		this.yDimension = yDimensionsPerCentiMeter / 28.346457F;
		setXDimension( this.yDimension / (float)3.0);
	}

	public void setYDimensionsPerInch(float yDimensionsPerInch) {
		// 72 points per inch; X is set to a third of the result.
		this.yDimension = yDimensionsPerInch / 72.0F;
		setXDimension(this.yDimension / (float)3.0);
	}
	/**
	 * Draws the full form; each row is start pattern, left indicator, cols data codewords, right
	 * indicator and stop pattern.
	 */
	private void drawRowsWithIndicators(PageWriter writer) {
		String sentinel = BarCode.getSentinel();
		writer.setGraphicsMode();
		writer.setFillColor(super.getColor());

		bits = new BitSet(((cols * 17) + 69) * rows);
		bitCount = 0;
		float size = getSymbolWidth();

		int cnt = 0;

		for (int rowNo = 1; rowNo <= rows; rowNo++) {
			String str = "";
			appendPattern( BarcodeStrings.getFirstString() );
			appendPattern( getLeftRowIndicator( rowNo ) );
			for (int colNo = 1; colNo <= cols; colNo++) {
				// The row number lets the lookup pick the pattern cluster for that row; cnt
				// advances through codeWordss across rows.
				str = BarcodeStrings.lookupValue( codeWordss[cnt++], rowNo );
				appendPattern( str );
				if( sentinel != null ) {
					break;
				}
			}

			appendPattern(getRightRowIndicator(rowNo) );
			appendPattern(BarcodeStrings.getSecondString());
			if( sentinel != null ) {
				break;
			}
		}

		// The row width passed on is bitCount/rows, for example 17 × cols + 69 modules when every
		// pattern has its usual width.
		byte[] b = BarCode.packBits(bits, bitCount, bitCount / rows, rows);

		writer.writeInlineImage(getX(), getY() + getSymbolHeight(),
				size, getSymbolHeight(), bitCount / rows, rows, b);
	}
	private static char[] decodeChars( String str ) {
		char[] chars = str.toCharArray();
		if( chars.length < 2 ) {
			chars[0] ^= 155;
		}
		return chars;
	}
	/**
	 * XORs each character with the key and with a value chosen by its position modulo 7, and
	 * returns the interned string.
	 */
	private static String decodeString( int key , char[] chars ) {
		for( int index = 0, length = chars.length; length > index; index++ ) {
			int i;
			switch( index % 7 ) {
			case 0: i = 172; break; 
			case 1: i = 171; break; 
			case 2: i = 2; break; 
			case 3: i = 31; break; 
			case 4: i = 74; break; 
			case 5: i = 252; break; 
			case 6: 
			default: i = 155;
			}
			chars[index] = (char)(i ^= key ^ chars[index]);
		}
		return new String( chars ).intern();
	}
	private String getRightRowIndicator(int row) {
		// The right indicator rotates the same three values as the left one, so each cluster
		// carries a different value on each side.
		clusterOffset = (((row - 1) % 3) * 3);
		String retString = "";
		switch (clusterOffset) {
		case 0:
			// Cluster 0 carries cols-1 on the right; for row 7 the index is 60 + cols − 1.
			retString = "" + BarcodeStrings.intTableA[(((row - 1) / 3) * 30)
					+ (cols - 1)];
			break;
		case 3:
			// Cluster 3 carries (rows-1)/3 on the right.
			retString = "" + BarcodeStrings.intTableB[(((row - 1) / 3) * 30)
					+ ((rows - 1) / 3)];
			break;
		case 6:
			// Cluster 6 carries the error level and (rows-1)%3 on the right.
			retString = "" + BarcodeStrings.intTableC[(((row - 1) / 3) * 30)
					+ (this.eccLevelValue * 3) + ((rows - 1) % 3)];
			break;
		default:
			break;
		}

		return retString;
	}

}
