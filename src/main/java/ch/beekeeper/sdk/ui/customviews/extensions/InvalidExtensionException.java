/*
 * Signals an extension that cannot be shown; ExtensionListView skips such items.
 */
package ch.beekeeper.sdk.ui.customviews.extensions;

public class InvalidExtensionException extends IllegalArgumentException {
}
