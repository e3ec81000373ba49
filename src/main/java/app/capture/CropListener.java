/*
 * Empty interface with no methods; MediaCapture stores one in cropListener.
 */
package app.capture;

public abstract interface CropListener {
}
