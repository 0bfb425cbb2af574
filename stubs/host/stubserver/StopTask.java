/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): shutdown hook
 * of the server run by hand.
 */
package stubserver;

/** Stops the shared server when the JVM ends. */
final class StopTask implements Runnable {
    @Override
    public void run() {
        StubServer.stop();
    }
}
