/*
 * Holds one promo code's title, detail text and validity text as three Strings. Each is set and
 * read through a plain setter and getter with no checks, and all three stay null until set.
 */
package com.belrevex.Modals;

public class PromoCodeModal {

    private String codeTitle;
    private String codeDetail;
    /**
     * Validity is plain text rather than a date type, so comparing it with the current time needs
     * parsing by the caller.
     */
    private String codeValidTill;

    public void setCodeTitle(String codeTitle) {
        this.codeTitle = codeTitle;
    }

    public String getCodeTitle() {
        return codeTitle;
    }

    public void setCodeDetail(String codeDetail) {
        this.codeDetail = codeDetail;
    }

    public String getCodeDetail() {
        return codeDetail;
    }

    public void setCodeValidTill(String codeValidTill) {
        this.codeValidTill = codeValidTill;
    }

    public String getCodeValidTill() {
        return codeValidTill;
    }
}
