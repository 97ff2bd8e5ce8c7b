/*
 * Exercises the dictionary and parameter endpoints under /orgs, checking stored rows through their
 * repositories and the paged lists through their iTotalRecords counts. Dictionary bodies go as
 * JSON, while parameters go as request parameters. Both list endpoints, like the person list,
 * refuse a query that lacks its required filter.
 */
package com.fentanix.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fentanix.ApiTest;
import com.fentanix.domain.Parameter;
import com.fentanix.domain.SysDic;
import com.fentanix.repository.ParameterRepository;
import com.fentanix.repository.SysDicRepository;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The data dictionary (/orgs/sysDics) and the system parameters (/orgs/parameters).
 */
class SysDicAndParameterTest extends ApiTest {

	@Autowired
	private SysDicRepository sysDicRepository;

	@Autowired
	private ParameterRepository parameterRepository;

	/**
	 * parent is a raw JSON fragment appended after dicStatus. It is empty for a top-level
	 * dictionary, or a leading comma plus parentId for an entry. The answer body is the new id.
	 */
	private long dic(String code, String parent) throws Exception {
		return ok(json(post("/orgs/sysDics"), "{\"dicCode\":\"" + code + "\",\"dicName\":\"名称\",\"dicStatus\":1" + parent + "}")).asLong();
	}

	/** A dictionary with two entries. */
	private long dicWithEntries(String code) throws Exception {
		// Entries are dictionaries whose parentId points at the top one; their codes end in _A and
		// _B.
		long id = dic(code, "");
		dic(code + "_A", ",\"parentId\":" + id);
		dic(code + "_B", ",\"parentId\":" + id);
		return id;
	}

	private long parameter(String type) throws Exception {
		// Sent as request parameters, not a JSON body. paramCode and paramValue are fixed, so only
		// the type tells parameters apart.
		return ok(post("/orgs/parameters").param("paramType", type).param("paramCode", "timeout").param("paramValue", "30")).asLong();
	}

	@Test
	void createDicRecordsCreatorAndIsValidated() throws Exception {
		long id = dic(unique("D"), "");
		// The creator recorded is the signed-in caller, id 1.
		assertEquals(1, sysDicRepository.findById(id).get().getCreateUserId());
		// A name made only of a space counts as empty.
		assertEquals("字典名称不能为空", refused(json(post("/orgs/sysDics"), "{\"dicCode\":\"X\",\"dicName\":\" \"}")));
	}

	@Test
	void updateDicChangesIt() throws Exception {
		long id = dic(unique("D"), "");
		// Only the name and status are checked afterwards, not the new dicCode.
		ok(json(put("/orgs/sysDics/" + id), "{\"dicCode\":\"NEW\",\"dicName\":\"新名\",\"dicStatus\":0}"));
		SysDic dic = sysDicRepository.findById(id).get();
		assertEquals("新名", dic.getDicName());
		assertEquals(0, dic.getDicStatus());
	}

	@Test
	void deleteDicRemovesIt() throws Exception {
		long id = dicWithEntries(unique("D"));
		ok(delete("/orgs/sysDics/" + id));
		assertFalse(sysDicRepository.existsById(id));
	}

	@Test
	void findDicByIdCarriesEntries() throws Exception {
		long id = dicWithEntries(unique("D"));
		// The children array holds the two entries linked through parentId.
		assertEquals(2, ok(get("/orgs/sysDics/" + id)).get("children").size());
	}

	@Test
	void findDicByCodeCarriesEntries() throws Exception {
		String code = unique("D");
		long id = dicWithEntries(code);
		JsonNode dic = ok(get("/orgs/sysDics/find/dicCode").param("dicCode", code));
		assertEquals(id, dic.get("id").asLong());
		// Entries are expected in the order they were made, _A first.
		assertEquals(code + "_A", dic.get("children").get(0).get("dicCode").asText());
	}

	@Test
	void listDicsFiltersByStatus() throws Exception {
		String code = unique("D");
		dic(code, "");
		// dicStatus is the filter the list requires; the unique code narrows the count to one.
		JsonNode page = ok(get("/orgs/sysDics").param("search_EQ_dicStatus", "1").param("search_EQ_dicCode", code));
		assertEquals(1, page.get("iTotalRecords").asInt());
	}

	@Test
	void createParameterRecordsCreatorAndIsValidated() throws Exception {
		long id = parameter("SYS");
		assertEquals(1, parameterRepository.findById(id).get().getCreateUserId());
		// No paramType is sent, and that alone is enough for a refusal.
		assertEquals("参数类型不能为空", refused(post("/orgs/parameters").param("paramCode", "x")));
	}

	@Test
	void updateParameterChangesIt() throws Exception {
		long id = parameter("SYS");
		ok(put("/orgs/parameters/" + id).param("paramType", "APP").param("paramCode", "retry").param("paramValue", "3"));
		Parameter parameter = parameterRepository.findById(id).get();
		assertEquals("APP", parameter.getParamType());
		assertEquals("3", parameter.getParamValue());
	}

	@Test
	void findParameter() throws Exception {
		assertEquals("timeout", ok(get("/orgs/parameters/" + parameter("SYS"))).get("paramCode").asText());
	}

	@Test
	void deleteParameter() throws Exception {
		long id = parameter("SYS");
		ok(delete("/orgs/parameters/" + id));
		assertFalse(parameterRepository.existsById(id));
	}

	@Test
	void listParametersFiltersByType() throws Exception {
		// A unique type keeps parameters from other tests out of the count.
		String type = unique("T");
		parameter(type);
		assertEquals(1, ok(get("/orgs/parameters").param("search_EQ_paramType", type)).get("iTotalRecords").asInt());
	}

	@Test
	void listsWithoutTheirRequiredFilterAreRefused() throws Exception {
		// A filter other than the required one does not make up for it. The dictionary list needs
		// dicStatus, the parameter list needs paramType and the person list needs accountType.
		assertEquals("查询条件[字典状态]不能为空", refused(get("/orgs/sysDics").param("search_EQ_dicCode", "X")));
		assertEquals("查询条件[参数类型]不能为空", refused(get("/orgs/parameters")));
		assertEquals("查询条件[账号类型]不能为空", refused(get("/persons").param("search_EQ_name", "张三")));
	}
}
