/*
 * Shared static map of country configurations, iterated in key order.
 */
package app.analytics;

import com.bridevan.model.CountryConfig;

import java.util.Map;
import java.util.TreeMap;

public class ModelRegistry {

    public static final Map<String, CountryConfig> countryConfigs = new TreeMap<String, CountryConfig>();

}
