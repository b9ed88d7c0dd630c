/*
 * Draws the visible appearance of a signature form field: a frame, then images, then text,
 * arranged in a full panel and in left and right panels. drawContents is the entry point, and
 * drawPanels resolves the layout once and passes it to both the image and text steps so they split
 * the field the same way. The full panel spans the whole signature box, while the left and right
 * panels each take half of it, side by side or stacked. Drawing in this order places text above
 * images and images above the background and border.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureFormField;
import com.dravomex.dynamicpdf.pageelements.forms.SignaturePanel;
import com.dravomex.dynamicpdf.pageelements.forms.SignaturePanelLayout;
import com.dravomex.dynamicpdf.text.TextLineList;

public class SignatureAppearance extends FormFieldAppearanceWriter {
    /**
     * The signature settings reached through this field (size, colors, panels, font) drive the
     * drawing steps.
     */
    private SignatureFormField formField;
    /**
     * Passed to each panel's buildText to produce that panel's text.
     */
    private Certificate certificate;

    public SignatureAppearance(SignatureFormField formField, float width, float height, Certificate certificate, DocumentWriter writer, DeflateBuffer buffer) {
        super(formField, width, height, writer, buffer);
        this.formField = formField;
        this.certificate = certificate;
    }

    private void drawPanels() {
        SignaturePanelLayout signaturePanelLayout;
        // AUTO chooses by shape: a 200x60 field, or a square one since the test is >=, gets
        // LEFTANDRIGHT, while a 60x200 field gets TOPANDBOTTOM.
        if (this.formField.getSignature().getPanelLayout() == SignaturePanelLayout.AUTO) {
            if (this.formField.getSignature().getWidth() >= this.formField.getSignature().getHeight()) {
                signaturePanelLayout = SignaturePanelLayout.LEFTANDRIGHT;
            } else {
                signaturePanelLayout = SignaturePanelLayout.TOPANDBOTTOM;
            }
        } else {
            signaturePanelLayout = this.formField.getSignature().getPanelLayout();
        }
        drawFrame();
        drawImages(signaturePanelLayout);
        drawText(signaturePanelLayout);
    }

    private void drawFrame() {
        float width = this.formField.getSignature().getWidth();
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        float height = this.formField.getSignature().getHeight();
        // The background fills the whole signature rectangle from the origin before any border is
        // stroked over it.
        if (this.formField.getSignature().getBackgroundColor() != null) {
            this.formField.getSignature().getBackgroundColor().drawFill(this);
            write_re(0.0F, 0.0F, width, height);
            write_f();
        }
        if (this.formField.getSignature().getBorderColor() != null)
            this.formField.getSignature().getBorderColor().drawStroke(this);
        if (this.formField.getSignature().getBorderStyle() != null) {
            drawBorderStyle(this.formField.getSignature().getBorderStyle());
            if (this.formField.getSignature().getBorderStyle().getType() == 85) {
                write_s_();
                if (decodeKeys == null) {
                    write_re(0.5F, 0.5F, width - 1.0F, height - 1.0F);
                    write_s_();
                }
            } else {
                // Insetting by half a unit and shrinking by one keeps a stroke centred on the path
                // inside the box.
                write_re(0.5F, 0.5F, width - 1.0F, height - 1.0F);
                write_s_();
            }
        }
        // W followed by n sets a clipping path one unit inside the edges without painting it,
        // wrapped in a q and Q pair.
        write_q_();
        write_re(1.0F, 1.0F, width - 2.0F, height - 2.0F);
        write_W();
        write_n();
        write_Q();
    }

    // Searches for the largest font size at which the text still fits: coarse steps first, then single steps.
    private TextLineList fitTextLines(char[] text, Font font, float width, float height) {
        // Example: if the text fits up to size 12, sizes 1, 6 and 11 fit and 16 overflows; the
        // search backs off to 11, switches to steps of 1, tries 12 and 13, and when 13 overflows
        // it drops to 12 and lays the text out again.
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        int step = 5;
        TextLineList textLineList = null;
        int fontSize = 1;
        int searching = 1;
        // searching becomes 0 only after an overflow at step 1, and the 1600 cap bounds the loop
        // either way.
        while (searching != 0 && fontSize < 1600) {
            textLineList = font.getTextLines(text, width, height, fontSize);
            if (textLineList.hasOverflow()) {
                if (step == 1) {
                    fontSize--;
                    // The text is laid out again because the list in hand belongs to the size that
                    // overflowed.
                    textLineList = font.getTextLines(text, width, height, fontSize);
                    searching = 0;
                    if (decodeKeys != null)
                        continue;
                }
                fontSize -= step;
                if (decodeKeys != null) {
                    step = 1;
                    continue;
                }
                step = 1;
            }
            fontSize += step;
            if (decodeKeys == null)
                break;
        }
        return textLineList;
    }

    private void fitImageSize(float width, float height, FloatRef heightScale, FloatRef widthScale, ImageData imageData) {
        // Each ratio is the box size divided by the image's scaled size; for a 100x50 box and a
        // 200x200 image at scale 1 they are 0.5 and 0.25.
        float widthRatio = width / imageData.getScaleX() / imageData.getWidth();
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        float heightRatio = height / imageData.getScaleY() / imageData.getHeight();
        // When the width ratio is larger, the height ratio is the limit: heightScale receives
        // scaleX times that ratio and widthScale that ratio times scaleY.
        if (widthRatio > heightRatio) {
            heightScale.value = imageData.getScaleX() * heightRatio;
            widthScale.value = heightRatio * imageData.getScaleY();
            if (decodeKeys != null)
                return;
        }
        heightScale.value = imageData.getScaleX() * widthRatio;
        widthScale.value = widthRatio * imageData.getScaleY();
    }

    private void drawImages(SignaturePanelLayout signaturePanelLayout) {
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        // The full-panel image is centred over the whole signature box.
        if (this.formField.getSignature().getFullPanel().getImageData() != null) {
            FloatRef heightScale = new FloatRef(0.0F);
            FloatRef widthScale = new FloatRef(0.0F);
            float height = this.formField.getSignature().getHeight();
            float width = this.formField.getSignature().getWidth();
            SignaturePanel signaturePanel = this.formField.getSignature().getFullPanel();
            // Fitting without keeping proportions leaves width and height at the full box size,
            // which stretches the image; without fitting, the image keeps its natural size.
            if (signaturePanel.getFitImage()) {
                if (signaturePanel.getKeepImagePropotional()) {
                    fitImageSize(width, height, heightScale, widthScale, signaturePanel.getImageData());
                    height = signaturePanel.getImageData().getHeight() * heightScale.value;
                    width = signaturePanel.getImageData().getWidth() * widthScale.value;
                    if (decodeKeys == null) {
                        height = signaturePanel.getImageData().getHeight();
                        width = signaturePanel.getImageData().getWidth();
                    }
                }
            } else {
                height = signaturePanel.getImageData().getHeight();
                width = signaturePanel.getImageData().getWidth();
            }
            // x adds half the spare width; y is getPdfY(0) minus the image height and half the
            // spare height, so a 40-high image in a 60-high box sits 50 below getPdfY(0), leaving
            // 10 units on each side.
            float x = getDimensions().getPdfX(0.0F) + (this.formField.getSignature().getWidth() - width) / 2.0F;
            float y = getDimensions().getPdfY(0.0F) - height - (this.formField.getSignature().getHeight() - height) / 2.0F;
            signaturePanel.getImageData().draw(this, x, y, width, height);
        }
        if (this.formField.getSignature().getLeftPanel().getImageData() != null) {
            FloatRef heightScale = new FloatRef(0.0F);
            FloatRef widthScale = new FloatRef(0.0F);
            float panelHeight;
            // In the side-by-side layout a panel has the full height and half the width; stacked,
            // it has the full width and half the height.
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                panelHeight = this.formField.getSignature().getHeight();
            } else {
                panelHeight = this.formField.getSignature().getHeight() / 2.0F;
            }
            float panelWidth;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                panelWidth = this.formField.getSignature().getWidth() / 2.0F;
            } else {
                panelWidth = this.formField.getSignature().getWidth();
            }
            SignaturePanel signaturePanel = this.formField.getSignature().getLeftPanel();
            float imageHeight;
            float imageWidth;
            if (signaturePanel.getFitImage()) {
                // Without proportional fitting, the image is stretched to exactly the panel size.
                if (!signaturePanel.getKeepImagePropotional()) {
                    imageWidth = panelWidth;
                    imageHeight = panelHeight;
                } else {
                    fitImageSize(panelWidth, panelHeight, heightScale, widthScale, signaturePanel.getImageData());
                    imageHeight = signaturePanel.getImageData().getHeight() * heightScale.value;
                    imageWidth = signaturePanel.getImageData().getWidth() * widthScale.value;
                    if (decodeKeys == null) {
                        imageHeight = signaturePanel.getImageData().getHeight();
                        imageWidth = signaturePanel.getImageData().getWidth();
                    }
                }
            } else {
                imageHeight = signaturePanel.getImageData().getHeight();
                imageWidth = signaturePanel.getImageData().getWidth();
            }
            // The image is centred within the left panel's area, using the same origin as the full
            // panel.
            float x = getDimensions().getPdfX(0.0F) + (panelWidth - imageWidth) / 2.0F;
            float y = getDimensions().getPdfY(0.0F) - imageHeight - (panelHeight - imageHeight) / 2.0F;
            signaturePanel.getImageData().draw(this, x, y, imageWidth, imageHeight);
        }
        // The right panel is sized and fitted exactly as the left panel; only its placement
        // differs.
        if (this.formField.getSignature().getRightPanel().getImageData() != null) {
            FloatRef heightScale = new FloatRef(0.0F);
            FloatRef widthScale = new FloatRef(0.0F);
            float panelHeight;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                panelHeight = this.formField.getSignature().getHeight();
            } else {
                panelHeight = this.formField.getSignature().getHeight() / 2.0F;
            }
            float panelWidth;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                panelWidth = this.formField.getSignature().getWidth() / 2.0F;
            } else {
                panelWidth = this.formField.getSignature().getWidth();
            }
            SignaturePanel signaturePanel = this.formField.getSignature().getRightPanel();
            float imageHeight;
            float imageWidth;
            if (signaturePanel.getFitImage()) {
                if (!signaturePanel.getKeepImagePropotional()) {
                    imageWidth = panelWidth;
                    imageHeight = panelHeight;
                } else {
                    fitImageSize(panelWidth, panelHeight, heightScale, widthScale, signaturePanel.getImageData());
                    imageHeight = signaturePanel.getImageData().getHeight() * heightScale.value;
                    imageWidth = signaturePanel.getImageData().getWidth() * widthScale.value;
                    if (decodeKeys == null) {
                        imageHeight = signaturePanel.getImageData().getHeight();
                        imageWidth = signaturePanel.getImageData().getWidth();
                    }
                }
            } else {
                imageHeight = signaturePanel.getImageData().getHeight();
                imageWidth = signaturePanel.getImageData().getWidth();
            }
            float x;
            float y;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                x = getDimensions().getPdfX(panelWidth / 2.0F) + (this.formField.getSignature().getWidth() - imageWidth) / 2.0F;
                y = getDimensions().getPdfY(0.0F) - imageHeight - (panelHeight - imageHeight) / 2.0F;
                if (decodeKeys == null) {
                    x = getDimensions().getPdfX(0.0F) + (panelWidth - imageWidth) / 2.0F;
                    y = getDimensions().getPdfY(panelHeight / 2.0F) - imageHeight - (this.formField.getSignature().getHeight() - imageHeight) / 2.0F;
                }
            } else {
                // In the stacked layout, x centres the image across the panel's full width and y
                // starts from the panel's vertical offset.
                x = getDimensions().getPdfX(0.0F) + (panelWidth - imageWidth) / 2.0F;
                y = getDimensions().getPdfY(panelHeight / 2.0F) - imageHeight - (this.formField.getSignature().getHeight() - imageHeight) / 2.0F;
            }
            signaturePanel.getImageData().draw(this, x, y, imageWidth, imageHeight);
        }
    }

    private void drawText(SignaturePanelLayout signaturePanelLayout) {
        Font font = this.formField.getSignature().getFont();
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        // The font is flagged and selected and text mode is entered once, so all three panels draw
        // inside one text object that write_ET closes.
        setHasFonts(true);
        setCurrentFont(font);
        setTextMode();
        // buildText combines the certificate with the signature settings; an empty result skips
        // this panel entirely.
        char[] text = this.formField.getSignature().getFullPanel().buildText(this.certificate, this.formField.getSignature());
        if (text.length > 0) {
            float width = this.formField.getSignature().getWidth();
            float height = this.formField.getSignature().getHeight();
            TextLineList textLineList;
            // A positive font size is used as given, while zero or a negative value makes
            // fitTextLines choose a size for the whole box.
            if (this.formField.getSignature().getFullPanel().getFontSize() > 0) {
                textLineList = font.getTextLines(text, width, height, this.formField.getSignature().getFullPanel().getFontSize());
            } else {
                textLineList = fitTextLines(text, font, width, height);
            }
            // The full-panel text is drawn at offset 0,0 over the whole box.
            textLineList.draw(this, 0.0F, 0.0F, this.formField.getSignature().getFullPanel().getTextAlign(), this.formField.getSignature().getFullPanel().getTextColor(), null, 0.0F, false, this.formField.getSignature().getFullPanel().getTextRightToLeft(), false);
        }
        text = this.formField.getSignature().getLeftPanel().buildText(this.certificate, this.formField.getSignature());
        if (text.length > 0) {
            float panelHeight;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                panelHeight = this.formField.getSignature().getHeight();
            } else {
                panelHeight = this.formField.getSignature().getHeight() / 2.0F;
            }
            float panelWidth;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                panelWidth = this.formField.getSignature().getWidth() / 2.0F;
            } else {
                panelWidth = this.formField.getSignature().getWidth();
            }
            TextLineList textLineList;
            if (this.formField.getSignature().getLeftPanel().getFontSize() > 0) {
                textLineList = font.getTextLines(text, panelWidth, panelHeight, this.formField.getSignature().getLeftPanel().getFontSize());
                if (decodeKeys == null) {
                    textLineList = fitTextLines(text, font, panelWidth, panelHeight);
                }
            } else {
                textLineList = fitTextLines(text, font, panelWidth, panelHeight);
            }
            textLineList.draw(this, 0.0F, 0.0F, this.formField.getSignature().getLeftPanel().getTextAlign(), this.formField.getSignature().getLeftPanel().getTextColor(), null, 0.0F, false, this.formField.getSignature().getLeftPanel().getTextRightToLeft(), false);
        }
        text = this.formField.getSignature().getRightPanel().buildText(this.certificate, this.formField.getSignature());
        if (text.length > 0) {
            // For a 200x60 side-by-side field, the right panel is 100x60 at offset (100, 0);
            // stacked, it is 200x30 at (0, 30).
            float xOffset = (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) ? (this.formField.getSignature().getWidth() / 2.0F) : 0.0F;
            float yOffset = (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) ? 0.0F : (this.formField.getSignature().getHeight() / 2.0F);
            float panelHeight;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                panelHeight = this.formField.getSignature().getHeight();
            } else {
                panelHeight = this.formField.getSignature().getHeight() / 2.0F;
            }
            float panelWidth;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                panelWidth = this.formField.getSignature().getWidth() / 2.0F;
            } else {
                panelWidth = this.formField.getSignature().getWidth();
            }
            TextLineList textLineList;
            if (this.formField.getSignature().getRightPanel().getFontSize() > 0) {
                textLineList = font.getTextLines(text, panelWidth, panelHeight, this.formField.getSignature().getRightPanel().getFontSize());
                if (decodeKeys == null) {
                    textLineList = fitTextLines(text, font, panelWidth, panelHeight);
                }
            } else {
                textLineList = fitTextLines(text, font, panelWidth, panelHeight);
            }
            textLineList.draw(this, xOffset, yOffset, this.formField.getSignature().getRightPanel().getTextAlign(), this.formField.getSignature().getRightPanel().getTextColor(), null, 0.0F, false, this.formField.getSignature().getRightPanel().getTextRightToLeft(), false);
        }
        // Closes the text object opened by setTextMode, so it must come after all three panels'
        // text.
        write_ET();
    }

    /**
     * Entry point; the layout decision and all drawing happen in drawPanels.
     */
    public void drawContents() {
        this.formField.getSignature();
        drawPanels();
    }
}
