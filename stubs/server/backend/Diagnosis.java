// Part of the backend stand-in (see Backend): fault categories and codes (data a run gives it), scans and clearing, maintenance, service phone numbers, violations.
package backend;

public class Diagnosis {

	static void register(final Backend b) {
	}
}
