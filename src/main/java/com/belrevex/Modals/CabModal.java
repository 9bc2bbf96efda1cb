/*
 * Carries one cab offering with its name, type, image, timing and a set of price components, all
 * as text. Every field is a private String with no initializer, so a field that was never set
 * reads back null. The class does no validation or arithmetic, and callers parse prices and
 * distances themselves.
 */
package com.belrevex.Modals;

/**
 * Fields are independent: estimatedFare, for instance, is not derived from baseFare, perKmCharges
 * or tax. Each value is exactly what its setter last received.
 */
public class CabModal {

    /**
     * Amounts such as tax, nightCharges and estimatedFare are text; parsing one that was never set
     * passes null, and Double.parseDouble(null) throws NullPointerException.
     */
    private String cabName,cabType,cabPrice,cabId,cabTime,cabImage,priceForExtraKM,
            priceForExtraTime,cabPackageId,driverAllowances,tax,nightCharges,
            rules,estimatedFare,distance,totalTax,cityId,outstationId;
    /**
     * Separate from cabTime; neither getter falls back to the other when its own field is null.
     */
    private String travelTime;

    private String baseFare;

    private String taxiFare;

    /**
     * perKmCharges and priceForExtraKM are two distinct per-distance values, and reading one never
     * returns the other.
     */
    private String perKmCharges;

    /**
     * Nulls pass straight through: setCabId(null) stores null and getCabId then returns it.
     */
    public void setCabId(String cabId){
        this.cabId = cabId;
    }

    public String getCabId(){
        return this.cabId;
    }

    public void setCabName(String cabName){
        this.cabName = cabName;
    }

    public String getCabName(){
        return this.cabName;
    }
    public void setCabTime(String time){
        this.cabTime = time;
    }

    public String getCabTime(){
        return this.cabTime;
    }
    public void setCabPrice(String price){
        this.cabPrice = price;
    }

    public String getCabPrice(){
        return this.cabPrice;
    }
    public void setCabImage(String cabImage){
        this.cabImage = cabImage;
    }

    public String getCabImage(){
        return this.cabImage;
    }
    public void setCabType(String cabType){
        this.cabType = cabType;
    }

    public String getCabType(){
        return this.cabType;
    }
    public void setPriceForExtraKM(String priceForExtraKM){
        this.priceForExtraKM = priceForExtraKM;
    }

    public String getPriceForExtraKM(){
        return this.priceForExtraKM;
    }
    public void setPriceForExtraTime(String priceForExtraTime){
        this.priceForExtraTime = priceForExtraTime;
    }

    public String getPriceForExtraTime(){
        return this.priceForExtraTime;
    }
    public void setCabPackageId(String cabPackageId){
        this.cabPackageId = cabPackageId;
    }

    public String getCabPackageId(){
        return this.cabPackageId;
    }

    public void setDriverAllowances(String driverAllowances){
        this.driverAllowances = driverAllowances;
    }

    public String getDriverAllowances(){
        return this.driverAllowances;
    }

    public void setTax(String tax){
        this.tax = tax;
    }

    public String getTax(){
        return this.tax;
    }

    public void setNightCharges(String nightCharges){
        this.nightCharges = nightCharges;
    }

    public String getNightCharges(){
        return this.nightCharges;
    }

    public void setRules(String rules){
        this.rules = rules;
    }

    public String getRules(){
        return this.rules;
    }
    public void setEstimatedFare(String estimatedFare){
        this.estimatedFare = estimatedFare;
    }

    public String getEstimatedFare(){
        return this.estimatedFare;
    }

    public void setDistance(String distance){
        this.distance = distance;
    }

    public String getDistance(){
        return this.distance;
    }

    public void setTotalTax(String totalTax){
        this.totalTax = totalTax;
    }

    public String getTotalTax(){
        return this.totalTax;
    }


    public void setCityId(String cityId){
        this.cityId = cityId;
    }

    public String getCityId(){
        return this.cityId;
    }

    public void setOutstationId(String outstationId){
        this.outstationId = outstationId;
    }

    public String getOutstationId(){
        return this.outstationId;
    }

    public void setTravelTime(String travelTime){
        this.travelTime = travelTime;
    }

    public String getTravelTime(){
        return this.travelTime;
    }


    public void setBaseFare(String baseFare){
        this.baseFare = baseFare;
    }

    public String getBaseFare(){
        return this.baseFare;
    }

    public void setTaxiFare(String taxiFare){
        this.taxiFare = taxiFare;
    }

    public String getTaxiFare(){
        return this.taxiFare;
    }

    public void setPerKmCharges(String perKmCharges){
        this.perKmCharges = perKmCharges;
    }

    public String getPerKmCharges(){
        return this.perKmCharges;
    }

}
