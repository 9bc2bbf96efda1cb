package com.belrevex.Modals;

/**
 * Reply of the login, register and profile calls: a code (3 on login means the e-mail is not
 * verified), an error flag, a message, the rider and the rider's referral texts.
 */
public class Ridermodal {
    int code;
    boolean error;
    String message;
    UserDetail data;
    ReferralmodalRest.Referralmodal referaldetails;

    public int getCode() {
        return code;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public UserDetail getData() {
        return data;
    }

    public ReferralmodalRest.Referralmodal getReferaldetails() {
        return referaldetails;
    }

    /**
     * The rider: what the server returns, what is kept as JSON in the prefs, and what the requests
     * are built from. language, city and country hold ids. newprofilepicpath is the local file of
     * a new picture to upload and never comes from the server.
     */
    public static class UserDetail {
        String userid;
        String firstname;
        String lastname;
        String email;
        String password;
        String phone;
        String language;
        String city;
        String country;
        String image;
        String referal_code;
        String avg_rating;
        String end_ride_flag;
        String device_id;
        String device_token;
        /**
         * This app runs on Android, sent as "A" like the devicetype of the booking calls; a reply
         * without the key keeps it.
         */
        String device_type = "A";
        String loginfrom;
        String otp;
        String promo;
        String newprofilepicpath;

        public String getUserid() {
            return userid;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getImage() {
            return image;
        }

        public String getReferal_code() {
            return referal_code;
        }

        public String getAvg_rating() {
            return avg_rating;
        }

        public void setAvg_rating(String avg_rating) {
            this.avg_rating = avg_rating;
        }

        public String getEnd_ride_flag() {
            return end_ride_flag;
        }

        public void setEnd_ride_flag(String end_ride_flag) {
            this.end_ride_flag = end_ride_flag;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getDevice_token() {
            return device_token;
        }

        public void setDevice_token(String device_token) {
            this.device_token = device_token;
        }

        public String getDevice_type() {
            return device_type;
        }

        public String getLoginfrom() {
            return loginfrom;
        }

        public void setLoginfrom(String loginfrom) {
            this.loginfrom = loginfrom;
        }

        public String getOtp() {
            return otp;
        }

        public String getPromo() {
            return promo;
        }

        public String getNewprofilepicpath() {
            return newprofilepicpath;
        }

        public void setNewprofilepicpath(String newprofilepicpath) {
            this.newprofilepicpath = newprofilepicpath;
        }
    }
}
