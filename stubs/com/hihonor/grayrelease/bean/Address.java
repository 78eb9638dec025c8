/* Stand-in for the gray release SDK's address bean (outside code, not served): the region a gray release request is made for. */
package com.hihonor.grayrelease.bean;

public class Address {
    private String countryName;

    private String province;

    private String city;

    public Address(String countryName, String province, String city) {
        this.countryName = countryName;
        this.province = province;
        this.city = city;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
