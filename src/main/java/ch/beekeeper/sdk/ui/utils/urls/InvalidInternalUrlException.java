/*
 * Unchecked, so callers of the parsers need not catch it.
 */
package ch.beekeeper.sdk.ui.utils.urls;

public class InvalidInternalUrlException extends IllegalArgumentException {

}
