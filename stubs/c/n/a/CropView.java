// Stand-in for a crop library's crop view type (nothing is called on it).
package c.n.a;

public class CropView {
}
