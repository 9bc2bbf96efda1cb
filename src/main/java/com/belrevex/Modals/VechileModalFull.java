/*
 * Holds one response as a status code, an error flag, a message and a list of Vechilemodal
 * entries, each entry keeping five strings plus a checked marker; the outer class has plain
 * getters and setters, and the nested class maps renamed accessors onto its fields.
 */
package com.belrevex.Modals;

import java.util.ArrayList;

public class VechileModalFull {

    int code;

    public ArrayList<Vechilemodal> getData() {
        return data;
    }

    boolean error;
    String message;
    ArrayList<Vechilemodal> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(ArrayList<Vechilemodal> data) {
        this.data = data;
    }

    public static class Vechilemodal {

        /**
         * These start as empty strings, so a newly constructed entry returns "" rather than null
         * from these getters; the accessors are renamed: getId/setId use vehicleType,
         * getName/setName use vehicleTypeName, and getCharge/setCharge use nearest_cab_time.
         */
        String vehicleType= "";
        String vehicleTypeName= "";
        String nearest_cab_time= "";
        String image_white= "";
        String image_dark= "";

        /**
         * No initializer, so getChecked returns null until setChecked runs.
         */
        private String checked;

        public String getId() {
            return vehicleType;
        }

        public void setId(String id) {
            this.vehicleType = id;
        }

        public String getName() {
            return vehicleTypeName;
        }

        public void setName(String name) {
            this.vehicleTypeName = name;
        }

        public String getCharge() {
            return nearest_cab_time;
        }


        public String getImage_dark() {
            return image_dark;
        }

        public String getImage_white() {
            return image_white;
        }

        public void setCharge(String charge) {
            this.nearest_cab_time = charge;
        }

        public void setChecked(String checked) {
            this.checked = checked;
        }

        public String getChecked() {
            return checked;
        }
    }


}
