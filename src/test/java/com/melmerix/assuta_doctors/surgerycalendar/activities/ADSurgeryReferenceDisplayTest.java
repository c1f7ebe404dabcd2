/*
 * Follows a reference from the day references screen to its detail screen and on to the dialer.
 * The test waits for a diary page to list its patients, taps the second row, and starts the detail
 * activity from the recorded intent. It then compares, in order, all text views of the header and
 * of the scroll layout. Telephony is switched on in the shadow package manager before the call
 * button is tapped.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.melmerix.assuta_doctors.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** C3: a tapped reference of C2 shows its patient, diary and procedure details; its call button dials. */
public class ADSurgeryReferenceDisplayTest extends SurgeryTestBase {

	@Test
	public void showsTheTappedReferencesDetails() throws Exception {
		logIn("dr_cohen", "Cohen123");
		ADSurgerReferringsDisplayActivity references = start(ADSurgerReferringsDisplayActivity.class,
				ADSurgerReferringsDisplayActivity.getIntent(app, day(5)));
		List<View> rows = waitForRows(references, diaryName(102), "David Mizrahi", "Sara Katz", "Dana Shapiro");
		// Rows come back in list order, so index 1 is the second listed patient.
		rows.get(1).performClick();
		Intent intent = waitForStartedActivity(references, ADSurgeryReferenceDisplay.class);

		ADSurgeryReferenceDisplay details = start(ADSurgeryReferenceDisplay.class, intent);
		View header = details.findViewById(R.id.include);
		assertEquals(Arrays.asList(diaryName(102), "Assuta Ramat HaHayal - OR 1", "Sara", "Katz", "023456789",
				server.surgery().patient("023456789").getString("Age"), app.getString(R.string.adsurgery_call_button_text)), texts(header));
		// The scroll layout yields label and value pairs in order; an empty remark still produces
		// an empty text.
		assertEquals(Arrays.asList("Procedure", "Total knee replacement,Knee,Left", "Resources", "C-arm X-ray", "Wage", "5200",
				"Status", "New", "Payment", "Insurance", "Remarks", ""),
				texts(details.findViewById(R.id.adsurgery_reference_display_main_scroll_layout)));

		// The telephony feature is enabled before the tap, and the dial intent asserted next
		// depends on it.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		click(details, R.id.search_result_element_call_button);
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://050-3456789", dial.getDataString());
	}
}
