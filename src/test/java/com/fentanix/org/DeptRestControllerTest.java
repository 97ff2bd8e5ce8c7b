/*
 * Tests the department endpoints: creation in the signed-in person's org, lookup with the org
 * loaded, list pages with org names, the list of the current org's departments, field updates, and
 * the refusal to delete a department that still has persons.
 */
package com.fentanix.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fentanix.ApiTest;
import com.fentanix.org.domain.Dept;
import com.fentanix.org.repository.DeptRepository;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class DeptRestControllerTest extends ApiTest {

	@Autowired
	private DeptRepository deptRepository;

	@Test
	void createPutsDeptInSignedInPersonsOrg() throws Exception {
		long id = dept(unique("部门"));
		assertEquals(1, deptRepository.findById(id).get().getOrgId());
	}

	@Test
	void findReturnsDeptWithOrg() throws Exception {
		long id = dept("查看部");
		JsonNode dept = ok(get("/depts/" + id));
		assertEquals("查看部", dept.get("name").asText());
		assertEquals("总公司", dept.get("org").get("name").asText());
		// Printed outside a session, without its lazy persons
		assertTrue(deptRepository.findById(id).get().toString().contains("name=查看部"));
	}

	@Test
	void listCarriesOrgNames() throws Exception {
		String name = unique("列表部");
		dept(name);
		JsonNode page = ok(get("/depts").param("search_EQ_name", name));
		assertEquals(1, page.get("iTotalRecords").asInt());
		// orgName is filled in the list rows even though the dept was posted with a name only.
		assertEquals("总公司", page.get("aaData").get(0).get("orgName").asText());
	}

	@Test
	void currentDeptsAreThoseOfSignedInPersonsOrg() throws Exception {
		String name = unique("本单位部");
		dept(name);
		// Each returned department must belong to org 1, and the one just made must be among them.
		JsonNode depts = ok(get("/depts/current/dept"));
		boolean found = false;
		for (JsonNode dept : depts) {
			assertEquals(1, dept.get("orgId").asLong());
			// |= keeps found true once the name has been seen, whatever the later entries are.
			found |= name.equals(dept.get("name").asText());
		}
		assertTrue(found);
	}

	@Test
	void updateChangesFields() throws Exception {
		long id = dept("旧部门");
		// Fields come as request parameters, and isTrade arrives as the text true.
		ok(put("/depts/" + id).param("name", "新部门").param("deptHeader", "王").param("headerTel", "110")
				.param("remark", "备注").param("isTrade", "true"));
		Dept dept = deptRepository.findById(id).get();
		assertEquals("新部门", dept.getName());
		assertEquals("王", dept.getDeptHeader());
		assertEquals("110", dept.getHeaderTel());
		assertEquals("备注", dept.getRemark());
		assertTrue(dept.getIsTrade());
	}

	@Test
	void deleteIsRefusedWhilePersonsBelongToIt() throws Exception {
		long busy = dept("有人");
		// A person placed in the department makes it non-empty.
		person(unique("user"), busy);
		assertEquals("该部门下存在员工，不能删除", refused(delete("/depts/" + busy)));
		// The refusal leaves the department stored; the empty one just below is removed, showing
		// the refusal comes from its person.
		assertTrue(deptRepository.existsById(busy));

		long empty = dept("无人");
		ok(delete("/depts/" + empty));
		assertFalse(deptRepository.existsById(empty));
	}
}
