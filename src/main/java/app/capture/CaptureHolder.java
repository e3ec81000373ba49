/*
 * Shares one MediaCapture through a single static holder instance, created eagerly.
 */
package app.capture;

public class CaptureHolder {

  public MediaCapture capture;

  public static CaptureHolder instance = new CaptureHolder();

}
