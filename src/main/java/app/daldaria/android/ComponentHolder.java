/*
 * Returns a new holder on every call; its component is the application instance, which is null
 * before that instance's onCreate.
 */
package app.daldaria.android;

public class ComponentHolder {
    public static ComponentHolder getInstance() {
        return new ComponentHolder();
    }

    public Object getComponent() {
        return AppLoader.instance;
    }
}
