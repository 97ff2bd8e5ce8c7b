/*
 * Base of the endpoint tests: helpers build JSON bodies, send a request as a named user, and
 * unwrap the success, data and message fields of the reply. The creation helpers post an org,
 * department, person or role and return the new id, so tests can chain them, for example a person
 * made in a fresh department.
 */
package com.fentanix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Calls the started application over MockMvc as the seeded admin. All test classes share one
 * context and database, so each test makes its own rows with unique names.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

	/**
	 * Static, so numbering runs on across every test class in the JVM; unique("CC") gives CC1,
	 * then CC2 on the next call from any test.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	@Autowired
	protected MockMvc mvc;

	@Autowired
	protected ObjectMapper mapper;

	protected static String unique(String prefix) {
		return prefix + SEQ.incrementAndGet();
	}

	protected static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
		return request.contentType(MediaType.APPLICATION_JSON).content(body);
	}

	protected JsonNode send(MockHttpServletRequestBuilder request, String userName) throws Exception {
		// The user is named only by the X-User-Name header, and the body is read as UTF-8 so
		// Chinese messages compare exactly.
		String body = mvc.perform(request.header("X-User-Name", userName)).andReturn().getResponse().getContentAsString(UTF_8);
		return mapper.readTree(body);
	}

	/** The data of a successful answer to admin's request. */
	protected JsonNode ok(MockHttpServletRequestBuilder request) throws Exception {
		JsonNode answer = send(request, "admin");
		// The whole answer is the failure text, so a refused call shows its message in the test
		// report.
		assertEquals(true, answer.get("success").asBoolean(), answer.toString());
		return answer.get("data");
	}

	/** The message of a refused answer to admin's request. */
	protected String refused(MockHttpServletRequestBuilder request) throws Exception {
		JsonNode answer = send(request, "admin");
		assertEquals(false, answer.get("success").asBoolean(), answer.toString());
		return answer.get("message").asText();
	}

	protected static String orgJson(String name, String creditCode, String extra) {
		// extra is pasted in just before the closing brace, so it must start with a comma, as in
		// ,"parentId":1.
		return "{\"name\":\"" + name + "\",\"creditCode\":\"" + creditCode + "\",\"stateCode\":\"11\",\"cityCode\":\"1101\","
				+ "\"areaCode\":\"110101\",\"useOrg\":true,\"custOrg\":false" + extra + "}";
	}

	protected long org(String name) throws Exception {
		return ok(json(post("/orgs"), orgJson(name, unique("CC"), ""))).asLong();
	}

	protected long dept(String name) throws Exception {
		return ok(post("/depts").param("name", name)).asLong();
	}

	protected static String personJson(String name, String userName, String accountType, long orgId, long deptId) {
		return "{\"name\":\"" + name + "\",\"userName\":\"" + userName + "\",\"password\":\"pw-" + userName
				+ "\",\"accountType\":\"" + accountType + "\",\"orgId\":" + orgId + ",\"deptId\":" + deptId + "}";
	}

	/** A person with an ordinary account in the seeded org. */
	protected long person(String userName, long deptId) throws Exception {
		// Org id 1 is the seeded org that the other tests expect to be named 总公司; the password is
		// pw- followed by the user name.
		return ok(json(post("/persons"), personJson("张三", userName, "S", 1, deptId))).asLong();
	}

	protected long role(String roleCode) throws Exception {
		return ok(json(post("/roles"), "{\"roleName\":\"角色" + roleCode + "\",\"roleCode\":\"" + roleCode + "\",\"orgId\":1}")).asLong();
	}
}
