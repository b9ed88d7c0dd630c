package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;

/**
 * Represents a data element in a data series.
 */
public class Stacked100PercentSeriesElement extends StackedSeriesElementBase {

    private static final String defaultPercentageFormat
            = decodeString(155 - 1, prepareChars(""));
    private String percentageFormat;

    /**
     * Initializes a new instance of the
     * <code>Stacked100PercentSeriesElement</code> class.
     * @param ln Legend name
     * @param cl Series <code>Color</code>
     * @param leg <code>Legend</code> object
     */
    Stacked100PercentSeriesElement(String ln, Color cl, Legend leg) {
        super(ln, cl, leg);
        this.percentageFormat = defaultPercentageFormat;
    }

    private static char[] prepareChars(String hs){
        char[] hsc = hs.toCharArray();
        if (hsc.length == 1){
            hsc[0] ^= 0x15;
        }
        return hsc;
    }

    private static String decodeString(int kc, char[] hc){
        int hcl = hc.length;
        for (int i = 0; hcl > i; i++){
            char ch = hc[i];
            hc[i] = (char)(kc ^ ch ^ (i % 7 == 0 ? 27 : (i % 7 == 1 ? 105
                    : (i % 7 == 2 ? 158 : (i % 7 == 3 ? 181 : (i % 7 == 4 ? 117 : (i
                            % 7 == 5 ? 4 : 21)))))));
        }
        return (new String(hc)).intern();
    }

    /**
     * @return the percentageFormat
     */
    public String getPercentageFormat() {
        return percentageFormat;
    }

    /**
     * @param percentageFormat the percentageFormat to set
     */
    public void setPercentageFormat(String percentageFormat) {
        this.percentageFormat = percentageFormat;
    }

}
