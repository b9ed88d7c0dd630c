package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedAreaSeriesElement;

/**
 *Represents a collection of <see cref="Indexed100PercentStackedAreaValue"/> objects.
 */
public class Indexed100PercentStackedAreaValueList extends Stacked100PercentAreaValueList
{
        /**
         * Represents a collection of <see cref="Indexed100PercentStackedAreaValue"/> objects.
         * @param series The instance of <see cref="Indexed100PercentStackedAreaSeriesElement"/>
         * to which this collection of values is associated with.
         */
        public Indexed100PercentStackedAreaValueList(Indexed100PercentStackedAreaSeriesElement series) {
                super(series);
        }

        /**
         * Update the corresponding <see cref="Indexed100PercentStackedAreaSeriesElement"/>'s Maximum
         * or Minimum position
         * if necessary.
         */
        private void adjustSeriesLength()
        {
                if (this.size() == 1){
                        this.updateSeriesPosition(0);
                }
                else if (this.size() > this.getSeriesElement().getMaxPosition()){
                        this.getSeriesElement().updateMaxPosition(this.getSeriesElement().getMaxPosition() + 1.0F);
                }
        }

        /**
         * Add a new <see cref="Stacked100PercentAreaValue"/> object to this collection of values
         * with value <code>y</code>.
         * @param y The value
         * @return The newly created instance of <see cref="Stacked100PercentAreaValue"/>.
         */
        public Stacked100PercentAreaValue add(float y)
        {
                Stacked100PercentAreaValue value = new Stacked100PercentAreaValue(y);

                super.add(value);

                this.adjustSeriesLength();

                return value;
        }

        /**
         * Add a new <see cref="Indexed100PercentStackedAreaValue"/> object to this collection of values
         * at position <code>x</code> with value <code>y</code>.
         * @param y The value
         * @param x The position
         * @return The newly created instance of <see cref="Indexed100PercentStackedAreaValue"/>.
         */
        public Stacked100PercentAreaValue add(float y, int x)
        {
                Indexed100PercentStackedAreaValue value = new Indexed100PercentStackedAreaValue(y, x);

                super.add(value);

                this.updateSeriesPosition(x);

                return value;
        }

        /**
         * Add an existing <see cref="Indexed100PercentStackedAreaValue"/> object to this collection of values.
         * @param value The existing instance of <see cref="Indexed100PercentStackedAreaValue"/> to be added
         * to this collection of values.
         */
        public void add(Indexed100PercentStackedAreaValue value)
        {
                super.add(value);

                this.updateSeriesPosition(value.getPosition());
        }

        /**
         * Add a set of new <see cref="Stacked100PercentAreaValue"/> objects to this collection
         * of values
         * each with its value set to the corresponding array element of <paramref name="values"/>
         * @param values The collection of values used to create and add new
         * <see cref="Stacked100PercentAreaValue"/> objects to this collection of values.
         * @return The newly created instances of <see cref="Stacked100PercentAreaValue"/>.
         */
        public Stacked100PercentAreaValue[] add(float[] values)
        {
                Stacked100PercentAreaValue[] addedValues = new Stacked100PercentAreaValue[values.length];
                for (int i = 0; i < values.length; i++)
                {
                        Stacked100PercentAreaValue value = new Stacked100PercentAreaValue(values[i]);

                        super.add(value);

                        this.adjustSeriesLength();

                        addedValues[i] = value;
                }
                return addedValues;
        }

        /**
         * Update the minimum and maximum position of the series element.
         */
        void updateSeriesPosition(int position)
        {
                this.getSeriesElement().updateMaxPosition(position);

                this.getSeriesElement().updateMinPosition(position);
        }
}
