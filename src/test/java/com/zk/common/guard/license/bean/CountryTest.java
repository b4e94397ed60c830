/*
 * Checks that every Country has a numeric area code, a continent key of the form
 * ${auth_continent_...} and a name that PageUtil translates, and that every Continent is used by
 * some country and is translated. It also checks that Country.getI18n matches codes ignoring case
 * and returns an unknown code unchanged.
 */
package com.zk.common.guard.license.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.PageUtil;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CountryTest {

	@Test
	public void everyCountryAndContinentHasANameAndEveryContinentCountries() {
		Set<String> continentsUsed = new HashSet<String>();
		for (Country country : Country.values()) {
			assertTrue(Continent.getI18n(country.getContinentCode()).startsWith("${auth_continent_"));
			// The assertion fails if the text PageUtil returns still begins with the bare key
			// prefix.
			assertFalse(PageUtil.i18n(country.getI18n()).startsWith("auth_country_"));
			assertTrue(country.getAreaCode().matches("[0-9]+"));
			continentsUsed.add(country.getContinentCode());
		}
		for (Continent continent : Continent.values()) {
			assertTrue(continentsUsed.contains(continent.getCode()));
			assertFalse(PageUtil.i18n(continent.getI18n()).startsWith("auth_continent_"));
		}
		// "cn" yields the key built from "CN", while "XX", which matches no country, comes back as
		// given.
		assertEquals("${auth_country_CN}", Country.getI18n("cn"));
		assertEquals("XX", Country.getI18n("XX"));
	}
}
