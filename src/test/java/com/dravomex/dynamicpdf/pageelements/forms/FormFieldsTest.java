/*
 * Places form fields on one page, writes the PDF to a temporary file, and reads it back through
 * command-line tools. qpdf's JSON gives each AcroForm field's type, flags and value, qpdf's QDF
 * output gives the raw objects, and pdftotext, from poppler, shows what the widgets draw. Each
 * test builds its elements, draws them once through draw, and checks the result with fields, run
 * or assertWordsBetween.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.PageElement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Form fields placed on a page, read back from the AcroForm by qpdf and poppler. */
public class FormFieldsTest {
    /**
     * A new document whose single page holds the elements.
     */
    static File draw(PageElement... elements) throws IOException {
        return draw(new Document(), elements);
    }

    static File draw(Document document, PageElement... elements) throws IOException {
        // Each call adds one page, with a 54 point margin, to the document given.
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        for (PageElement element : elements) {
            page.getElements().add(element);
        }
        document.getPages().add(page);
        File pdf = File.createTempFile("form", ".pdf");
        // The file is not deleted here; the tools read it after return.
        document.draw(pdf.getPath());
        return pdf;
    }

    /**
     * Merges the command's error output into its standard output and fails, with that output as
     * message, on any exit status other than zero.
     */
    static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** The AcroForm's fields as qpdf's JSON lists them, by full name: "type flags value". */
    static Map<String, String> fields(File pdf) throws Exception {
        // Insertion order is kept; a name listed twice keeps its first position but its last
        // entry.
        Map<String, String> fields = new LinkedHashMap<>();
        // Matches the keys in the order qpdf writes them for each field: flags, type, full name,
        // then, without crossing a brace, the value as an array, a quoted string or a bare word
        // such as null. DOTALL lets the lazy gaps span lines.
        Pattern field = Pattern.compile("\"fieldflags\": (\\d+),\\s*\"fieldtype\": \"(.*?)\",\\s*\"fullname\": \"(.*?)\""
                + "[^{}]*?\"value\": (\\[[^\\]]*\\]|\"[^\"]*\"|\\w+)", Pattern.DOTALL);
        Matcher m = field.matcher(run("qpdf", "--json", "--json-key=acroform", pdf.getPath()));
        while (m.find()) {
            // Whitespace around line breaks is removed, so an array spread over lines reads as
            // ["u:Apple","u:Pear"], while spaces inside strings, as in "u:first line", stay.
            fields.put(m.group(3), m.group(2) + " " + m.group(1) + " " + m.group(4).replaceAll("\\s*\n\\s*", ""));
        }
        return fields;
    }

    /** Asserts that the words that poppler finds, among those given, lie between top and bottom of the page. */
    public static void assertWordsBetween(File pdf, String words, float top, float bottom) throws Exception {
        // With -bbox, pdftotext writes each word with its box, y measured down from the page's
        // top; words is a regular expression, such as the alternatives first|line.
        Matcher m = Pattern.compile("yMin=\"([\\d.]+)\" xMax=\"[\\d.]+\" yMax=\"([\\d.]+)\">(" + words + ")<")
                .matcher(run("pdftotext", "-bbox", pdf.getPath(), "-"));
        // At least one word must be found before every match is checked.
        assertTrue(words, m.find());
        do {
            assertTrue(m.group(), Float.parseFloat(m.group(1)) >= top && Float.parseFloat(m.group(2)) <= bottom);
        } while (m.find());
    }

    @Test
    public void eachKindOfFieldIsInTheAcroFormWithItsValue() throws Exception {
        TextField text = new TextField("name", 0, 50, 200, 24);
        text.setDefaultValue("Jane Doe");
        CheckBox check = new CheckBox("agree", 0, 90, 18, 18);
        check.setDefaultChecked(true);
        RadioButton small = new RadioButton("size", 0, 120, 18, 18);
        small.setExportValue("small");
        RadioButton large = new RadioButton("size", 30, 120, 18, 18);
        large.setExportValue("large");
        large.setDefaultChecked(true);
        ComboBox combo = new ComboBox("color", 0, 150, 120, 20);
        combo.getItems().add("Red", "r");
        combo.getItems().add("Green", "g", true);
        ListBox list = new ListBox("fruit", 0, 180, 120, 60);
        list.getItems().add("Apple");
        list.getItems().add("Pear", true);
        Button button = new Button("go", 0, 260, 80, 24);
        button.setLabel("Go");
        File pdf = draw(text, check, small, large, combo, list, button);

        assertTrue(run("qpdf", "--check", pdf.getPath()).contains("No syntax or stream encoding errors"));
        Map<String, String> fields = fields(pdf);
        // Each entry reads type, flags, value; a text field's value is its default text.
        assertEquals("/Tx 0 \"u:Jane Doe\"", fields.get("name"));
        assertEquals("/Btn 0 \"/Yes\"", fields.get("agree"));
        // One field holds both radio widgets: 49152 is 0x8000 | 0x4000, the PDF Radio and
        // NoToggleToOff flags, and the value is the checked widget's export value.
        assertEquals("/Btn 49152 \"/large\"", fields.get("size"));
        // 131072 is 0x20000, the Combo flag; the value is the chosen item's export value g, not
        // its text Green.
        assertEquals("/Ch 131072 \"u:g\"", fields.get("color"));
        // With no export value given, the list box's value is the selected item's text.
        assertEquals("/Ch 0 \"u:Pear\"", fields.get("fruit"));
        // 65536 is 0x10000, the Pushbutton flag; a button has no value.
        assertEquals("/Btn 65536 null", fields.get("go"));
        String shown = run("pdftotext", "-layout", pdf.getPath(), "-");
        // Each value must also be drawn in the widgets' appearance, where pdftotext finds it.
        for (String drawn : new String[] {"Jane Doe", "Green", "Apple", "Pear", "Go"}) {
            assertTrue(shown, shown.contains(drawn));
        }
    }

    @Test
    public void theFormsOwnDefaultAppearanceIsWritten() throws Exception {
        Document document = new Document();
        document.getForm().setDefaultAppearance("/Helv 10 Tf 0 g");
        File pdf = draw(document, new TextField("name", 0, 50, 200, 24));

        // QDF output sent to standard output leaves the objects readable as text.
        String objects = run("qpdf", "--qdf", "--object-streams=disable", pdf.getPath(), "-");
        assertTrue(objects, objects.contains("/DA (/Helv 10 Tf 0 g)"));
    }

    @Test
    public void namesAndFlagsFollowTheFieldsSettings() throws Exception {
        // The dotted name makes person a parent field over name and notes, checked at the end.
        TextField name = new TextField("person.name", 0, 0, 200, 24);
        name.setDefaultValue("Ann");
        name.setRequired(true);
        name.setMaxLength(20);
        TextField notes = new TextField("person.notes", 0, 30, 200, 60);
        notes.setMultiLine(true);
        notes.setDefaultValue("first line");
        TextField pin = new TextField("pin", 0, 100, 200, 24);
        pin.setPassword(true);
        TextField first = new TextField("same", 0, 130, 100, 24);
        first.setDefaultValue("twice");
        TextField second = new TextField("same", 110, 130, 100, 24);
        ComboBox combo = new ComboBox("color", 0, 160, 120, 20);
        combo.setEditable(true);
        combo.getItems().add("Red", true);
        ListBox list = new ListBox("fruit", 0, 190, 120, 60);
        list.setMultiselect(true);
        list.getItems().add("Apple", true);
        list.getItems().add("Pear", true);
        list.getItems().add("Plum");
        RadioButton radio = new RadioButton("size", 0, 260, 18, 18);
        radio.setRadiosInUnison(true);
        File pdf = draw(name, notes, pin, first, second, combo, list, radio);

        Map<String, String> fields = fields(pdf);
        // Flag 2 is Required; the maximum length is no flag but the /MaxLen entry checked below.
        assertEquals("/Tx 2 \"u:Ann\"", fields.get("person.name"));
        // 4096 is 0x1000, the Multiline flag.
        assertEquals("/Tx 4096 \"u:first line\"", fields.get("person.notes"));
        // The notes widget spans 30 to 90 below the margin's top, so 84 to 144 points from the
        // page's top, and both words must be drawn inside it.
        assertWordsBetween(pdf, "first|line", 54 + 30, 54 + 90);
        // A password field is written with Password (0x2000) and DoNotSpellCheck (0x400000), and
        // with no value.
        assertEquals("/Tx " + (0x2000 | 0x400000) + " null", fields.get("pin"));
        // The two widgets named same share one field, whose value is the first widget's default.
        assertEquals("/Tx 0 \"u:twice\"", fields.get("same"));
        // An editable combo box: Combo 0x20000 with Edit 0x40000.
        assertEquals("/Ch " + (0x20000 | 0x40000) + " \"u:Red\"", fields.get("color"));
        // MultiSelect 0x200000; the value is an array of every selected item.
        assertEquals("/Ch " + 0x200000 + " [\"u:Apple\",\"u:Pear\"]", fields.get("fruit"));
        // RadiosInUnison 0x2000000 joins the Radio and NoToggleToOff flags.
        assertEquals("/Btn " + (0x2000000 | 0x8000 | 0x4000) + " null", fields.get("size"));
        File expanded = File.createTempFile("form", ".qdf.pdf");
        run("qpdf", "--qdf", "--object-streams=disable", pdf.getPath(), expanded.getPath());
        String objects = new String(Files.readAllBytes(expanded.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(objects.contains("/MaxLen 20"));
        // A /Kids array of exactly two references followed directly by the field's /T name.
        assertTrue("one parent, two widgets", objects.matches("(?s).*/Kids \\[\\s*\\d+ 0 R\\s*\\d+ 0 R\\s*\\]\\s*/T \\(same\\).*"));
        assertTrue("the parent of the person's fields", objects.matches("(?s).*/Kids \\[\\s*\\d+ 0 R\\s*\\d+ 0 R\\s*\\]\\s*/T \\(person\\).*"));
    }

    @Test
    public void fieldsAreKeptFlattenedOrRemovedAsTheOutputSays() throws Exception {
        TextField flat = new TextField("flat", 0, 0, 200, 24);
        flat.setDefaultValue("Drawn flat");
        TextField kept = new TextField("kept", 0, 30, 200, 24);
        kept.setDefaultValue("Still a field");
        kept.setOutput(FormFieldOutput.RETAIN);
        TextField gone = new TextField("gone", 0, 60, 200, 24);
        gone.setDefaultValue("Left out");
        gone.setOutput(FormFieldOutput.REMOVE);
        Document document = new Document();
        // The form flattens every field by default, and a field's own output overrides that: kept
        // stays a field, gone is left out entirely.
        document.getForm().setOutput(FormOutput.FLATTEN);
        File pdf = draw(document, flat, kept, gone);

        assertEquals("[kept]", fields(pdf).keySet().toString());
        String shown = run("pdftotext", pdf.getPath(), "-");
        // Flattened text is still drawn on the page; removed text is not.
        assertTrue(shown, shown.contains("Drawn flat") && shown.contains("Still a field") && !shown.contains("Left out"));
    }

    @Test
    public void aListBoxShowsItsSelectedLastItem() throws Exception {
        // eight items, five rows high: the rows scroll to the last five
        ListBox list = new ListBox("letters", 0, 180, 120, 60);
        for (char letter = 'A'; letter <= 'H'; letter++) {
            // Only H is selected.
            list.getItems().add("Letter " + letter, letter == 'H');
        }
        String shown = run("pdftotext", draw(list).getPath(), "-");
        // D shown and C not means the visible rows start at D and run to the selected H.
        assertTrue(shown, shown.contains("Letter D") && shown.contains("Letter H") && !shown.contains("Letter C"));
    }
}
