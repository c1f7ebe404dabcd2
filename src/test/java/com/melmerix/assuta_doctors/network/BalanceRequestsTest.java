/*
 * Calls the network manager's balance requests directly, with a token issued by the stub server,
 * then waits for each answer and checks the parsed values. Two helpers flatten the results into
 * strings so that one assertion covers a whole balance: the code and value of each figure, plus
 * the graph's point count. An admission the server does not know is expected to come back as an
 * error message.
 */
package com.melmerix.assuta_doctors.network;

import static org.junit.Assert.assertEquals;

import com.melmerix.assuta_doctors.AppTestBase;
import com.melmerix.assuta_doctors.document.BloodBalance;
import com.melmerix.assuta_doctors.document.DrainsResponse;
import com.melmerix.assuta_doctors.document.LiquidInfo;
import com.melmerix.assuta_doctors.document.TotalLiquid;
import com.melmerix.assuta_doctors.document.VascularMeasures;


import org.junit.Test;

/** P11: the balance requests, which no screen makes, return the admission's parsed balances. */
public class BalanceRequestsTest extends AppTestBase {


	/**
	 * Joins a figure's code and string value; for example, Liquid and 1000 ml give Liquid 1000 ml.
	 */
	static String value(LiquidInfo info) {
		return info.getCode() + " " + info.getStringValue();
	}

	/**
	 * Lists the last 24 hours, last shift, total in and total out, then the graph's point count.
	 * The word points is never made singular, so one point reads 1 points.
	 */
	static String totals(TotalLiquid t) {
		return value(t.getLast24h()) + ", " + value(t.getLastShift()) + ", " + value(t.getTotalIn()) + ", " + value(t.getTotalOut()) + ", "
				+ t.getGraphData().size() + " points";
	}

	@Test
	public void p11LiquidUrineZondaAndStomaBalances() throws Exception {
		// The token comes straight from the stub server, which skips the login screen.
		String token = server.main().issueToken("dr_cohen");
		AssutaDoctorsNetworkManager network = AssutaDoctorsNetworkManager.getInstance();
		Answer<TotalLiquid> liquid = new Answer<TotalLiquid>(), urine = new Answer<TotalLiquid>(), zonda = new Answer<TotalLiquid>(),
				stoma = new Answer<TotalLiquid>();
		// All four requests are sent before any answer is awaited, so they may complete in any
		// order.
		network.requestLiquidBalance(app, token, "ADM-5001", liquid);
		network.requestUrineBalance(app, token, "ADM-5001", urine);
		network.requestZondaBalance(app, token, "ADM-5001", zonda);
		network.requestStomaBalance(app, token, "ADM-5001", stoma);

		// await returns the parsed result, and the next line reads the same result from the data
		// field.
		assertEquals("Liquid 1000 ml, Liquid 800 ml, Liquid-In 2300 ml, Liquid-Out 1300 ml, 4 points", totals(liquid.await()));
		// 1200 in minus 900 out gives the 300 asserted.
		assertEquals(300, liquid.data.getGraphData().get(0).getValue(), 0); // oldest first: 1200 in, 900 out 30 hours ago
		assertEquals("Urine 1300 ml, Urine 700 ml, Urine-In 0 ml, Urine-Out 1300 ml, 3 points", totals(urine.await()));
		assertEquals("Zonda 250 ml, Zonda 150 ml, Zonda-In 0 ml, Zonda-Out 250 ml, 2 points", totals(zonda.await()));
		assertEquals("Stoma 200 ml, Stoma 200 ml, Stoma-In 0 ml, Stoma-Out 200 ml, 1 points", totals(stoma.await()));
	}

	@Test
	public void p11BloodDrainsAndVascularMeasuresAndAnUnknownAdmission() throws Exception {
		String token = server.main().issueToken("dr_cohen");
		AssutaDoctorsNetworkManager network = AssutaDoctorsNetworkManager.getInstance();
		Answer<BloodBalance> blood = new Answer<BloodBalance>();
		Answer<DrainsResponse> drains = new Answer<DrainsResponse>();
		Answer<VascularMeasures> vascular = new Answer<VascularMeasures>(), unknown = new Answer<VascularMeasures>();
		network.requestBloodBalance(app, token, "ADM-5001", blood);
		network.requestDrainsBalance(app, token, "ADM-5001", drains);
		network.requestAllVascularMeasure(app, token, "ADM-5001", vascular);
		// The same request for an unknown admission is expected to fail, and awaitError returns
		// the server's message.
		network.requestAllVascularMeasure(app, token, "ADM-9999", unknown);

		BloodBalance b = blood.await();
		assertEquals("Platelets 250 ml, PackedCells 600 ml, FreshFrozenPlazma 0 ml",
				value(b.getPlateles()) + ", " + value(b.getPackedCells()) + ", " + value(b.getFreshFroozenPlasma()));
		DrainsResponse d = drains.await();
		assertEquals(1, d.getDarins().size());
		assertEquals("Drains-1 130 ml, Drains-1 50 ml, 2 points", value(d.getDarins().get(0).getLast24h()) + ", "
				+ value(d.getDarins().get(0).getLastDuty()) + ", " + d.getDarins().get(0).getGraphData().size() + " points");
		assertEquals("ThoracicDrains-1 120 ml", value(d.getThoracicDarin().get(0).getLast24h()));
		assertEquals("DrainTotal 250 ml", value(d.getTotalDrains()));
		VascularMeasures v = vascular.await();
		// The sizes of the four limb lists (left hand, right hand, left foot, right foot) are
		// joined into one string.
		assertEquals("1 1 1 0", v.getLeftHandMeasures().size() + " " + v.getRightHandMeasures().size() + " "
				+ v.getLeftFootMeasures().size() + " " + v.getRightFootMeasures().size());
		// The left foot's single measure is checked field by field.
		assertEquals("Weak Cool Pale Dorsalis pedis Doppler positive", v.getLeftFootMeasures().get(0).getPulse() + " "
				+ v.getLeftFootMeasures().get(0).getTemperature() + " " + v.getLeftFootMeasures().get(0).getColor() + " "
				+ v.getLeftFootMeasures().get(0).getActionZone() + " " + v.getLeftFootMeasures().get(0).getRemarks());
		assertEquals("Unknown admission", unknown.awaitError());
	}
}
