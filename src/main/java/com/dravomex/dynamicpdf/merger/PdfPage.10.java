package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LicenseValidator;
import com.dravomex.dynamicpdf.PageDimensions;

import java.io.UnsupportedEncodingException;

public class PdfPage {

    private static final String[] STRINGS;
    private PdfObject contentStream;
    int depth = 0;
    private DictionaryObject boundsValue;
    private int pageNumber;
    private PageBox pageBox;
    private PageContents contents;
    private int position = 0;
    private PageBoxSet contents2;
    private boolean loaded = false;
    private int index = -1;
    private ContentBuilder textState = null;
    private PageFormFields resources;
    private int contentIndex = -1;
    private boolean hasText = false;
    private BeadList annotations = null;
    private String[] entryNames = null;

    private String[] altTextKeys = null;

    private PageContents formObject = null;

    private boolean compressed = false;

    /**
     * Reads the page dictionary only once. Values from the page box are taken first, so any entry
     * on the page itself overrides them. Each matched entry is marked not included. The loaded
     * flag is set only after the loop ends, so a failed cast here leaves the page unloaded and the
     * next call tries again.
     */
    private void ensureLoaded() {
        if (!this.loaded) {
            final ObjectResolver objectResolver = this.boundsValue.getDocument().getReader()
                .getSource().getResolver();
            this.contents = this.pageBox.getContents(objectResolver);
            this.position = this.pageBox.getRotate(objectResolver);
            this.contents2 = this.pageBox
                .getBoxes(objectResolver);
            // The box set may come back null. An empty set lets the setters below and
            // applyDefaults run without a null check.
            if (this.contents2 == null) {
                this.contents2 = new PageBoxSet();
            }

            DictionaryEntry entries = this.boundsValue.getEntries();
            while (entries != null) {
                // Entries are matched by the hash of their key name
                switch (entries.getName().getHash()) {
                    case 308085382:
                        this.contents = new PageContents((DictionaryObject) entries.getValue()
                            .resolve(objectResolver), objectResolver);
                        entries.setIncluded(false);
                        break;

                    case 314525777:
                        this.position = ((PdfNumber) entries.getValue().resolve(objectResolver))
                            .getIntValue();
                        entries.setIncluded(false);
                        break;

                    case 2:
                        this.annotations = new BeadList((PdfArray) entries.getValue()
                            .resolve(objectResolver), objectResolver, this);
                        entries.setIncluded(false);

                        break;

                    // This entry only sets the flag and stays included in the output.
                    case 5380275:
                        this.compressed = true;
                        break;

                    case 227959193:
                        this.contents2.setBase(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    case 63633402:
                        this.contents2.setAlt1(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    case 45249180:
                        this.contents2.setAlt2(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    case 348819642:
                        this.contents2.setAlt3(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    case 30097559:
                        this.contents2.setAlt4(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    case 735301909:
                        this.contents2.setAlt5(new PdfRectangle((PdfArray) entries.getValue()
                            .resolve(objectResolver)));
                        entries.setIncluded(false);
                        break;

                    // These two entries are dropped without storing their values.
                    case 5479461:
                    case 277293402:
                        entries.setIncluded(false);
                        break;

                    case 29027271:
                        PdfObject resolved = entries.getValue()
                            .resolve(objectResolver);
                        // A value that is not an array leaves resources unchanged, but the entry
                        // is still dropped.
                        if (resolved.getType() == ObjectType.ARRAYOBJECT) {
                            this.resources = new PageFormFields(this.boundsValue
                                .getDocument().getReader().getFormFields(),
                                (PdfArray) entries.getValue().resolve(
                                    objectResolver), objectResolver, this);
                        }
                        entries.setIncluded(false);
                        break;

                    case 62652438:
                        this.contentStream = entries.getValue();
                        final PdfObject target = this.contentStream
                            .resolve(objectResolver);
                        // The unresolved value is kept unless it resolves to an array, so the
                        // field holds either the original value or the resolved array.
                        if (target != null
                            && target.getType() == ObjectType.ARRAYOBJECT) {
                            this.contentStream = target;
                        }
                        entries.setIncluded(false);
                        break;
                    case 664001781:
                        this.hasText = true;
                        entries.setIncluded(false);
                        break;
                }
                entries = entries.getNext();
            }

            // Runs after the loop so defaults only fill boxes that neither the page box nor the
            // page set.
            this.contents2.applyDefaults();

            objectResolver.release();

            this.loaded = true;
        }
    }

    int getFlags() {
        // Returns 4 when there is no security handler and 31 when there is one.
        return (this.boundsValue.getDocument().getReader().getSecurityHandler() == null) ? 4
            : 31;
    }

    public void setOrder(final int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void writeContents(final PdfWriter pdfWriter)
        throws Exception {

        if (this.getContentStream().getFonts() != null) {
            this.registerFonts(this.getContentStream()
                .getFonts());
        }

        final byte[] elements = this.getContents();

        if (elements != null) {
            this.parseContentStream(elements, pdfWriter);
        }

        final DictionaryObject xObjects = this.getContentStream().getXObjects();

        if (xObjects != null) {
            this.formObject = this.collectXObjects(this.getContents(), xObjects,
                pdfWriter);
        }

    }

    public DictionaryObject getDictionary() {
        return this.boundsValue;
    }

    /**
     * Writes the same field as setIndex2. Both getIndex and getMarker read it.
     */
    public void setIndex(final int index) {
        this.index = index;
    }

    /**
     * Creates the builder lazily and reuses it on later calls. The page is loaded first so the
     * content stream field is set.
     */
    ContentBuilder getCache() {
        this.ensureLoaded();
        if (this.textState == null) {
            this.textState = new ContentBuilder(
                this.contentStream, this.boundsValue.getDocument().getReader()
                    .getSource());
        }
        return this.textState;
    }

    void setIndex2(final int index) {
        this.index = index;
    }

    public int getNumber() {
        return this.pageNumber;
    }

    BeadList getAnnotations() {
        this.ensureLoaded();
        return this.annotations;
    }

    /**
     * Returns the same value as getNumber.
     */
    int getId() {
        return this.pageNumber;
    }

    PdfObject getCurrentValue() {
        this.ensureLoaded();
        return this.contentStream;
    }

    public byte[] getContents() throws Exception {
        return (this.getCache() != null) ? this.getCache().getContent() : null;
    }

    public String getDictionaryValue(final String s) throws Exception {

        final int chars = NameObject.stringToChars(s);

        for (DictionaryEntry dictionaryEntry = this.boundsValue
            .getEntries(); dictionaryEntry != null; dictionaryEntry = dictionaryEntry
            .getNext()) {
            // The hash only filters candidates; the string comparison confirms the match, since
            // different names can share a hash.
            if (dictionaryEntry.getName().getHash() == chars
                && dictionaryEntry.getName().getString().equals(s)) {

                final PdfObject value = dictionaryEntry.getValue();
                try {
                    // Decodes the raw bytes between start and end and trims surrounding
                    // whitespace.
                    return new String(value.getData(), value.getStart(), value.getEnd()
                        - value.getStart(), PdfPage.STRINGS[11]).trim();
                } catch (final UnsupportedEncodingException ex) {
                    throw new GeneratorException(PdfPage.STRINGS[8] + ex);
                }
            }
        }

        // A missing key returns the same result as a present key with a blank value.
        return "";
    }

    public PageDimensions getDimensions() {
        this.ensureLoaded();
        return this.contents2.build();
    }

    public int getRotate() {
        this.ensureLoaded();
        return this.position;
    }

    public String getText() throws Throwable {

        final TextLineBuilder textLineBuilder = new TextLineBuilder(1);
        this.writeContents(textLineBuilder.getLine(0));

        textLineBuilder.load(this.entryNames, this
            .getContentStream().getFonts(), this.getReadContext(),
            0);
        if (this.getTextContent() != null
            && this.getTextContent().getFonts() != null) {

            if (this.altTextKeys != null) {
                textLineBuilder.load(this.altTextKeys, this.getTextContent()
                    .getFonts(), this.getReadContext(), 0);
            } else {
                textLineBuilder.load(this.altTextKeys, this.getTextContent()
                    .getFonts(), this.getReadContext(), 0);
            }
        }

        final String buildLineText = textLineBuilder.buildLineText(0);
        // Without the license, the text gets a prefix. Text under 256 characters is kept whole
        // with one suffix. Longer text is cut to at most 280 characters with a different suffix.
        // For example, 200 characters stay whole, 270 stay whole but take the second suffix, and
        // 300 are cut to 280.
        if (!LicenseValidator.isProductLicensed(13)) {
            final StringBuffer sb = new StringBuffer();

            sb.append(PdfPage.STRINGS[7]);
            if (buildLineText.length() < 256) {
                sb.append(buildLineText);
                sb.append(PdfPage.STRINGS[16]);
            } else {
                sb.append(buildLineText.substring(0, Math.min(280, buildLineText.length())));
                sb.append(PdfPage.STRINGS[3]);
            }
            return sb.toString();
        }
        return buildLineText;
    }

    public PageBoxSet getAttributes() {
        this.ensureLoaded();
        return this.contents2;
    }

    public PageFormFields getResources() {
        this.ensureLoaded();
        return this.resources;
    }

    PageContents getContentStream() {
        this.ensureLoaded();
        return this.contents;
    }

    PageFormFields getResourceEntry() {
        this.ensureLoaded();
        return this.resources;
    }

    /**
     * Does not call ensureLoaded, so this reads false until something else has loaded the page.
     */
    boolean isProcessed() {
        return this.compressed;
    }

    public int getOrder() {
        return this.contentIndex;
    }

    /**
     * Like isProcessed, this is false until the page has been loaded.
     */
    public boolean isOverride() {
        return this.hasText;
    }

    public PageBox getPageBox() {
        return this.pageBox;
    }

    public ObjectResolver getReadContext() {
        return this.boundsValue.getDocument().getReader()
            .getSource().getResolver();
    }

    public int getIndex() {
        return this.index;
    }

    int getMarker() {
        return this.index;
    }

    String[] getTextKeys() {
        return this.entryNames;
    }

    String[] getAltTextKeys() {
        return this.altTextKeys;
    }

    /**
     * Stays null until writeContents finds XObjects on the page.
     */
    PageContents getTextContent() {
        return this.formObject;
    }

}
