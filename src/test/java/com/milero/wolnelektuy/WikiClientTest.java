/*
 * Pins decodeText: templates and ref elements vanish, links keep only their shown text, and empty
 * input stays empty.
 */
package com.milero.wolnelektuy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WikiClientTest {

	@Test
	public void decodeTextDropsTemplatesAndReferencesAndKeepsLinkText() {
		assertEquals("b", WikiClient.decodeText("{{a|x}}b{{c}}"));
		assertEquals("poeta z", WikiClient.decodeText("poeta<ref name=\"n\">x</ref> z"));
		assertEquals("a i c", WikiClient.decodeText("[[a]] i [[b|c]]"));
		assertEquals("", WikiClient.decodeText(""));
		// A stray "]]" is dropped, yet the unpaired ref tags in the next case stay.
		assertEquals("a b c", WikiClient.decodeText("a]] [[b]] c"));
		assertEquals("a</ref> b<ref", WikiClient.decodeText("a</ref> b<ref"));
	}
}
