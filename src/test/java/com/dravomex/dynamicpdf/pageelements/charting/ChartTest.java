/*
 * Charts are drawn to a PDF and read back through two command-line tools: qpdf rewrites the file
 * in QDF form so the page's drawing operators can be matched as text, and pdftotext gives the
 * words shown. Most tests fill the shared chart field and call draw. They then pick rectangles,
 * stroked paths, curves or text positions out of content with regular expressions and compare
 * their ratios and order with the values given. Tests needing several charts build their own
 * document, through chartsOf or by hand, and check only its words. Coordinates in content are PDF
 * points measured up from the page's bottom-left corner, so a higher row has a larger y.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.Pdfs;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedAreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;

/** One chart a document, its page content read back with qpdf and its text with pdftotext. */
public class ChartTest {
    /**
     * The content is cut just before the first occurrence of this text, so it holds the chart's
     * operators only; if the text is absent, indexOf gives -1, substring throws and the test
     * fails.
     */
    private static final String MARK = ".25 .1424 0 .0926 k"; // the unlicensed mark, drawn after the chart
    /**
     * Matches a number as written in a content stream: an optional minus, then digits and dots,
     * with no exponent; the parentheses make it one capturing group.
     */
    private static final String NUMBER = "(-?[\\d.]+)";
    /**
     * JUnit makes a new instance for each test method, so each test starts with its own empty 500
     * by 300 chart at the top-left corner inside the page's margin.
     */
    private final Chart chart = new Chart(0, 0, 500, 300);
    /**
     * The page's uncompressed drawing operators, set by draw and searched by bars, lines and the
     * tests' own patterns.
     */
    private String content;
    /**
     * The page's words as pdftotext gives them, split on whitespace; tests whose documents do not
     * go through draw set it themselves.
     */
    private List<String> words;

    /**
     * Each call builds a fresh page and document around the same chart, so a test may change the
     * chart and call it again, as the clipping test does.
     */
    private void draw() throws Exception {
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36);
        page.getElements().add(chart);
        Document document = new Document();
        document.getPages().add(page);
        File pdf = File.createTempFile("chart", ".pdf"), qdf = File.createTempFile("chart", ".qdf.pdf");
        document.draw(pdf.getPath());
        // QDF mode with object streams disabled leaves each content stream uncompressed and
        // preceded by a comment naming its page, which the substring below searches for.
        run("qpdf", "--qdf", "--object-streams=disable", pdf.getPath(), qdf.getPath());
        // ISO-8859-1 maps each byte to one character, so binary stream data decodes without error
        // and string offsets match byte offsets.
        String objects = new String(Files.readAllBytes(qdf.toPath()), StandardCharsets.ISO_8859_1);
        content = objects.substring(objects.indexOf("%% Contents for page 1"), objects.indexOf(MARK));
        // With "-" as its output, pdftotext writes the text to standard output, which run returns.
        words = Arrays.asList(run("pdftotext", pdf.getPath(), "-").trim().split("\\s+"));
        // Each move-to (m) and line-to (l) point in content, with its x in group 1 and its y in
        // group 2.
        Matcher m = Pattern.compile(NUMBER + " " + NUMBER + " [ml]\n").matcher(content);
        while (m.find()) { // every line, tick mark and slice stays in the chart's box, 36 points in from the page's corner
            float x = Float.parseFloat(m.group(1)), y = Float.parseFloat(m.group(2));
            // Worked numbers: the letter page is 792 points tall, and the 500 by 300 chart starts
            // 36 in from the left and from the top, so x must lie in 36 to 536 and y in 456 to
            // 756.
            assertTrue(m.group(), x >= 36 && x <= 536 && y >= 792 - 36 - 300 && y <= 792 - 36);
        }
    }

    /**
     * Fails the test, with the command's output as its message, if the command exits with any
     * status other than zero; otherwise returns that output.
     */
    private static String run(String... command) throws Exception {
        // Merging standard error into standard output lets one read drain both, so the process
        // cannot stall on a full error pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reading to the end before waitFor lets the process finish writing; waiting first could
        // stall it on a full output pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    // The filled rectangles as x, y, width, height, less the legend's 7.2 point squares
    private List<float[]> bars() {
        List<float[]> bars = new ArrayList<>();
        // Matches a rectangle path filled straight away (re then f), giving its lower-left corner,
        // then its width and height; stroked rectangles are not matched.
        Matcher m = Pattern.compile(NUMBER + " " + NUMBER + " " + NUMBER + " " + NUMBER + " re\nf\n").matcher(content);
        while (m.find()) {
            float[] r = {Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)),
                    Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4))};
            // A rectangle is dropped only when both of its sides are 7.2, so a bar 7.2 wide but
            // taller is kept.
            if (r[2] != 7.2f || r[3] != 7.2f)
                bars.add(r);
        }
        // The list keeps the order of content, the order in which the chart drew the rectangles.
        return bars;
    }

    private void assertWords(String... expected) {
        // Each expected word must appear somewhere, in any order; the failure message lists every
        // word found.
        assertTrue(words.toString(), words.containsAll(Arrays.asList(expected)));
    }

    @Test
    public void columnSeriesDrawsOneColumnAValueWithItsHeight() throws Exception {
        // Three values at indexes 0 to 2, with their values labelled; the columns are checked by
        // ratio, not by size, so the chart's scale does not matter.
        IndexedColumnSeries series = new IndexedColumnSeries("Sales");
        series.getValues().add(32, 0);
        series.getValues().add(47, 1);
        series.getValues().add(21, 2);
        series.setDataLabel(new BarColumnValuePositionDataLabel(true, false, false));
        chart.getPrimaryPlotArea().getSeries().add(series);
        draw();
        List<float[]> bars = bars();
        assertEquals(3, bars.size());
        // Heights are compared with the tallest: 32 / 47 is about 0.68, so the first column must
        // be about 0.68 times as tall as the second.
        assertEquals(32f / 47, bars.get(0)[3] / bars.get(1)[3], 0.01);
        assertEquals(21f / 47, bars.get(2)[3] / bars.get(1)[3], 0.01);
        // Equal lower edges mean the columns grow up from one baseline.
        assertEquals(bars.get(0)[1], bars.get(2)[1], 0.02);
        // Drawing order must also run left to right by index.
        assertTrue(bars.get(0)[0] < bars.get(1)[0] && bars.get(1)[0] < bars.get(2)[0]);
        assertWords("Sales", "32", "47", "21");
    }

    /**
     * One page holding a 500 by 300 chart for each series. The page's element count is read before
     * the chart is added, so chart n, counting from 0, sits at y = 320 n: the first at 0, the
     * second at 320.
     */
    private static Document chartsOf(SeriesBase... series) {
        Document document = new Document();
        Page page = Pdfs.addPage(document);
        for (SeriesBase one : series) {
            Chart chart = new Chart(0, page.getElements().size() * 320, 500, 300);
            chart.getPrimaryPlotArea().getSeries().add(one);
            page.getElements().add(chart);
        }
        return document;
    }

    @Test
    public void anIndexedAxisWithOnlyItsMaximumSetStartsAtTheFirstPosition() throws Exception {
        IndexedColumnSeries columns = new IndexedColumnSeries("Columns");
        columns.getValues().add(7, 0);
        IndexedBarSeries bars = new IndexedBarSeries("Bars");
        bars.getValues().add(7, 0);
        // The bounds are set after the series are placed in charts, and the test expects them to
        // apply, since they are only drawn when the document is.
        Document document = chartsOf(columns, bars);
        // For columns the index axis is x; for bars it is y. So each line sets the index axis of
        // one chart.
        columns.getXAxis().setMax(3);
        bars.getYAxis().setMax(3);
        // Pdfs.draw returns a file whose path pdftotext reads; words is assigned here because draw
        // is not used.
        words = Arrays.asList(run("pdftotext", Pdfs.draw(document).getPath(), "-").trim().split("\\s+"));
        assertTrue(words.toString(), !words.contains("-1")); // positions 0 to 3, none before the first
    }

    @Test
    public void fractionalAxisLabelsReadAsDecimalsUpToTheTop() throws Exception {
        IndexedColumnSeries series = new IndexedColumnSeries("Margin");
        // Two values, 0.2 and 0.5: the labels checked must print as decimals such as 0.05, and the
        // top one checked is 0.5, the largest value.
        series.getValues().add(0.2f, 0);
        series.getValues().add(0.5f, 1);
        chart.getPrimaryPlotArea().getSeries().add(series);
        draw();
        assertWords("0.05", "0.35", "0.45", "0.5");
    }

    @Test
    public void stackedBarSeriesPutsEachElementAfterTheOneBefore() throws Exception {
        // Two elements over two rows: North 14 and 33, South 17 and 11.
        IndexedStackedBarSeries series = new IndexedStackedBarSeries();
        IndexedStackedBarSeriesElement north = new IndexedStackedBarSeriesElement("North");
        north.getValues().add(14, 0);
        north.getValues().add(33, 1);
        north.setDataLabel(new BarColumnValuePositionDataLabel(true, false, false));
        IndexedStackedBarSeriesElement south = new IndexedStackedBarSeriesElement("South");
        south.getValues().add(17, 0);
        south.getValues().add(11, 1);
        south.setDataLabel(new BarColumnValuePositionDataLabel(true, false, false));
        series.add(north);
        series.add(south);
        chart.getPrimaryPlotArea().getSeries().add(series);
        draw();
        List<float[]> bars = bars();
        assertEquals(4, bars.size());
        bars.sort((a, b) -> a[1] != b[1] ? Float.compare(a[1], b[1]) : Float.compare(a[0], b[0])); // rows upwards
        // Expected widths in the sorted order are North 14 and South 17 in row 0, then North 33
        // and South 11 in row 1. Each is checked against the first bar, so 33 must be about 2.36
        // times as wide as 14.
        float[] values = {14, 17, 33, 11};
        for (int i = 0; i < 4; i++)
            assertEquals(values[i] / 14, bars.get(i)[2] / bars.get(0)[2], 0.01);
        for (int i = 0; i < 4; i += 2) {
            // The two bars of a row share a lower edge.
            assertEquals(bars.get(i)[1], bars.get(i + 1)[1], 0.02);
            assertEquals(bars.get(i)[0] + bars.get(i)[2], bars.get(i + 1)[0], 0.02); // South starts where North ends
        }
        // Index 0's row lies below index 1's, as y grows upwards.
        assertTrue(bars.get(0)[1] < bars.get(2)[1]);
        assertWords("North", "South", "14", "17", "33", "11");
    }

    @Test
    public void stackedBarRowsGoOnPastTheValueAxisRange() throws Exception {
        IndexedStackedBarSeries series = new IndexedStackedBarSeries();
        IndexedStackedBarSeriesElement only = new IndexedStackedBarSeriesElement("Only");
        // Four rows, each of value 1, at indexes 0 to 3.
        for (int i = 0; i < 4; i++)
            only.getValues().add(1, i);
        series.add(only);
        chart.getPrimaryPlotArea().getSeries().add(series);
        draw();
        assertEquals(4, bars().size()); // the values run to 1 only, the rows to 3
    }

    @Test
    public void dateTimeLinePlacesItsPointsByDateAndValue() throws Exception {
        DateTimeLineSeries series = new DateTimeLineSeries("Visits");
        // Values are added out of date order (March, January, February) to check that the line
        // follows its dates, not the order of adding.
        series.getValues().add(19, new GregorianCalendar(2024, Calendar.MARCH, 1));
        series.getValues().add(12, new GregorianCalendar(2024, Calendar.JANUARY, 1));
        series.getValues().add(28, new GregorianCalendar(2024, Calendar.FEBRUARY, 1));
        series.setDataLabel(new ValuePositionDataLabel(true, false, false));
        // A circle marker of size 4 at each point; the circles are counted below.
        series.setMarker(Marker.getCircle(4));
        chart.getPrimaryPlotArea().getSeries().add(series);
        series.getXAxis().setLabelFormat("MMM");
        draw();
        // The first stroked path of three points, a move and two line-tos ending in S; groups 1 to
        // 6 hold x1, y1, x2, y2, x3, y3.
        Matcher m = Pattern.compile(NUMBER + " " + NUMBER + " m\n" + NUMBER + " " + NUMBER + " l\n"
                + NUMBER + " " + NUMBER + " l\nS").matcher(content);
        assertTrue(content, m.find());
        float[] p = new float[6];
        for (int i = 0; i < 6; i++)
            p[i] = Float.parseFloat(m.group(i + 1));
        // x must increase from January. The next check needs equal gaps although January and
        // February differ in length, so each point stands at its month, not at its count of days.
        assertTrue(p[2] - p[0] > 0);
        assertEquals(p[2] - p[0], p[4] - p[2], 0.02); // a month apart each, in the order of their dates
        // Rises compared: January 12 to February 28 is +16, and February to March 19 is -9, so the
        // second rise must be -9 / 16 = -0.5625 times the first.
        assertEquals((19f - 28) / (28 - 12), (p[5] - p[3]) / (p[3] - p[1]), 0.01);
        // A filled circle is drawn as a move, four Bézier curves, then f; this counts such shapes
        // in content.
        Matcher circles = Pattern.compile("m\n(?:[-\\d. ]+ c\n){4}f\n").matcher(content);
        int markers = 0;
        while (circles.find())
            markers++;
        assertEquals(content, 4, markers); // one a point, the top one too, and the legend's
        assertWords("Visits", "12", "28", "19", "Jan", "Feb", "Mar");
    }

    // The x of each point of each line path, in the order drawn
    private List<List<Float>> lines() {
        List<List<Float>> lines = new ArrayList<>();
        // A run of m and l points ended by a stroke S is one match, so several subpaths stroked
        // together form one entry; filled paths and curves are not matched.
        Matcher m = Pattern.compile("(?:" + NUMBER + " " + NUMBER + " [ml]\n)+S\n").matcher(content);
        while (m.find()) {
            List<Float> xs = new ArrayList<>();
            // Each line of the match is "x y m", "x y l" or the closing "S"; the x is its first
            // field.
            for (String point : m.group().split("\n"))
                if (!point.equals("S"))
                    xs.add(Float.parseFloat(point.split(" ")[0]));
            lines.add(xs);
        }
        return lines;
    }

    @Test
    public void dateSeriesStandAtTheirOwnDatesWhateverTheLabelInterval() throws Exception {
        // Rain covers all twelve months and Sun only March to May; both share one date axis.
        DateTimeLineSeries year = new DateTimeLineSeries("Rain");
        for (int month = 0; month < 12; month++)
            year.getValues().add(100 + month, new GregorianCalendar(2024, month, 1));
        DateTimeLineSeries spring = new DateTimeLineSeries("Sun");
        for (int month = 2; month < 5; month++)
            spring.getValues().add(50, new GregorianCalendar(2024, month, 1));
        chart.getPrimaryPlotArea().getSeries().add(year);
        chart.getPrimaryPlotArea().getSeries().add(spring);
        draw();
        assertTrue(words.toString(), String.join(" ", words).endsWith(" 0 1 3 5 7 9 11")); // the value axis' 0, then every second month from one
        List<List<Float>> lines = lines();
        // The last three stroked paths, in drawing order, are taken as an axis line, then Rain,
        // then Sun; the axis' two x values are its ends.
        List<Float> axis = lines.get(lines.size() - 3), months = lines.get(lines.size() - 2);
        assertEquals(12, months.size());
        for (int i = 0; i < 12; i++) // evenly from the axis' start to its end
            assertEquals(axis.get(0) + i * (axis.get(1) - axis.get(0)) / 11, months.get(i), 0.02);
        // List equality compares the Float values exactly, so Sun's points must fall on the very
        // same coordinates as Rain's.
        assertEquals(months.subList(2, 5), lines.get(lines.size() - 1)); // March to May, under the first series' March to May
    }

    @Test
    public void monthsOverYearsStandAtTheirCalendarMonths() throws Exception {
        DateTimeLineSeries years = new DateTimeLineSeries("Rain");
        // GregorianCalendar is lenient by default, so month 12 rolls into January of the next
        // year, and month 59 is the fifth December.
        for (int month = 0; month < 60; month++)
            years.getValues().add(100, new GregorianCalendar(2020, month, 1));
        chart.getPrimaryPlotArea().getSeries().add(years);
        years.getXAxis().setDateTimeType(DateTimeType.MONTH);
        draw();
        List<List<Float>> lines = lines();
        List<Float> axis = lines.get(lines.size() - 2), months = lines.get(lines.size() - 1);
        assertEquals(60, months.size()); // one line, a point a month, none skipped or doubled
        // The last month must sit at the axis' right end.
        assertEquals(axis.get(1), months.get(59), 0.02);
    }

    @Test
    public void aDateAxisWithOneBoundSetTakesTheOtherFromItsSeries() throws Exception {
        DateTimeLineSeries series = new DateTimeLineSeries("Visits");
        series.getValues().add(12, new GregorianCalendar(2024, Calendar.JANUARY, 1));
        series.getValues().add(19, new GregorianCalendar(2024, Calendar.MARCH, 1));
        chart.getPrimaryPlotArea().getSeries().add(series);
        series.getXAxis().setLabelFormat("MMM");
        // Only the minimum is set, one month before the series' first date.
        series.getXAxis().setMin(new GregorianCalendar(2023, Calendar.DECEMBER, 1));
        draw();
        assertWords("Dec", "Jan", "Feb", "Mar"); // from the minimum set to the series' last date
    }

    @Test
    public void dateTimeBarSeriesRunsItsDatesUpTheAxis() throws Exception {
        DateTimeBarSeries series = new DateTimeBarSeries("Years");
        series.getValues().add(8, new GregorianCalendar(2022, Calendar.JUNE, 1));
        series.getValues().add(2, new GregorianCalendar(2020, Calendar.JUNE, 1));
        chart.getPrimaryPlotArea().getSeries().add(series);
        draw();
        // Dates run up the y axis and values along x, so a bar's width carries its value: 8 / 2 =
        // 4.
        List<float[]> bars = bars();
        assertEquals(2, bars.size());
        bars.sort((a, b) -> Float.compare(a[1], b[1]));
        assertEquals(4, bars.get(1)[2] / bars.get(0)[2], 0.01); // 2022's bar above 2020's
        assertWords("Years", "2020", "2021", "2022");
    }

    @Test
    public void aDateYAxisWithOneBoundSetTakesTheOtherFromItsSeries() throws Exception {
        DateTimeBarSeries series = new DateTimeBarSeries("Years");
        series.getValues().add(2, new GregorianCalendar(2020, Calendar.JUNE, 1));
        chart.getPrimaryPlotArea().getSeries().add(series);
        // Only the maximum is set, two years after the single date.
        series.getYAxis().setMax(new GregorianCalendar(2022, Calendar.JUNE, 1));
        draw();
        assertWords("2020", "2021", "2022"); // from the series' date to the maximum set
    }

    @Test
    public void aPercentageAxisWithOnlyItsMinimumSetRunsToAHundred() throws Exception {
        // The percentage axis is y for columns and x for bars; each chart's is given only a
        // minimum.
        Indexed100PercentStackedColumnSeries columns = new Indexed100PercentStackedColumnSeries();
        Indexed100PercentStackedColumnSeriesElement a = new Indexed100PercentStackedColumnSeriesElement("A");
        a.getValues().add(30, 0);
        columns.add(a);
        Indexed100PercentStackedBarSeries bars = new Indexed100PercentStackedBarSeries();
        Indexed100PercentStackedBarSeriesElement b = new Indexed100PercentStackedBarSeriesElement("B");
        b.getValues().add(30, 0);
        bars.add(b);
        Document document = chartsOf(columns, bars);
        columns.getYAxis().setMin(20);
        bars.getXAxis().setMin(20);
        words = Arrays.asList(run("pdftotext", Pdfs.draw(document).getPath(), "-").trim().split("\\s+"));
        assertEquals(words.toString(), 2, Collections.frequency(words, "100")); // each axis from the minimum set to 100
    }

    @Test
    public void pieSeriesDrawsOneSliceAnElement() throws Exception {
        PieSeries series = new PieSeries();
        // Each add takes a value and a label; the three values total 100.
        series.getElements().add(50, "Apples");
        series.getElements().add(30, "Pears");
        series.getElements().add(20, "Plums");
        series.setDataLabel(new ScalarDataLabel(true, false, false));
        chart.getPrimaryPlotArea().getSeries().add(series);
        draw();
        // a slice goes from the centre to the rim, along the rim in Bézier curves, and is filled
        Matcher m = Pattern.compile("m\n[-\\d. ]+ l\n((?:[-\\d. ]+ c\n)+)f\n").matcher(content);
        List<Integer> curves = new ArrayList<>();
        while (m.find())
            curves.add(m.group(1).split("\n").length);
        assertEquals(Arrays.asList(3, 2, 1), curves); // half the circle, then 30% and 20% of it
        assertWords("Apples", "Pears", "Plums", "50", "30", "20");
    }

    @Test
    public void anExplodedSliceOverThePiesTopStaysInTheChart() throws Exception {
        PieSeries series = new PieSeries();
        // Only this slice is moved out from the centre, by the 40 set.
        series.getElements().add(1, "Top").setExplodeLength(40);
        series.getElements().add(1, "Right");
        series.getElements().add(1, "Left");
        series.setStartAngle(-60); // the first slice from 210° to 330°, over the top at 270°
        chart.getPrimaryPlotArea().getSeries().add(series);
        draw();
        // Each curve line holds three x y pairs, so indexes 1, 3 and 5 are y values, each checked
        // against the chart's top at 792 - 36 = 756.
        Matcher m = Pattern.compile("([-\\d. ]+) c\n").matcher(content);
        while (m.find()) {
            String[] points = m.group(1).split(" ");
            for (int i = 1; i < points.length; i += 2) // the rim stays below the chart's top edge
                assertTrue(m.group(), Float.parseFloat(points[i]) <= 792 - 36);
        }
    }

    @Test
    public void eachStackedSeriesTakesElementsWithValues() throws Exception {
        // Six kinds of stacked series with one element each, every one on its own chart in a grid
        // of two columns.
        Calendar jan = new GregorianCalendar(2024, Calendar.JANUARY, 1), feb = new GregorianCalendar(2024, Calendar.FEBRUARY, 1);
        IndexedStackedColumnSeries indexedColumns = new IndexedStackedColumnSeries();
        IndexedStackedColumnSeriesElement a = new IndexedStackedColumnSeriesElement("A");
        a.getValues().add(11, 0);
        a.getValues().add(17, 1);
        a.setDataLabel(new BarColumnValuePositionDataLabel(true, false, false));
        indexedColumns.add(a);
        DateTimeStackedBarSeries dateBars = new DateTimeStackedBarSeries();
        DateTimeStackedBarSeriesElement b = new DateTimeStackedBarSeriesElement("B");
        b.getValues().add(21, jan);
        b.getValues().add(27, feb);
        b.setDataLabel(new BarColumnValuePositionDataLabel(true, false, false));
        dateBars.add(b);
        DateTimeStackedColumnSeries dateColumns = new DateTimeStackedColumnSeries();
        DateTimeStackedColumnSeriesElement c = new DateTimeStackedColumnSeriesElement("C");
        c.getValues().add(31, jan);
        c.getValues().add(37, feb);
        c.setDataLabel(new BarColumnValuePositionDataLabel(true, false, false));
        dateColumns.add(c);
        DateTimeStackedLineSeries dateLines = new DateTimeStackedLineSeries();
        DateTimeStackedLineSeriesElement d = new DateTimeStackedLineSeriesElement("D");
        d.getValues().add(41, jan);
        d.getValues().add(47, feb);
        d.setDataLabel(new ValuePositionDataLabel(true, false, false));
        dateLines.add(d);
        DateTimeStackedAreaSeries dateAreas = new DateTimeStackedAreaSeries();
        DateTimeStackedAreaSeriesElement e = new DateTimeStackedAreaSeriesElement("E");
        e.getValues().add(51, jan);
        e.getValues().add(57, feb);
        e.setDataLabel(new ValuePositionDataLabel(true, false, false));
        dateAreas.add(e);
        DateTime100PercentStackedLineSeries percentLines = new DateTime100PercentStackedLineSeries();
        DateTime100PercentStackedLineSeriesElement f = new DateTime100PercentStackedLineSeriesElement("F");
        // Added February first, to check that labels follow the dates and not the order of adding.
        f.getValues().add(67, feb);
        f.getValues().add(61, jan);
        f.setDataLabel(new PercentageDataLabel(true, false, false, false));
        percentLines.add(f);
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36);
        // An Object array holds the different series types; each is cast back to SeriesBase when
        // added.
        Object[] all = {indexedColumns, dateBars, dateColumns, dateLines, dateAreas, percentLines};
        for (int i = 0; i < all.length; i++) {
            // Chart i sits in column i % 2 and row i / 2, so chart 3 is at x 270, y 240, and a
            // size of 250 by 220 leaves a 20 point gap each way.
            Chart one = new Chart(i % 2 * 270, i / 2 * 240, 250, 220);
            one.getPrimaryPlotArea().getSeries().add((SeriesBase) all[i]);
            page.getElements().add(one);
        }
        percentLines.getXAxis().setLabelFormat("MMM"); // the other date axes number their months
        Document document = new Document();
        document.getPages().add(page);
        // The document is drawn by Pdfs.draw, not by draw, so only its words are checked.
        words = Arrays.asList(run("pdftotext", Pdfs.draw(document).getPath(), "-").trim().split("\\s+"));
        assertWords("17", "27", "37", "47", "57", "67", "Jan", "Feb"); // the second values, clear of the axes' labels
        assertTrue(words.toString(), words.indexOf("61") < words.indexOf("67")); // January's value left of February's, added after it
    }

    @Test
    public void aValuesOwnLabelLeavesTheNextValuesToTheSeriesLabel() throws Exception {
        DateTime100PercentStackedLineSeries series = new DateTime100PercentStackedLineSeries();
        DateTime100PercentStackedLineSeriesElement share = new DateTime100PercentStackedLineSeriesElement("Share");
        // This label is set on the January value itself, returned by add, while the element's
        // label set below covers its other values.
        share.getValues().add(61, new GregorianCalendar(2024, Calendar.JANUARY, 1))
                .setDataLabel(new PercentageDataLabel(false, false, false, true));
        share.getValues().add(67, new GregorianCalendar(2024, Calendar.FEBRUARY, 1));
        share.setDataLabel(new PercentageDataLabel(true, false, false, false));
        series.add(share);
        chart.getPrimaryPlotArea().getSeries().add(series);
        draw();
        assertWords("67"); // February shows its value, not January's series name
    }

    @Test
    public void aStackedLineStartsAgainAfterAMissingValue() throws Exception {
        DateTimeStackedLineSeries series = new DateTimeStackedLineSeries();
        DateTimeStackedLineSeriesElement sales = new DateTimeStackedLineSeriesElement("Sales");
        for (int month : new int[] {0, 1, 3, 4}) // none in March
            sales.getValues().add(10 + month, new GregorianCalendar(2024, month, 1));
        series.add(sales);
        chart.getPrimaryPlotArea().getSeries().add(series);
        // The same chart is drawn twice, once clipped to the plot area and once not, and the line
        // must break at the gap both times.
        for (boolean clip : new boolean[] {true, false}) {
            chart.getPrimaryPlotArea().setClipToPlotArea(clip);
            draw();
            String point = NUMBER + " " + NUMBER;
            // Two subpaths in one stroke, each a move and a single line, then only whitespace to
            // the end of content, so this must be the last path before the mark.
            assertTrue(content, Pattern.compile(point + " m\n" + point + " l\n" + point + " m\n" + point + " l\nS\n\\s*\\z")
                    .matcher(content).find()); // January to February, then April to May, the last path drawn
        }
    }

    // A pie of these values with its labels outside, joined to their slices; the baselines of the labels of 1
    private List<Float> pieLabelsOfOne(float... values) throws Exception {
        // Each element is labelled "Slice"; with no values given, the pie has no elements.
        PieSeries series = new PieSeries();
        for (float value : values)
            series.getElements().add(value, "Slice");
        series.setDataLabel(new ScalarDataLabel(true, false, false));
        // Labels go outside the pie, joined to their slices by connectors.
        series.setDataLabelPosition(ScalarDataLabelPosition.OutsideWithConnectors);
        chart.getPrimaryPlotArea().getSeries().add(series);
        draw();
        List<Float> baselines = new ArrayList<>();
        // A text matrix set with Tm, whose last operand is the baseline's y, directly followed by
        // the string (1). A label of 1000 shows (1000) and is not matched, so only the labels of
        // value 1 are collected.
        Matcher m = Pattern.compile(NUMBER + " Tm\n\\(1\\)").matcher(content);
        while (m.find())
            baselines.add(Float.parseFloat(m.group(1)));
        return baselines;
    }

    @Test
    public void thinSlicesOnOneSideOfAPieStackTheirLabels() throws Exception {
        // Slices 1, 1 and 1000: each slice of 1 is under a thousandth of the pie.
        List<Float> labels = pieLabelsOfOne(1, 1, 1000); // the two thin slices right of the top, none below them
        assertEquals(2, labels.size());
        // The two baselines must be more than 13 points apart vertically.
        assertTrue(labels.toString(), Math.abs(labels.get(0) - labels.get(1)) > 13);
    }

    @Test
    public void theLastTwoLabelsOfAPieAreKeptApart() throws Exception {
        // Here the two thin slices come last instead of first.
        List<Float> labels = pieLabelsOfOne(1000, 1, 1);
        assertEquals(2, labels.size());
        assertTrue(labels.toString(), Math.abs(labels.get(0) - labels.get(1)) > 13);
    }

    @Test
    public void aPieWithNoSlicesDrawsNoLabels() throws Exception {
        // No values, so no label reading (1) may be drawn.
        assertTrue(pieLabelsOfOne().isEmpty());
    }

    @Test
    public void theNinthScatterSeriesStartsTheMarkersAgain() throws Exception {
        // Nine series of one point each, named S0 to S8.
        for (int i = 0; i < 9; i++) {
            XYScatterSeries series = new XYScatterSeries("S" + i);
            series.getValues().add(10 + i, 20 + i);
            chart.getPrimaryPlotArea().getSeries().add(series);
        }
        draw();
        // Only series whose marker is a circle add a match here.
        Matcher circles = Pattern.compile("m\n(?:[-\\d. ]+ c\n){4}f\n").matcher(content);
        int markers = 0;
        while (circles.find())
            markers++;
        assertEquals(2, markers); // the first series' point and the ninth's
    }
}
