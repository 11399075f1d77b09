/*
 * Unchecked signal that a field has no value to display.
 */
package ch.beekeeper.sdk.ui.utils.fields;

public class NoValueException extends RuntimeException {
}
