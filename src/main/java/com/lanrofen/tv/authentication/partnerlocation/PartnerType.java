/*
 * Names the known partners; the parser checks incoming partner type strings against CHARTER's enum
 * name.
 */
package com.lanrofen.tv.authentication.partnerlocation;

public enum PartnerType {
    CHARTER("CHARTER"),
    TWC("TWC"),
    BH("BH");

    private String mCompany;

    PartnerType(String company) {
        mCompany = company;
    }
}
