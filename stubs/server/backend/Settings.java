// Part of the backend stand-in (see Backend): terminal settings, feedback, install help, the newest app version, service prices, pay types, orders, the partner login.
package backend;

public class Settings {

	static void register(final Backend b) {
	}
}
