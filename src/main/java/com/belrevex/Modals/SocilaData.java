package com.belrevex.Modals;

/**
 * What a social sign-in gives: the account id, e-mail, names and the service it came from
 * (loginfrom). The e-mail may be asked from the user when the service gives none.
 */
public class SocilaData {
    String id;
    String email;
    String firstname;
    String lastname;
    String loginfrom;

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getLoginfrom() {
        return loginfrom;
    }

    public void setLoginfrom(String loginfrom) {
        this.loginfrom = loginfrom;
    }

    @Override
    public String toString() {
        return "SocilaData{id=" + id + ", email=" + email + ", firstname=" + firstname
                + ", lastname=" + lastname + ", loginfrom=" + loginfrom + "}";
    }
}
