/*
 * Builds source PDFs with the library, through qpdf rewrites, or from hand-written object text,
 * then merges them with MergeDocument and PdfDocument and draws the result. The result is read
 * back with qpdf's check, JSON and QDF output, pdftotext and pdfinfo, or with PdfDocument's own
 * text extraction. write gives one labelled page per string, and assertPages checks that a file is
 * sound and that its pages carry the labels in order. pdf builds a small uncompressed file with a
 * computed cross-reference table, so parser edge cases can be fed in directly. The tests cover
 * page ranges, encrypted and rewritten sources, merge options, attachments, form fields kept,
 * flattened or removed, tagged structure, named destinations, page labels, layers, fonts and
 * malformed input.
 */
package com.dravomex.dynamicpdf.merger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.Attribute;
import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.PageZoom;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.ZoomDestination;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.merger.forms.PdfFormFieldList;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.forms.Button;
import com.dravomex.dynamicpdf.pageelements.forms.CheckBox;
import com.dravomex.dynamicpdf.pageelements.forms.ComboBox;
import com.dravomex.dynamicpdf.pageelements.forms.ListBox;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Merging PDF files that the library wrote, read back with qpdf and poppler-utils. */
public class MergeDocumentTest {
    /**
     * ALPHA has two labels and BETA three, so a full merge of both gives five pages in this order.
     */
    private static final String[] ALPHA = {"Alpha one", "Alpha two"};
    private static final String[] BETA = {"Beta one", "Beta two", "Beta three"};

    /**
     * Each label gets its own letter page, so page n of the file holds labels[n - 1].
     */
    private static File write(String... labels) throws IOException {
        Document document = new Document();
        for (String label : labels) {
            Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
            page.getElements().add(new Label(label, 0, 0, 504, 30, Font.getHelvetica(), 24));
            document.getPages().add(page);
        }
        return draw(document);
    }

    /**
     * Any nonzero exit fails the test, with the tool's combined output as the message.
     */
    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** Checks the file is sound and that its pages hold the labels, one a page, in order. */
    private static void assertPages(File pdf, String... labels) throws Exception {
        assertTrue(run("qpdf", "--check", pdf.getPath()).contains("No syntax or stream encoding errors"));
        // --show-npages prints only the page count, which, trimmed, must equal the number of
        // labels.
        assertEquals(String.valueOf(labels.length), run("qpdf", "--show-npages", pdf.getPath()).trim());
        String[] pages = run("pdftotext", pdf.getPath(), "-").split("\f");
        for (int i = 0; i < labels.length; i++) {
            assertTrue(pages[i], pages[i].contains(labels[i]));
        }
    }

    private static File draw(Document document) throws IOException {
        File pdf = File.createTempFile("drawn", ".pdf");
        document.draw(pdf.getPath());
        return pdf;
    }

    @Test
    public void mergesTwoFilesPageAfterPage() throws Exception {
        // merge takes the paths in order, so Alpha's pages come first.
        File merged = draw(MergeDocument.merge(write(ALPHA).getPath(), write(BETA).getPath()));
        assertPages(merged, ALPHA[0], ALPHA[1], BETA[0], BETA[1], BETA[2]);
    }

    @Test
    public void appendsAPageRangeAndRefusesOneOutsideTheDocument() throws Exception {
        String beta = write(BETA).getPath();
        MergeDocument document = new MergeDocument();
        // Takes pages 2 and 3 of Beta, a start of 2 and a count of 2, and the returned array has
        // one entry per appended page.
        assertEquals(2, document.append(beta, 2, 2).length);
        assertPages(draw(document), BETA[1], BETA[2]);
        try {
            // A start of 3 with a count of 2 would need page 4 of a three-page file, so append
            // must throw; reaching fail means it did not.
            document.append(beta, 3, 2);
            fail("pages 3 to 4 of 3 were taken");
        } catch (GeneratorException expected) {
        }
    }

    @Test
    public void mergesSourcesThatQpdfRewroteOrEncrypted() throws Exception {
        File source = write(ALPHA);
        // The four qpdf rewrites are object streams, linearization, AES-256 with uncompressed
        // streams, and 128-bit RC4, which needs --allow-weak-crypto.
        String[][] rewrites = {{"--object-streams=generate"}, {"--linearize"},
                {"--stream-data=uncompress", "--encrypt", "user", "owner", "256", "--"},
                {"--allow-weak-crypto", "--encrypt", "user", "owner", "128", "--use-aes=n", "--"}};
        for (String[] rewrite : rewrites) {
            File rewritten = File.createTempFile("rewritten", ".pdf");
            // The command is qpdf, then the rewrite options, then the input and output paths, so
            // the array is three longer than the options.
            String[] command = new String[rewrite.length + 3];
            command[0] = "qpdf";
            System.arraycopy(rewrite, 0, command, 1, rewrite.length);
            command[rewrite.length + 1] = source.getPath();
            command[rewrite.length + 2] = rewritten.getPath();
            run(command);
            File merged = draw(new MergeDocument(new PdfDocument(rewritten.getPath(), "owner")));
            assertPages(merged, ALPHA);
            // a decrypted AES stream keeps its decrypted length, not the encrypted one padded with zeros
            String bytes = new String(Files.readAllBytes(merged.toPath()), StandardCharsets.ISO_8859_1);
            // Runs for every rewrite, and the joined options name the one that failed.
            assertFalse(String.join(" ", rewrite), bytes.contains("\0\0\0\0\0\0\0\0"));
        }
    }

    @Test
    public void optionsChooseWhatIsTakenBesideThePages() throws Exception {
        Document document = new Document();
        document.setTitle("Source title");
        for (int i = 1; i <= 2; i++) {
            Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
            page.getElements().add(new Label("Chapter " + i, 0, 0, 504, 30, Font.getHelvetica(), 24));
            document.getPages().add(page);
            // Each chapter's outline item goes to its own page, so the second item must point at
            // page 2.
            document.getOutlines().add("Chapter " + i, new ZoomDestination(i, PageZoom.FIT_PAGE));
        }
        File source = draw(document);
        // encrypted with AES, so the outlines' titles are decrypted strings
        File encrypted = File.createTempFile("encrypted", ".pdf");
        // qpdf encrypts the source with AES-256, and the merge below opens it with the owner
        // password.
        run("qpdf", "--encrypt", "", "owner", "256", "--", source.getPath(), encrypted.getPath());

        PdfDocument opened = new PdfDocument(encrypted.getPath(), "owner");
        File all = draw(new MergeDocument(opened));
        // Whitespace is collapsed so the JSON can be matched regardless of qpdf's indentation.
        String outlines = run("qpdf", "--json", "--json-key=outlines", all.getPath()).replaceAll("\\s+", " ");
        // destpageposfrom1 is the 1-based page of an outline item's destination; the title Chapter
        // 2 closing an object shows the decrypted string was written.
        assertTrue(outlines, outlines.contains("\"destpageposfrom1\": 2,") && outlines.contains("\"Chapter 2\" }"));
        assertTrue(run("pdfinfo", all.getPath()).contains("Source title"));

        // The same opened PdfDocument is merged a second time, now with options that keep only its
        // pages, so neither outlines nor the title may appear.
        File pagesOnly = draw(new MergeDocument(opened, new MergeOptions(false)));
        assertTrue(run("qpdf", "--json", "--json-key=outlines", pagesOnly.getPath()).contains("\"outlines\": []"));
        assertFalse(run("pdfinfo", pagesOnly.getPath()).contains("Source title"));
        assertPages(pagesOnly, "Chapter 1", "Chapter 2");
    }

    @Test
    public void theAttachmentsOfBothFilesAreNamedOnceEach() throws Exception {
        String[] sources = new String[2];
        // Both sources hold the same Alpha pages, each with one attachment under its own key,
        // file0.txt or file1.txt.
        for (int i = 0; i < 2; i++) {
            File attached = File.createTempFile("attached", ".txt");
            Files.writeString(attached.toPath(), "Attachment " + i + "\n");
            sources[i] = File.createTempFile("attaching", ".pdf").getPath();
            // qpdf writes the copy with the attachment to sources[i], and --key sets the name it
            // is listed under.
            run("qpdf", write(ALPHA).getPath(), "--add-attachment", attached.getPath(), "--key=file" + i + ".txt",
                    "--", sources[i]);
        }
        File merged = draw(MergeDocument.merge(sources[0], sources[1]));
        assertTrue(run("qpdf", "--list-attachments", merged.getPath()).contains("file1.txt"));
        // the EmbeddedFiles name tree holds each name once
        String bytes = new String(Files.readAllBytes(merged.toPath()), StandardCharsets.ISO_8859_1);
        // Splitting gives one piece more than there are matches, so 2 means two names were written
        // in all.
        assertEquals(2, bytes.split("\\((file0|file1)\\.txt\\)").length - 1);
    }

    /** A form of a text field "name" holding Ann and a check box "agree". */
    private static String writeForm() throws IOException {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        TextField name = new TextField("name", 0, 50, 200, 24);
        name.setDefaultValue("Ann");
        page.getElements().add(name);
        page.getElements().add(new CheckBox("agree", 0, 90, 18, 18));
        ComboBox color = new ComboBox("color", 0, 120, 120, 20);
        // Green is added selected, making it the combo box's starting value; Small is added
        // selected in the list box below.
        color.getItems().add("Green", "g", true);
        color.getItems().add("Blue", "b");
        page.getElements().add(color);
        ListBox size = new ListBox("size", 150, 120, 120, 40);
        size.getItems().add("Small", true);
        size.getItems().add("Large");
        page.getElements().add(size);
        Button go = new Button("go", 0, 150, 80, 24);
        go.setLabel("Go");
        page.getElements().add(go);
        document.getPages().add(page);
        return draw(document).getPath();
    }

    @Test
    public void formFieldsGoUnderTheRootFieldTheOptionsName() throws Exception {
        String form = writeForm();
        MergeOptions underCopy = new MergeOptions();
        underCopy.setRootFormField("copy");
        // The same form is merged twice, the second copy under the root field copy, so its fields
        // become copy.name and copy.agree beside the first copy's.
        File merged = draw(MergeDocument.merge(form, new MergeOptions(), form, underCopy));
        String fields = run("qpdf", "--json", "--json-key=acroform", merged.getPath());
        for (String field : new String[] {"name", "agree", "copy.name", "copy.agree"}) {
            assertTrue(fields, fields.contains("\"fullname\": \"" + field + "\""));
        }
        // u: is qpdf's JSON prefix for a Unicode string; three pieces mean two fields hold Ann,
        // one per copy.
        assertEquals(fields, 3, fields.split("\"value\": \"u:Ann\"").length);
        PdfFormFieldList read = new PdfDocument(merged.getPath()).getForm().getFields();
        // No field was ever put under paste, so that lookup must return null.
        assertTrue(read.getPdfFormField("copy.name") != null && read.getPdfFormField("paste.name") == null);
        MergeOptions noFields = new MergeOptions();
        // With form fields turned off the merged file has no form, which qpdf reports as
        // hasacroform false.
        noFields.setFormFields(false);
        File without = draw(new MergeDocument(form, noFields));
        assertTrue(run("qpdf", "--json", "--json-key=acroform", without.getPath()).contains("\"hasacroform\": false"));
    }

    @Test
    public void aMergedFieldTakesTheValueSetAndShowsIt() throws Exception {
        // a field of two widgets: both show the value set on the field
        Document source = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        // Two widgets of the one field name, at y 50 and y 150.
        for (int y : new int[] {50, 150}) {
            TextField name = new TextField("name", 0, y, 200, 24);
            name.setDefaultValue("Ann");
            page.getElements().add(name);
        }
        source.getPages().add(page);
        MergeDocument document = new MergeDocument(draw(source).getPath());
        // The value is set on the merged field, not on either widget.
        document.getForm().getFields().getFormField("name").setValue("Bob");
        File merged = draw(document);
        String fields = run("qpdf", "--json", "--json-key=acroform", merged.getPath());
        // qpdf lists each widget of the field, so the value must appear twice, giving three
        // pieces.
        assertEquals(fields, 3, fields.split("\"value\": \"u:Bob\"").length);
        String shown = run("pdftotext", merged.getPath(), "-");
        // Both widgets must show Bob, and no appearance may keep Ann.
        assertEquals(shown, 3, shown.split("Bob").length);
        assertFalse(shown, shown.contains("Ann"));
    }

    @Test
    public void aFlattenedMergedFormIsDrawnIntoThePage() throws Exception {
        MergeDocument document = new MergeDocument(writeForm());
        document.getForm().getFields().getFormField("name").setValue("Bob");
        // The check box gets Yes, which must be drawn as a check mark once flattened.
        document.getForm().getFields().getFormField("agree").setValue("Yes");
        document.getForm().setOutput(FormOutput.FLATTEN);
        File merged = draw(document);
        assertPages(merged, "Bob");
        String shown = run("pdftotext", merged.getPath(), "-");
        for (String drawn : new String[] {"\u2714", "Green", "Go"}) {
            assertTrue(shown, shown.contains(drawn));
        }
        // After flattening, no form and no widget annotation may remain.
        assertTrue(run("qpdf", "--json", "--json-key=acroform", merged.getPath()).contains("\"hasacroform\": false"));
        String objects = run("qpdf", "--qdf", "--object-streams=disable", merged.getPath(), "-");
        assertFalse(objects.contains("/Widget"));

        MergeDocument removing = new MergeDocument(writeForm());
        // REMOVE drops the fields without drawing them, so the default Ann must not be in the page
        // text.
        removing.getForm().setOutput(FormOutput.REMOVE);
        File removed = draw(removing);
        assertFalse(run("pdftotext", removed.getPath(), "-").contains("Ann"));
        assertTrue(run("qpdf", "--json", "--json-key=acroform", removed.getPath()).contains("\"hasacroform\": false"));
    }

    @Test
    public void aFlattenedFormLeavesOutItsHiddenFields() throws Exception {
        Document source = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        for (int i = 0; i < 3; i++) {
            TextField field = new TextField("field" + i, 0, 50 * i, 200, 24);
            field.setDefaultValue(i == 0 ? "Shown" : "Hidden");
            // Only field 0 is visible; field 1 prints but is not shown, field 2 does neither, and
            // flattening must draw field 0 alone.
            field.setVisible(i == 0);
            field.setPrintable(i < 2); // /F 4, /F 36 (print, no view) and /F 2 (hidden)
            page.getElements().add(field);
        }
        source.getPages().add(page);
        MergeDocument document = new MergeDocument(draw(source).getPath());
        document.getForm().setOutput(FormOutput.FLATTEN);
        String shown = run("pdftotext", draw(document).getPath(), "-");
        assertTrue(shown, shown.contains("Shown") && !shown.contains("Hidden"));
    }

    @Test
    public void mergedChoiceFieldsShowTheValuesSetKeptAndFlattened() throws Exception {
        for (FormOutput output : new FormOutput[] {FormOutput.RETAIN, FormOutput.FLATTEN}) {
            MergeDocument document = new MergeDocument(writeForm());
            document.getForm().getFields().getFormField("color").setValue("Blue");
            document.getForm().getFields().getFormField("size").setValue("Large");
            document.getForm().setOutput(output);
            File merged = draw(document);
            String fields = run("qpdf", "--json", "--json-key=acroform", merged.getPath()).replaceAll("\\s+", " ");
            // Kept fields hold the values set, the list box's as an array; a flattened form is
            // gone, so the same check must then be false.
            assertEquals(fields, output == FormOutput.RETAIN,
                    fields.contains("\"value\": \"u:Blue\"") && fields.contains("\"value\": [ \"u:Large\" ]"));
            String shown = run("pdftotext", merged.getPath(), "-");
            // In both outputs the page shows the new values and not the starting Green.
            assertTrue(shown, shown.contains("Blue") && shown.contains("Large") && !shown.contains("Green"));
        }
    }

    @Test
    public void aMultiSelectListBoxIsClearedByNoValues() throws Exception {
        Document source = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        ListBox size = new ListBox("size", 0, 50, 120, 40);
        size.setMultiselect(true);
        size.getItems().add("Small", true);
        size.getItems().add("Large");
        page.getElements().add(size);
        source.getPages().add(page);
        MergeDocument document = new MergeDocument(draw(source).getPath());
        ListBoxField field = (ListBoxField)document.getForm().getFields().getFormField("size");
        // Setting both values and then none checks that an empty array clears every selection,
        // including Small's starting one.
        field.setValues(new String[] {"Small", "Large"});
        field.setValues(new String[0]);
        String fields = run("qpdf", "--json", "--json-key=acroform", draw(document).getPath());
        assertFalse(fields, fields.contains("u:Small") || fields.contains("u:Large"));
    }

    @Test
    public void aTaggedDocumentMergesIntoATaggedOne() throws Exception {
        Document source = new Document();
        source.setTag(new TagOptions());
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        page.getElements().add(new Label("Tagged", 0, 0, 504, 30, Font.getHelvetica(), 24));
        source.getPages().add(page);
        String tagged = draw(source).getPath();
        MergeDocument document = MergeDocument.merge(tagged, tagged);
        // The same tagged file is merged twice, and tagging is set on the merged document so its
        // structure tree is written.
        document.setTag(new TagOptions());
        File merged = draw(document);
        assertPages(merged, "Tagged", "Tagged");
        String objects = run("qpdf", "--qdf", "--object-streams=disable", merged.getPath(), "-");
        // Each page gets a StructParents key of its own, 0 and 1.
        assertTrue(objects.contains("/StructParents 0") && objects.contains("/StructParents 1"));
        // on each page, the marked content ids of the source's content and the new one are each used once
        Matcher contents = Pattern.compile("%% Contents for page (\\d+)\n.*?stream\n(.*?)endstream", Pattern.DOTALL)
                .matcher(objects);
        Set<String> ids = new HashSet<>();
        while (contents.find()) {
            Matcher id = Pattern.compile("/MCID (\\d+)").matcher(contents.group(2));
            while (id.find()) {
                // Set.add returns false on a repeat, so an MCID used twice on one page fails with
                // that match as the message.
                assertTrue(id.group(), ids.add(contents.group(1) + ":" + id.group(1)));
            }
        }
        // More than two ids means at least one page holds more than one marked content id.
        assertTrue(ids.size() > 2);
        // each structure element is a kid of the element its /P names
        Matcher object = Pattern.compile("\n(\\d+) 0 obj\n(.*?)\nendobj", Pattern.DOTALL).matcher(objects);
        Map<String, String> numbered = new HashMap<>();
        while (object.find()) {
            numbered.put(object.group(1), object.group(2));
        }
        for (Map.Entry<String, String> element : numbered.entrySet()) {
            Matcher parent = Pattern.compile("\n  /P (\\d+) 0 R").matcher(element.getValue());
            // Structure elements are the objects with an /S entry; each one naming a parent in /P
            // must appear as a reference in that parent's /K.
            if (element.getValue().contains("\n  /S /") && parent.find()) {
                // QDF indents a dictionary's keys by two spaces, so the /K value runs up to the
                // next such key.
                Matcher kids = Pattern.compile("\n  /K (.*?)\n  /", Pattern.DOTALL)
                        .matcher(numbered.get(parent.group(1)));
                assertTrue(element.getKey(),
                        kids.find() && kids.group(1).matches("(?s).*\\b" + element.getKey() + " 0 R.*"));
            }
        }
    }

    @Test
    public void attributeClassesBesideAMergedTreeAreWrittenUnderTheirOwnNumbers() throws Exception {
        Document source = new Document();
        source.setTag(new TagOptions());
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        page.getElements().add(new Label("Tagged", 0, 0, 504, 30, Font.getHelvetica(), 24));
        source.getPages().add(page);
        MergeDocument document = new MergeDocument(draw(source).getPath());
        document.setTag(new TagOptions());
        // a page added after the merged one, its paragraph of two attribute classes
        StructureElement paragraph = new StructureElement(TagType.getParagraph());
        for (int i = 1; i <= 2; i++) {
            AttributeObject attributes = new AttributeObject(AttributeOwner.LAYOUT);
            // Each class number is also its border thickness, so each class can be matched to its
            // own attribute object below.
            attributes.getAttributes().put(Attribute.BORDERTHICKNESS, Float.valueOf(i));
            AttributeClass attributeClass = new AttributeClass("Class" + i);
            attributeClass.getAttributeObjects().add(attributes);
            paragraph.getClasses().add(attributeClass);
        }
        Label label = new Label("Classed", 0, 0, 504, 30, Font.getHelvetica(), 24);
        label.setTag(paragraph);
        page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        page.getElements().add(label);
        document.getPages().add(page);
        File merged = draw(document);
        assertPages(merged, "Tagged", "Classed");
        String objects = run("qpdf", "--qdf", "--object-streams=disable", merged.getPath(), "-");
        Matcher object = Pattern.compile("\n(\\d+) 0 obj\n(.*?)\nendobj", Pattern.DOTALL).matcher(objects);
        Map<String, String> numbered = new HashMap<>();
        while (object.find()) {
            numbered.put(object.group(1), object.group(2));
        }
        // each class names its own attributes; the root's first kid is the merged document, whose part it holds
        for (int i = 1; i <= 2; i++) {
            // Class i must refer to an object with BorderThickness i, so the two classes neither
            // share a number nor swap them.
            Matcher reference = Pattern.compile("/Class" + i + " (\\d+) 0 R").matcher(objects);
            assertTrue(objects, reference.find() && numbered.get(reference.group(1)).contains("/BorderThickness " + i));
        }
        // Takes the first kid in the /K array written before the /Type /StructTreeRoot entry,
        // which must be a Document element.
        Matcher kid = Pattern.compile("/K \\[\n +(\\d+) 0 R[^>]*/Type /StructTreeRoot").matcher(objects);
        assertTrue(objects, kid.find() && numbered.get(kid.group(1)).contains("/S /Document"));
        // That Document element's /K names the merged part, whose /P must point back at the
        // Document element.
        Matcher part = Pattern.compile("/K (\\d+) 0 R").matcher(numbered.get(kid.group(1)));
        assertTrue(objects, part.find() && numbered.get(part.group(1)).contains("/P " + kid.group(1) + " 0 R"));
    }

    @Test
    public void readsTheTextOfEachPageBack() throws Throwable {
        File merged = draw(MergeDocument.merge(write(ALPHA).getPath(), write(BETA).getPath()));
        // getText yields each page's label at the start of its own line, in page order.
        String[] lines = new PdfDocument(merged.getPath()).getText().split("\n");
        String[] labels = {ALPHA[0], ALPHA[1], BETA[0], BETA[1], BETA[2]};
        for (int i = 0; i < labels.length; i++) {
            assertTrue(lines[i], lines[i].startsWith(labels[i]));
        }
        // PdfDocument pages count from 1, so page 4 of the five is Beta's second.
        assertTrue(new PdfDocument(merged.getPath()).getPage(4).getText().startsWith(BETA[1]));
    }

    /** A PDF file of the objects, numbered from 1; the first is the catalog. */
    private static byte[] pdf(String... objects) {
        // The builder's length equals the byte offset because every character is written as one
        // ISO-8859-1 byte.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // Entry 0 heads the free list; each xref line is exactly 20 bytes, trailing space and
        // newline included, as the format requires.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref points at the xref keyword, which is written right after the last object.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start
                + "\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * A document as pdfTeX writes one: its outline item and two links on its first page go to its last page
     * by the named destination "last", a third link to "last" of another file; its pages are labelled i, ii,
     * A-3, A-4 ... With an even page count its name tree is four levels deep (root, two intermediate nodes, leaf);
     * with an odd one it holds the names in its root, the destination arrays as values.
     */
    private static PdfDocument texDocument(int pages) throws Exception {
        StringBuilder kids = new StringBuilder();
        // Pages are objects 8 to 7 + pages, after the seven fixed objects.
        for (int i = 8; i < 8 + pages; i++) {
            kids.append(i).append(" 0 R ");
        }
        String[] objects = new String[9 + pages];
        objects[0] = "<< /Type /Catalog /Pages 2 0 R /Outlines 3 0 R /Names << /Dests 5 0 R >>"
                + " /PageLabels << /Nums [0 << /S /r >> 2 << /S /D /P (A-) /St 3 >>] >> >>";
        objects[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>";
        objects[2] = "<< /Type /Outlines /First 4 0 R /Last 4 0 R /Count 1 >>";
        objects[3] = "<< /Title (Last page) /Parent 3 0 R /A << /S /GoTo /D (last) >> >>";
        // For even counts, object 5 holds only a kid, object 8 + pages, whose kid is 9 + pages,
        // whose kid is the leaf object 6. For odd counts, object 5 maps the name to object 7
        // itself.
        objects[4] = pages % 2 == 0 ? "<< /Kids [" + (8 + pages) + " 0 R] >>" : "<< /Names [(last) 7 0 R] >>";
        objects[5] = "<< /Limits [(last) (last)] /Names [(last) 7 0 R] >>";
        // Object 7 is the destination named last, fitting the last page (object 7 + pages): a
        // dictionary with /D for even counts, a bare array for odd ones.
        objects[6] = pages % 2 == 0 ? "<< /D [" + (7 + pages) + " 0 R /Fit] >>" : "[" + (7 + pages) + " 0 R /Fit]";
        // Every page is a plain 200 by 200 page; the first one is replaced below so that it
        // carries the links.
        Arrays.fill(objects, 7, 7 + pages, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>");
        objects[7 + pages] = "<< /Limits [(last) (last)] /Kids [" + (9 + pages) + " 0 R] >>";
        objects[8 + pages] = "<< /Limits [(last) (last)] /Kids [6 0 R] >>";
        // The first link uses a GoTo action, the second a /Dest name, the third a GoToR into
        // last.pdf.
        objects[7] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] /Annots [<< /Subtype /Link"
                + " /Rect [0 0 9 9] /A << /S /GoTo /D (last) >> >> << /Subtype /Link /Rect [9 0 18 9] /Dest /last >>"
                + " << /Subtype /Link /Rect [18 0 27 9] /A << /S /GoToR /F (last.pdf) /D (last) >> >>] >>";
        return new PdfDocument(pdf(objects));
    }

    @Test
    public void outlineItemsAndLinksGoToTheNamedDestinationsOfTheirOwnDocument() throws Exception {
        MergeDocument document = new MergeDocument(texDocument(2));
        // The 2-page document's outline goes to page 2, and the appended 3-page one's to page 2 +
        // 3 = 5.
        document.append(texDocument(3));
        File merged = draw(document);
        String outlines = run("qpdf", "--json", "--json-key=outlines", merged.getPath());
        Matcher pages = Pattern.compile("\"destpageposfrom1\": (\\d+)").matcher(outlines);
        assertTrue(outlines, pages.find() && pages.group(1).equals("2") && pages.find() && pages.group(1).equals("5"));
        // the links of each document's first page go to its last page too; a link into another file keeps its name
        String json = run("qpdf", "--json", "--json-key=pages", "--json-key=qpdf", merged.getPath())
                .replaceAll("\\s+", " ");
        // In qpdf's pages JSON each page's object reference is followed by its outlines, so each
        // find steps to the next page.
        Matcher page = Pattern.compile("\"object\": \"(\\d+ 0 R)\", \"outlines\"").matcher(json);
        // Stepping 2 pages and then 3 more lands on the last page of each source. Both the GoTo
        // action and the /Dest link must point there with /Fit.
        for (int last : new int[] {2, 3}) {
            for (int i = 0; i < last; i++) {
                assertTrue(json, page.find());
            }
            String destination = "[ \"" + page.group(1) + "\", \"/Fit\" ]";
            assertTrue(json, json.contains("\"/A\": { \"/D\": " + destination + ", \"/S\": \"/GoTo\" }"));
            assertTrue(json, json.contains("\"/Dest\": " + destination + ", \"/Rect\""));
        }
        // Each source's GoToR link keeps its name and file; two occurrences give three pieces.
        assertEquals(json, 3, json.split("\"/D\": \"u:last\", \"/F\": \"u:last.pdf\", \"/S\": \"/GoToR\"").length);
    }

    @Test
    public void appendedPagesKeepTheLabelsOfTheirSource() throws Exception {
        MergeDocument document = new MergeDocument(texDocument(4));
        document.append(texDocument(4));
        // Start 2 with count 2 takes pages 2 and 3, which must keep the labels ii and A-3.
        document.append(texDocument(4), 2, 2);
        String labels = run("qpdf", "--json", "--json-key=pages", draw(document).getPath()).replaceAll("\\s+", " ");
        // The matcher also accepts null, so a page without a label would still be counted and fail
        // the comparison.
        Matcher label = Pattern.compile("\"label\": (\\{.*?\\}|null)").matcher(labels);
        // i, ii, A-3, A-4 twice, then pages 2 and 3: ii, A-3
        for (int number : new int[] {1, 2, 3, 4, 1, 2, 3, 4, 2, 3}) {
            assertTrue(labels, label.find());
            // Pages 1 and 2 use lower roman with /St 1 and 2; pages 3 and 4 use decimal with the
            // A- prefix and /St 3 and 4.
            assertEquals(String.format(number < 3 ? "{ \"/S\": \"/r\", \"/St\": %d }"
                    : "{ \"/P\": \"u:A-\", \"/S\": \"/D\", \"/St\": %d }", number), label.group(1));
        }
    }

    /**
     * A page as other writers make it: a TJ array with a kerning number; a hex string in a composite font; a
     * Latin letter in a Type 1 font whose ToUnicode map lacks it.
     */
    @Test
    public void readsTheTextOfArraysAndCompositeFonts() throws Throwable {
        // The TJ array's -250 must become a space. The Type0 font reads two-byte codes. F3's
        // ToUnicode stream maps no codes, and F4 has no ToUnicode, read from both a literal and a
        // hex string.
        String content = "BT /F1 12 Tf 72 700 Td [(Kerned) -250 (words)] TJ ET\n"
                + "BT /F2 12 Tf 72 600 Td <00010002> Tj ET\n"
                + "BT /F3 12 Tf 72 500 Td (Caf\\351) Tj ET\n"
                + "BT /F4 12 Tf 72 400 Td (Caf\\351) Tj ET\nBT /F4 12 Tf 72 300 Td <436166E9> Tj ET\n";
        // The assertion expects the codes 0001 and 0002 to yield CI.
        String toUnicode = "/CIDInit /ProcSet findresource begin 12 dict begin begincmap\n1 begincodespacerange\n"
                + "<0000> <FFFF>\nendcodespacerange\n2 beginbfchar\n<0001> <0043>\n<0002> <0049>\nendbfchar\n"
                + "endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R /F2 6 0 R /F3 9 0 R /F4 11 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Type /Font /Subtype /Type0 /BaseFont /Sample /Encoding /Identity-H /DescendantFonts [7 0 R]"
                        + " /ToUnicode 8 0 R >>",
                "<< /Type /Font /Subtype /CIDFontType2 /BaseFont /Sample"
                        + " /CIDSystemInfo << /Registry (Adobe) /Ordering (Identity) /Supplement 0 >> >>",
                "<< /Length " + toUnicode.length() + " >>\nstream\n" + toUnicode + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /ToUnicode 10 0 R /Encoding /WinAnsiEncoding >>",
                "<< /Length 50 >>\nstream\n1 begincodespacerange\n<00> <FF>\nendcodespacerange\nendstream",
                "<< /Type /Font /Subtype /TrueType /BaseFont /Arial /Encoding /WinAnsiEncoding >>"};
        String text = new PdfDocument(pdf(objects)).getText();
        // \351 is octal for byte 0xE9, which WinAnsiEncoding maps to é; each of the three Café
        // lines goes through a different font path.
        assertTrue(text, text.startsWith("Kerned words\nCI\nCaf\u00e9\nCaf\u00e9\nCaf\u00e9\n"));
    }

    /** A font written with its page is the font resource the merged file takes: its obsolete /Name is left out. */
    @Test
    public void aMergedFontIsWrittenAsAFontResource() throws Exception {
        String content = "BT /F1 12 Tf 72 700 Td (Named) Tj ET\n";
        File merged = draw(new MergeDocument(new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
                "<< /Type /Font /Subtype /Type1 /Name /F1 /BaseFont /Helvetica >>"))));
        assertPages(merged, "Named");
        String objects = run("qpdf", "--qdf", "--object-streams=disable", merged.getPath(), "-");
        // QDF writes the key as /Name /F1, so its absence means the key was dropped.
        assertFalse(objects, objects.contains("/Name /F1"));
    }

    @Test
    public void mergedLayersKeepTheirGroupsOrderAndConfigurations() throws Exception {
        // The catalog's optional content properties name one group, order it in the default
        // configuration and add a second configuration named Alt.
        File merged = draw(new MergeDocument(new PdfDocument(pdf(
                "<< /Type /Catalog /Pages 2 0 R /OCProperties << /OCGs [4 0 R] /D << /Order [4 0 R] >> /Configs [<< /Name (Alt) >>] >> >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>", "<< /Type /OCG /Name (Layer) >>"))));
        String json = run("qpdf", "--json", "--json-key=qpdf", merged.getPath()).replaceAll("\\s+", " ");
        // Any object number is accepted, since the merged file numbers the group itself.
        assertTrue(json, json.matches(".*\"/D\": \\{ \"/Order\": \\[ \"\\d+ 0 R\" \\] \\}.*"));
        assertTrue(json, json.matches(".*\"/Configs\": \\[ \\{ \"/Name\": \"u:Alt\" \\} \\].*\"/OCGs\": \\[ \"\\d+ 0 R\" \\].*"));
    }

    @Test
    public void refusesAFileThatIsNoPdfAndAWrongPassword() throws Exception {
        File text = File.createTempFile("plain", ".pdf");
        Files.writeString(text.toPath(), "This is plain text and holds no PDF document at all.\n");
        File encrypted = File.createTempFile("encrypted", ".pdf");
        run("qpdf", "--encrypt", "user", "owner", "256", "--", write(ALPHA).getPath(), encrypted.getPath());
        // A text file, and an encrypted file opened with a wrong password, must both raise
        // MergerException.
        for (String[] opening : new String[][] {{text.getPath(), ""}, {encrypted.getPath(), "wrong"}}) {
            try {
                new PdfDocument(opening[0], opening[1]);
                fail(opening[0] + " was opened");
            } catch (MergerException expected) {
            }
        }
    }

    /** Each kind of encryption qpdf writes opens with its user password and with its owner password. */
    @Test
    public void opensEachEncryptionWithItsUserOrOwnerPassword() throws Exception {
        // The kinds are 40-bit RC4, 128-bit RC4, 128-bit AES, AES-256 with --force-R5, and plain
        // AES-256.
        String[][] kinds = {{"40"}, {"128", "--use-aes=n"}, {"128", "--use-aes=y"}, {"256", "--force-R5"}, {"256"}};
        for (String[] kind : kinds) {
            File encrypted = File.createTempFile("encrypted", ".pdf");
            // --allow-weak-crypto lets qpdf write the RC4 kinds.
            List<String> command = new ArrayList<>(Arrays.asList("qpdf", "--allow-weak-crypto", "--encrypt", "user",
                    "owner"));
            command.addAll(Arrays.asList(kind));
            command.addAll(Arrays.asList("--", write(ALPHA).getPath(), encrypted.getPath()));
            run(command.toArray(new String[0]));
            for (String password : new String[] {"user", "owner"}) {
                assertPages(draw(new MergeDocument(new PdfDocument(encrypted.getPath(), password))), ALPHA);
            }
        }
    }

    @Test
    public void readsAPageTreeNodeWhoseKidsAreAnIndirectArray() throws Throwable {
        String content = "BT /F1 12 Tf 72 700 Td (Hello) Tj ET\n";
        // Object 2 is the root; object 3 is an intermediate Pages node whose /Kids is object 4, an
        // indirect array holding page object 5.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Pages /Parent 2 0 R /Kids 4 0 R /Count 1 >>", "[5 0 R]",
                "<< /Type /Page /Parent 3 0 R /MediaBox [0 0 612 792] /Contents 6 0 R"
                        + " /Resources << /Font << /F1 7 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        String text = new PdfDocument(pdf(objects)).getText();
        assertTrue(text, text.startsWith("Hello"));
    }

    @Test
    public void readsAHexStringWithAnOddNumberOfDigits() throws Exception {
        byte[] file = pdf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>", "<< /Title <4142434> >>");
        // the info dictionary is object 4; a missing final digit is read as 0
        String text = new String(file, StandardCharsets.ISO_8859_1).replace("/Root 1 0 R", "/Root 1 0 R /Info 4 0 R");
        assertEquals("ABC@", new PdfDocument(text.getBytes(StandardCharsets.ISO_8859_1)).getTitle());
    }

    @Test
    public void readsATrailerLongerThanItsFirstFourHundredBytes() throws Exception {
        byte[] file = pdf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>", "<< /Title (Long) >>");
        // Each ID is 256 hex digits and is written twice, pushing the trailer dictionary well past
        // 400 bytes.
        String id = "<" + "0123456789ABCDEF".repeat(16) + ">";
        String text = new String(file, StandardCharsets.ISO_8859_1).replace("/Root 1 0 R",
                "/ID [" + id + " " + id + "] /Root 1 0 R /Info 4 0 R");
        assertEquals("Long", new PdfDocument(text.getBytes(StandardCharsets.ISO_8859_1)).getTitle());
    }

    @Test
    public void readsAnAscii85StreamWithZeroGroups() throws Throwable {
        // "BT /F1 12 Tf 72 700 Td (Hello) Tj ET\n   " and sixteen zero bytes, each four of them written as z
        String content = "6<#'\\7PQ#?1*BP.+?)%u2_Zp.<+I+\"87cURD^cf.C*5rE$6UH6zzzz~>";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " /Filter /ASCII85Decode >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        PdfDocument document = new PdfDocument(pdf(objects));
        // 56 bytes decoded: the 40 characters of text and spaces, plus 16 zero bytes from the four
        // z groups.
        assertEquals(56, document.getPage(1).getContents().length);
        assertTrue(document.getText(), document.getText().startsWith("Hello"));
    }
}
