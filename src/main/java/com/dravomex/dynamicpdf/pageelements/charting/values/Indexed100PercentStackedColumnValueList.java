package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedColumnSeriesElement;

public class Indexed100PercentStackedColumnValueList extends Stacked100PercentColumnValueList
{

        /// <summary>
        /// Represents a collection of <see cref="Indexed100PercentStackedColumnValue"/> objects.
        /// </summary>
        /// <param name="series">The instance of <see cref="Indexed100PercentStackedColumnSeriesElement"/> to which this collection of values is associated with.</param>
        public Indexed100PercentStackedColumnValueList(Indexed100PercentStackedColumnSeriesElement series) {
                super(series);
        }

        /// <summary>
        /// Add a new <see cref="Indexed100PercentStackedColumnValue"/> object to this collection of values
        /// at position <code>x</code> with value <code>y</code>.
        /// </summary>
        /// <param name="y">The value</param>
        /// <param name="x">The position</param>
        /// <returns>The newly created instance of <see cref="Indexed100PercentStackedColumnValue"/>.
        public Indexed100PercentStackedColumnValue add(float y, int x)
        {
                Indexed100PercentStackedColumnValue value = new Indexed100PercentStackedColumnValue(y, x);

                super.addValue(value);

                return value;
        }

        /// <summary>
        /// Add a new <see cref="Stacked100PercentColumnValue"/> object to this collection of values
        /// with value <code>y</code>.
        /// </summary>
        /// <param name="y">The value</param>
        /// <returns>The newly created instance of <see cref="Stacked100PercentColumnValue"/>.
        public Stacked100PercentColumnValue add(float y)
        {
                Stacked100PercentColumnValue value = new Stacked100PercentColumnValue(y);

                super.addValue(value);

                return value;
        }

        /// <summary>
        /// Add an existing <see cref="Indexed100PercentStackedColumnValue"/> object to this collection of values.
        /// </summary>
        /// <param name="value">The existing instance of <see cref="Indexed100PercentStackedColumnValue"/> to be added to this collection of values.</param>
        public void add(Indexed100PercentStackedColumnValue value)
        {
                super.addValue(value);
        }

        /// <summary>
        /// Add a set of new <see cref="Stacked100PercentColumnValue"/> objects to this collection of values
        /// each with its value set to the corresponding array element of <paramref name="values"/>
        /// </summary>
        /// <param name="values">The collection of values used to create and add new <see cref="Stacked100PercentColumnValue"/> objects to this collection of values.</param>
        /// <returns>The newly created instances of <see cref="Stacked100PercentColumnValue"/>.
        public Stacked100PercentColumnValue[] add(float[] values)
        {
                Stacked100PercentColumnValue[] addedValues = new Stacked100PercentColumnValue[values.length];
                for (int i = 0; i < values.length; i++)
                {
                        addedValues[i] = new Stacked100PercentColumnValue(values[i]);

                        super.addValue(addedValues[i]);
                }
                return addedValues;
        }

}
