package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.ColorSpace;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Gradient;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LicenseValidator;
import com.dravomex.dynamicpdf.NamedTagType;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.SpotColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.UrlAction;
import com.dravomex.dynamicpdf.merger.PdfDocument2;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

public class PageWriter extends OperatorWriter
{
	private static final String[] decodedStrings;
	private Page page;
	private PageResources resources;
	private int pageNumber;
	private int sectionPageNumber;
	private PageAnnotationList annotations = new PageAnnotationList();
	private GradientState pathTracker = null;
	private int markedContentId = -1;
	private boolean artifactMode = false;
	private StructureElement structureElement = null;
	private static char[] watermarkText;
	private static float watermarkTextWidth;
	private static byte[] emptyBytes;
	private static byte[] trailingBytes;
	private static byte[] leadingBytes;
	private static byte[] middleBytes;

	static
	{
		String[] as = new String[6];
		int count = 0;
		int length = ""
			.length();
		char partLength = '\u000f';
		int position = -1;
		while (length > 0)
		{
			int start = position + 1;
			String decoded = decodeString(234, toDecodeChars(""
				.substring(start, start + partLength)));
			as[count++] = decoded;
			position = partLength + start;
			if (position >= length)
			{
				break;
			}
			partLength = ""
				.charAt(position);
		}
		length = ""
			.length();
		partLength = '\u001d';
		position = -1;
		while (length > 0)
		{
			position++;
			String decoded = decodeString(90, toDecodeChars(""
				.substring(position, position + partLength)));
			as[count++] = decoded;
			position += partLength;
			if (position >= length)
			{
				break;
			}
			partLength = ""
				.charAt(position);
		}
		decodedStrings = as;

		watermarkText = decodedStrings[5] == null ? new char[0] : decodedStrings[5].toCharArray();
		watermarkTextWidth = Font.getHelvetica().getTextWidth(watermarkText, 10.0F);

		emptyBytes = new byte[] { 65, 114, 116, 105, 102, 97, 99, 116 };
		// the inline image is an image mask: its 0 bits are painted in the fill colour
		trailingBytes = new byte[] { 32, 116, 114, 117, 101 };
		leadingBytes = new byte[] { 47, 73, 77 };
		middleBytes = new byte[] { 47, 66, 80, 67, 32, 49 };
	}

	public PageWriter(Page page, PageResources resources, DocumentWriter writer, PdfDocument2 context,
		int pageNumber, int sectionPageNumber)
	{
		super(writer, context, page.getDimensions());
		this.page = page;
		this.resources = resources;
		this.pageNumber = pageNumber;
		this.sectionPageNumber = sectionPageNumber;
	}

	private void writeBackground()
	{
		boolean isTagged = false;

		try
		{
			isTagged = getDocument().getTag() != null && getPage().isTagged();
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}

		float scaleFactor = getDimensions().getWidth() * 0.6F / 1000.0F;
		float s2 = getDimensions().getHeight() * 0.6F / 954.0F;
		if (scaleFactor > s2)
		{
			scaleFactor = s2;
		}

		float pdfX = (getDimensions().getWidth() - 1000.0F * scaleFactor) / 2.0F + getDimensions().getEdge().getLeft();
		float pdfY = (getDimensions().getHeight() - 954.0F * scaleFactor) / 2.0F + getDimensions().getEdge()
			.getBottom() - getDimensions().getHeight();
		try
		{
			setGraphicsMode();
			if (isTagged)
			{
				writeName(emptyBytes);
				writeSpace();
				beginMarkedContent();
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		try
		{
			write_q_(false);
			write_cm(pdfX, pdfY);
			write_cm(scaleFactor, 0.0F, 0.0F, scaleFactor);
			if (decodedStrings[3] != null)
			{
				write(decodedStrings[3].getBytes());
			}
			write_Do(WatermarkXObject.getResource());
			write_Q(false);
			TagOptions elementsTag = getDocument().getTag();
			if (elementsTag != null && isTagged)
			{
				try
				{
					endMarkedContent();
				}
				catch (GeneratorException ex)
				{
					throw passThrough(ex);
				}
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
	}

	private void writeForeground()
	{
		boolean isTagged = false;

		try
		{
			isTagged = getDocument().getTag() != null && getPage().isTagged();
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}

		float scaleFactor = getDimensions().getWidth() * 0.6F / 1000.0F;
		float s2 = getDimensions().getHeight() * 0.6F / 954.0F;
		if (scaleFactor > s2)
		{
			scaleFactor = s2;
		}

		float pdfX = (getDimensions().getWidth() - 1000.0F * scaleFactor) / 2.0F + getDimensions().getEdge().getLeft();
		float pdfY = (getDimensions().getHeight() - 954.0F * scaleFactor) / 2.0F + getDimensions().getEdge()
			.getBottom() - getDimensions().getHeight();
		try
		{
			setGraphicsMode();
			if (isTagged)
			{
				Tag.getArtifact().drawElement(this, null);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		try
		{
			write_q_(false);
			write_cm(pdfX, pdfY);
			write_cm(scaleFactor, 0.0F, 0.0F, scaleFactor);
			if (decodedStrings[2] != null)
			{
				write(decodedStrings[2].getBytes());
			}
			write_Do(WatermarkXObject.getResource());
			write_Q(false);
			if (isTagged)
			{
				Tag.endStructure(this);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
	}

	private int writeInteger(int value, byte[] buffer, int bufferIndex)
	{
		int pow = 10;
		Resource[] cache = DocumentWriter.getResourceCache();

		if (value < 0)
		{
			value = -value;
			buffer[bufferIndex++] = (byte) 0x2D;
		}

		if (value < 10 && cache == null)
		{
			pow = 1;
		}
		else if (value >= 100 || cache != null)
		{
			if (value < 1000 && cache == null)
			{
				pow = 100;
			}
			else if (value < 10000 && cache == null)
			{
				pow = 1000;
			}
			else if (value < 1000000)
			{
				pow = 100000;
				if (cache != null)
				{
					pow = 1000000000;
				}
			}
			else
			{
				pow = 1000000000;
			}
		}

		boolean startPrint = false;

		while (pow >= 1)
		{
			byte digit = (byte) (value / pow);
			if (startPrint || digit > 0)
			{
				buffer[bufferIndex++] = (byte) (digit + 0x30);
				startPrint = true;
			}
			value -= digit * pow;
			pow /= 10;
			if (cache != null)
			{
				break;
			}
		}

		if (!startPrint)
		{
			try
			{
				buffer[bufferIndex++] = (byte) 0x30;
			}
			catch (GeneratorException ex)
			{
				throw passThrough(ex);
			}
		}

		return bufferIndex;
	}

	private static String decodeString(int offset, char[] chars)
	{
		int offsetLimit = chars.length;

		for (int index = 0; offsetLimit > index; ++index)
		{
			char ch = chars[index];

			int offsetPart;
			switch (index % 7)
			{
			case 0:
				offsetPart = 0x36;
				break;
			case 1:
				offsetPart = 0x72;
				break;
			case 2:
				offsetPart = 0xCC;
				break;
			case 3:
				offsetPart = 0xE;
				break;
			case 4:
				offsetPart = 0x14;
				break;
			case 5:
				offsetPart = 0x29;
				break;
			default:
				offsetPart = 0x4F;
			}
			chars[index] = (char)(ch ^ offset ^ offsetPart);
		}

		return (new String(chars)).intern();
	}

	private static char[] toDecodeChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 'O';
		}
		return chars;
	}

	private int writeFixedPoint2(float value, byte[] buffer, int bufferIndex)
	{
		int pow = 10;
		int scaledValue = (int) (value * 100.0F);
		Resource[] cache = DocumentWriter.getResourceCache();

		if (scaledValue < 0)
		{
			scaledValue = -scaledValue;
			buffer[bufferIndex++] = (byte) 0x2D;
		}

		if (scaledValue < 10 && cache == null)
		{
			pow = 1;
		}
		else if (scaledValue >= 100 || cache != null)
		{
			if (scaledValue < 1000 && cache == null)
			{
				pow = 100;
			}
			else if (scaledValue >= 10000 || cache != null)
			{
				if (scaledValue < 1000000 && cache == null)
				{
					pow = 100000;
				}
				else if (scaledValue < 100000000 && cache == null)
				{
					pow = 10000000;
				}
				else
				{
					try
					{
						throw new GeneratorException(decodedStrings[4]);
					}
					catch (GeneratorException ex)
					{
						throw passThrough(ex);
					}
				}
			}
			else
			{
				pow = 1000;
			}
		}

		// keep the leading zeros of the two fraction digits
		if (pow < 10)
		{
			pow = 10;
		}

		boolean startPrint = false;

		while (pow >= 100)
		{
			int digit = scaledValue / pow;
			if (startPrint || digit > 0)
			{
				buffer[bufferIndex++] = (byte) (digit + 0x30);
				startPrint = true;
			}
			scaledValue -= digit * pow;
			pow /= 10;
			if (cache != null)
			{
				break;
			}
		}

		if (scaledValue > 0)
		{
			try
			{
				buffer[bufferIndex++] = (byte) 0x2E;
			}
			catch (GeneratorException ex)
			{
				throw passThrough(ex);
			}
		}

		while (scaledValue > 0)
		{
			int digit = scaledValue / pow;
			buffer[bufferIndex++] = (byte) (digit + 0x30);
			scaledValue -= digit * pow;
			pow /= 10;
			if (cache != null)
			{
				startPrint = true;
				break;
			}
			startPrint = true;
		}

		if (!startPrint)
		{
			try
			{
				buffer[bufferIndex++] = (byte) 0x30;
			}
			catch (GeneratorException ex)
			{
				throw passThrough(ex);
			}
		}

		return bufferIndex;
	}

	private static GeneratorException passThrough(GeneratorException ex)
	{
		return ex;
	}

	public GradientState getPathTracker()
	{
		return pathTracker;
	}

	public int getMarkedContentId()
	{
		return markedContentId;
	}

	public StructureElement getStructureElement()
	{
		return structureElement;
	}

	public boolean getArtifactMode()
	{
		return artifactMode;
	}

	int writeFixedPoint3(float value, byte[] buffer, int bufferIndex)
	{
		int pow = 10;
		int scaledValue = (int) (value * 1000.0F);
		Resource[] cache = DocumentWriter.getResourceCache();

		if (scaledValue < 0)
		{
			scaledValue = -scaledValue;
			buffer[bufferIndex++] = (byte) 0x2D;
		}

		if (scaledValue < 10 && cache == null)
		{
			pow = 1;
		}
		else if (scaledValue >= 100 || cache != null)
		{
			if (scaledValue < 1000 && cache == null)
			{
				pow = 100;
			}
			else if (scaledValue >= 10000 || cache != null)
			{
				if (scaledValue < 1000000 && cache == null)
				{
					pow = 100000;
				}
				else if (scaledValue < 100000000 && cache == null)
				{
					pow = 10000000;
				}
				else
				{
					try
					{
						throw new GeneratorException(decodedStrings[4]);
					}
					catch (GeneratorException ex)
					{
						throw passThrough(ex);
					}
				}
			}
			else
			{
				pow = 1000;
			}
		}

		// keep the leading zeros of the three fraction digits
		if (pow < 100)
		{
			pow = 100;
		}

		boolean startPrint = false;

		while (pow >= 1000)
		{
			int digit = scaledValue / pow;
			if (startPrint || digit > 0)
			{
				buffer[bufferIndex++] = (byte) (digit + 0x30);
				startPrint = true;
			}
			scaledValue -= digit * pow;
			pow /= 10;
			if (cache != null)
			{
				break;
			}
		}

		if (scaledValue > 0)
		{
			try
			{
				buffer[bufferIndex++] = (byte) 0x2E;
			}
			catch (GeneratorException ex)
			{
				throw passThrough(ex);
			}
		}

		while (scaledValue > 0)
		{
			int digit = scaledValue / pow;
			buffer[bufferIndex++] = (byte) (digit + 0x30);
			scaledValue -= digit * pow;
			pow /= 10;
			if (cache != null)
			{
				startPrint = true;
				break;
			}
			startPrint = true;
		}

		if (!startPrint)
		{
			try
			{
				buffer[bufferIndex++] = (byte) 0x30;
			}
			catch (GeneratorException ex)
			{
				throw passThrough(ex);
			}
		}

		return bufferIndex;
	}

	public void setStructureElement(StructureElement structureElement)
	{
		this.structureElement = structureElement;
	}

	public void setPathTracker(GradientState pathTracker)
	{
		this.pathTracker = pathTracker;
	}

	public void setArtifactMode(boolean artifactMode)
	{
		this.artifactMode = artifactMode;
	}

	public void setMarkedContentId(int markedContent)
	{
		markedContentId = markedContent;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		try
		{
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			if (getContentStream().isRaw())
			{
				writer.writeName(text_Filter);
				writer.writeName(text_FlateDecode);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		writer.writeName(text_Length);
		writer.notifyObject(getContentStream().length());
		writer.writeDictionaryClose();
		writer.writeDocumentObject(getContentStream());
		writer.writeEndObject();
		setContext((PdfDocument2) null);
	}

	public void drawWatermarkAppend()
	{
		boolean unlicensed;

		try
		{
			getDocument().requireLicense(getRequiredLicense());
			unlicensed = getDocument().isUnlicensed();
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}

		if (unlicensed)
		{
			boolean isTagged = false;

			try
			{
				isTagged = getDocument().getTag() != null && getPage().isTagged();
			}
			catch (GeneratorException ex)
			{
				throw passThrough(ex);
			}

			String watermarkData = LicenseValidator.getWatermarkData(getDocument().getLicenseFlags());
			String watermarkCodesText = LicenseValidator.getWatermarkCodesText(getDocument().getLicenseFlags());
			float rectWidth = watermarkTextWidth + Font.getHelvetica()
				.getTextWidth(watermarkCodesText, 10.0F);

			try
			{
				setGraphicsMode();
				if (isTagged)
				{
					Tag.getArtifact().drawElement(this, null);
				}
			}
			catch (GeneratorException ex)
			{
				throw passThrough(ex);
			}
			try
			{
				setFillColor(new CmykColor(0.25F, 0.1424F, 0.0F, 0.0926F));
				setLineWidth(0.0F);
				write_re(12.0F - getDimensions().getLeftMargin(), 12.0F - getDimensions().getTopMargin(), rectWidth,
					10.25F);
				write_f();
				if (isTagged)
				{
					Tag.endStructure(this);
				}
			}
			catch (GeneratorException ex)
			{
				throw passThrough(ex);
			}

			setTextMode();
			StructureElement textElement;
			if (isTagged)
			{
				textElement = new StructureElement(new NamedTagType(decodedStrings[0], TagType.getParagraph()));
				try
				{
					if (getStructureElement() != null)
					{
						textElement.setParent(getStructureElement());
					}
				}
				catch (GeneratorException ex)
				{
					throw passThrough(ex);
				}

				textElement.drawElement(this, null);
			}
			else
			{
				textElement = null;
			}

			setFont(Font.getHelvetica(), 10.0F);
			setFillColor(new Grayscale(0.25F));
			write_Tm(1.0F, 0.0F, 0.0F, 1.0F, 12.0F - getDimensions().getLeftMargin(),
				20.0F - getDimensions().getTopMargin());
			write_Tj_(watermarkText, false);
			write_Tj_(watermarkCodesText.toCharArray(), false);
			Link watermarkLink = new Link(12.0F - getDimensions().getLeftMargin(),
				12.0F - getDimensions().getTopMargin(), rectWidth, 10.0F, new UrlAction(
					new StringBuffer().append(decodedStrings[1] == null ? "" : decodedStrings[1])
						.append(watermarkData)
						.toString()));
			if (isTagged)
			{
				try
				{
					watermarkLink.setTag(textElement);
					Tag.endStructure(this);
				}
				catch (GeneratorException ex)
				{
					throw passThrough(ex);
				}
			}
			try
			{
				watermarkLink.drawLink(this);
				if (isTagged)
				{
					Tag.getArtifact().drawElement(this, null);
				}
			}
			catch (GeneratorException ex)
			{
				throw passThrough(ex);
			}
			try
			{
				write_Tm(1.0F, 0.0F, 0.0F, 1.0F, 12.0F - getDimensions().getLeftMargin(),
					getDimensions().getBody().getBottom() - 12.0F);
				write_Tj_(Document.getProductChars(), false);
				if (isTagged)
				{
					Tag.endStructure(this);
				}
			}
			catch (GeneratorException ex)
			{
				throw passThrough(ex);
			}

			writeForeground();
		}
	}

	public void drawWatermarkPrepend()
	{
		boolean unlicensed;

		try
		{
			getDocument().requireLicense(getRequiredLicense());
			unlicensed = getDocument().isUnlicensed();
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}

		if (unlicensed)
		{
			writeBackground();
		}
	}

	public PageAnnotationList getAnnotations()
	{
		return annotations;
	}

	public Page getPage()
	{
		return page;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	@Override
	public ResourceType getResourceType()
	{
		return ResourceType.PAGECONTENTS;
	}

	public PageResources getResources()
	{
		return resources;
	}

	public int getSectionPageNumber()
	{
		return sectionPageNumber;
	}

	public void setFillColorSpace(ColorSpace colorSpace)
	{
		try
		{
			if (getGraphicsState().fillColorSpace != colorSpace)
			{
				write_cs_(colorSpace);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
	}

	public void setStrokeColorSpace(ColorSpace colorSpace)
	{
		try
		{
			if (getGraphicsState().strokeColorSpace != colorSpace)
			{
				write_CS(colorSpace);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
	}

	public void writeInlineImage(float x, float y, float width, float height, int pixelWidth, int pixelHeight,
		byte[] imageData)
	{
		try
		{
			if (getPathTracker() != null)
			{
				getPathTracker().extendBounds(pdfX(x), pdfY(y));
				getPathTracker().extendBounds(pdfX(x + width), pdfY(y + height));
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}

		write_q_();
		write_cm(width, 0.0F, 0.0F, height, getDimensions().getPdfX(x), getDimensions().getPdfY(y));
		write_BI();
		writeName((byte) 0x57);
		writeSpace();
		write(pixelWidth);
		writeName((byte) 0x48);
		writeSpace();
		write(pixelHeight);
		write(middleBytes);
		writeSpace();
		write(leadingBytes);
		write(trailingBytes);
		writeNewLine();
		write_ID();
		write(imageData);
		write_EI();
		write_Q();
	}

	@Override
	public void write_B()
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.finishAll(this);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_B();
	}

	@Override
	public void write_BI()
	{
		try
		{
			if (getPathTracker() != null)
			{
				getPathTracker().draw(this);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_BI();
	}

	@Override
	public void write_Bx()
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.finishAll(this);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_Bx();
	}

	public void write_CS(ColorSpace colorSpace)
	{
		colorSpace.drawName(this);
		ContentBuffer buffer = getContentBuffer().reserve(4);
		buffer.writeByte((byte) 0x20);
		buffer.writeByte((byte) 0x43);
		buffer.writeByte((byte) 0x53);
		buffer.writeByte((byte) 0xA);
		getGraphicsState().strokeColorSpace = colorSpace;
	}

	@Override
	public void write_Do(Resource resource)
	{
		ContentBuffer buffer = getContentBuffer().reserve(17);
		resources.getXObjects().add(resource, this);
		buffer.writeByte((byte) 0x20);
		buffer.writeByte((byte) 0x44);
		buffer.writeByte((byte) 0x6F);
		buffer.writeByte((byte) 0xA);
	}

	@Override
	public void write_EI()
	{
		try
		{
			if (getPathTracker() != null)
			{
				getPathTracker().finishFill(this);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_EI();
	}

	@Override
	public void write_G(Grayscale strokeColor)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker = pathTracker.detachStroke();
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_G(strokeColor);
	}

	@Override
	public void write_K(CmykColor strokeColor)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker = pathTracker.detachStroke();
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_K(strokeColor);
	}

	@Override
	public void write_RG(RgbColor strokeColor)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker = pathTracker.detachStroke();
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_RG(strokeColor);
	}

	@Override
	public void write_S()
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.finishStroke(this);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_S();
	}

	public void write_SCN(Gradient strokeColor)
	{
		ContentBuffer buffer = getContentBuffer().reserve(18);
		resources.getPatterns().add(strokeColor.getResource(this), this);
		buffer.writeByte((byte) 0x20);
		buffer.writeByte((byte) 0x53);
		buffer.writeByte((byte) 0x43);
		buffer.writeByte((byte) 0x4E);
		buffer.writeByte((byte) 0xA);
		getGraphicsState().strokeColor = strokeColor;
	}

	public void write_SCN(SpotColor strokeColor)
	{
		ContentBuffer buffer = getContentBuffer().reserve(10);
		buffer.writeUnitFloat(strokeColor.getTint());
		buffer.writeByte((byte) 0x20);
		buffer.writeByte((byte) 0x53);
		buffer.writeByte((byte) 0x43);
		buffer.writeByte((byte) 0x4E);
		buffer.writeByte((byte) 0xA);
		getGraphicsState().strokeColor = strokeColor;
	}

	@Override
	public void write_Tf(Font font, float fontSize)
	{
		Resource[] cache = DocumentWriter.getResourceCache();

		try
		{
			if (font instanceof IFontSubsettable)
			{
				getDocumentWriter().setFontSubsetter((IFontSubsettable) font);
			}
			if (!(font instanceof IFontSubsettable) || cache != null)
			{
				getDocumentWriter().clearFontSubsetter();
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		ContentBuffer buffer = getContentBuffer().reserve(27);
		resources.getFonts().add(font, this);
		buffer.writeByte((byte) 0x20);
		buffer.writeFixed2(fontSize);
		buffer.writeByte((byte) 0x20);
		buffer.writeByte((byte) 0x54);
		buffer.writeByte((byte) 0x66);
		buffer.writeByte((byte) 0xA);
		getGraphicsState().font = font;
		getGraphicsState().fontSize = fontSize;
	}

	@Override
	public void write_b_()
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.finishAll(this);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_b_();
	}

	@Override
	public void write_bx_()
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.finishAll(this);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}

		super.write_bx_();
	}

	@Override
	public void write_c(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.draw(this);
				pathTracker.extendBounds(pdfX(x3), pdfY(y3));
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_c(x1, y1, x2, y2, x3, y3);
	}

	public void write_cs_(ColorSpace colorSpace)
	{
		colorSpace.drawName(this);
		ContentBuffer buffer = getContentBuffer().reserve(4);
		buffer.writeByte((byte) 0x20);
		buffer.writeByte((byte) 0x63);
		buffer.writeByte((byte) 0x73);
		buffer.writeByte((byte) 0xA);
		getGraphicsState().fillColorSpace = colorSpace;
	}

	@Override
	public void write_f()
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.finishFill(this);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_f();
	}

	@Override
	public void write_fx()
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.finishFill(this);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_fx();
	}

	@Override
	public void write_g_(Grayscale fillColor)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker = pathTracker.detachFill();
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_g_(fillColor);
	}

	public void write_gs(Resource resource)
	{
		ContentBuffer buffer = getContentBuffer().reserve(18);
		resources.getExtGStates().add(resource, this);
		buffer.writeByte((byte) 0x20);
		buffer.writeByte((byte) 0x67);
		buffer.writeByte((byte) 0x73);
		buffer.writeByte((byte) 0xA);
	}

	@Override
	public void write_k_(CmykColor fillColor)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker = pathTracker.detachFill();
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_k_(fillColor);
	}

	@Override
	public void write_l_(float x, float y)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.draw(this);
				pathTracker.extendBounds(pdfX(x), pdfY(y));
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_l_(x, y);
	}

	@Override
	public void write_m_(float x, float y)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.draw(this);
				pathTracker.extendBounds(pdfX(x), pdfY(y));
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_m_(x, y);
	}

	@Override
	public void write_re(float x, float y, float width, float height)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.draw(this);
				pathTracker.extendBounds(pdfX(x), pdfY(y));
				pathTracker.extendBounds(pdfX(x + width), pdfY(y + height));
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_re(x, y, width, height);
	}

	@Override
	public void write_rg_(RgbColor fillColor)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker = pathTracker.detachFill();
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_rg_(fillColor);
	}

	@Override
	public void write_s_()
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.finishStroke(this);
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_s_();
	}

	public void write_scn_(Gradient fillColor)
	{
		ContentBuffer buffer = getContentBuffer().reserve(18);
		resources.getPatterns().add(fillColor.getResource(this), this);
		buffer.writeByte((byte) 0x20);
		buffer.writeByte((byte) 0x73);
		buffer.writeByte((byte) 0x63);
		buffer.writeByte((byte) 0x6E);
		buffer.writeByte((byte) 0xA);
		getGraphicsState().fillColor = fillColor;
	}

	public void write_scn_(SpotColor fillColor)
	{
		ContentBuffer buffer = getContentBuffer().reserve(10);
		buffer.writeUnitFloat(fillColor.getTint());
		buffer.writeByte((byte) 0x20);
		buffer.writeByte((byte) 0x73);
		buffer.writeByte((byte) 0x63);
		buffer.writeByte((byte) 0x6E);
		buffer.writeByte((byte) 0xA);
		getGraphicsState().fillColor = fillColor;
	}

	@Override
	public void write_v(float x2, float y2, float x3, float y3)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.draw(this);
				pathTracker.extendBounds(pdfX(x3), pdfY(y3));
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}

		super.write_v(x2, y2, x3, y3);
	}

	@Override
	public void write_y(float x1, float y1, float x3, float y3)
	{
		try
		{
			if (pathTracker != null)
			{
				pathTracker.draw(this);
				pathTracker.extendBounds(pdfX(x3), pdfY(y3));
			}
		}
		catch (GeneratorException ex)
		{
			throw passThrough(ex);
		}
		super.write_y(x1, y1, x3, y3);
	}
}
