package com.dalrotia.merci.app.deal;

/**
 * Generic form entry (name, email, phone, address, postcode). The city image request reuses it as
 * city code, country code, dimension and date.
 */
public class FormData {

    private String name;
    private String email;
    private String phone;
    private String address;
    private String postcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
}
