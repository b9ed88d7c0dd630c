/*
 * Base for items placed on a page: by default an element adds itself to the given ContentArea, has
 * kind 0, is neither hidden nor fixed, ignores profile and layout visits, and inherits its form
 * field output, while subclasses supply draw. requiredLicenseLevel starts at 1 and is cleared to 0
 * by checkLicense on a matching argument. setRequiredLicenseLevel only ORs bits in, so calling it
 * after checkLicense raises the level again.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.Profile;
import com.dravomex.dynamicpdf.pageelements.ProfiledArea;
import com.dravomex.dynamicpdf.pageelements.SplitPointFinder;

public abstract class PageElement {

    private String strId;
    private int requiredLicenseLevel;
    private long licenseKey;
    private FormFieldOutput formFieldOutput;

    protected PageElement() {
        strId = null;
        requiredLicenseLevel = 1;
        licenseKey = 1979032355532309791L;
        formFieldOutput = FormFieldOutput.INHERIT;
    }

    public byte getKind() {
        return 0;
    }

    /**
     * f and profiledarea are ignored here; overriding subclasses can place themselves differently.
     */
    public void addToArea(float f, ContentArea contentarea, ProfiledArea profiledarea) {
        contentarea.add(this);
    }

    protected void checkLicense(long l) {
        if (l == licenseKey)
            requiredLicenseLevel = 0;
    }

    public void setFormFieldOutput(FormFieldOutput formfieldoutput) {
        formFieldOutput = formfieldoutput;
    }

    public void visitHandler(Profile profile) {
    }

    public void visitLayout(SplitPointFinder splitpointfinder) {
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isFixed() {
        return false;
    }

    public FormFieldOutput getFormFieldOutput() {
        return formFieldOutput;
    }

    public abstract void draw(PageWriter pagewriter);

    public int getRequiredLicenseLevel() {
        return requiredLicenseLevel;
    }

    public String getStrID() {
        return strId;
    }

    protected void setRequiredLicenseLevel(int i) {
        requiredLicenseLevel = requiredLicenseLevel | i;
    }

    public void setStrID(String s) {
        strId = s;
    }
}
