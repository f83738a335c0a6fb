// Part of the backend stand-in (see Backend): each car's positions, trips and track points (data a run gives it), the current position, records and statistics.
package backend;

public class Tracks {

	static void register(final Backend b) {
	}
}
