// Part of the backend stand-in (see Backend): the cars' state: doors, windows, lock, engine, trunk, lights, voltage, temperature, GPS, arming, service expiry, capabilities; the control commands and the status the app reads.
package backend;

public class Control {

	static void register(final Backend b) {
	}
}
