/*
 * Drives the person endpoints over HTTP through helpers inherited from ApiTest, then checks the
 * results in the JSON answers and directly in the person and user-account repositories. Most tests
 * create their own person, dept, org or role under a unique name, so they do not depend on each
 * other's rows. The default caller is the admin account of person 1 in org 1, and several tests
 * read or change that person's records.
 */
package com.fentanix.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fentanix.ApiTest;
import com.fentanix.auth.domain.UserAccount;
import com.fentanix.auth.repository.UserAccountRepository;
import com.fentanix.org.domain.Person;
import com.fentanix.org.repository.PersonRepository;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class PersonRestControllerTest extends ApiTest {

	@Autowired
	private PersonRepository personRepository;

	@Autowired
	private UserAccountRepository userAccountRepository;

	@Test
	void createMakesPersonAndLoginAccount() throws Exception {
		String userName = unique("new");
		long id = person(userName, 1);
		Person person = personRepository.findById(id).get();
		assertEquals(1, person.getOrgId());
		assertEquals(1, person.getDeptId());
		// Creating a person must also create its login account, linked back through personId and
		// enabled from the start.
		UserAccount account = userAccountRepository.findByUserName(userName);
		assertEquals(id, account.getPersonId());
		assertEquals("pw-" + userName, account.getPassword());
		assertTrue(account.getEnabled());
	}

	@Test
	void updateChangesPersonButNotOrg() throws Exception {
		long id = person(unique("upd"), 1);
		long dept = dept("调入部");
		// The body moves the person to another org and pads the name with spaces. The assertions
		// below expect the name trimmed and the dept changed while orgId stays 1, so an update
		// cannot move a person between orgs.
		ok(json(put("/persons/" + id), "{\"name\":\" 李四 \",\"orgId\":" + org("别处") + ",\"deptId\":" + dept + ",\"sex\":\"女\"}"));
		Person person = personRepository.findById(id).get();
		assertEquals("李四", person.getName());
		assertEquals(1, person.getOrgId());
		assertEquals(dept, person.getDeptId());
		assertEquals("女", person.getSex());
	}

	@Test
	void signedInPersonUpdatesOwnRecord() throws Exception {
		// There is no id in the path: the record changed is that of the signed-in caller, person
		// 1.
		ok(json(put("/persons/current/app"), "{\"name\":\"管理员\",\"deptId\":1,\"remark\":\"本人\"}"));
		assertEquals("本人", personRepository.findById(1L).get().getRemark());
	}

	@Test
	void findReturnsPersonWithOrgDeptAndRoles() throws Exception {
		long id = person(unique("find"), 1);
		long role = role(unique("FIND"));
		ok(json(put("/persons/" + id + "/roles"), "{\"roles\":[{\"id\":" + role + "}]}"));
		JsonNode person = ok(get("/persons/" + id));
		assertEquals("总公司", person.get("org").get("name").asText());
		assertEquals("综合部", person.get("dept").get("name").asText());
		assertEquals(role, person.get("roles").get(0).get("id").asLong());
		// The detail view must not expose a password field.
		assertNull(person.get("password"));
	}

	@Test
	void listCarriesNamesAndPinyinInitial() throws Exception {
		String userName = unique("list");
		person(userName, 1);
		// The person list refuses requests that lack an accountType filter, so S is sent alongside
		// the user-name filter.
		JsonNode page = ok(get("/persons").param("search_EQ_accountType", "S").param("search_EQ_userName", userName));
		JsonNode row = page.get("aaData").get(0);
		assertEquals("总公司", row.get("orgName").asText());
		assertEquals("综合部", row.get("deptName").asText());
		// firstPingYin is the expected pinyin initial of the created person's name.
		assertEquals("Z", row.get("firstPingYin").asText());
	}

	@Test
	void disableAndEnableSwitchPersonAndAccount() throws Exception {
		String userName = unique("off");
		long id = person(userName, 1);
		// Each switch must change the person's status and the account's enabled flag together.
		ok(put("/persons/" + id + "/disabled"));
		assertFalse(personRepository.findById(id).get().getStatus());
		assertFalse(userAccountRepository.findByUserName(userName).getEnabled());
		ok(put("/persons/" + id + "/endabled"));
		assertTrue(personRepository.findById(id).get().getStatus());
		assertTrue(userAccountRepository.findByUserName(userName).getEnabled());
	}

	@Test
	void currentPersonCarriesEachPermissionOnce() throws Exception {
		long first = role(unique("CUR"));
		long second = role(unique("CUR"));
		ok(json(put("/roles/" + first + "/permissions"), "[\"sys_org:read\"]"));
		ok(json(put("/roles/" + second + "/permissions"), "[\"sys_role\"]"));
		// This gives person 1 both roles. sys_org:read expands to sys, sys_org and sys_org:read,
		// and sys_role expands to sys and sys_role. The union keeps sys once, so four distinct
		// codes are expected.
		ok(json(put("/persons/1/roles"), "{\"roles\":[{\"id\":" + first + "},{\"id\":" + second + "}]}"));

		JsonNode me = ok(get("/persons/current/person"));
		assertEquals("admin", me.get("userName").asText());
		assertEquals("总公司", me.get("orgName").asText());
		assertEquals("综合部", me.get("deptName").asText());
		List<String> codes = new ArrayList<>();
		me.get("permissionCodes").forEach(code -> codes.add(code.asText()));
		assertEquals(List.of("sys", "sys_org", "sys_org:read", "sys_role"), codes.stream().sorted().toList());
		// The permission objects match the deduplicated codes one for one.
		assertEquals(4, me.get("permissions").size());
	}

	@Test
	void distributeRolesSetsPersonsRoles() throws Exception {
		long id = person(unique("roles"), 1);
		long role = role(unique("DIST"));
		ok(json(put("/persons/" + id + "/roles"), "{\"roles\":[{\"id\":" + role + "}]}"));
		// The repository query that loads org and dept also carries the roles set through the
		// endpoint.
		assertEquals(role, personRepository.findOneCoverOrgAndDeptById(id).getRoles().get(0).getId());
	}

	@Test
	void orgPersonsAreThoseOfSignedInPersonsOrg() throws Exception {
		JsonNode persons = ok(get("/persons/org/person"));
		// Every returned person must share the caller's org id, and the caller itself must be in
		// the list.
		persons.forEach(person -> assertEquals(1, person.get("orgId").asLong()));
		assertTrue(persons.findValuesAsText("userName").contains("admin"));
	}

	@Test
	void deptPersonsAreThoseOfTheDept() throws Exception {
		long dept = dept("人员部");
		String userName = unique("dp");
		person(userName, dept);
		// The dept was just created and holds only this person, so exactly one row comes back.
		JsonNode persons = ok(get("/persons/" + dept + "/person"));
		assertEquals(1, persons.size());
		assertEquals(userName, persons.get(0).get("userName").asText());
	}

	@Test
	void adminResetsPasswordAndOthersAreRefused() throws Exception {
		String userName = unique("pwd");
		person(userName, 1);
		// This is sent as the default admin caller; without configuration, a reset is expected to
		// give 123456.
		ok(post("/persons/rest/pwd").param("userName", userName));
		assertEquals("123456", userAccountRepository.findByUserName(userName).getPassword());

		String other = unique("pwd");
		person(other, 1);
		// The same reset, made as the just-created non-admin person, must be refused and leave the
		// other account's password as it was created.
		JsonNode answer = send(post("/persons/rest/pwd").param("userName", other), userName);
		assertEquals("只有管理员才能重置密码", answer.get("message").asText());
		assertEquals("pw-" + other, userAccountRepository.findByUserName(other).getPassword());
	}

	@Test
	void secondMasterAccountAndForeignDeptAreRefused() throws Exception {
		// Org 1 already has its master account (type M). A second one is refused both on create
		// and on an update that switches the type to M.
		String message = "ID为[1]的所属单位已存在主账号，不能重复创建";
		assertEquals(message, refused(json(post("/persons"), personJson("主", unique("m"), "M", 1, 1))));
		long id = person(unique("m"), 1);
		assertEquals(message, refused(json(put("/persons/" + id), "{\"name\":\"主\",\"accountType\":\"M\",\"deptId\":1}")));
		assertEquals("S", personRepository.findById(id).get().getAccountType());

		long other = org("外单位");
		// Dept 1 belongs to org 1, so naming it for a person of another org is refused.
		assertEquals("ID为[1]的部门不属于[外单位]下的部门", refused(json(post("/persons"), personJson("外", unique("f"), "S", other, 1))));
	}
}
