// Stand-in for Firebase Remote Config's settings.
package c.i.d.y;

public class k {
    /** Minimum fetch interval in seconds. */
    public final long a;

    public k(long a) {
        this.a = a;
    }

    public static class b_2 {
        public long seconds = 43200;

        public b_2 b(long seconds) {
            this.seconds = seconds;
            return this;
        }

        public k a() {
            return new k(seconds);
        }
    }
}
