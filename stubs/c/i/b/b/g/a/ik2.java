// Stand-in for the mobile ads SDK's remote loader factory.
package c.i.b.b.g.a;

public class ik2 {
}
