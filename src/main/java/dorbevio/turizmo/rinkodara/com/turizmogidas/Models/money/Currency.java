/*
 * Keeps a static lookup of currencies keyed by ISO code, which the static block fills once with
 * only EUR. Callers get instances through fromCode or getDefault. An unknown code is logged and
 * replaced by the default, so a lookup returns a Currency instead of null.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models.money;

import android.util.Log;

import java.util.HashMap;

public class Currency {
    private static HashMap<String, Currency> currencyDictionary;
    private final String isoCode;
    private final String symbol;
    private static String TAG = "Currency";

    static {
        Currency.currencyDictionary = new HashMap<String, Currency>();
        Currency.currencyDictionary.put("EUR", new Currency("EUR", 978, "\u20ac"));
    }

    private Currency(final String isoCode, final int numericCode, final String symbol) {
        this.isoCode = isoCode;
        this.symbol = symbol;
    }

    /**
     * Any code not in the map, null included, falls back to EUR after an error log.
     */
    public static Currency fromCode(final String isoCode) {
        final Currency currency = Currency.currencyDictionary.get(isoCode);
        if (currency == null) {
            Log.e(Currency.TAG, "NOT FOUND currency with code: " + isoCode + ". Using default currency instead.");
            return getDefault();
        }
        return currency;
    }

    public static Currency getDefault() {
        return Currency.fromCode("EUR");
    }

    public String getSymbol() {
        return this.symbol;
    }

    public String getCode() {
        return this.isoCode;
    }
}
