/*
 * Tests the business parameter endpoints, which take form parameters rather than JSON bodies. New
 * parameters land in the admin's org 1, named 总公司 in the replies, and moving parameters to another
 * org is checked to be all or nothing.
 */
package com.fentanix.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fentanix.ApiTest;
import com.fentanix.org.domain.BusParam;
import com.fentanix.org.repository.BusParamRepository;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class BusParamRestControllerTest extends ApiTest {

	@Autowired
	private BusParamRepository busParamRepository;

	private long param(String code) throws Exception {
		// The org is not sent; the tests expect it to be taken from the signed-in person.
		return ok(post("/busparams").param("paramCode", code).param("paramName", "名称").param("paramValue", "值")).asLong();
	}

	@Test
	void createPutsParamInSignedInPersonsOrg() throws Exception {
		long id = param(unique("P"));
		assertEquals(1, busParamRepository.findById(id).get().getOrgId());
	}

	@Test
	void findCarriesOrgName() throws Exception {
		// The code need not be unique here, since the lookup is by id.
		long id = param("查看");
		JsonNode param = ok(get("/busparams/" + id));
		assertEquals("查看", param.get("paramCode").asText());
		assertEquals("总公司", param.get("orgName").asText());
	}

	@Test
	void listCarriesOrgNames() throws Exception {
		String code = unique("列表");
		param(code);
		// The unique code narrows the page to this one row.
		JsonNode page = ok(get("/busparams").param("search_EQ_paramCode", code));
		assertEquals(1, page.get("iTotalRecords").asInt());
		assertEquals("总公司", page.get("aaData").get(0).get("orgName").asText());
	}

	@Test
	void updateChangesNameAndValue() throws Exception {
		long id = param("改");
		// Only name and value are sent, and only those are checked.
		ok(put("/busparams/" + id).param("paramName", "新名").param("paramValue", "新值"));
		BusParam param = busParamRepository.findById(id).get();
		assertEquals("新名", param.getParamName());
		assertEquals("新值", param.getParamValue());
	}

	@Test
	void deleteRemovesParam() throws Exception {
		long id = param("删");
		ok(delete("/busparams/" + id));
		assertFalse(busParamRepository.existsById(id));
	}

	@Test
	void moveToOrgMovesAllOrNone() throws Exception {
		long org = org("参数单位");
		long first = param("移1");
		long second = param("移2");
		// With id 999999 absent, two ids are asked for but one is found, so the call is refused
		// and even the existing first parameter stays in org 1.
		assertEquals("业务参数与数据库中的参数数量不一致", refused(json(put("/busparams/" + org + "/org"), "[" + first + ",999999]")));
		assertEquals(1, busParamRepository.findById(first).get().getOrgId());

		// With both ids present, both move.
		ok(json(put("/busparams/" + org + "/org"), "[" + first + "," + second + "]"));
		assertEquals(org, busParamRepository.findById(first).get().getOrgId());
		assertEquals(org, busParamRepository.findById(second).get().getOrgId());
	}
}
