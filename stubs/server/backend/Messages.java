// Part of the backend stand-in (see Backend): alarm types and alarms, push switches, news and coupons (data a run gives it).
package backend;

public class Messages {

	static void register(final Backend b) {
	}
}
