package com.zalmelin.etimology;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmelin.TestSupport;

import org.junit.jupiter.api.Test;

/** The etymology analyzer window opens again with its divider where the user left it. */
class MyEtymologyAnalyzerFrameTest {

	@Test
	void theDividerIsRestoredWhereItWasMoved() throws Exception {
		TestSupport.startProgram();
		MyEtymologyAnalyzerFrame[] f = new MyEtymologyAnalyzerFrame[1];
		TestSupport.onEdt(() -> {
			f[0] = new MyEtymologyAnalyzerFrame();
			f[0].setVisible(true);
			f[0].splitPane.setDividerLocation(150);
			f[0].dispose();
			f[0] = new MyEtymologyAnalyzerFrame();
		});
		assertEquals(150, f[0].splitPane.getDividerLocation());
		TestSupport.onEdt(() -> f[0].dispose());
	}
}
