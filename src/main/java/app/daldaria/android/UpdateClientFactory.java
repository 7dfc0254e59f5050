/*
 * A single static slot for an UpdateComponent, null until assigned.
 */
package app.daldaria.android;

public class UpdateClientFactory {
    public static UpdateComponent instance;
}
