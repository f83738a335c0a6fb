package com.briverex.remotecontrol.ui.chinapnr;

import static com.briverex.remotecontrol.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The partner entry: TransitUI opened by its data URI in a partner build. */
@RunWith(RobolectricTestRunner.class)
public class TransitUITest {

	Field projectType;

	@Before
	public void setUp() throws Exception {
		startBackend();
		projectType = Config.class.getDeclaredField("projectType");
		projectType.setAccessible(true);
		projectType.set(null, Config.ProjectType.ChinaPnr);
	}

	@After
	public void tearDown() throws Exception {
		projectType.set(null, Config.ProjectType.Default);
	}

	static Intent entry(String terminal, int type) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("partner://transit?LoginName=demo&TerminalNo=" + terminal
				+ "&VehicleNum=x&type=" + type));
	}

	@Test
	public void thePartnerLogsInAndOpensTheScreenItsTypeNames() throws Exception {
		open(TransitUI.class, entry("860000000000001", 2));
		awaitStarted(CarDiagnoseUI.class);
	}

	@Test
	public void aTerminalTheAccountLacksLeadsToBinding() throws Exception {
		open(TransitUI.class, entry("999", 2));
		awaitStarted(CarBindUI.class);
	}

	@Test
	public void eachTypeOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		Class<?>[] screens = { CarStatusUI.class, CarParkingUI.class, CarDiagnoseUI.class, ViolationQueryUI.class,
				CarTravelUI.class, FortificationUI.class, CarStatusUI.class };
		for (int type = 0; type < screens.length; type++) {
			TransitUI.transitUI(app, type);
			assertEquals(screens[type].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
