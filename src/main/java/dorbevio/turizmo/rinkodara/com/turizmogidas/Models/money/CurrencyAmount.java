/*
 * Pairs a BigDecimal amount with a Currency, built from two strings through fromStrings and turned
 * back into strings for serialization or display.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models.money;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CurrencyAmount {
    private BigDecimal amount;
    private Currency currency;

    CurrencyAmount(final BigDecimal amount, final Currency currency) {
        this.amount = amount;
        this.currency = currency;
    }

    /**
     * A null amount counts as zero, and so does any amount whose integer part is zero or below:
     * 0.99 truncates to 0.
     */
    public static boolean isZero(final CurrencyAmount a) {
        return a == null || a.amount.intValue() <= 0;
    }

    public BigDecimal getAmount() {
        return this.amount;
    }

    /**
     * A null amount string gives null and a null currency string gives EUR. A malformed amount
     * string makes the BigDecimal constructor throw NumberFormatException.
     */
    public static CurrencyAmount fromStrings(final String amountString, final String currencyString) {
        if (amountString == null) {
            return null;
        }
        Currency currency;
        if (currencyString != null) {
            currency = Currency.fromCode(currencyString);
        } else {
            currency = Currency.getDefault();
        }
        return new CurrencyAmount(amountFromString(amountString), currency);
    }

    public String amountWithCurrencySymbol() {
        return this.amountForSerialization() + " " + this.currency.getSymbol();
    }

    private static BigDecimal amountFromString(final String amountString) {
        return new BigDecimal(amountString);
    }

    /**
     * The pattern #.## keeps at most two decimals and drops trailing zeros, so 12.50 becomes 12.5.
     * The decimal separator follows the default locale.
     */
    public String amountForSerialization() {
        final DecimalFormat df = new DecimalFormat("#.##");
        return df.format(this.getAmount());
    }

    public String currencyForSerialization() {
        return this.currency.getCode();
    }
}
