/*
 * Checks that a reset takes its password from the person.reset-password property. The different
 * properties make Spring build a separate test context. The distinct H2 in-memory database, kept
 * open by DB_CLOSE_DELAY=-1 until the JVM ends, keeps that context's rows apart from the other
 * tests.
 */
package com.fentanix.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fentanix.ApiTest;
import com.fentanix.auth.repository.UserAccountRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

/** A deployment that sets its own reset password, on a database of its own. */
@TestPropertySource(properties = {"person.reset-password=Set-elsewhere-7",
		"spring.datasource.url=jdbc:h2:mem:resetpwd;DB_CLOSE_DELAY=-1"})
class ResetPasswordSettingTest extends ApiTest {

	@Autowired
	private UserAccountRepository userAccountRepository;

	@Test
	void resetGivesTheConfiguredPassword() throws Exception {
		String userName = unique("cfg");
		person(userName, 1);
		ok(post("/persons/rest/pwd").param("userName", userName));
		// The configured value replaces the 123456 that a reset gives in the other tests.
		assertEquals("Set-elsewhere-7", userAccountRepository.findByUserName(userName).getPassword());
	}
}
