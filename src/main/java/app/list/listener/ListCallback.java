/*
 * Declares an interface with no methods, so implementing it requires no code.
 */
package app.list.listener;

public interface ListCallback {
}
