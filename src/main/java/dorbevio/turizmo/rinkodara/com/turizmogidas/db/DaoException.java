/*
 * Checked exception carrying a message about DAO misuse, such as asking for sequence ids outside a
 * single transaction.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db;

public class DaoException extends Exception{

    public DaoException(String message) {
        super(message);
    }
}
