/*
 * Empty marker interface; the application class implements it.
 */
package app.daldaria.android;

public interface AppComponent {}
