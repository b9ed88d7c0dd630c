package example;

import java.util.Calendar;
import java.util.GregorianCalendar;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;

/**
 * Charts on one page: a column series, a stacked bar series, a line series on dates and a pie
 * series, each in a chart of its own with its legend and data labels, written to the PDF file whose
 * path it is given.
 */
public class ChartPage {
    public static void main(String[] args) {
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36);

        IndexedColumnSeries columns = new IndexedColumnSeries("Sales");
        columns.getValues().add(30, 0);
        columns.getValues().add(45, 1);
        columns.getValues().add(25, 2);
        columns.setDataLabel(new BarColumnValuePositionDataLabel(true, false, false));
        page.getElements().add(chart(0, 0, columns));

        IndexedStackedBarSeries stacked = new IndexedStackedBarSeries();
        IndexedStackedBarSeriesElement north = new IndexedStackedBarSeriesElement("North");
        north.getValues().add(20, 0);
        north.getValues().add(35, 1);
        north.setDataLabel(new BarColumnValuePositionDataLabel(true, false, false));
        IndexedStackedBarSeriesElement south = new IndexedStackedBarSeriesElement("South");
        south.getValues().add(15, 0);
        south.getValues().add(10, 1);
        south.setDataLabel(new BarColumnValuePositionDataLabel(true, false, false));
        stacked.add(north);
        stacked.add(south);
        Chart bars = new Chart(270, 0, 270, 340);
        bars.getPrimaryPlotArea().getSeries().add(stacked); // a stacked series is added as such
        page.getElements().add(bars);

        DateTimeLineSeries line = new DateTimeLineSeries("Visits");
        line.getValues().add(12, new GregorianCalendar(2024, Calendar.JANUARY, 1));
        line.getValues().add(28, new GregorianCalendar(2024, Calendar.FEBRUARY, 1));
        line.getValues().add(19, new GregorianCalendar(2024, Calendar.MARCH, 1));
        line.getValues().add(34, new GregorianCalendar(2024, Calendar.APRIL, 1));
        line.setDataLabel(new ValuePositionDataLabel(true, false, false));
        page.getElements().add(chart(0, 360, line));
        line.getXAxis().setLabelFormat("MMM");

        PieSeries pie = new PieSeries();
        pie.getElements().add(50, "Apples");
        pie.getElements().add(30, "Pears");
        pie.getElements().add(20, "Plums");
        pie.setDataLabel(new ScalarDataLabel(true, false, false));
        page.getElements().add(chart(270, 360, pie));

        Document document = new Document();
        document.getPages().add(page);
        document.draw(args.length > 0 ? args[0] : "chart.pdf");
    }

    private static Chart chart(float x, float y, SeriesBase series) {
        Chart chart = new Chart(x, y, 270, 340);
        chart.getPrimaryPlotArea().getSeries().add(series);
        return chart;
    }
}
