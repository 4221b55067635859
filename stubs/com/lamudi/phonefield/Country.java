/*
 * Stand-in for lamudi phone-field's Country: a country of the phone field's picker, with its ISO
 * code and dialling code.
 */
package com.lamudi.phonefield;

import java.util.Arrays;
import java.util.List;

public class Country {
    /**
     * This stub offers only these 22 countries in its picker, whereas the library's picker lists
     * every country.
     */
    static final List<Country> ALL = Arrays.asList(
            new Country("il", 972),
            new Country("us", 1),
            new Country("ca", 1),
            new Country("gb", 44),
            new Country("ie", 353),
            new Country("fr", 33),
            new Country("de", 49),
            new Country("it", 39),
            new Country("es", 34),
            new Country("pt", 351),
            new Country("nl", 31),
            new Country("be", 32),
            new Country("ch", 41),
            new Country("at", 43),
            new Country("ru", 7),
            new Country("ua", 380),
            new Country("br", 55),
            new Country("mx", 52),
            new Country("ar", 54),
            new Country("in", 91),
            new Country("au", 61),
            new Country("za", 27));

    private final String code;
    private final int dialCode;

    Country(String code, int dialCode) {
        this.code = code;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public int getDialCode() {
        return dialCode;
    }

    @Override
    public String toString() {
        return code.toUpperCase() + " +" + dialCode;
    }
}
