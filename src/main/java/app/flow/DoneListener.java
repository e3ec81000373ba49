/*
 * Continuation that AdManager.show runs after an ad or at once.
 */
package app.flow;

public interface DoneListener
{

    void onDone();


}
