/*
 * Tests the organisation endpoints end to end: create with bank accounts and attachments, lookup,
 * quick search, update, refusals for a taken credit code or a self parent, delete, the
 * parent-and-children view and switching status. Bank accounts and attachment links are checked
 * through their repositories as well as through the replies.
 */
package com.fentanix.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fentanix.ApiTest;
import com.fentanix.org.repository.BankInfoRepository;
import com.fentanix.org.repository.OrgRepository;
import com.fentanix.repository.AttachmentRelRepository;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class OrgRestControllerTest extends ApiTest {

	/**
	 * A JSON fragment starting with a comma, meant as orgJson's extra, holding one bank account.
	 */
	private static final String BANKS = ",\"banks\":[{\"accountType\":\"基本户\",\"openBank\":\"工行\",\"bankNo\":\"6222\",\"bankName\":\"户名\"}]";

	@Autowired
	private OrgRepository orgRepository;

	@Autowired
	private BankInfoRepository bankInfoRepository;

	@Autowired
	private AttachmentRelRepository attachmentRelRepository;

	/**
	 * Counts the attachment links stored for this org, matched by busId and a busType of Org.
	 */
	private long attachmentRels(long orgId) {
		return attachmentRelRepository.findAll().stream()
				.filter(rel -> rel.getBusId() == orgId && "Org".equals(rel.getBusType())).count();
	}

	@Test
	void createSavesOrgWithBanksAndAttachments() throws Exception {
		String body = orgJson("新单位", unique("CC"), ",\"parentId\":1" + BANKS
				+ ",\"attachments\":[{\"name\":\"a.pdf\",\"path\":\"/f/a.pdf\"},{\"name\":\"b.pdf\",\"path\":\"/f/b.pdf\"}]");
		long id = ok(json(post("/orgs"), body)).asLong();

		JsonNode org = ok(get("/orgs/" + id));
		// inOrgId 1 is set without being sent, from the signed-in admin's org.
		assertEquals(1, org.get("inOrgId").asLong());
		assertEquals("总公司", org.get("parentName").asText());
		assertEquals("6222", org.get("banks").get(0).get("bankNo").asText());
		// Two attachments posted give two links.
		assertEquals(2, attachmentRels(id));
	}

	@Test
	void findReturnsOrgWithBanks() throws Exception {
		long id = ok(json(post("/orgs"), orgJson("带账户", unique("CC"), BANKS))).asLong();
		JsonNode org = ok(get("/orgs/" + id));
		assertEquals("带账户", org.get("name").asText());
		assertEquals(1, org.get("banks").size());
	}

	@Test
	void quickSearchLinksFiltersWithOr() throws Exception {
		String first = unique("甲");
		String secondCode = unique("CC");
		org(first);
		ok(json(post("/orgs"), orgJson(unique("乙"), secondCode, ",\"parentId\":1")));
		// The first org matches only the name filter and the second only the credit code, so two
		// records show the filters are joined by OR.
		JsonNode page = ok(get("/orgs").param("search_EQ_name", first).param("search_EQ_creditCode", secondCode));
		assertEquals(2, page.get("iTotalRecords").asInt());
		// Index 1 is expected to be the second org made, the one with parent 1; createDateTime is
		// checked as text shaped like yyyy-MM-dd HH:mm:ss.
		JsonNode second = page.get("aaData").get(1);
		assertEquals("总公司", second.get("parentName").asText());
		assertEquals("总公司", second.get("inOrgName").asText());
		assertTrue(second.get("createDateTime").asText().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
	}

	@Test
	void updateChangesFieldsParentAndBanks() throws Exception {
		long parent = org("新上级");
		String code = unique("CC");
		long id = ok(json(post("/orgs"), orgJson("旧名", code, BANKS))).asLong();
		String body = orgJson("新名", code, ",\"parentId\":" + parent
				+ ",\"banks\":[{\"accountType\":\"一般户\",\"openBank\":\"建行\",\"bankNo\":\"6227\",\"bankName\":\"新户\"}]"
				+ ",\"attachments\":[{\"name\":\"c.pdf\",\"path\":\"/f/c.pdf\"}]");
		ok(json(put("/orgs/" + id), body));

		JsonNode org = ok(get("/orgs/" + id));
		assertEquals("新名", org.get("name").asText());
		assertEquals(parent, org.get("parentId").asLong());
		assertEquals("新上级", org.get("parentName").asText());
		// One bank before and one after, now 6227 instead of 6222, so the update replaces the
		// banks rather than adding to them.
		assertEquals(1, org.get("banks").size());
		assertEquals("6227", org.get("banks").get(0).get("bankNo").asText());
		// The org was made without attachments, so the one posted here gives one link.
		assertEquals(1, attachmentRels(id));
	}

	@Test
	void takenCreditCodeAndSelfParentAreRefused() throws Exception {
		String taken = unique("CC");
		ok(json(post("/orgs"), orgJson("占用", taken, "")));
		assertEquals("统一社会信用代码[" + taken + "]已经存在，请更换！", refused(json(post("/orgs"), orgJson("重复", taken, ""))));

		long id = org("另一个");
		// The credit code check applies on update too, against another org's code.
		assertEquals("统一社会信用代码[" + taken + "]已经存在，请更换！", refused(json(put("/orgs/" + id), orgJson("另一个", taken, ""))));
		// A parentId equal to the org's own id is refused.
		assertEquals("上级单位不能与当前单位相同",
				refused(json(put("/orgs/" + id), orgJson("另一个", unique("CC"), ",\"parentId\":" + id))));
	}

	@Test
	void deleteRemovesOrgAndBanks() throws Exception {
		long id = ok(json(post("/orgs"), orgJson("待删", unique("CC"), BANKS))).asLong();
		ok(delete("/orgs/" + id));
		assertFalse(orgRepository.existsById(id));
		// Bank accounts carrying the deleted org's id go with it.
		assertTrue(bankInfoRepository.findAll().stream().noneMatch(bank -> bank.getOrgId() == id));
	}

	@Test
	void ualReturnsParentAndChildren() throws Exception {
		long parent = org("上级");
		long child = ok(json(post("/orgs"), orgJson("下级", unique("CC"), ",\"parentId\":" + parent))).asLong();
		JsonNode ual = ok(get("/orgs/" + child + "/ual"));
		assertEquals("上级", ual.get("parent").get("name").asText());
		// The parent's view lists the child under childrens, as spelled in the reply.
		assertEquals(child, ok(get("/orgs/" + parent + "/ual")).get("childrens").get(0).get("id").asLong());
		// Printed outside a session, without its lazy relations
		assertTrue(orgRepository.findById(child).get().toString().contains("name=下级"));
	}

	@Test
	void disableAndEnableSwitchStatus() throws Exception {
		long id = org("停用");
		ok(put("/orgs/" + id + "/disabled"));
		// Each switch is read back through the lookup's status field.
		assertFalse(ok(get("/orgs/" + id)).get("status").asBoolean());
		ok(put("/orgs/" + id + "/enabled"));
		assertTrue(ok(get("/orgs/" + id)).get("status").asBoolean());
	}
}
