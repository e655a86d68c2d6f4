package com.dalrotia.merci.app.deal;

/**
 * A passenger's first name, last name and nationality. The miles update reuses it as
 * (update kind, old value, new value).
 */
public class Passenger {

    private String firstName;
    private String lastName;
    private String nationality;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
