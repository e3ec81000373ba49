// Stand-in for a crop library listener type (nothing is called on it).
package c.n.a.j;

public interface c_2 {
}
