/*
 * Tests registration records and checks. They cover the trial day count and its persistence across
 * a fresh MyReg load, the loss of a key and machine id when a record carries another host, the
 * refusal of made-up codes and product numbers with their dialog texts, and a registration web
 * service reached through a local server that refuses everything. Each test gets a new data
 * directory first, so records saved by one test are not read by another. Server processes started
 * by the tests are collected and destroyed after the last one.
 */
package com.zalmelin.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MyRegTest {
	/**
	 * Filled by TestSupport.startStubServer, so that stopServers can end every process started
	 * during the class.
	 */
	private static final List<Process> servers = new ArrayList<Process>();

	@BeforeEach
	void newData() throws Exception {
		// A fresh directory per test keeps saved records, such as STRONG at 9 days, from reaching
		// the next test.
		TestSupport.useNewDataDir();
	}

	@AfterAll
	static void stopServers() {
		servers.forEach(Process::destroy);
	}

	private static Date daysAgo(int days) {
		// The 24L makes the product long before it grows: 25 days is 2,160,000,000 ms, which is
		// past the int maximum of 2,147,483,647 and would wrap if computed in int.
		return new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000);
	}

	@Test
	void trialCountsDownOncePerDayOrByDaysPassedAndIsKept() throws Exception {
		MyReg reg = new MyReg();
		reg.loadRecords();
		MyRegRecord daily = reg.getRecord("STRONG", true);
		daily.days = 10;
		daily.lastDate = daysAgo(3);
		MyRegRecord elapsed = reg.getRecord("HEBREW", true);
		elapsed.days = 10;
		elapsed.lastDate = daysAgo(3);
		// With decreaseOnlyOneDay false, all days passed since lastDate are taken off (10 - 3 =
		// 7). STRONG keeps the default and drops to 9 even though registerUse is called on it
		// twice.
		elapsed.decreaseOnlyOneDay = false;

		reg.registerUse("STRONG");
		reg.registerUse("STRONG");
		reg.registerUse("HEBREW");

		assertEquals(9, daily.days);
		assertEquals(7, elapsed.days);
		assertTrue(reg.isTrialActive(daily));
		// A second MyReg reads the records back from disk, which shows that registerUse stored the
		// new count of 9.
		MyReg reloaded = new MyReg();
		reloaded.loadRecords();
		assertEquals(9, reloaded.getRecord("STRONG", false).days);
	}

	@Test
	void aRecordOfAnotherComputerLosesItsBinding() throws Exception {
		MyReg reg = new MyReg();
		reg.loadRecords();
		MyRegRecord rr = reg.getRecord("CROSSREF", true);
		// A differing host with an empty host2 marks the record as coming from another computer.
		// After saving and reloading, the host becomes this computer's name and the key and
		// machine id are emptied.
		rr.host = "another-computer";
		rr.host2 = "";
		rr.regKey = "KEY";
		rr.machineId = "M1";
		reg.saveRecord(rr);

		MyReg reloaded = new MyReg();
		reloaded.loadRecords();
		MyRegRecord back = reloaded.getRecord("CROSSREF", false);
		assertEquals(MyUtil.getHostName2(), back.host);
		assertEquals("", back.regKey);
		assertEquals("", back.machineId);
	}

	@Test
	void madeUpCodesAndProductNumbersAreRefused() {
		MyRegUtil.init();
		// DialogCloser collects the texts of the dialogs that open, so the refusal messages can be
		// asserted.
		try (TestSupport.DialogCloser dialogs = new TestSupport.DialogCloser()) {
			assertFalse(MyRegUtil.checkRegistrationCode("CD123456", MyRegUtil.getVerificationValue(), "ABCD-EFGH-1234"));
			assertFalse(MyRegUtil.isValidProductNumber("12345"));
			assertTrue(dialogs.all().contains("The registration code is not valid."), dialogs.all());
			assertTrue(dialogs.all().contains("The product number is not valid."), dialogs.all());
		}
		assertFalse(MyRegUtil.isRegistered());
		assertFalse(MyRegUtil.canShowContent());
		assertEquals("(Unregistered version)", MyRegUtil.getRegistrationInfo());
	}

	@Test
	void theRegistrationServiceStandInRefuses() throws Exception {
		MyRegUtil.init();
		// REGWEB_URL is pointed at the local server. Registering, loading product numbers and
		// querying types must all come back false or empty.
		AppUtil.settings.setProperty("REGWEB_URL", TestSupport.startStubServer(servers) + "/reg");
		AppUtil.settings.setProperty("USEREMAIL", "user@example.org");
		try (TestSupport.DialogCloser dialogs = new TestSupport.DialogCloser()) {
			assertFalse(MyRegWeb.register("CD123456", "user@example.org", "User", null));
			MyRegWeb web = MyRegWeb.create(null);
			web.loadProductNumbers();
			assertEquals(0, web.productNumbers.size());
			assertEquals(0, web.queryRegisteredTypes(null).size());
		}
		assertFalse(MyRegUtil.isAnyRegistered());
	}
}
