/*
 * Checks that UserTypeEnum matches ids exactly: "TRAB" gives TRABAJADOR, while lowercase "trab"
 * gives null.
 */
package edu.ralsalia.core.portal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UserTypeEnumTest {

	@Test
	public void tiposDeUsuarioPorId() {
		assertEquals(UserTypeEnum.TRABAJADOR, UserTypeEnum.getUserTypeEnumByID("TRAB"));
		assertNull(UserTypeEnum.getUserTypeEnumByID("trab"));
	}
}
