package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/** 
	<b>AutoGradient</b> defines a gradient whose color changes linear along an angle.
*/
public class AutoGradient extends Gradient {

	private float angle;

	public AutoGradient(float angle, CmykColor col1,CmykColor col2) {
		super(0,0,0,0,col1,col2);
		this.angle = angle;
	}

	public AutoGradient(float angle, Grayscale col1, Grayscale col2) {
		super(0,0,0,0, col1, col2);
		this.angle = angle;
	}

	public AutoGradient(float angle, RgbColor col1,RgbColor col2) {
		super(0,0,0,0, col1, col2);
		this.angle = angle;
	}

	/**
		This method gets the Average RGB Color for the start and end colors.
		@return The average RgbColor of the two colors.
	*/
	@Override
	public RgbColor getAverageColor() {
		RgbColor rc1 = getColor1().toRgbColor();
		RgbColor rc2 = getColor2().toRgbColor();
		float r = rc1.getR() + rc2.getR();
		float g = rc1.getG() + rc2.getG();
		float b = rc1.getB() + rc2.getB();
		return new RgbColor(r / 2, g / 2, b / 2);
	}

	/**
		Method to add the gradient fill to the PDF page.
		@param spw The PageWriter object that the gradient is being written to.
	*/
	@Override
	public void drawFill(PageWriter spw) {
		String flag = Enums.getSharedState();
		if(spw.getPathTracker() == null) {
			spw.setPathTracker(new com.dravomex.dynamicpdf.io.GradientState(this, null));
			if(flag != null) {
				spw.getPathTracker().setFill(this);
			}
		} else {
			spw.getPathTracker().setFill(this);
		}
		super.drawFill(spw);
	}

	/**
		Method to add the gradient stroke to the PDF page.
		@param spw The PageWriter object that the gradient is being written to.
	*/
	@Override
	public void drawStroke(PageWriter spw) {
		String flag = Enums.getSharedState();
		if(spw.getPathTracker() == null) {
			spw.setPathTracker(new com.dravomex.dynamicpdf.io.GradientState(null, this));
			if(flag != null) {
				spw.getPathTracker().setStroke(this);
			}
		} else {
			spw.getPathTracker().setStroke(this);
		}
		super.drawStroke(spw);
	}

	/**
		Property Get used to retrieve the angle that the gradient is to be drawn at.
	*/
	public float getAngle() {
		return angle;
	}

	/**
		This method sets the Angle used to draw the gradient.
		@param angle The Angle used to draw the gradient.
	*/
	public void setAngle(float angle) {
		this.angle = angle;
	}
}
