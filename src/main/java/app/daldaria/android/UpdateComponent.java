/*
 * Wraps an UpdateModule, exposed as clientProvider, whose get builds each UpdateClient.
 */
package app.daldaria.android;

public class UpdateComponent {
    public final UpdateModule clientProvider;

    public UpdateComponent(UpdateModule module) {
        clientProvider = module;
    }
}
