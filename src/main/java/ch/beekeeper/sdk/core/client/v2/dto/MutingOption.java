/*
 * Holds one muting choice, expressed as a number of hours.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

public class MutingOption {

    public int hours;

}
