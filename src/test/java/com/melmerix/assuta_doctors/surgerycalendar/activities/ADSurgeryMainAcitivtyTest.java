/*
 * Drives the surgery home screen end to end against the stub server. A password is set on the
 * server and the same credentials are saved locally, then the home activity is started. The test
 * polls the shared data container until every catalog named in CATALOGS_NAMES has arrived, checks
 * that the login token maps back to the user, and spot-checks two catalogs. It then taps each home
 * button and reads, from the next started intent, which screen opens and, for the calendar, which
 * mode it carries.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMultipleCatalogs;

import java.util.concurrent.Callable;

import org.junit.Test;

/** C4 (nobody starts it): logs in to the surgery service, loads the catalogs and opens the surgery screens. */
public class ADSurgeryMainAcitivtyTest extends SurgeryTestBase {

	@Test
	public void logsInToTheSurgeryServiceLoadsTheCatalogsAndOpensTheSurgeryScreens() throws Exception {
		// The password holds an ampersand and a space, and the token assertion below passes only
		// if the login carried them intact.
		server.main().doctor("dr_cohen").put("password", "Cohen&12 3");
		dataManager().setUserName(app, "dr_cohen"); // the saved credentials, no main login
		dataManager().setUserPassword("Cohen&12 3");
		ADSurgeryMainAcitivty home = start(ADSurgeryMainAcitivty.class, ADSurgeryMainAcitivty.getIntent(app));
		final ADSurgeryDataContainer container = ADSurgeryDataContainer.getInstance();
		// Catalogs load asynchronously after the activity starts, so the count reaches
		// CATALOGS_NAMES.length only once each listed catalog is in the container.
		waitUntil("the catalogs", new Callable<Boolean>() {
			public Boolean call() {
				return container.getCatalogsCount() == ADSurgeryMultipleCatalogs.CATALOGS_NAMES.length;
			}
		});
		// The server resolves the token held by the container back to its login user.
		assertEquals("dr_cohen", server.surgery().surgeryLoginUser(container.getToken()));
		assertEquals("Laparoscopic cholecystectomy", container.getCatalog(ADSurgeryMultipleCatalogs.CATALOG_INDEX_SURGERIES).get("51.23").getName());
		assertEquals(3, container.getCatalog(ADSurgeryMultipleCatalogs.CATALOG_INDEX_SIDES).size());

		click(home, R.id.adsurgery_main_search_button);
		waitForStartedActivity(home, ADSurgerySearchActivity.class);
		click(home, R.id.adsurgery_main_add_calendar_button);
		assertEquals(ADSurgeryCalendarViewActivity.CALENDAR_MODE_OPEN_FROM_CREATE_NEW_CAL, calendarMode(home));
		click(home, R.id.adsurgery_main_new_reference_button);
		assertEquals(ADSurgeryCalendarViewActivity.CALENDAR_MODE_OPEN_FROM_NEW_REFERENCE, calendarMode(home));
		click(home, R.id.adsurgery_main_my_references_button);
		assertFalse(waitForStartedActivity(home, ADSurgerReferringsDisplayActivity.class).hasExtra("date"));
	}

	/**
	 * Waits for the calendar activity started from home and returns its mode extra, or -1 when the
	 * extra is absent, so a missing mode fails the equality check.
	 */
	private int calendarMode(ADSurgeryMainAcitivty home) throws Exception {
		Intent calendar = waitForStartedActivity(home, ADSurgeryCalendarViewActivity.class);
		return calendar.getIntExtra(ADSurgeryCalendarViewActivity.CALENDAR_MODE_NAME, -1);
	}
}
