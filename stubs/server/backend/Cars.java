// Part of the backend stand-in (see Backend): brands, series and models, binding a car to an account, activating its terminal, a car's details, deleting a car.
package backend;

public class Cars {

	static void register(final Backend b) {
	}
}
