/*
 * Holds the settings, pages, form, outlines, tagging and signing state of one PDF document, and
 * writes it through a DocumentWriter to a stream, a file, a byte array or a servlet response. Each
 * draw path creates a writer for this document. drawLeadingObjects writes the catalog through
 * writeCatalogBody and drawRootEntries, and drawTrailingObjects writes the info dictionary through
 * writeDocumentInfo and writeInfo. Several lists are created by their getters on first use; once
 * they exist they add catalog or info entries and license bits, which requireLicense gathers in
 * licenseFlags. When sign has stored a certificate, drawSigned renders the document in memory and
 * patches the byte range and the hex signature into the contents placeholder.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.forms.Form;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OutlineDictionary;
import com.dravomex.dynamicpdf.io.SignatureDictionary;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.FormFlatteningOptions;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureFormField;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Document
{
	/**
	 * Filled once by the static initializer and read at fixed positions for header names and
	 * values, error messages, the properties resource name and an encoding name. Any slot may be
	 * null, and setHeader and the null checks in the initializer allow for that.
	 */
	private static final String[] strings;
	/**
	 * Name and text bytes passed to writeName and writeText. The arrays are static and not final,
	 * so writing into one would change the output of every document.
	 */
	protected static byte[] text_Metadata = new byte[] { 77, 101, 116, 97, 100, 97, 116, 97 };
	static byte[] openActionKey = new byte[] { 79, 112, 101, 110, 65, 99, 116, 105, 111, 110 };
	private static PdfVersion defaultPdfVersion = PdfVersion.v1_4;
	private static PdfFormat defaultPdfFormat = PdfFormat.SINGLEPASS;
	private static byte[] authorKey = new byte[] { 65, 117, 116, 104, 111, 114 };
	private static byte[] creatorKey = new byte[] { 67, 114, 101, 97, 116, 111, 114 };
	private static byte[] keywordsKey = new byte[] { 75, 101, 121, 119, 111, 114, 100, 115 };
	private static byte[] subjectKey = new byte[] { 83, 117, 98, 106, 101, 99, 116 };
	private static byte[] titleKey = new byte[] { 84, 105, 116, 108, 101 };
	private static byte[] producerKey = new byte[] { 28, 52, 96, 120, 10, 119, 12, 19 };
	private static byte[] creationDateKey = new byte[] { 67, 114, 101, 97, 116, 105, 111, 110, 68, 97, 116, 101 };
	private static byte[] pageLayoutKey = new byte[] { 80, 97, 103, 101, 76, 97, 121, 111, 117, 116 };
	private static byte[] pageLayoutName1 = new byte[] { 79, 110, 101, 67, 111, 108, 117, 109, 110 };
	private static byte[] pageLayoutName0 = new byte[] { 83, 105, 110, 103, 108, 101, 80, 97, 103, 101 };
	private static byte[] pageLayoutName2 = new byte[] { 84, 119, 111, 67, 111, 108, 117, 109, 110, 76, 101, 102, 116 };
	private static byte[] pageLayoutName3 = new byte[] { 84, 119, 111, 67, 111, 108, 117, 109, 110, 82, 105, 103, 104, 116 };
	private static byte[] pageLayoutName4 = new byte[] { 84, 119, 111, 80, 97, 103, 101, 76, 101, 102, 116 };
	private static byte[] pageLayoutName5 = new byte[] { 84, 119, 111, 80, 97, 103, 101, 82, 105, 103, 104, 116 };
	private static byte[] pageModeKey = new byte[] { 67, 101, 39, 3, 25, 117, 118, 29 };
	private static byte[] pageModeName1 = new byte[] { 85, 115, 101, 78, 111, 110, 101 };
	private static byte[] pageModeName6 = new byte[] { 70, 117, 108, 108, 83, 99, 114, 101, 101, 110 };
	private static byte[] pageModeName2 = new byte[] { 85, 115, 101, 79, 117, 116, 108, 105, 110, 101, 115 };
	private static byte[] pageModeName3 = new byte[] { 85, 115, 101, 84, 104, 117, 109, 98, 115 };
	private static byte[] pageModeName4 = new byte[] { 85, 115, 101, 79, 67 };
	private static byte[] formKey = new byte[] { 22, 120, 57, 110, 103, 12, 100, 112 };
	private static byte[] xyzName = new byte[] { 88, 89, 90 };
	private static byte[] zoomName1 = new byte[] { 70, 105, 116 };
	private static byte[] zoomName2 = new byte[] { 70, 105, 116, 72 };
	private static byte[] zoomName3 = new byte[] { 70, 105, 116, 86 };
	private static byte[] zoomName4 = new byte[] { 70, 105, 116, 66 };
	private static byte[] catalogTypeKey = new byte[] { 84, 121, 112, 101 };
	private static byte[] catalogTypeName = new byte[] { 67, 97, 116, 97, 108, 111, 103 };
	private static byte[] outlinesKey = new byte[] { 74, 127, 96, 0, 37, 76, 22, 114 };
	private static byte[] pagesKey = new byte[] { 80, 97, 103, 101, 115 };
	private static byte[] namesKey = new byte[] { 78, 97, 109, 101, 115 };
	private static byte[] pageModeName5 = new byte[] { 85, 115, 101, 65, 116, 116, 97, 99, 104, 109, 101, 110, 116, 115 };
	private static byte[] flagsDictionaryKey = new byte[] { 8, 115, 46, 86, 98, 49, 10, 80 };
	private static byte[] compressStreamsKey = new byte[] { 77, 97, 114, 107, 101, 100 };
	private static byte[] encryptAllKey = new byte[] { 85, 115, 101, 114, 80, 114, 111, 112, 101, 114, 116, 105, 101, 115 };
	private static byte[] structuredKey = new byte[] { 1, 6, 78, 122, 90, 25, 58, 2 };
	private static byte[] tagContextKey = new byte[] { 83, 116, 114, 117, 99, 116, 84, 114, 101, 101, 82, 111, 111, 116 };
	private static byte[] modificationDateKey = new byte[] { 77, 111, 100, 68, 97, 116, 101 };
	private static byte[] languageKey = new byte[] { 76, 97, 110, 103 };
	private static int licenseMask = 0;
	private static byte[] pdfXVersionKey = new byte[] { 71, 84, 83, 95, 80, 68, 70, 88, 86, 101, 114, 115, 105, 111, 110 };
	private static byte[] pdfXReferenceKey = new byte[] { 71, 84, 83, 95, 80, 68, 70, 88, 67, 111, 110, 102, 111, 114, 109, 97, 110, 99, 101 };
	private static byte[] trappedKey = new byte[] { 84, 114, 97, 112, 112, 101, 100 };
	private static byte[] trappedTrueName = new byte[] { 84, 114, 117, 101 };
	private static byte[] trappedFalseName = new byte[] { 70, 97, 108, 115, 101 };
	private static byte[] pdfXVersionText3 = new byte[] { 80, 68, 70, 47, 88, 45, 49, 97, 58, 50, 48, 48, 51 };
	private static byte[] pdfXVersionText1 = new byte[] { 80, 68, 70, 47, 88, 45, 49, 58, 50, 48, 48, 49 };
	private static byte[] pdfXReferenceText2 = new byte[] { 80, 68, 70, 47, 88, 45, 49, 97, 58, 50, 48, 48, 49 };
	private static byte[] pdfXVersionText6 = new byte[] { 80, 68, 70, 47, 88, 45, 51, 58, 50, 48, 48, 51 };
	private static byte[] pdfXVersionText5 = new byte[] { 80, 68, 70, 47, 88, 45, 51, 58, 50, 48, 48, 50 };
	private static byte[] pdfXVersionText4 = new byte[] { 80, 68, 70, 47, 88, 45, 50, 58, 50, 48, 48, 51 };
	private static byte[] pdfXVersionText0 = new byte[] { 80, 68, 70, 47, 88, 45, 49, 58, 49, 57, 57, 57 };
	private static byte[] certificationKey = new byte[] { 68, 111, 99, 77, 68, 80 };
	private static byte[] permissionsKey = new byte[] { 80, 101, 114, 109, 115 };

	/**
	 * Caches the class that loadClass returns, so the properties lookup loads it at most once. It
	 * is set only while strings[20] is non-null.
	 */
	static Class cachedClass;
	/**
	 * Built by the static initializer from the properties resource. It stays null when no resource
	 * is read; then writeDocumentInfo writes no producer unless setProducer was called.
	 */
	private static String productString;
	/**
	 * The version parts are parsed as int and cast to byte, so a part above 127 wraps: 200 becomes
	 * -56.
	 */
	private static byte majorVersion;
	private static byte minorVersion;
	private static byte patchVersion;
	private static int buildNumber;
	private static byte[] productBytes;
	/**
	 * Starts as an empty array, so getProductChars never returns null even when no product string
	 * is built.
	 */
	private static char[] productChars = new char[0];
	/**
	 * Its isDirty state decides, in draw(OutputStream), whether tagging is dropped before writing.
	 */
	private PageList pages = new PageList();
	private ViewerPreferences viewerPreferences = new ViewerPreferences();
	private Template template = null;

	private Template stampTemplate = null;
	private OutlineList outlines = new OutlineList(null);
	/**
	 * Unless it is NONE, drawRootEntries writes an open action whose destination writePageZoom
	 * builds from this value and initialPage.
	 */
	private PageZoom initialPageZoom = PageZoom.RETAIN;
	private PageMode initialPageMode = PageMode.AUTO;
	private PageLayout initialPageLayout = PageLayout.SINGLE_PAGE;
	/**
	 * When set, draw(OutputStream) raises pdfVersion to the security's version if that is higher,
	 * and checks the RC4128Security settings.
	 */
	private Security security = null;
	private Form form = null;
	/**
	 * Passed to the writer's getPageObject to build the open action destination. The constructor
	 * starts it at 1.
	 */
	private int initialPage;
	/**
	 * author, creator, keywords, subject and title start as empty strings and are written only
	 * when non-empty. writeDocumentInfo calls length() on them, so they must not be set to null.
	 */
	private String author;
	/**
	 * Null means the info dictionary falls back to productBytes.
	 */
	private String producer;
	private String creator;
	private String keywords;
	private String subject;
	private String title;
	private String language;
	/**
	 * setCompressionLevel keeps this within 0 to 9; the constructor sets 6.
	 */
	private int compressionLevel;
	/**
	 * requireLicense ORs bits into this as features are used and written. No shown code clears
	 * them, and isUnlicensed checks them with LicenseValidator.
	 */
	private int licenseFlags;
	private PdfVersion pdfVersion;
	private PdfFormat pdfFormat;
	private DocumentJavaScriptList javaScripts;
	private com.dravomex.dynamicpdf.merger.DictionaryObject merger;
	private EmbeddedFileList embeddedFiles;
	/**
	 * pdfXVersion and the pdfXIntent and pdfXReference strings are alternative sources.
	 * setPdfXVersion clears the strings, and setPdfXOutput resets the version to NONE. Both
	 * getPdfXVersion and writeInfo prefer pdfXIntent when it is present.
	 */
	private PdfXVersion pdfXVersion;
	private Trapped trapped;
	private OutputIntentList outputIntents;
	private PdfString pdfXIntent;
	private PdfString pdfXReference;
	/**
	 * Set once at construction and used for both the creation date and the modification date
	 * entries.
	 */
	private Date creationDate;
	private ContentDictionary pageLabels;
	/**
	 * drawRootEntries calls writeEncryptionEntries only while this is true, and
	 * setInitialPageLayout turns it back on.
	 */
	private boolean sectionsEnabled;
	/**
	 * Maps a name to a SigningInfo. sign creates it with one entry, and a non-empty table sends
	 * every draw path through drawSigned.
	 */
	private Hashtable signatures;
	/**
	 * When non-null, drawing makes sure a StructureTreeRoot exists. draw(OutputStream) first
	 * clears it if the page list is dirty.
	 */
	private TagOptions tag;
	private int signatureIndex;
	/**
	 * compressStreams, encryptAll and interpolated are set by setTagged, setUserProperties and
	 * setMarkInfo. They decide which entries drawRootEntries puts in the flagsDictionaryKey
	 * dictionary.
	 */
	private boolean compressStreams;
	private boolean encryptAll;
	private boolean interpolated;
	private FormFlatteningOptions formFlattening;
	private boolean linearized;
	private DocumentOptimization optimization;
	private CustomPropertyList customProperties;
	private SectionList sections;
	private CertifyingPermission certifyingPermission;
	/**
	 * Created with license bit 3 the first time drawing finds tag set. getStructureTree and its
	 * aliases all return this same object, and drawRootEntries adds it to the writer's resources.
	 */
	private StructureTreeRoot tagContext;
	private XmpMetadata xmpMetadata;
	/**
	 * drawLeadingObjects sets this to the page count before the catalog is written.
	 */
	private int resourceIndex;

	static
	{
		// decode the packed string table; each chunk is prefixed by its length
		String[] local = new String[42];
		int idx = 0;

		// Each loop takes a chunk of step chars, runs it through toXoredChars and then decode with
		// that loop's key, and stores it in the next slot. The first chunk length is fixed, and
		// each later length is the char that follows the previous chunk.
		int n = ("").length();
		int i = -1;
		char step = 12;
		while (n > 0)
		{
			int start = i + 1;
			local[idx++] = decode(212, toXoredChars(("").substring(start, start + step)));
			i = start + step;
			if (i >= n)
			{
				break;
			}
			step = ("").charAt(i);
		}
		// The second table keeps filling local from where the first stopped, with key 231 and a
		// first chunk of two chars.
		n = ("").length();
		i = -1;
		step = 2;
		while (n > 0)
		{
			int start = i + 1;
			local[idx++] = decode(231, toXoredChars(("").substring(start, start + step)));
			i = start + step;
			if (i >= n)
			{
				break;
			}
			step = ("").charAt(i);
		}

		// Assigned before the properties lookup, because the lookup reads entries of strings.
		strings = local;
		try
		{
			Properties localProperties = null;
			// The resource is read only when its name slot is filled. It is opened through
			// cachedClass, which loads the class named by strings[20] once.
			if (strings[20] != null)
			{
				localProperties = new Properties();
				localProperties.load((cachedClass == null ? cachedClass = loadClass(strings[20]) : cachedClass).getResourceAsStream((strings[18])));
			}
			if (localProperties != null)
			{
				// Joins the trimmed name, a separator from strings[40] and the trimmed version. A
				// missing property makes getProperty return null and trim throw, and the catch
				// below turns that into a GeneratorException.
				productString = localProperties.getProperty(strings[41]).trim() + strings[40] + localProperties.getProperty(strings[31]).trim();

				// The version must split into at least three parts on strings[11]. Fewer parts
				// throw an index exception, and extra parts are ignored.
				String[] arrayOfString = localProperties.getProperty(strings[31]).trim().split(strings[11]);
				majorVersion = (byte) Integer.parseInt(arrayOfString[0]);
				minorVersion = (byte) Integer.parseInt(arrayOfString[1]);
				patchVersion = (byte) Integer.parseInt(arrayOfString[2]);
				buildNumber = Integer.parseInt(localProperties.getProperty(strings[25]));
			}
			// Only a positive build number is appended, so a zero or absent build leaves the
			// product string unchanged.
			if (buildNumber > 0)
			{
				productString = productString + strings[23] + buildNumber + "";
			}
			if (productString != null)
			{
				// The bytes use the encoding named in strings[29]. An unknown name throws
				// UnsupportedEncodingException, which is reported apart from other failures.
				productBytes = productString.getBytes(strings[29]);
				productChars = productString.toCharArray();
			}
		}
		catch (UnsupportedEncodingException localUnsupportedEncodingException)
		{
			throw new GeneratorException(strings[30] + localUnsupportedEncodingException);
		}
		catch (Exception localException)
		{
			throw new GeneratorException(strings[32] + localException);
		}
	}

	/**
	 * Sets the defaults the writers rely on: empty info strings, compression 6, no signing or
	 * tagging, and linearized output on. The PDF version and format are copied from the static
	 * defaults at this moment, so later setDefault calls leave existing documents unchanged.
	 */
	public Document()
	{
		this.initialPage = 1;

		this.author = "";

		this.producer = null;

		this.creator = "";

		this.keywords = "";

		this.subject = "";

		this.title = "";

		this.language = null;

		this.compressionLevel = 6;

		this.licenseFlags = 0;

		this.pdfVersion = defaultPdfVersion;
		this.pdfFormat = defaultPdfFormat;

		this.javaScripts = null;

		this.merger = null;

		this.embeddedFiles = null;

		this.pdfXVersion = PdfXVersion.NONE;
		this.trapped = Trapped.UNKNOWN;

		this.outputIntents = null;
		this.pdfXIntent = null;
		this.pdfXReference = null;

		this.creationDate = new Date();

		this.pageLabels = null;

		this.sectionsEnabled = true;

		this.signatures = null;

		this.tag = null;

		this.signatureIndex = 0;

		this.compressStreams = true;

		this.encryptAll = false;

		this.interpolated = false;

		this.formFlattening = null;

		this.linearized = true;

		this.optimization = null;

		this.customProperties = null;

		this.sections = new SectionList(this);
	}

	/**
	 * XORs each char in place with paramInt and with one of seven fixed masks, chosen by index
	 * modulo 7, and interns the result. XOR is its own inverse, so a second call with the same key
	 * restores the input.
	 */
	private static String decode(int paramInt, char[] paramArrayOfChar)
	{
		int j = paramArrayOfChar.length;
		for (int i = 0; j > i; i++)
		{
			char c = paramArrayOfChar[i];
			switch (i % 7)
			{
				case 0:
					c = (char) (c ^ 0x4E ^ paramInt);
					break;
				case 1:
					c = (char) (c ^ 0x43 ^ paramInt);
					break;
				case 2:
					c = (char) (c ^ 0x1B ^ paramInt);
					break;
				case 3:
					c = (char) (c ^ 0x1F ^ paramInt);
					break;
				case 4:
					c = (char) (c ^ 0x1C ^ paramInt);
					break;
				case 5:
					c = (char) (c ^ 0x10 ^ paramInt);
					break;
				default:
					c = (char) (c ^ 0xDE ^ paramInt);
			}
			paramArrayOfChar[i] = c;
		}
		return new String(paramArrayOfChar).intern();
	}

	/**
	 * paramBoolean1 skips the cache and expiry headers, paramString is the Content-Disposition
	 * file name, and paramBoolean2 picks attachment over inline. The whole PDF is built in memory
	 * first, so Content-Length can be set before any byte is sent. Unlike draw(OutputStream), it
	 * does not drop tagging for dirty pages, raise the version for security or check the
	 * RC4128Security settings.
	 */
	private void drawToWebInternal(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse, OutputStream paramOutputStream, boolean paramBoolean1, String paramString, boolean paramBoolean2)
	{
		// The structure tree is created, with license bit 3, only the first time tagging needs it.
		if (this.tag != null)
		{
			if (this.tagContext == null)
			{
				requireLicense(3);
				this.tagContext = new StructureTreeRoot();
			}
		}
		// All headers are set before the body is written, because a servlet response may be
		// committed once output starts.
		paramHttpServletResponse.setContentType("application/pdf");
		if (!paramBoolean1)
		{
			setHeader(paramHttpServletResponse, strings[13], strings[16]);

			// Expires lies 10000 ms, ten seconds, ahead of the server clock. It is formatted in
			// GMT with US English day and month names.
			Calendar localCalendar = Calendar.getInstance();
			Date localDate = localCalendar.getTime();
			localDate.setTime(localDate.getTime() + 10000L);
			// an HTTP-date (RFC 7231)
			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
			localSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			paramHttpServletResponse.setHeader("Expires", localSimpleDateFormat.format(localDate));

			// Plain and secure requests get different header pairs from strings, and setHeader
			// skips any pair with a null part.
			boolean bool = paramHttpServletRequest.isSecure();
			if (!bool)
			{
				setHeader(paramHttpServletResponse, strings[26], strings[1]);
				setHeader(paramHttpServletResponse, strings[13], strings[21]);
				setHeader(paramHttpServletResponse, strings[13], strings[7]);
			}
			else
			{
				setHeader(paramHttpServletResponse, strings[13], strings[10]);
				setHeader(paramHttpServletResponse, strings[26], strings[33]);
			}
		}
		if (paramBoolean2)
		{
			// A null file name leaves out the filename parameter; a given name is inserted without
			// quoting.
			paramHttpServletResponse.setHeader("Content-Disposition", "attachment" + (paramString != null ? "; filename=" + paramString : ""));
		}
		else
		{
			paramHttpServletResponse.setHeader("Content-Disposition", "inline" + (paramString != null ? "; filename=" + paramString : ""));
		}
		try
		{
			// drawSigned returns finished bytes with the byte range and the signature already
			// patched in, so their length is final here.
			if ((this.signatures != null) && (this.signatures.size() != 0))
			{
				byte[] arrayOfByte = drawSigned();
				paramHttpServletResponse.setContentLength(arrayOfByte.length);
				paramOutputStream.write(arrayOfByte);
				paramOutputStream.flush();
			}
			else
			{
				ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
				DocumentWriter localDocumentWriter = DocumentWriter.createWriter(localByteArrayOutputStream, this, this.pdfFormat);

				localDocumentWriter.draw();
				paramHttpServletResponse.setContentLength(localByteArrayOutputStream.size());
				localByteArrayOutputStream.writeTo(paramOutputStream);
				paramOutputStream.flush();
			}
		}
		catch (IOException localIOException2)
		{
			// An IOException keeps only its message. Other exceptions, checked or not, pass up
			// unchanged through rethrowUnchecked.
			throw new GeneratorException(localIOException2.getMessage());
		}
		catch (Exception localException)
		{
			throw rethrowUnchecked(localException);
		}
	}

	// Sets a header whose name and value are at hand; the hidden ones are left out
	private static void setHeader(HttpServletResponse paramHttpServletResponse, String paramString1, String paramString2)
	{
		if ((paramString1 != null) && (paramString2 != null))
		{
			paramHttpServletResponse.setHeader(paramString1, paramString2);
		}
	}

	/**
	 * Renders the whole document into memory with one resource entry reserved per signature. For
	 * each entry with a certificate, it writes the byte range, builds a SignatureBlock over every
	 * byte outside the contents placeholder, optionally adds a time stamp, and writes the hex
	 * signature into the placeholder. The array length never changes, so every patch must fit
	 * where it is written.
	 */
	private byte[] drawSigned()
		throws Exception
	{
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();

		DocumentWriter localDocumentWriter = DocumentWriter.createWriter(localByteArrayOutputStream, this, this.pdfFormat);
		localDocumentWriter.allocateResourceEntries(this.signatures.size());
		// Versions 1.3 and 1.4 are raised to 1.5 before drawing, and the change stays on the
		// document after this call; other versions are kept.
		if (this.pdfVersion.equals(PdfVersion.v1_3))
		{
			this.pdfVersion = PdfVersion.v1_5;
		}
		else if (this.pdfVersion.equals(PdfVersion.v1_4))
		{
			this.pdfVersion = PdfVersion.v1_5;
		}
		localDocumentWriter.draw();

		byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();

		// Entry m is paired with the next SigningInfo from the table, and next is called only for
		// entries with a certificate. sign allows one entry, so normally there is a single pass.
		int m = 0;
		Iterator localIterator = this.signatures.values().iterator();
		while (m < this.signatures.size())
		{
			int j;

			if (localDocumentWriter.getResourceEntries()[m].getCertificate() != null)
			{
				// fill in the byte range array: [0 start length rest]
				j = localDocumentWriter.getResourceEntries()[m].getByteRangeOffset();

				arrayOfByte[(j++)] = 91;

				arrayOfByte[(j++)] = 48;

				arrayOfByte[(j++)] = 32;

				// Worked example: contents at offset 1000 with length 200 in a 5000-byte file give
				// the numbers 1000, 1200 and 3800. The last is the count of bytes after the
				// placeholder.
				byte[] localObject1 = new Integer(localDocumentWriter.getResourceEntries()[m].getContentsOffset()).toString().getBytes();
				System.arraycopy(localObject1, 0, arrayOfByte, j, localObject1.length);
				j += localObject1.length;

				arrayOfByte[(j++)] = 32;

				localObject1 = new Integer(localDocumentWriter.getResourceEntries()[m].getContentsOffset() + localDocumentWriter.getResourceEntries()[m].getContentsLength()).toString().getBytes();
				System.arraycopy(localObject1, 0, arrayOfByte, j, localObject1.length);
				j += localObject1.length;

				arrayOfByte[(j++)] = 32;

				localObject1 = new Integer(arrayOfByte.length - (localDocumentWriter.getResourceEntries()[m].getContentsOffset() + localDocumentWriter.getResourceEntries()[m].getContentsLength())).toString().getBytes();
				System.arraycopy(localObject1, 0, arrayOfByte, j, localObject1.length);
				j += localObject1.length;

				arrayOfByte[(j++)] = 93;

				// the signed content is everything except the contents placeholder
				byte[] contentBytes = new byte[arrayOfByte.length - localDocumentWriter.getResourceEntries()[m].getContentsLength()];

				// Continuing the example, contentBytes holds 4800 bytes: bytes 0 to 999, then
				// bytes 1200 to 4999 placed from index 1000. The byte range is patched before this
				// copy, so the signed bytes include its final numbers.
				System.arraycopy(arrayOfByte, 0, contentBytes, 0, localDocumentWriter.getResourceEntries()[m].getContentsOffset());
				System.arraycopy(arrayOfByte, localDocumentWriter.getResourceEntries()[m].getContentsOffset() + localDocumentWriter.getResourceEntries()[m].getContentsLength(), contentBytes, localDocumentWriter.getResourceEntries()[m].getContentsOffset(), arrayOfByte.length - (localDocumentWriter.getResourceEntries()[m].getContentsOffset() + localDocumentWriter.getResourceEntries()[m].getContentsLength()));

				// The certificate used is the one sign recorded in SigningInfo, not the one
				// checked on the resource entry above.
				Certificate certificate = ((SigningInfo)localIterator.next()).getCertificate();

				SignatureBlock localSignatureBlock = new SignatureBlock(certificate, contentBytes);

				byte[] arrayOfByte1 = localSignatureBlock.serialize();

				// Time stamping runs only when the entry has a server with a non-empty URL.
				if ((localDocumentWriter.getResourceEntries()[m].getTimestampServer() != null) && (!localDocumentWriter.getResourceEntries()[m].getTimestampServer().getUrl().equals("")))
				{
					byte[] arrayOfByte2 = localSignatureBlock.getSignature();
					byte[] arrayOfByte3 = null;
					try
					{
						// If SHA-256 is unavailable, the digest stays null and the signature is
						// written without a time stamp, with no error raised.
						MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
						messageDigest.update(arrayOfByte2);
						arrayOfByte3 = messageDigest.digest();
					}
					catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
					{
					}
					if (arrayOfByte3 != null)
					{
						TimestampClient timestampClient = new TimestampClient();

						// the imprint of the signature value, SHA-256 (RFC 5754), in a time stamp token attribute (RFC 3161, appendix A)
						byte[] timestampToken = timestampClient.requestTimestamp(arrayOfByte3, "2.16.840.1.101.3.4.2.1", localDocumentWriter.getResourceEntries()[m].getTimestampServer());

						SignatureAttribute attribute = new SignatureAttribute("1.2.840.113549.1.9.16.2.14", timestampToken);

						// The token is added to the block and the block is serialized again, so
						// the larger result replaces the first serialization.
						localSignatureBlock.update(attribute.serialize());

						arrayOfByte1 = localSignatureBlock.serialize();
					}
				}
				// write the hex signature into the placeholder, padded with zeros
				int pos = localDocumentWriter.getResourceEntries()[m].getContentsOffset();
				arrayOfByte[(pos++)] = 60;

				byte[] hex = SignatureDictionary.toHex(arrayOfByte1);
				System.arraycopy(hex, 0, arrayOfByte, pos, hex.length);
				pos += hex.length;

				// Padding fills the placeholder exactly. With offset 1000, length 200 and 150 hex
				// bytes, pos is 1151 after the hex, padding is 48 and the closing byte lands at
				// 1199. The hex must be at most length minus two bytes; if it is longer, padding
				// is negative, the loop does nothing and bytes after the placeholder are
				// overwritten.
				int padding = localDocumentWriter.getResourceEntries()[m].getContentsOffset() + localDocumentWriter.getResourceEntries()[m].getContentsLength() - pos - 1;
				for (int k = 0; k < padding; k++)
				{
					arrayOfByte[(pos++)] = 48;
				}
				arrayOfByte[(pos++)] = 62;
			}
			m++;
		}
		return arrayOfByte;
	}

	public static boolean addLicense(String paramString)
		throws Exception
	{
		return LicenseValidator.addLicense(paramString);
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError with the original as its cause. Being
	 * an Error, it passes the Exception catch blocks of the static initializer and fails class
	 * loading directly.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}

	/**
	 * Writes pageLayoutKey followed by one of six layout names for layout values 0 to 5; any other
	 * value writes nothing. drawRootEntries calls this only while sectionsEnabled is true.
	 */
	private void writeEncryptionEntries(DocumentWriter paramDocumentWriter)
	{
		switch (this.initialPageLayout.getValue())
		{
			case 0:
				paramDocumentWriter.writeName(pageLayoutKey);

				paramDocumentWriter.writeName(pageLayoutName0);
				break;
			case 1:
				paramDocumentWriter.writeName(pageLayoutKey);

				paramDocumentWriter.writeName(pageLayoutName1);
				break;
			case 2:
				paramDocumentWriter.writeName(pageLayoutKey);

				paramDocumentWriter.writeName(pageLayoutName2);
				break;
			case 3:
				paramDocumentWriter.writeName(pageLayoutKey);

				paramDocumentWriter.writeName(pageLayoutName3);
				break;
			case 4:
				paramDocumentWriter.writeName(pageLayoutKey);

				paramDocumentWriter.writeName(pageLayoutName4);
				break;
			case 5:
				paramDocumentWriter.writeName(pageLayoutKey);

				paramDocumentWriter.writeName(pageLayoutName5);
		}
	}

	/**
	 * A one-char chunk has its char XORed with 0xDE before decode. Longer chunks come back
	 * unchanged, as the copy that toCharArray makes.
	 */
	private static char[] toXoredChars(String paramString)
	{
		char[] arrayOfChar = paramString.toCharArray();
		if (arrayOfChar.length < 2)
		{
			arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0xDE);
		}
		return arrayOfChar;
	}

	/**
	 * Value 0 writes the pageModeName2 mode only when the outline list has entries. Values 1 to 6
	 * always write pageModeKey and one name, and other values write nothing.
	 */
	private void writePageModeEntries(DocumentWriter paramDocumentWriter)
	{
		switch (this.initialPageMode.getValue())
		{
			case 0:
				if (this.outlines.size() > 0)
				{
					paramDocumentWriter.writeName(pageModeKey);

					paramDocumentWriter.writeName(pageModeName2);
				}
				break;
			case 1:
				paramDocumentWriter.writeName(pageModeKey);

				paramDocumentWriter.writeName(pageModeName1);
				break;
			case 2:
				paramDocumentWriter.writeName(pageModeKey);

				paramDocumentWriter.writeName(pageModeName2);
				break;
			case 3:
				paramDocumentWriter.writeName(pageModeKey);

				paramDocumentWriter.writeName(pageModeName3);
				break;
			case 4:
				paramDocumentWriter.writeName(pageModeKey);

				paramDocumentWriter.writeName(pageModeName4);
				break;
			case 5:
				paramDocumentWriter.writeName(pageModeKey);

				paramDocumentWriter.writeName(pageModeName5);
				break;
			case 6:
				paramDocumentWriter.writeName(pageModeKey);

				paramDocumentWriter.writeName(pageModeName6);
		}
	}

	public static PdfFormat getDefaultPdfFormat()
	{
		return defaultPdfFormat;
	}

	public static PdfVersion getDefaultPdfVersion()
	{
		return defaultPdfVersion;
	}

	public static int getProductBuildNumber()
	{
		return buildNumber;
	}

	/**
	 * Joins the three parts with no separator. 3, 12 and 0 give "3120", which 31, 2 and 0 would
	 * also give.
	 */
	public static String getProductVersion()
	{
		return majorVersion + "" + minorVersion + "" + patchVersion;
	}

	public static byte getProductMajor()
	{
		return majorVersion;
	}

	public static byte getProductMinor()
	{
		return minorVersion;
	}

	public static byte getProductPatch()
	{
		return patchVersion;
	}

	public static int getBuildNumber()
	{
		return buildNumber;
	}

	public static char[] getProductChars()
	{
		return productChars;
	}

	/**
	 * Only documents constructed afterwards see the new default, since the constructor copies it.
	 */
	public static void setDefaultPdfFormat(PdfFormat paramPdfFormat)
	{
		defaultPdfFormat = paramPdfFormat;
	}

	public static void setDefaultPdfVersion(PdfVersion paramPdfVersion)
	{
		defaultPdfVersion = paramPdfVersion;
	}

	/**
	 * Splits on literal dots and walks or creates one field level per part; "a.b" returns the
	 * children of b under a, creating both if missing. split drops trailing empty parts, so "a.b."
	 * acts like "a.b", while "a..b" creates a field with an empty name. Null or empty text returns
	 * the root list, and the form is created without a license bit.
	 */
	public FormFieldList getFormFields(String paramString)
	{
		if ((paramString != null) && (paramString.length() != 0))
		{
			String[] arrayOfString = paramString.split("\\.");

			return getOrCreateFormFields(arrayOfString, arrayOfString.length);
		}
		return getRootFields();
	}

	/**
	 * Walks the first paramInt names from the root list, adding a FormField for each name not
	 * found and descending into its children. paramInt 0 returns the root list, and a count larger
	 * than the array throws an index exception.
	 */
	public FormFieldList getOrCreateFormFields(String[] paramArrayOfString, int paramInt)
	{
		FormFieldList fl = getRootFields();
		
		int j = 0;
		while (j < paramInt)
		{
			FormField grabbed = fl.getFormField(paramArrayOfString[j]);
			if (grabbed == null)
			{
				grabbed = new FormField(paramArrayOfString[j]);
				fl.add(grabbed);
			}
			fl = grabbed.getChildFields();
			j++;
		}
		return fl;
	}

	public void setSignatureIndex(int paramInt)
	{
		this.signatureIndex = paramInt;
	}

	public void setTagContext(StructureTreeRoot paramStructureTreeRoot)
	{
		this.tagContext = paramStructureTreeRoot;
	}

	/**
	 * Records the license bits the used features need, then writes the info dictionary as one
	 * object. It holds the non-empty text fields, the producer, the creation date, the custom
	 * properties and the entries from writeInfo.
	 */
	public void writeDocumentInfo(DocumentWriter paramDocumentWriter)
	{
		// Outlines need license bit 1 only when the list is non-empty and hasChildren is true.
		if ((this.outlines.size() > 0) && (this.outlines.hasChildren()))
		{
			requireLicense(1);
		}
		if (this.javaScripts != null)
		{
			// The JavaScript, embedded file and output intent lists each supply the bits to add
			// through their own getters.
			requireLicense(this.javaScripts.getState());
		}
		if ((this.form != null) && (this.form.getFields().size() > 0))
		{
			if (this.form.isXfaOverridden())
			{
				requireLicense(13);
			}
		}
		if (this.xmpMetadata != null)
		{
			requireLicense(3);
		}
		if (this.embeddedFiles != null)
		{
			requireLicense(this.embeddedFiles.getModified());
		}
		if (this.outputIntents != null)
		{
			requireLicense(this.outputIntents.getConformanceLevel());
		}
		paramDocumentWriter.writeBeginObject();

		paramDocumentWriter.writeDictionaryOpen();
		if (this.author.length() > 0)
		{
			paramDocumentWriter.writeName(authorKey);

			paramDocumentWriter.writeText(this.author);
		}
		if (this.creator.length() > 0)
		{
			paramDocumentWriter.writeName(creatorKey);

			paramDocumentWriter.writeText(this.creator);
		}
		if (this.keywords.length() > 0)
		{
			paramDocumentWriter.writeName(keywordsKey);

			paramDocumentWriter.writeText(this.keywords);
		}
		if (this.subject.length() > 0)
		{
			paramDocumentWriter.writeName(subjectKey);

			paramDocumentWriter.writeText(this.subject);
		}
		if (this.title.length() > 0)
		{
			paramDocumentWriter.writeName(titleKey);

			paramDocumentWriter.writeText(this.title);
		}
		// An explicit producer wins; otherwise productBytes is written, and with neither no
		// producer entry appears.
		if (this.producer != null)
		{
			paramDocumentWriter.writeName(producerKey);
			paramDocumentWriter.writeText(this.producer);
		}
		else if (productBytes != null)
		{
			paramDocumentWriter.writeName(producerKey);
			paramDocumentWriter.writeText(productBytes);
		}
		paramDocumentWriter.writeName(creationDateKey);

		// Uses the default time zone. Z gives a sign and four digits, '' adds a trailing quote,
		// and the insert puts a quote three characters from the end, so an offset of +0530 becomes
		// +05'30'.
		StringBuffer localSimpleDateFormat = new StringBuffer("D:");
		SimpleDateFormat localDate = new SimpleDateFormat("yyyyMMddHHmmssZ''");

		localSimpleDateFormat.append(localDate.format(this.creationDate)).insert(localSimpleDateFormat.length() - 3, '\'');
		paramDocumentWriter.writeText(localSimpleDateFormat.toString());
		// Custom properties add license bit 1. They are written as name and text pairs in HashMap
		// iteration order, which is not fixed.
		if (this.customProperties != null)
		{
			requireLicense(1);
			HashMap localObject = this.customProperties.getProperties();
			Iterator localIterator = localObject.keySet().iterator();
			while (localIterator.hasNext())
			{
				String key = (String)localIterator.next();
				String value = (String)localObject.get(key);
				paramDocumentWriter.writeName(key);
				paramDocumentWriter.writeText(value);
			}
		}
		try
		{
			// Checked exceptions from writeInfo pass up unchanged through rethrowUnchecked, and
			// the dictionary is then left unclosed.
			writeInfo(paramDocumentWriter);
		}
		catch (Exception localException)
		{
			throw rethrowUnchecked(localException);
		}

		paramDocumentWriter.writeDictionaryClose();
		paramDocumentWriter.writeEndObject();
	}

	/**
	 * The intent and reference strings replace pdfXVersion, which is reset to NONE. The output
	 * intents are rebuilt from the array through the resolver, or cleared when it is null;
	 * clearing them also turns off the trapped and PDF/X entries in writeInfo.
	 */
	public void setPdfXOutput(ObjectResolver paramObjectResolver, PdfString paramPdfString1, PdfString paramPdfString2, PdfArray paramPdfArray)
		throws Exception
	{
		this.pdfXVersion = PdfXVersion.NONE;
		this.pdfXIntent = paramPdfString1;
		this.pdfXReference = paramPdfString2;

		this.outputIntents = null;
		if (paramPdfArray != null)
		{
			this.outputIntents = new OutputIntentList(paramObjectResolver, paramPdfArray);
		}
	}

	public void setMerger(DictionaryObject paramDictionary)
	{
		this.merger = paramDictionary;
	}

	public void setLinearized(boolean paramBoolean)
	{
		this.linearized = paramBoolean;
	}

	public Date getCreationDate()
	{
		return this.creationDate;
	}

	/**
	 * Writes the catalog as one object: the catalogTypeKey entry first, then everything from
	 * drawRootEntries, inside one dictionary.
	 */
	public void writeCatalogBody(DocumentWriter paramDocumentWriter)
	{
		paramDocumentWriter.writeBeginObject();
		paramDocumentWriter.writeDictionaryOpen();
		paramDocumentWriter.writeName(catalogTypeKey);

		paramDocumentWriter.writeName(catalogTypeName);

		drawRootEntries(paramDocumentWriter);

		paramDocumentWriter.writeDictionaryClose();
		paramDocumentWriter.writeEndObject();
	}

	/**
	 * Sets compressStreams, which decides whether drawRootEntries writes compressStreamsKey as
	 * true.
	 */
	public void setTagged(boolean paramBoolean)
	{
		this.compressStreams = paramBoolean;
	}

	public int getCompressionLevelValue()
	{
		return this.licenseFlags;
	}

	/**
	 * Sets encryptAll, which adds encryptAllKey as true to the flagsDictionaryKey dictionary.
	 */
	public void setUserProperties(boolean paramBoolean)
	{
		this.encryptAll = paramBoolean;
	}

	/**
	 * Signs first and stores the permission only if sign succeeds, so a document already signed
	 * keeps its old permission. drawRootEntries writes a permissions dictionary only for a
	 * non-zero value.
	 */
	public void certify(String paramString, Certificate paramCertificate, CertifyingPermission paramCertifyingPermission)
		throws Exception
	{
		sign(paramString, paramCertificate);
		this.certifyingPermission = paramCertifyingPermission;
	}

	public void certify(String paramString, Certificate paramCertificate, TimestampServer paramTimestampServer, CertifyingPermission paramCertifyingPermission)
		throws Exception
	{
		sign(paramString, paramCertificate, paramTimestampServer);
		this.certifyingPermission = paramCertifyingPermission;
	}

	public void certify(String paramString, Certificate paramCertificate, boolean paramBoolean, CertifyingPermission paramCertifyingPermission)
		throws Exception
	{
		sign(paramString, paramCertificate, paramBoolean);
		this.certifyingPermission = paramCertifyingPermission;
	}

	/**
	 * Creates the form without touching the license bits, unlike getForm.
	 */
	public Form getOrCreateForm()
	{
		if (this.form == null)
		{
			this.form = new Form();
		}
		return this.form;
	}

	/**
	 * Sets interpolated, which alone is enough for drawRootEntries to consider the
	 * flagsDictionaryKey dictionary.
	 */
	public void setMarkInfo(boolean paramBoolean)
	{
		this.interpolated = paramBoolean;
	}

	/**
	 * Prepares state, then writes: a dirty page list drops tagging, tagging gets a structure tree,
	 * and the version is raised for security. RC4128Security is refused unless compatibility is
	 * forced or form filling is allowed. Signed documents are buffered and written in one piece,
	 * and the rest streams straight to the output.
	 */
	public void draw(OutputStream paramOutputStream)
		throws Exception
	{
		if (this.pages.isDirty())
		{
			// Tagging is dropped before the structure tree check, so no tree is created here for a
			// dirty page list.
			this.tag = null;
		}
		if (this.tag != null)
		{
			if (this.tagContext == null)
			{
				requireLicense(3);
				this.tagContext = new StructureTreeRoot();
			}
		}
		Security localSecurity = getSecurity();
		// A document whose version value is below its security's takes the security's version; a
		// higher document version is kept.
		if ((localSecurity != null) && (getPdfVersion().getValue() < getSecurity().getPdfVersion().getValue()))
		{
			setPdfVersion(getSecurity().getPdfVersion());
		}
		// This check runs after the version change, so a refused document may already carry the
		// raised version.
		if (((this.security instanceof RC4128Security)) && (!getSecurity().getForceCompat()) && (!getSecurity().getAllowFillInForms()))
		{
			throw new GeneratorException(strings[37]);
		}
		try
		{
			if ((this.signatures != null) && (this.signatures.size() != 0))
			{
				paramOutputStream.write(drawSigned());
			}
			else
			{
				DocumentWriter localDocumentWriter = DocumentWriter.createWriter(paramOutputStream, this, this.pdfFormat);
				localDocumentWriter.draw();
				paramOutputStream.flush();
			}
		}
		catch (IOException localIOException)
		{
			throw new GeneratorException(localIOException.getMessage());
		}
	}

	/**
	 * If drawing fails, the stream is closed and the partial file deleted before a
	 * GeneratorException with only the message is thrown. A failure to open the file is reported
	 * the same way, without a delete.
	 */
	public void draw(String paramString)
	{
		try
		{
			FileOutputStream localFileOutputStream = new FileOutputStream(paramString);
			try
			{
				draw(localFileOutputStream);
				localFileOutputStream.close();
			}
			catch (Exception localException)
			{
				localFileOutputStream.close();
				new File(paramString).delete();
				throw new GeneratorException(localException.getMessage());
			}
		}
		catch (IOException localIOException)
		{
			throw new GeneratorException(localIOException.getMessage());
		}
	}

	/**
	 * Collects the output in memory and returns it. Closing a ByteArrayOutputStream has no effect,
	 * so the catch serves only the declared exception.
	 */
	public byte[] draw()
		throws Exception
	{
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		draw(localByteArrayOutputStream);
		byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
		try
		{
			localByteArrayOutputStream.close();
		}
		catch (IOException localIOException)
		{
			throw new GeneratorException(strings[27] + localIOException);
		}
		return arrayOfByte;
	}

	/**
	 * Writes the catalog entries in a fixed order: pages, outlines, metadata, layout, page mode,
	 * viewer preferences, sections, names, form, permissions, open action, output intents,
	 * language, page labels, the flags dictionary and the structure tree.
	 */
	protected void drawRootEntries(DocumentWriter paramDocumentWriter)
	{
		paramDocumentWriter.writeName(pagesKey);

		// The pages entry refers to the object number the writer reports as its position.
		paramDocumentWriter.writeReference(paramDocumentWriter.getPosition());
		if (this.outlines.size() > 0)
		{
			paramDocumentWriter.writeName(outlinesKey);

			// The outline dictionary is built with the current object number and added uniquely to
			// the resources. Its number passes through the writer's stream length slot before it
			// is referenced.
			OutlineDictionary localOutlineDictionary = new OutlineDictionary(this.outlines, paramDocumentWriter.getResources().getCurrentObjectNumber());

			paramDocumentWriter.setStreamLength(paramDocumentWriter.getResources().addUnique(localOutlineDictionary));
			paramDocumentWriter.writeReference(paramDocumentWriter.getStreamLength());
		}
		writeMetadata(paramDocumentWriter);
		if (this.sectionsEnabled)
		{
			writeEncryptionEntries(paramDocumentWriter);
		}
		writePageModeEntries(paramDocumentWriter);

		this.viewerPreferences.draw(paramDocumentWriter);

		this.sections.draw(paramDocumentWriter);

		try
		{
			writeEmbeddedFiles(paramDocumentWriter);
		}
		catch (Exception localException)
		{
			throw rethrowUnchecked(localException);
		}
		// The form entry appears when the form has fields or XFA data, and fireFormFieldsAdded
		// runs first in either branch. An empty form without XFA data writes nothing.
		if ((this.form != null) && (this.form.getFields().size() > 0))
		{
			this.form.fireFormFieldsAdded();

			paramDocumentWriter.writeName(formKey);
			paramDocumentWriter.writeReference(this.form);
		}
		else if ((this.form != null) && (this.form.hasXfaData()))
		{
			this.form.fireFormFieldsAdded();

			paramDocumentWriter.writeName(formKey);
			paramDocumentWriter.writeReference(this.form);
		}
		// Scans the writer's resources for the first SignatureFormField whose signature name was
		// passed to sign. It writes a permissions dictionary referring to that field's signature
		// dictionary, and only for that first match.
		if ((this.certifyingPermission != null) && (this.certifyingPermission.getValue() != 0))
		{
			ArrayList list = paramDocumentWriter.getResources().getResources();
			int j = 0;
			while (j < list.size())
			{
				if ((list.get(j) instanceof SignatureFormField))
				{
					SignatureFormField field = (SignatureFormField)list.get(j);
					if ((getSignatures() != null) && (getSignatures().containsKey(field.getSignature().getName())))
					{
						paramDocumentWriter.writeName(permissionsKey);
						paramDocumentWriter.writeDictionaryOpen();

						paramDocumentWriter.writeName(certificationKey);
						paramDocumentWriter.writeReference(field.getSignatureDictionary());
						paramDocumentWriter.writeDictionaryClose();
						break;
					}
				}
				j++;
			}
		}
		// Every zoom except NONE writes the open action key, and writePageZoom supplies its value.
		if (this.initialPageZoom != PageZoom.NONE)
		{
			paramDocumentWriter.writeName(openActionKey);

			writePageZoom(paramDocumentWriter);
		}
		if (this.outputIntents != null)
		{
			this.outputIntents.writeIntents(paramDocumentWriter);
		}
		// A null or empty language writes no entry.
		if ((this.language != null) && (!this.language.equals("")))
		{
			paramDocumentWriter.writeName(languageKey);

			paramDocumentWriter.writeText(this.language);
		}
		if (this.pageLabels != null)
		{
			this.pageLabels.writeTo(paramDocumentWriter);
		}
		// The flagsDictionaryKey dictionary needs a reason to exist (tag, tagContext or
		// interpolated) and at least one true entry, so it is never written empty.
		if ((getTag() != null) || (this.tagContext != null) || (isInterpolated()))
		{
			if ((this.compressStreams) || ((this.tagContext != null) && (this.tagContext.isStructured())) || (this.encryptAll))
			{
				paramDocumentWriter.writeName(flagsDictionaryKey);

				paramDocumentWriter.writeDictionaryOpen();
				if (this.compressStreams)
				{
					paramDocumentWriter.writeName(compressStreamsKey);
					paramDocumentWriter.writeBoolean(true);
				}
				if ((this.tagContext != null) && (this.tagContext.isStructured()))
				{
					paramDocumentWriter.writeName(structuredKey);
					paramDocumentWriter.writeBoolean(true);
				}
				if (this.encryptAll)
				{
					paramDocumentWriter.writeName(encryptAllKey);
					paramDocumentWriter.writeBoolean(true);
				}
				paramDocumentWriter.writeDictionaryClose();
			}
		}
		if (this.tagContext != null)
		{
			paramDocumentWriter.writeName(tagContextKey);
			// The structure tree is added to the resources here and referenced by the number that
			// add returns.
			paramDocumentWriter.writeReference(paramDocumentWriter.getResources().add(this.tagContext));
		}
	}

	/**
	 * Uses the file name from strings[12], inline display and full cache headers.
	 */
	public void drawToWeb(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse, OutputStream paramOutputStream)
	{
		drawToWebInternal(paramHttpServletRequest, paramHttpServletResponse, paramOutputStream, false, strings[12], false);
	}

	public void drawToWeb(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse, OutputStream paramOutputStream, String paramString)
	{
		drawToWebInternal(paramHttpServletRequest, paramHttpServletResponse, paramOutputStream, false, paramString, false);
	}

	public void drawToWeb(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse, OutputStream paramOutputStream, String paramString, boolean paramBoolean)
	{
		drawToWebInternal(paramHttpServletRequest, paramHttpServletResponse, paramOutputStream, false, paramString, paramBoolean);
	}

	/**
	 * paramBoolean true leaves out the cache and expiry headers.
	 */
	public void drawToWeb(HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse, OutputStream paramOutputStream, boolean paramBoolean)
	{
		drawToWebInternal(paramHttpServletRequest, paramHttpServletResponse, paramOutputStream, paramBoolean, strings[12], false);
	}

	/**
	 * Copies the custom property list, null included, into the XMP metadata before referencing it,
	 * so both carry the same properties.
	 */
	protected void writeMetadata(DocumentWriter paramDocumentWriter)
	{
		if (this.xmpMetadata != null)
		{
			this.xmpMetadata.setCustomProperties(this.customProperties);
			paramDocumentWriter.writeName(text_Metadata);

			paramDocumentWriter.writeReference(this.xmpMetadata);
		}
	}

	public void setSectionsEnabled(boolean paramBoolean)
	{
		this.sectionsEnabled = paramBoolean;
	}

	/**
	 * Asks LicenseValidator whether the features recorded in licenseFlags are covered, and negates
	 * the answer.
	 */
	public boolean isUnlicensed()
	{
		try
		{
			return !LicenseValidator.isProductLicensed(this.licenseFlags);
		}
		catch (Exception localException)
		{
			throw rethrowUnchecked(localException);
		}
	}

	int getLicenseMask()
	{
		return licenseMask;
	}

	/**
	 * Writes a names entry when any of the JavaScript list, the merger dictionary or the embedded
	 * file list is set. getJavaScripts and getEmbeddedFiles create their lists on first call, so
	 * calling either getter is enough to make this entry appear.
	 */
	void writeEmbeddedFiles(DocumentWriter paramDocumentWriter)
		throws Exception
	{
		if ((this.javaScripts != null) || (this.merger != null) || (this.embeddedFiles != null))
		{
			paramDocumentWriter.writeName(namesKey);

			NameTreeRoot localNameTreeRoot = new NameTreeRoot(this.javaScripts, this.merger, this.embeddedFiles);
			paramDocumentWriter.writeReferenceUnique(localNameTreeRoot);
		}
	}

	public int getLicenseFlags()
	{
		return this.licenseFlags;
	}

	/**
	 * Builds an array with the initial page's reference, a fit name and the nulls that name takes.
	 * Value 0 takes xyzName with three nulls, values 2 and 3 take one null, and values 1 and 4
	 * take none.
	 */
	protected void writePageZoom(DocumentWriter paramDocumentWriter)
	{
		switch (this.initialPageZoom.getValue())
		{
			case 0:
				paramDocumentWriter.writeArrayOpen();
				paramDocumentWriter.writeReference(paramDocumentWriter.getPageObject(this.initialPage));

				paramDocumentWriter.writeName(xyzName);

				paramDocumentWriter.writeNull();

				paramDocumentWriter.writeNull();

				paramDocumentWriter.writeNull();

				paramDocumentWriter.writeArrayClose();
				break;
			case 1:
				paramDocumentWriter.writeArrayOpen();
				paramDocumentWriter.writeReference(paramDocumentWriter.getPageObject(this.initialPage));

				paramDocumentWriter.writeName(zoomName1);

				paramDocumentWriter.writeArrayClose();
				break;
			case 2:
				paramDocumentWriter.writeArrayOpen();
				paramDocumentWriter.writeReference(paramDocumentWriter.getPageObject(this.initialPage));

				paramDocumentWriter.writeName(zoomName2);
				paramDocumentWriter.writeNull();

				paramDocumentWriter.writeArrayClose();
				break;
			case 3:
				paramDocumentWriter.writeArrayOpen();
				paramDocumentWriter.writeReference(paramDocumentWriter.getPageObject(this.initialPage));

				paramDocumentWriter.writeName(zoomName3);
				paramDocumentWriter.writeNull();

				paramDocumentWriter.writeArrayClose();
				break;
			case 4:
				paramDocumentWriter.writeArrayOpen();
				paramDocumentWriter.writeReference(paramDocumentWriter.getPageObject(this.initialPage));

				paramDocumentWriter.writeName(zoomName4);

				paramDocumentWriter.writeArrayClose();
		}
	}

	public String getAuthor()
	{
		return this.author;
	}

	public int getCompressionLevel()
	{
		return this.compressionLevel;
	}

	public String getCreator()
	{
		return this.creator;
	}

	/**
	 * Created on first call. Once it exists, writeDocumentInfo adds license bit 1 and writes its
	 * entries, even when it is empty.
	 */
	public CustomPropertyList getCustomProperties()
		throws Exception
	{
		if (this.customProperties == null)
		{
			this.customProperties = new CustomPropertyList();
		}
		return this.customProperties;
	}

	public EmbeddedFileList getEmbeddedFiles()
		throws Exception
	{
		if (this.embeddedFiles == null)
		{
			this.embeddedFiles = new EmbeddedFileList();
		}
		return this.embeddedFiles;
	}

	/**
	 * Only the call that creates the form adds license bit 1; later calls, and forms created
	 * through other getters, add nothing.
	 */
	public Form getForm()
	{
		if (this.form == null)
		{
			this.form = new Form();
			requireLicense(1);
		}
		return this.form;
	}

	public FormFlatteningOptions getFormFlattening()
	{
		return this.formFlattening;
	}

	public int getInitialPage()
	{
		return this.initialPage;
	}

	public PageLayout getInitialPageLayout()
	{
		return this.initialPageLayout;
	}

	public PageMode getInitialPageMode()
	{
		return this.initialPageMode;
	}

	public PageZoom getInitialPageZoom()
	{
		return this.initialPageZoom;
	}

	public DocumentJavaScriptList getJavaScripts()
		throws Exception
	{
		if (this.javaScripts == null)
		{
			this.javaScripts = new DocumentJavaScriptList();
		}
		return this.javaScripts;
	}

	public String getKeywords()
	{
		return this.keywords;
	}

	public String getLanguage()
	{
		return this.language;
	}

	public DocumentOptimization getOptimization()
	{
		return this.optimization;
	}

	public OutlineList getOutlines()
	{
		return this.outlines;
	}

	/**
	 * Creating the list here also turns on the trapped and PDF/X entries in writeInfo, and adds
	 * its conformance bits in writeDocumentInfo.
	 */
	public OutputIntentList getOutputIntents()
		throws Exception
	{
		if (this.outputIntents == null)
		{
			this.outputIntents = new OutputIntentList();
		}
		return this.outputIntents;
	}

	public PageList getPages()
	{
		return this.pages;
	}

	public PdfFormat getPdfFormat()
	{
		return this.pdfFormat;
	}

	public PdfVersion getPdfVersion()
	{
		return this.pdfVersion;
	}

	/**
	 * Without an intent string, the stored version is returned. Otherwise the version is found by
	 * comparing the intent with the known texts, and for the text in strings[5] the reference
	 * string picks one of three results; unmatched text gives NONE. The byte texts become Strings
	 * in the platform default charset.
	 */
	public PdfXVersion getPdfXVersion()
		throws Exception
	{
		if (this.pdfXIntent == null)
		{
			return this.pdfXVersion;
		}
		String str = this.pdfXIntent.getString();
		if (str.equals(new String(pdfXVersionText6)))
		{
			return PdfXVersion.PDF_X_3_2003;
		}
		if (str.equals(new String(pdfXVersionText5)))
		{
			return PdfXVersion.PDF_X_3_2002;
		}
		if (str.equals(new String(pdfXVersionText4)))
		{
			return PdfXVersion.PDF_X_2_2003;
		}
		if (str.equals(strings[5]))
		{
			if (this.pdfXReference != null)
			{
				if (this.pdfXReference.getString().equals(strings[2]))
				{
					return PdfXVersion.PDF_X_1a_2001;
				}
				if (this.pdfXReference.getString().equals(strings[9]))
				{
					return PdfXVersion.PDF_X_1a_2003;
				}
				return PdfXVersion.PDF_X_1_2001;
			}
			return PdfXVersion.PDF_X_1_2001;
		}
		if (str.equals(new String(pdfXReferenceText2)))
		{
			return PdfXVersion.PDF_X_1a_2001;
		}
		if (str.equals(new String(pdfXVersionText3)))
		{
			return PdfXVersion.PDF_X_1a_2003;
		}
		if (str.equals(new String(pdfXVersionText0)))
		{
			return PdfXVersion.PDF_X_1_1999;
		}
		return PdfXVersion.NONE;
	}

	public String getProducer()
	{
		if (this.producer == null)
		{
			// the product's name is not at hand: it stays empty
			return productString == null ? "" : productString;
		}
		return this.producer;
	}

	public SectionList getSections()
	{
		return this.sections;
	}

	public Security getSecurity()
	{
		return this.security;
	}

	public Template getStampTemplate()
	{
		return this.stampTemplate;
	}

	public String getSubject()
	{
		return this.subject;
	}

	public TagOptions getTag()
	{
		return this.tag;
	}

	public Template getTemplate()
	{
		return this.template;
	}

	public String getTitle()
	{
		return this.title;
	}

	public Trapped getTrapped()
	{
		return this.trapped;
	}

	public ViewerPreferences getViewerPreferences()
	{
		return this.viewerPreferences;
	}

	public XmpMetadata getXmpMetadata()
	{
		return this.xmpMetadata;
	}

	/**
	 * Writes the modification date from creationDate in the same form as the creation date, then
	 * returns unless output intents exist. With them, it writes the trapped entry unless it is
	 * UNKNOWN, then either the stored intent and optional reference strings or the texts for
	 * pdfXVersion; a value outside the cases writes nothing.
	 */
	void writeInfo(DocumentWriter paramDocumentWriter)
		throws Exception
	{
		paramDocumentWriter.writeName(modificationDateKey);

		StringBuffer localStringBuffer = new StringBuffer("D:");
		SimpleDateFormat localDate = new SimpleDateFormat("yyyyMMddHHmmssZ''");

		localStringBuffer.append(localDate.format(this.creationDate)).insert(localStringBuffer.length() - 3, '\'');
		paramDocumentWriter.writeText(localStringBuffer.toString());
		if (this.outputIntents == null)
		{
			return;
		}
		if (this.trapped != Trapped.UNKNOWN)
		{
			paramDocumentWriter.writeName(trappedKey);
			if (this.trapped == Trapped.TRUE)
			{
				paramDocumentWriter.writeName(trappedTrueName);
			}
			else
			{
				paramDocumentWriter.writeName(trappedFalseName);
			}
		}
		if (this.pdfXIntent != null)
		{
			paramDocumentWriter.writeName(pdfXVersionKey);
			this.pdfXIntent.draw(paramDocumentWriter);
			if (this.pdfXReference == null)
			{
				return;
			}
			paramDocumentWriter.writeName(pdfXReferenceKey);
			this.pdfXReference.draw(paramDocumentWriter);
			return;
		}
		switch (this.pdfXVersion.getValue())
		{
			case 0:
				paramDocumentWriter.writeName(pdfXVersionKey);
				paramDocumentWriter.writeText(pdfXVersionText0);
				return;
			case 1:
				paramDocumentWriter.writeName(pdfXVersionKey);
				paramDocumentWriter.writeText(pdfXVersionText1);
				return;
			// This case writes two entries: the version text shared with case 1, and a separate
			// reference text.
			case 2:
				paramDocumentWriter.writeName(pdfXVersionKey);
				paramDocumentWriter.writeText(pdfXVersionText1);
				paramDocumentWriter.writeName(pdfXReferenceKey);
				paramDocumentWriter.writeText(pdfXReferenceText2);
				return;
			case 3:
				paramDocumentWriter.writeName(pdfXVersionKey);
				paramDocumentWriter.writeText(pdfXVersionText3);
				return;
			case 6:
				paramDocumentWriter.writeName(pdfXVersionKey);
				paramDocumentWriter.writeText(pdfXVersionText6);
				return;
			case 5:
				paramDocumentWriter.writeName(pdfXVersionKey);
				paramDocumentWriter.writeText(pdfXVersionText5);
				return;
			case 4:
				paramDocumentWriter.writeName(pdfXVersionKey);
				paramDocumentWriter.writeText(pdfXVersionText4);
		}
	}

	/**
	 * Created on first call, and drawRootEntries writes it whenever it exists.
	 */
	public ContentDictionary getPageLabels()
		throws Exception
	{
		if (this.pageLabels == null)
		{
			this.pageLabels = new ContentDictionary();
		}
		return this.pageLabels;
	}

	/**
	 * Creates the form, without a license bit, if there is none, and returns its top-level field
	 * list.
	 */
	FormFieldList getRootFields()
	{
		if (this.form == null)
		{
			this.form = new Form();
		}
		return this.form.getFields();
	}

	public CertifyingPermission getCertifyingPermission()
	{
		return this.certifyingPermission;
	}

	/**
	 * Returns the live table, not a copy, so changes made through it reach drawSigned and
	 * drawRootEntries.
	 */
	public Hashtable getSignatures()
	{
		return this.signatures;
	}

	public StructureTreeRoot getTagContext()
	{
		return this.tagContext;
	}

	public int getSignatureIndex()
	{
		return this.signatureIndex;
	}

	public void requireLicense()
	{
		requireLicense(1);
	}

	/**
	 * ORs bits in and never clears them: 1 then 3 gives 3, and adding 13 then gives 15.
	 */
	public void requireLicense(int paramInt)
	{
		this.licenseFlags |= paramInt;
	}

	public boolean isInterpolated()
	{
		return this.interpolated;
	}

	public void setAuthor(String paramString)
	{
		this.author = paramString;
	}

	/**
	 * Accepts 0 to 9 inclusive. 10 or -1 throw IllegalArgumentException and leave the level
	 * unchanged.
	 */
	public void setCompressionLevel(int paramInt)
		throws Exception
	{
		if ((paramInt > 9) || (paramInt < 0))
		{
			throw new IllegalArgumentException(strings[28]);
		}
		this.compressionLevel = paramInt;
	}

	public void setCreator(String paramString)
	{
		this.creator = paramString;
	}

	/**
	 * A null argument is ignored and keeps earlier options. Otherwise the form is created if
	 * needed and its output set to FLATTEN. The digital signature value then sets signature
	 * fields: 0 flattens, 1 removes, 2 retains, and any other value leaves them as they were.
	 */
	public void setFormFlattening(FormFlatteningOptions paramFormFlatteningOptions)
		throws Exception
	{
		if (paramFormFlatteningOptions != null)
		{
			this.formFlattening = paramFormFlatteningOptions;

			getOrCreateForm().setOutput(FormOutput.FLATTEN);
			switch (paramFormFlatteningOptions.getDigitalSignatures().getValue())
			{
				case 0:
					getOrCreateForm().setSignatureFieldsOutput(FormFieldOutput.FLATTEN);
					break;
				case 1:
					getOrCreateForm().setSignatureFieldsOutput(FormFieldOutput.REMOVE);
					break;
				case 2:
					getOrCreateForm().setSignatureFieldsOutput(FormFieldOutput.RETAIN);
			}
		}
	}

	public void setInitialPage(int paramInt)
	{
		this.initialPage = paramInt;
	}

	/**
	 * Also turns sectionsEnabled back on, so the layout is written even after
	 * setSectionsEnabled(false).
	 */
	public void setInitialPageLayout(PageLayout paramPageLayout)
	{
		this.sectionsEnabled = true;
		this.initialPageLayout = paramPageLayout;
	}

	public void setInitialPageMode(PageMode paramPageMode)
	{
		this.initialPageMode = paramPageMode;
	}

	public void setInitialPageZoom(PageZoom paramPageZoom)
	{
		this.initialPageZoom = paramPageZoom;
	}

	public void setKeywords(String paramString)
	{
		this.keywords = paramString;
	}

	public void setLanguage(String paramString)
	{
		this.language = paramString;
	}

	public void setOptimization(DocumentOptimization paramDocumentOptimization)
	{
		this.optimization = paramDocumentOptimization;
	}

	public void setPdfFormat(PdfFormat paramPdfFormat)
	{
		this.pdfFormat = paramPdfFormat;
	}

	public void setPdfVersion(PdfVersion paramPdfVersion)
	{
		this.pdfVersion = paramPdfVersion;
	}

	/**
	 * Clears the intent and reference strings, so writeInfo and getPdfXVersion use this value.
	 */
	public void setPdfXVersion(PdfXVersion paramPdfXVersion)
	{
		this.pdfXIntent = null;
		this.pdfXReference = null;
		this.pdfXVersion = paramPdfXVersion;
	}

	public void setProducer(String paramString)
	{
		this.producer = paramString;
	}

	public void setSecurity(Security paramSecurity)
	{
		this.security = paramSecurity;
	}

	public void setStampTemplate(Template paramTemplate)
	{
		this.stampTemplate = paramTemplate;
	}

	public void setSubject(String paramString)
	{
		this.subject = paramString;
	}

	public void setTag(TagOptions paramTagOptions)
	{
		this.tag = paramTagOptions;
	}

	public void setTemplate(Template paramTemplate)
	{
		this.template = paramTemplate;
	}

	public void setTitle(String paramString)
	{
		this.title = paramString;
	}

	public void setTrapped(Trapped paramTrapped)
	{
		this.trapped = paramTrapped;
	}

	public void setXmpMetadata(XmpMetadata paramXmpMetadata)
	{
		this.xmpMetadata = paramXmpMetadata;
	}

	public void sign(String paramString, Certificate paramCertificate)
		throws Exception
	{
		sign(paramString, paramCertificate, null);
	}

	/**
	 * Allows one signature per document: once the table exists, further calls throw. The table is
	 * created before the put, and Hashtable rejects null keys, so a null name leaves an empty
	 * table that blocks later calls while drawing takes the unsigned path.
	 */
	public void sign(String name, Certificate certificate, TimestampServer paramTimestampServer)
		throws Exception
	{
		if (this.signatures != null)
		{
			throw new GeneratorException(strings[3]);
		}
		this.signatures = new Hashtable();

		SigningInfo localObject = new SigningInfo(certificate, paramTimestampServer);
		this.signatures.put(name, localObject);
	}

	/**
	 * A timestamp server is used only when the flag is set and the certificate gives a non-null,
	 * non-empty URL; otherwise signing goes on without one.
	 */
	public void sign(String paramString, Certificate paramCertificate, boolean paramBoolean)
		throws Exception
	{
		TimestampServer localTimestampServer = null;
		if (paramBoolean)
		{
			if (paramCertificate.getTimestampServerUrl() != null)
			{
				if (!paramCertificate.getTimestampServerUrl().equals(""))
				{
					localTimestampServer = new TimestampServer(paramCertificate.getTimestampServerUrl());
				}
			}
		}
		sign(paramString, paramCertificate, localTimestampServer);
	}

	public boolean isSectionsEnabled()
	{
		return this.sectionsEnabled;
	}

	/**
	 * Records the page count in resourceIndex and then writes the catalog.
	 */
	public void drawLeadingObjects(DocumentWriter paramDocumentWriter)
	{
		// the keys of the parent tree: the pages first, then the annotations
		this.resourceIndex = this.pages.size();
		writeCatalogBody(paramDocumentWriter);
	}

	public void drawTrailingObjects(DocumentWriter paramDocumentWriter)
	{
		writeDocumentInfo(paramDocumentWriter);
	}

	public Date getDate()
	{
		return this.creationDate;
	}

	/**
	 * getStructureTree, getStructureTreeRoot, getStructureRoot and getAttributeContext all return
	 * the same tagContext, which may be null.
	 */
	public StructureTreeRoot getStructureTree()
	{
		return this.tagContext;
	}

	public StructureTreeRoot getStructureTreeRoot()
	{
		return this.tagContext;
	}

	public StructureTreeRoot getStructureRoot()
	{
		return this.tagContext;
	}

	public StructureTreeRoot getAttributeContext()
	{
		return this.tagContext;
	}

	/**
	 * getFormSettings, getDocumentForm and getFormInternal create the form if needed, without a
	 * license bit.
	 */
	public Form getFormSettings()
	{
		return getOrCreateForm();
	}

	public Form getDocumentForm()
	{
		return getOrCreateForm();
	}

	public Form getFormInternal()
	{
		return getOrCreateForm();
	}

	public FormFieldList getFormFieldList(String[] paramArrayOfString, int paramInt)
	{
		return getOrCreateFormFields(paramArrayOfString, paramInt);
	}

	public int getResourceIndex()
	{
		return this.resourceIndex;
	}

	public void setResourceIndex(int paramInt)
	{
		this.resourceIndex = paramInt;
	}

	// Rethrows any exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown)
		throws T
	{
		// T is inferred as RuntimeException at each call, so no throws clause is demanded, and the
		// unchecked cast does nothing at run time. The method never returns; its RuntimeException
		// return type lets callers write throw before the call, so flow analysis sees that branch
		// end.
		throw (T) thrown;
	}
}
