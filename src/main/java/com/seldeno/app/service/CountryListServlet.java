/*
 * Returns a country code and name list localized for a language tag such as "zh_CN". The names are
 * looked up for the full tag, then for the language part before "_", then for "en", stopping at
 * the first non-empty result. The list is then sorted by name using a Collator for the locale
 * built from the requested tag.
 */
package com.seldeno.app.service;

import lib.db.sqlite.Database;

import app.remote.query.RegionCodes;

import com.seldeno.app.data.CountryList;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import peace.org.db.dto.CountryInternational;

public class CountryListServlet {
    public CountryList serviceImpl(Database db, String lang) throws Exception {
        // pos is the index of the first underscore, e.g. 2 for "zh_CN". It drives both the second
        // lookup attempt and how the Locale is built; -1 means there is no region part.
        final int pos = lang.indexOf("_");

        CountryList countryList1 = new CountryList();

        CountryInternational[] countryList = RegionCodes.getInstance().findByLangCode(db, lang);

        if (countryList.length == 0) {
            // Requires at least one character before the underscore, so "_CN" skips this step and
            // goes straight to "en".
            if (pos > 0)
                countryList = RegionCodes.getInstance().findByLangCode(db, lang.substring(0, pos));
        }

        if (countryList.length == 0)
            countryList = RegionCodes.getInstance().findByLangCode(db, "en");

        for (CountryInternational c : countryList) {
            CountryList.Country country = new CountryList.Country();
            country.countryCode = c.getCountryCode();
            country.countryName = c.getCountryName();

            countryList1.countryList.add(country);
        }

        final Locale finalLocale;
        if (pos > 0) {
            // For "zh_CN" this builds Locale("zh", "CN"). Everything after the first underscore
            // becomes the country part.
            finalLocale = new Locale(lang.substring(0, pos), lang.substring(pos + 1, lang.length()));
        } else {
            finalLocale = new Locale(lang);
        }

        Collections.sort(countryList1.countryList, new Comparator<CountryList.Country>() {
            @Override
            public int compare(CountryList.Country country, CountryList.Country country1) {
                // The collation follows the requested tag even when the names came from the "en"
                // fallback. A Collator is fetched for every comparison.
                return Collator.getInstance(finalLocale).compare(country.countryName, country1.countryName);
            }
        });
        return countryList1;
    }
}
