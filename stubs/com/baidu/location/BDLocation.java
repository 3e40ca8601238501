// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), an outside library no
// registry serves: one fix, with the address parts Android's Geocoder found for it (null when none).
package com.baidu.location;

public class BDLocation {

    String addrStr;
    String province;
    String city;
    String district;
    String street;

    /** The whole address in one line. */
    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
