/*
 * Checks the LIKE, GT, LT and EQ filters of the list pages, including an EQ filter on a path
 * through a collection. Each test makes rows under a unique name and filters on it, so rows left
 * by other tests stay out of the count.
 */
package com.fentanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * The search_OPERATOR_path filters of the list endpoints.
 */
class SearchFilterTest extends ApiTest {

	private void task(String title, String sendTime) throws Exception {
		ok(json(post("/sendMsgTasks"), "{\"sendType\":1,\"msgType\":\"N\",\"sendTime\":\"" + sendTime + "\",\"title\":\"" + title
				+ "\",\"content\":\"c\",\"sendStatus\":0,\"sendMsgUsers\":[]}"));
	}

	@Test
	void likeMatchesPartOfText() throws Exception {
		String part = unique("模糊");
		// The unique part sits inside the name, so only a partial match finds it, and the
		// unrelated dept must not be counted.
		dept("前" + part + "后");
		dept("无关");
		JsonNode page = ok(get("/depts").param("search_LIKE_name", part));
		assertEquals(1, page.get("iTotalRecords").asInt());
		assertEquals("前" + part + "后", page.get("aaData").get(0).get("name").asText());
	}

	@Test
	void greaterAndLessThanBoundTextDates() throws Exception {
		String title = unique("时间");
		task(title, "2031-01-01 08:00:00");
		task(title, "2031-01-02 08:00:00");
		task(title, "2031-01-03 08:00:00");
		// Of three tasks a day apart, GT day 1 and LT day 3 leave only day 2, so both bounds
		// exclude their own value.
		JsonNode page = ok(get("/sendMsgTasks").param("search_EQ_title", title)
				.param("search_GT_sendTime", "2031-01-01 08:00:00").param("search_LT_sendTime", "2031-01-03 08:00:00"));
		assertEquals(1, page.get("iTotalRecords").asInt());
		assertEquals("2031-01-02 08:00:00", page.get("aaData").get(0).get("sendTime").asText());
	}

	@Test
	void pathThroughCollectionSelectsByMember() throws Exception {
		long person = person(unique("member"), 1);
		long role = role(unique("MEMBER"));
		role(unique("OTHER"));
		ok(json(put("/persons/" + person + "/roles"), "{\"roles\":[{\"id\":" + role + "}]}"));
		// The person holds one of the two new roles, so the filter on persons.id returns exactly
		// that role.
		JsonNode page = ok(get("/roles").param("search_EQ_persons.id", String.valueOf(person)));
		assertEquals(1, page.get("iTotalRecords").asInt());
		assertEquals(role, page.get("aaData").get(0).get("id").asLong());
	}
}
