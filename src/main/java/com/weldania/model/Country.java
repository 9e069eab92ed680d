/*
 * Holds one COUNTRY row as CountryDao reads and writes it. id is the nullable row key: it is left
 * null before insert so the database assigns it. The text fields stay null where their columns are
 * NULL.
 */
package com.weldania.model;

/**
 * Entity for a COUNTRY row: a country code, name and dial code, loaded from the bundled country list.
 */
public class Country {

    /**
     * Set by CountryDao after an insert to the row id SQLite returned.
     */
    private Long id;
    private String countryCode;
    private String countryName;
    private String dialCode;

    public Country(Long id, String countryCode, String countryName, String dialCode) {
        this.id = id;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.dialCode = dialCode;
    }

    public Country() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getDialCode() {
        return this.dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

}
