/*
 * Declares an empty package-private interface with no members.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

interface Interface {
}
