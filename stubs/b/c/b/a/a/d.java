// Stand-in for the ads SDK's ad request and its builder a_2: a request that carries nothing.
package b.c.b.a.a;

public class d {
	public static class a_2 {
		public d a() {
			return new d();
		}
	}
}
