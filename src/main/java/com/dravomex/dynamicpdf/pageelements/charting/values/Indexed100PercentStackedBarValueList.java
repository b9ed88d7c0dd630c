package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedBarSeriesElement;

/**
 *Represents a collection of <see cref="Indexed100PercentStackedBarValue"/> objects.
 */
public class Indexed100PercentStackedBarValueList extends Stacked100PercentBarValueList
{

        /**
         * Represents a collection of <see cref="Indexed100PercentStackedBarValue"/> objects.
         * @param series The instance of <see cref="Indexed100PercentStackedBarSeriesElement"/> to
         * which this collection of values is associated with.
         */
        public Indexed100PercentStackedBarValueList(Indexed100PercentStackedBarSeriesElement series) {
                super(series);
        }

        /**
         * Add a new <see cref="Indexed100PercentStackedBarValue"/> object to this collection of values
         * at position <code>x</code> with value <code>y</code>.
         * @param y The value
         * @param x The position
         * @return The newly created instance of <see cref="Indexed100PercentStackedBarValue"/>.
         */
        public Indexed100PercentStackedBarValue add(float y, int x)
        {
                Indexed100PercentStackedBarValue value = new Indexed100PercentStackedBarValue(y, x);

                super.addValue(value);

                return value;
        }

        /**
         * Add a new <see cref="Stacked100PercentBarValue"/> object to this collection of values
         * with value <code>y</code>.
         * @param y The value
         * @return The newly created instance of <see cref="Stacked100PercentBarValue"/>.
         */
        public Stacked100PercentBarValue add(float y)
        {
                Stacked100PercentBarValue value = new Stacked100PercentBarValue(y);

                super.addValue(value);

                return value;
        }

        /**
         * Add an existing <see cref="Indexed100PercentStackedBarValue"/> object to this collection of values.
         * @param value The existing instance of <see cref="Indexed100PercentStackedBarValue"/> to be added
         * to this collection of values.
         */
        public void add(Indexed100PercentStackedBarValue value)
        {
                super.addValue(value);
        }

        /**
         * Add a set of new <see cref="Stacked100PercentBarValue"/> objects to this collection
         * of values
         * each with its value set to the corresponding array element of <paramref name="values"/>
         * @param values The collection of values used to create and add new
         * <see cref="Stacked100PercentBarValue"/> objects to this collection of values.
         * @return The newly created instances of <see cref="Stacked100PercentBarValue"/>.
         */
        public Stacked100PercentBarValue[] add(float[] values)
        {
                Stacked100PercentBarValue[] addedValues = new Stacked100PercentBarValue[values.length];
                for (int i = 0; i < values.length; i++)
                {
                        addedValues[i] = new Stacked100PercentBarValue(values[i]);

                        super.addValue(addedValues[i]);
                }
                return addedValues;
        }
}
