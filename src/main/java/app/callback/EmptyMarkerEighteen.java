/*
 * Declares an interface with no methods, so implementing it only adds this type.
 */
package app.callback;

public interface EmptyMarkerEighteen { }
