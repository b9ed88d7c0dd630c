/*
 * Draws a group of child elements inside a box with its own origin, size, rotation angle and x/y
 * scale. It sets a coordinate transform on the PageWriter, draws the children through Group.draw,
 * then resets the writer's dimensions. draw picks the transform from the angle and scale: a shift
 * when the angle is zero and both scales are 1, a scale when only the angle is zero, a rotate when
 * only the scales are 1, and a rotate-scale otherwise. With the static tagging flag enabled, the
 * later setup calls in draw also run before the children are drawn.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

public class TransformationGroup extends Group implements IArea, ICoordinate {
        private float originX;
        private float originY;
        private float boxWidth;
        private float boxHeight;
        private float rotation;
        /**
         * Scales default to 1, so a group built with the constructors takes the shift path unless
         * an angle or scale is set.
         */
        private float scaleX = 1;
        private float scaleY = 1;

        public float getAngle() {
                return this.rotation;
        }

        @Override
        public float getHeight() {
                return this.boxHeight;
        }

        public float getScaleX() {
                return this.scaleX;
        }

        public float getScaleY() {
                return this.scaleY;
        }

        @Override
        public float getWidth() {
                return this.boxWidth;
        }

        @Override
        public float getX() {
                return this.originX;
        }

        @Override
        public float getY() {
                return this.originY;
        }

        public TransformationGroup(final float x, final float y, final float width, final float height)
        {
                this(x, y, width, height, 0);
        }

        public TransformationGroup(final float x, final float y, final float width, final float height, final float angle) {
                this.originX = x;
                this.originY = y;
                this.boxWidth = width;
                this.boxHeight = height;
                this.rotation = angle;
                // Each group asks for license level 1 on construction.
                super.setRequiredLicenseLevel(1);
        }

        @Override
        public void draw(final PageWriter pageWriter) {
        	final boolean disable = TaggablePageElement.isTaggingDisabled();
                // Example with tagging disabled: angle 0 and scales 1 and 1 call
                // setDimensionsShift, draw the children, reset and return.
                if (this.rotation == 0) {
                        if (this.scaleX == 1 && this.scaleY == 1) {
                                pageWriter.setDimensionsShift(this.originX, this.originY, this.boxWidth, this.boxHeight);
                                if (disable) {
                                	super.draw(pageWriter);
                                	pageWriter.resetDimensions();
                                	return;
                                }
                        }
                        // Reached with angle 0 and a scale other than 1, e.g. scaleX 2 and scaleY
                        // 1.
                        pageWriter.setDimensionsScale(this.originX, this.originY, this.boxWidth, this.boxHeight, this.scaleX, this.scaleY);
                        if (disable) {
                        	super.draw(pageWriter);
                        	pageWriter.resetDimensions();
                        	return;
                        }
                }
                // A non-zero angle with both scales at 1 uses the rotate-only transform.
                if (this.scaleX == 1 && this.scaleY == 1) {
                        pageWriter.setDimensionsRotate(this.originX, this.originY, this.boxWidth, this.boxHeight, this.rotation);
                		if (!disable) {
                                pageWriter.setDimensionsRotateScale(this.originX, this.originY, this.boxWidth, this.boxHeight, this.rotation, this.scaleX, this.scaleY);
                			}
                } else {
                        pageWriter.setDimensionsRotateScale(this.originX, this.originY, this.boxWidth, this.boxHeight, this.rotation, this.scaleX, this.scaleY);
                }
                // Every path through draw calls resetDimensions right after super.draw, so the
                // group's transform never outlasts its own drawing.
                super.draw(pageWriter);
                pageWriter.resetDimensions();
        }

        public void setAngle(final float angle) {
                this.rotation = angle;
        }

        @Override
        public void setHeight(final float height) {
                this.boxHeight = height;
        }

        public void setScaleX(final float scaleX) {
                this.scaleX = scaleX;
        }

        public void setScaleY(final float scaleY) {
                this.scaleY = scaleY;
        }

        @Override
        public void setWidth(final float width) {
                this.boxWidth = width;
        }

        @Override
        public void setX(final float x) {
                this.originX = x;
        }

        @Override
        public void setY(final float y) {
                this.originY = y;
        }

}
