/*
 * Tests the editable references screen. Each row's edit and delete buttons carry that row's
 * reference as their tag, and a tap on a row opens the reference display. A date given before the
 * diaries arrive still selects that date's page once they load.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobRefInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** C6 (nobody starts it): the references pages with edit and delete buttons tagged with their reference. */
public class ADSurgerReferringsEditDisplayActivityTest extends SurgeryTestBase {

	@Test
	public void listsTheReferencesWithTaggedEditAndDeleteButtons() throws Exception {
		logIn("dr_cohen", "Cohen123");
		ADSurgerReferringsEditDisplayActivity references = start(ADSurgerReferringsEditDisplayActivity.class,
				ADSurgerReferringsEditDisplayActivity.getIntent(app, day(5)));
		List<View> rows = waitForRows(references, diaryName(102), "David Mizrahi", "Sara Katz", "Dana Shapiro");
		for (int id : new int[] { R.id.search_result_element_edit_button, R.id.search_result_element_delete_button }) {
			// Both buttons of the middle row must carry reference R-1004 as their tag.
			assertEquals("R-1004", ((ADSurgeryMobRefInfo) rows.get(1).findViewById(id).getTag()).getRefNo());
		}
		rows.get(1).performClick();
		// A tap on the row itself opens the screen for that single reference.
		waitForStartedActivity(references, ADSurgeryReferenceDisplay.class);
	}

	@Test
	public void startedWithADateBeforeTheDiariesLoadOpensThatDatesDiary() throws Exception {
		logIn("dr_cohen", "Cohen123");
		ADSurgerReferringsEditDisplayActivity references = start(ADSurgerReferringsEditDisplayActivity.class,
				ADSurgerReferringsEditDisplayActivity.getIntent(app, day(12)));
		final ViewPager pager = (ViewPager) references.findViewById(R.id.view_pager);
		final String day12 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(day(12));
		// getCount is checked first so that getPageTitle is never asked for a page that does not
		// exist. The page title is the date in dd-MM-yyyy form.
		waitUntil("the page of " + day12, () -> pager.getAdapter().getCount() > 0
				&& pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString().equals(day12));
		waitForRows(references, diaryName(103), "Moshe Levy");
	}
}
