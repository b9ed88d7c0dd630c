package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.LicenseValidator;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Trapped;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.Hashtable;

/**
* The PdfDocument class gives you access to the inner structure of a PDF file.  
* Once you load a PDF document, you can access its pages, document information, 
* outlines (i.e. bookmarks), form and text content.
*/
public class PdfDocument {
	private static String password;

	private XrefTable xref;
	private PdfPageList pages;
	private DocumentCatalog catalog;
	private String title = "";
	private String author = "";
	private String subject = "";
	private String keywords = "";
	private String creator = "";
	private String producer = "";
	private Trapped trapped = Trapped.UNKNOWN;
	private boolean infoLoaded = false;
	private EncryptionHandler securityHandler = null;
	private int pdfVersion = 14;
	private PdfString creationDate = null;
	private PdfString modificationDate = null;
	private PdfForm form = null;
	private boolean formLoaded = false;
	private OutlineCollection outlineRoot = null;
	private boolean outlineRootLoaded = false;
	private PdfOutlineList outlines = null;
	private boolean tagged = false;
	private boolean namedDestinationsLoaded = false;
	private Hashtable namedDestinations = null;
	private ResourceBase source;
	private String path;


	/**
	* Initializes and returns a PdfDocument from an existing pdf document.
	* @param input ByteArrayInputStream for the designated PDF file.
	*/
	public PdfDocument(ByteArrayInputStream input) throws Exception {
		this(input, "");
	}

	/**
	* Initializes and returns a PdfDocument from an existing pdf document.
	* @param input FileInputStream for the designated PDF file.
	*/
	public PdfDocument(FileInputStream input) throws Exception {
		this(input, "");
	}


	/**
	* Initializes and returns a PdfDocument from an existing pdf document.
	* @param input Byte[] for the designated PDF file.
	*/
	public PdfDocument(byte[] input) throws Exception {
		this(input, "");
	}


	/**
	* Initializes and returns a PdfDocument from an existing pdf document.
	* @param input ByteArrayInputStream for the designated PDF file.
	* @param path Value returned by getPath().
	*/
	public PdfDocument(ByteArrayInputStream input, String path) 
			throws Exception {
		this(new ByteArrayDocumentSource(input), path);

	}

	/**
	* Initializes and returns a PdfDocument from an existing pdf document.
	* @param input FileInputStream for the designated PDF file.
	* @param path Value returned by getPath().
	*/
	public PdfDocument(FileInputStream input, String path) 
			throws Exception {
		this(new FileDocumentSource(input), path);
	}


	/**
	* Creates and returns a PdfDocument from an existing pdf document.
	* @param input Byte[] for the designated PDF file.
	* @param path Value returned by getPath().
	*/
	public PdfDocument(byte[] input, String path) throws Exception {
		this(new BytesDocumentSource(input), path);
	}

	/**
	* A method that initialize and returns a PdfDocument from an existing pdf document.
	* @param inputFileName Path for the designated PDF file.
	*/
	public PdfDocument(String inputFileName) throws Exception {
		this(inputFileName, "");
	}


	/**
	* A method that initialize and returns a PdfDocument from an existing pdf document.
	* @param inputFileName Path for the designated PDF file.
	* @param path Value returned by getPath().
	*/
	public PdfDocument(String inputFileName, String path) 
			throws Exception {
		this(new PathDocumentSource(inputFileName), path);
	}




	PdfDocument(ResourceBase source, String path) throws Exception {
		this.source = source;
		this.path = path;

		loadDocument();
	}

	/**
	* Copies the title, author, subject, keywords and creator of this document to the given document.
	* @param document The document parameter is the document instance.
	*/
	public void setDocumentInfo(Document document) {
		ensureInfoLoaded();

		document.setTitle(title);
		document.setAuthor(author);
		document.setSubject(subject);
		document.setKeywords(keywords);
		document.setCreator(creator);
	}


	/**
	* A method that return a PdfPage object of subject PdfDocument.
	* @param pageNumber The pageNumber parameter is the page number.
	*/
	public PdfPage getPage(int pageNumber) {
		return pages.getPdfPage(pageNumber - 1);
	}

	/**
	* A property that return text.
	*/
	public String getText()  throws Throwable {
		StringBuffer stringBuffer = new StringBuffer();
		int i, j;
		
		String tempStr;

		TextLineBuilder extractor = new TextLineBuilder(pages.size());


		String tempDef = PdfDocument.getPassword();

		for(i = 0; i < pages.size(); i++)
{
			pages.getPdfPage(i).writeContents(extractor.getLine(i));

			String[] textKeys = pages.getPdfPage(i).getTextKeys();
			extractor.load(textKeys, 
					pages.getPdfPage(i).getContentStream().getContent(), 
					pages.getPdfPage(i).getReadContext(), i);


			if((pages.getPdfPage(i).getTextContent() != null) && 
					(pages.getPdfPage(i).getTextContent().getContent() != null))
			{
				if(pages.getPdfPage(i).getAltTextKeys() != null)
{
					String[] altKeys = pages.getPdfPage(i).getAltTextKeys();
					extractor.load(altKeys, pages.getPdfPage(i).getTextContent().getContent(), 
							pages.getPdfPage(i).getReadContext(), i);

				
					if(tempDef != null)
					{
						extractor.load(textKeys, 
								pages.getPdfPage(i).getTextContent().getContent(), 
								pages.getPdfPage(i).getReadContext(), i);
					}
				}
				else
				{
					extractor.load(textKeys, 
							pages.getPdfPage(i).getTextContent().getContent(), 
							pages.getPdfPage(i).getReadContext(), i);
				}
			}


			if(tempDef != null)
{
				break;
			}
		}


		for(j = 0; j < pages.size(); j++)
{
			stringBuffer.append(extractor.buildLineText(j));
			stringBuffer.append(nlString);


			if(tempDef != null)
{
				break;
			}
		}


		if(LicenseValidator.isProductLicensed(13))
		{
			tempStr = stringBuffer.toString();
		}
		else
		{
			// the unlicensed notices are hidden entries: missing ones add nothing
			StringBuffer tempSBuff = new StringBuffer();
			tempSBuff.append(decodedStrings[4] != null ? decodedStrings[4] : "");


			if(stringBuffer.length() < 256)
			{
				tempSBuff.append(stringBuffer);
				tempSBuff.append(decodedStrings[0] != null ? decodedStrings[0] : "");
			}
			else
			{
				tempSBuff.append(stringBuffer.substring(0, Math.min(280, stringBuffer.length())));
				tempSBuff.append(decodedStrings[3] != null ? decodedStrings[3] : "");
			}
			tempStr = tempSBuff.toString();
		}


		return tempStr;
	}


	private void readHeaderVersion(RandomAccessReader reader)
{
		byte[] versionBytes = new byte[8];
		reader.read(versionBytes, 0, 8);


		// header has the form "%PDF-x.y"
		if((versionBytes[0] == 37) && (versionBytes[1] == 80) && 
				(versionBytes[2] == 68) && 
				(versionBytes[3] == 70) && 
				(versionBytes[4] == 45) && (versionBytes[6] == 46))
{
			pdfVersion = (10 * (versionBytes[5] - 48)) + 
					(versionBytes[7] - 48);
		}
	}

	public static String getPassword() {
		return password;
	}

	// the loops of the parsers run on while this is null
	public static String getLoopGuard() {
		return password;
	}

	public static String getStopMarker() {
		return password;
	}

	public ResourceBase getParser() {
		return source;
	}

	public ResourceBase getReader() {
		return source;
	}

	public ResourceBase getObjectSource() {
		return source;
	}

	public XrefTable getObjectTable() {
		return xref;
	}

	OutlineCollection getOutlineList() {
		return getOutlineRoot();
	}

	public static void setPassword(String pwd) {
		password = pwd;
	}

	public SecurityInfo getSecurityInfo() {
		return (securityHandler == null) ? SecurityInfo.None : securityHandler.getSecurityInfo();
	}

	/**
	* A property that return path of PdfDocument object.
	*/
	public String getPath()
{
return path;
}

	/**
	* A property that return Source of PdfDocument object.
	*/
	public ResourceBase getSource()
{
		ensureInfoLoaded();
		return source;
}

	/**
	* A property that return pages list of PdfDocument.
	*/
	public PdfPageList getPages()  {
		return pages;
	}

	/**
	* A property return tagged.
	*/
	public boolean getTagged() {
		return tagged;
	}



	/**
	* A property that return author as a string.
	*/
	public String getAuthor() {
		ensureInfoLoaded();
		return author;
	}

	/**
	* A property that return creator as a string.
	*/
	public String getCreator() {
		ensureInfoLoaded();
		return creator;
	}

	/**
	* A property that return keywords as a string.
	*/
	public String getKeywords() {
		ensureInfoLoaded();
		return keywords;
	}

	private void loadForm(ObjectResolver xrefResolver)
{
		if(!this.formLoaded)
{
			if(catalog.getNamedDestinations() != null)
{
				DictionaryObject formDic;
				PdfObject formObj = 
							catalog.getNamedDestinations().resolve(xrefResolver);
				if((formObj != null) && 
						(formObj.getType() != ObjectType.NULLOBJECT))
{
					formDic = (DictionaryObject)formObj;
					this.form = new PdfForm(xrefResolver, formDic);
				}
			}


			this.formLoaded = true;
		}
	}


	private void loadOutlineRoot()
{
		if(!this.outlineRootLoaded)
{
			if(catalog.getAnnotations() != null)
{
				ObjectResolver xrefResolver = source.getContext();
				PdfObject xrefObject = catalog.getAnnotations().resolve(xrefResolver);
				this.outlineRoot = new OutlineCollection(xrefResolver, (DictionaryObject)xrefObject);
				xrefResolver.release();
			}


			this.outlineRootLoaded = true;
		}
	}


	OutlineCollection getOutlineRoot() {
		loadOutlineRoot();
		return outlineRoot;
	}


	/**
	* A property that return a PdfForm class.
	*/
	public PdfForm getForm() {
		return this.form;
	}

	/**
	* Returns the outlines of the document, or null if it has none.
	*/
	public PdfOutlineList getOutlines()
{
		PdfOutlineList list = null;


		if(this.outlineRoot != null)
{
			if(this.outlines == null)
{
				this.outlines = new PdfOutlineList(this, this.outlineRoot.getFirst());
			}


			list = this.outlines;
		}


		return list;
	}

	/**
	* A property that return producer as a string.
	*/
	public String getProducer() {
		ensureInfoLoaded();
		return producer;
	}

	/**
	* A property that return subject.
	*/
	public String getSubject() {
		ensureInfoLoaded();
		return subject;
	}	
	
	public void setSecurityHandler(EncryptionHandler handler)
{
		securityHandler = handler;
	}

	public EncryptionHandler getSecurityHandler()
{
		return securityHandler;
	}

	// the security handler the objects are decrypted with, or null
	public EncryptionHandler getEncryption()
{
		return securityHandler;
	}

	// the source the objects are read from
	public ResourceBase getCache()
{
		return source;
	}


	/**
	* A property that return title of PdfDocument.
	*/
	public String getTitle() {
		ensureInfoLoaded();
		return title;
	}


	private void loadInfo(ObjectResolver xrefResolver) {
		DictionaryObject infoObj;
		PdfObject tempObj;
		DictionaryEntry entry;
		NameObject key;
		boolean contBool = PdfDocument.getPassword() != null;


		if(xref.getInfo() != null)
{
			infoObj = (DictionaryObject)xref.getInfo().resolve(xrefResolver);


			if(infoObj != null)
{
				entry = infoObj.getEntries();


				while(entry != null)
{
					key = entry.getKey();


					// while a password is set, a matched entry falls through to the following cases
					switch(key.getHash())
					{
						case 346508069:
							tempObj = entry.getValue().resolve(xrefResolver);
							if(tempObj == null)
								break;
							if(tempObj.getType() == ObjectType.STRINGOBJECT)
{
								title = ((PdfString)tempObj).getString();
								if(!contBool)
									break;
							}
							if(tempObj.getType() != ObjectType.NAMEOBJECT)
								break;
							title = ((NameObject)tempObj).getValue();
							if(!contBool)
								break;
						case 30886429:
							tempObj = entry.getValue().resolve(xrefResolver);
							if((tempObj == null) || 
									(tempObj.getType() != 
									ObjectType.STRINGOBJECT))
								break;
							author = ((PdfString)tempObj).getString();
							if(!contBool)
								break;
						case 332800593:
							tempObj = entry.getValue().resolve(xrefResolver);
							if((tempObj == null) || 
									(tempObj.getType() != 
									ObjectType.STRINGOBJECT))
								break;
							subject = ((PdfString)tempObj).getString();
							if(!contBool)
								break;
						case 194295004:
							tempObj = entry.getValue().resolve(xrefResolver);
							if((tempObj == null) || 
									(tempObj.getType() != 
									ObjectType.STRINGOBJECT))
								break;
							keywords = ((PdfString)tempObj).getString();
							if(!contBool)
								break;
						case 63591302:
							tempObj = entry.getValue().resolve(xrefResolver);
							if((tempObj == null) || 
									(tempObj.getType() != 
									ObjectType.STRINGOBJECT))
								break;
							creator = ((PdfString)tempObj).getString();
							if(!contBool)
								break;
						case 281591879:
							tempObj = entry.getValue().resolve(xrefResolver);
							if((tempObj == null) || 
									(tempObj.getType() != 
									ObjectType.STRINGOBJECT))
								break;
							producer = ((PdfString)tempObj).getString();
							if(!contBool)
								break;
						case 348788052:
							trapped = 
									toTrapped(entry.getValue().resolve(xrefResolver));
							if(!contBool)
								break;
						case 830876059:
							creationDate = 
									(PdfString)entry.getValue().resolve(xrefResolver);
							if(!contBool)
								break;
						case 760521591:
							modificationDate = 
									(PdfString)entry.getValue().resolve(xrefResolver);
							break;
					}
					entry = entry.getNext();


					if(contBool)
					{
						break;
					}
				}
			}


			infoLoaded = true;
		}
	}


	private void ensureInfoLoaded()
{
		if(!infoLoaded)
{
			ObjectResolver xrefResolver = source.getContext();
			loadInfo(xrefResolver);
			xrefResolver.release();
		}
	}


	void loadDocument() throws Exception
{
		ObjectResolver xrefResolver = source.getContext();	
		readHeaderVersion(xrefResolver.getReader());
		
		boolean cont = (PdfDocument.getPassword() != null);

		
		xref = new XrefTable(this);
		xref.load(xrefResolver);

		if(((xref.getObjectCount() - 1) > xref.getMaxObjectNumber()) && 
				(xref.getDepth() == 1))
{
			int startOffset;
			int lastOffset = xref.getMinGen();
			
			// shift the object numbers down by the first object number
			for(int i = 0; i < xref.getObjectCount(); ++i)
{
				if(xref.getIndirectObject(i) != null)
{
					startOffset = xref.getIndirectObject(i).getObjectNumber();
					xref.getIndirectObject(i).setObjectNumber(startOffset - lastOffset);
					xref.setIndirectObject(xref.getIndirectObject(i).getObjectNumber(), xref.getIndirectObject(i));
				}
			
				if(cont)
{
					break;
				}
			}
		}
		catalog = new DocumentCatalog(xrefResolver, xref.getRoot());


		DictionaryObject metadata = catalog.getMetadata();

		if(metadata != null)
{
			DictionaryEntry metaEntry = metadata.getEntries();

			while(metaEntry != null)
{
				switch(metaEntry.getKey().getHash())
				{
					case 226962113:
						if((((PdfBoolean)metaEntry.getValue()).getValue() == true) && 
								(catalog.getPages() != null))
{
							tagged = true;
						}
						break;
					}


				metaEntry = metaEntry.getNext();
				if(cont)
{
					break;
				}
			}
		}

		pages = new PdfPageList(this, xrefResolver);
		loadInfo(xrefResolver);
		loadOutlineRoot();
		loadForm(xrefResolver);

		if(xrefResolver != null)
{
			xrefResolver.release();
		}
	}


	public XrefTable getXref() {
		return xref;
	}

	DocumentCatalog getCatalog() {
		return catalog;
	}

	void applyDocumentInfo(MergeDocument doc, ObjectResolver xrefResolver) throws Exception { 
		doc.setTrapped(trapped);

		catalog.applyNamedDestinations(doc, xrefResolver, creationDate, modificationDate);
	}


	void applyPdfVersion(MergeDocument doc, ObjectResolver xrefResolver)
{
		boolean bo = (PdfDocument.getPassword() != null);


		versionCheck:
		{
			if(pdfVersion < 14)
{
				doc.setPdfVersion(PdfVersion.v1_3);
				if(!bo)
{
					break versionCheck;
				}
			}


			if(pdfVersion > 16)
{
				doc.setPdfVersion(PdfVersion.v1_7);


				if(!bo)
{
					break versionCheck;
				}
			}


			switch(pdfVersion)
			{
				case 13:
					doc.setPdfVersion(PdfVersion.v1_3);
					if(!bo)
{
						break;
					}

				case 14:
					doc.setPdfVersion(PdfVersion.v1_4);
					if(!bo)
{
						break;
					}

				case 15:
					doc.setPdfVersion(PdfVersion.v1_5);
					if(!bo)
{
						break;
					}

				case 16:
					doc.setPdfVersion(PdfVersion.v1_6);
					if(!bo)
{
						break;
					}

				case 17:
					doc.setPdfVersion(PdfVersion.v1_7);
		
					break;
			}
		}


		catalog.applyViewerPreferences(doc, xrefResolver);
	}

	int getNamedDestinationPage(PdfString name)
{
		int pageNumber = -1;
		PageRefFinder destination = getNamedDestination(name.getString());

		if(destination != null)
		{
			pageNumber = destination.getPageIndex(this);
		}

		return pageNumber;
	}

	// the destination the name stands for in this document's name tree, or null
	PageRefFinder getNamedDestination(String name)
{
		if(!namedDestinationsLoaded)
		{
			loadNamedDestinations();
		}

		return namedDestinations == null ? null : (PageRefFinder)namedDestinations.get(name);
	}

	private void loadNamedDestinations()
{
		if(!namedDestinationsLoaded)
{
			DictionaryObject namesDict = null;
			DictionaryObject action = catalog.getOpenAction();


			if(action != null)
{
				ObjectResolver xrefResolver = source.getContext();
				DictionaryEntry actionEntry = action.getEntries();

				while(actionEntry != null)
{
					if(actionEntry.getKey().getHash() == 
							77020467)
{
						PdfObject tempObj = actionEntry.getValue().resolve(xrefResolver);
						namesDict = (DictionaryObject) tempObj;
						break;
					}
				
					actionEntry = actionEntry.getNext();
				}
			
				if(namesDict != null)
{
					DestinationMapper mapper = new DestinationMapper(xrefResolver, namesDict);
					namedDestinations = mapper.buildPageIndexMap(this);
				}


				xrefResolver.release();
			}


			namedDestinationsLoaded = true;
		}
	}

	private static final String[] decodedStrings;

	// decode the string table
	static
{
		String[] strings = new String[5];
		int count = 0;
		int length = "".length();
		setPassword(null);
		char partLength = 'J';
		int pos = -1;
		int start;
		while(length > 0)
{
			start = pos + 1;
			strings[count++] = decodeString(226, toDecodableChars("".substring(start, start + partLength)));
			pos = start + partLength;
			if(pos >= length)
{
				break;
			}
			partLength = "".charAt(pos);
		}
		length = "".length();
		partLength = '_';
		pos = -1;
		while(length > 0)
{
			pos++;
			strings[count++] = decodeString(26, toDecodableChars("".substring(pos, pos + partLength)));
			pos += partLength;
			if(pos >= length)
{
				break;
			}
			partLength = "".charAt(pos);
		}
		decodedStrings = strings;
	}


	private static char[] toDecodableChars(String s)
{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
{
			chars[0] ^= 0x97;
		}
		return chars;
	}


	private static String decodeString(int t, char[] s)
{
		int len = s.length;
		int key;


		for(int d = 0; d < len; d++)
{
			switch(d % 7)
			{
				case 0:
					key = 25;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 234;
					break;
				case 3:
					key = 176;
					break;
				case 4:
					key = 230;
					break;
				case 5:
					key = 203;
					break;
				default:
					key = 151;
					break;
			}


			s[d] = (char)(key ^ t ^ s[d]);
		}
		
		return new String(s).intern();
	}

	private Trapped toTrapped(PdfObject trappedObj)
{
		Trapped trapped;
		if(trappedObj.getType() == ObjectType.NAMEOBJECT)
{
			switch(((NameObject)trappedObj).getHash())
			{
				case 109497573:
					trapped = Trapped.FALSE;
					break;
				case 5451109:
					trapped = Trapped.TRUE;
					break;
				default:
					trapped = Trapped.UNKNOWN;
					break;
			}
		}
		else if(trappedObj.getType() == ObjectType.STRINGOBJECT)
{
			String trappedString = 
					((PdfString)trappedObj).getString().toLowerCase();
			if(trappedString.equals(decodedStrings[1]))
{
				trapped = Trapped.FALSE;
			}
			else if(trappedString.equals(decodedStrings[2]))
{
				trapped = Trapped.TRUE;
			}
			else
{
				trapped = Trapped.UNKNOWN;
			}
		}
		else
{
			trapped = Trapped.UNKNOWN;
		}
		
		return trapped;
	}

	private static final String nlString = "\n";
}
