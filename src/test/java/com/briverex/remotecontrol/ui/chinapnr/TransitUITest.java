/*
 * Opens TransitUI through a partner view URI under the ChinaPnr project type and checks which
 * screen it forwards to. startBackend, open and awaitStarted come from Jobs by static import. The
 * "project.type" system property is set before each test and cleared after it, so it cannot leak
 * into other tests.
 */
package com.briverex.remotecontrol.ui.chinapnr;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.briverex.remotecontrol.ui.CarBindUI;
import com.briverex.remotecontrol.ui.CarDiagnoseUI;
import com.briverex.remotecontrol.ui.CarParkingUI;
import com.briverex.remotecontrol.ui.CarStatusUI;
import com.briverex.remotecontrol.ui.CarTravelUI;
import com.briverex.remotecontrol.ui.ViolationQueryUI;
import com.tools.app.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The partner entry: TransitUI opened by its data URI in a partner build. */
@RunWith(RobolectricTestRunner.class)
public class TransitUITest {

	@Before
	public void setUp() throws Exception {
		startBackend();
		System.setProperty("project.type", Config.ProjectType.ChinaPnr.name());
	}

	@After
	public void tearDown() {
		System.clearProperty("project.type");
	}

	static Intent entry(String terminal, int type) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("partner://transit?LoginName=demo&TerminalNo=" + terminal
				+ "&VehicleNum=x&type=" + type));
	}

	@Test
	public void aTerminalTheAccountLacksLeadsToBinding() throws Exception {
		// Terminal "999" is expected not to belong to the account, so binding opens instead of the
		// screen for type 2.
		open(TransitUI.class, entry("999", 2));
		awaitStarted(CarBindUI.class);
	}

	@Test
	public void eachTypeOpensItsScreen() throws Exception {
		// The array index is the type value: types 0 and 6 both lead to CarStatusUI, and type 5
		// leads to FortificationUI.
		Class<?>[] screens = { CarStatusUI.class, CarParkingUI.class, CarDiagnoseUI.class, ViolationQueryUI.class,
				CarTravelUI.class, FortificationUI.class, CarStatusUI.class };
		for (int type = 0; type < screens.length; type++) {
			open(TransitUI.class, entry("860000000000001", type));
			// asSubclass narrows Class<?> for awaitStarted and would throw ClassCastException for
			// an entry that is not an Activity.
			awaitStarted(screens[type].asSubclass(Activity.class));
		}
	}

	@Test
	public void theDefaultProjectClosesThePartnerEntry() {
		// Clearing the property reverts to the default project; tearDown clears it again without
		// effect.
		System.clearProperty("project.type");
		assertTrue(open(TransitUI.class, entry("860000000000001", 2)).isFinishing());
	}
}
