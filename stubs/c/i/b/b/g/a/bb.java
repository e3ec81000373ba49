// Stand-in for the mobile ads SDK's mediation adapter creator (no adapters here).
package c.i.b.b.g.a;

public class bb {
}
