package com.belrevex.Modals;

import org.json.JSONArray;

/**
 * One rental package, filled by hand from the package list reply; rules and details stay JSON
 * arrays and are passed on as they came.
 */
public class PackagesModal {
    private String packageId;
    private String packageCode;
    private String packageName;
    private JSONArray rules;
    private JSONArray details;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public JSONArray getRules() {
        return rules;
    }

    public void setRules(JSONArray rules) {
        this.rules = rules;
    }

    public JSONArray getDetails() {
        return details;
    }

    public void setDetails(JSONArray details) {
        this.details = details;
    }
}
