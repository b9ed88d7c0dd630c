package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.ArtifactType;
import com.dravomex.dynamicpdf.BoundingBox;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.FileNotFoundException;

/**
    Represents a background image.
*/
public class BackgroundImage extends TaggablePageElement {
    private ImageData imageData;
    private int topPadding = 0;
    private int bottomPadding = 0;
    private int leftPadding = 0;
    private int rightPadding = 0;
    private boolean useMargins = false;

    /**
        Initializes a new instance of the {@link BackgroundImage} class using
        the specified file.
        @param filename The path of the file.
    */
    public BackgroundImage(String filename) throws FileNotFoundException {
        this(ImageData.getImage(filename));
    }

    /**
        Initializes a new instance of the {@link BackgroundImage} class
        using the specified <code>imageData</code>.
        @param imageData The {@link ImageData}.
    */
    public BackgroundImage(ImageData imageData) {
        super();
        this.imageData = imageData;
    }

    /**
        Initializes a new instance of the {@link BackgroundImage} class
        using the specified <code>imageData</code>.
        @param imageData The bytes of the image.
    */
    public BackgroundImage(byte[] imageData) {
        this(ImageData.getImage(imageData));
    }

    /**
        Draws the image on to the specified <code>g</code>.
        @param g The {@link PageWriter} to draw to.
    */
    @Override
    public void draw(PageWriter g) {
        Dimensions edge;
        float x;
        float y;
        float width;
        float height;

        boolean isTaggingEnabled = TaggablePageElement.isTaggingEnabled();

        super.draw(g);

        if (g.getDocument().getTag() != null) {
            if (this.getTag() == null) {
                Artifact artifact = new Artifact();
                artifact.setType(ArtifactType.BACKGROUND);
                edge = g.getDimensions().getEdge();
                artifact.setBoundingBox(new BoundingBox(edge.getLeft(), edge.getBottom(), edge.getRight(),edge.getTop()));
                this.setTag(artifact);
            }

            this.getTag().drawElement(g, this);
        }

        if (this.useMargins) {
            width = g.getDimensions().getBody().getWidth() - this.rightPadding - this.leftPadding;
            height = g.getDimensions().getBody().getHeight() - this.topPadding - this.bottomPadding;
            x = g.getDimensions().getPdfX(this.leftPadding);
            y = g.getDimensions().getPdfY(height) - this.topPadding;

            this.imageData.draw(g, x, y, width, height);
        }
            
        else {
            edge = g.getDimensions().getEdge();
            
            width = edge.getWidth() - this.rightPadding - this.leftPadding;
            height = edge.getHeight() - this.topPadding - this.bottomPadding;
            // the edge's top (0) is the page's bottom in PDF space, where the image's bottom goes
            this.imageData.draw(g, edge.getLeft() + this.leftPadding, edge.getTop() + this.bottomPadding, width, height);
        }

        if (g.getDocument().getTag() != null) {
            g.endTaggedContent();
        }
    }

    /**
        The number of points from the bottom of the body or edge area from which
        to anchor the image.
    */
    public int getBottomPadding() {
        return this.bottomPadding;
    }

    /**
        Gets the {@link ImageData} that defines the properties of the image.
        @return The {@link ImageData}.
    */
    public ImageData getImageData() {
        return this.imageData;
    }

    /**
        The number of points from the left of the body or edge area from
        which to anchor the image.
    */
    public int getLeftPadding() {
        return this.leftPadding;
    }

    /**
        The number of points from the right of the body or edge area from
        which to anchor the image.
    */
    public int getRightPadding() {
        return this.rightPadding;
    }

    /**
        The number of points from the top of the body or edge area from
        which to anchor the image.
    */
    public int getTopPadding() {
        return this.topPadding;
    }

    /**
        If True, the margins are used as the boundaries to place the image.
        Otherwise, the edges are used.  The default value is False.
    */
    public boolean getUseMargins() {
        return this.useMargins;
    }

    public void setBottomPadding(int value) {
        this.bottomPadding = value;
    }

    public void setLeftPadding(int value) {
        this.leftPadding = value;
    }

    public void setRightPadding(int value) {
        this.rightPadding = value;
    }

    public void setTopPadding(int value) {
        this.topPadding = value;
    }

    public void setUseMargins(boolean value) {
        this.useMargins = value;
    }

    @Override
    protected void checkLicense(long key) {
        // Does nothing for background images.
    }
}
