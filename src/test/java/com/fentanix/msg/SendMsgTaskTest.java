/*
 * Tests the message task endpoints: create, view, paged list, update, delete, and the lock on sent
 * tasks. Each task is posted with one recipient, and results are checked both in the JSON replies
 * and through the repository finder that loads a task with its recipients. A task posted with
 * sendStatus 1 refuses later change, while one posted with 0 stays editable.
 */
package com.fentanix.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fentanix.ApiTest;
import com.fentanix.msg.domain.SendMsgTask;
import com.fentanix.msg.domain.SendMsgUser;
import com.fentanix.msg.repository.SendMsgTaskRepository;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class SendMsgTaskTest extends ApiTest {

	@Autowired
	private SendMsgTaskRepository sendMsgTaskRepository;

	/**
	 * The recipient is the only entry in sendMsgUsers, so later checks read it at index 0.
	 */
	private static String taskJson(String title, int sendStatus, String sendTime, String recipient) {
		return "{\"sendType\":1,\"msgType\":\"NOTICE\",\"sendTime\":\"" + sendTime + "\",\"title\":\"" + title
				+ "\",\"content\":\"内容\",\"sendStatus\":" + sendStatus
				+ ",\"sendMsgUsers\":[{\"reciveUserName\":\"" + recipient + "\",\"recivePersonName\":\"收件人\"}]}";
	}

	private long task(String title, int sendStatus) throws Exception {
		return ok(json(post("/sendMsgTasks"), taskJson(title, sendStatus, "2030-01-01 08:00:00", "zhangsan"))).asLong();
	}

	@Test
	void createSavesSenderAndUnreadRecipients() throws Exception {
		long sent = task("已发送", 1);
		long draft = task("草稿", 0);

		SendMsgTask task = sendMsgTaskRepository.findSendMsgTaskAndMsgUser(sent);
		// The sender comes from the signed-in admin, not from the body, which carries no sender
		// fields.
		assertEquals("admin", task.getSendUserName());
		assertEquals("管理员", task.getSendPersonName());
		SendMsgUser recipient = task.getSendMsgUsers().get(0);
		// New recipients get readStatus 2; their sendStatus follows the task's, 1 for a task
		// posted with 1 and 2 for a draft posted with 0, and their sendTime copies the task's.
		assertEquals(2, recipient.getReadStatus());
		assertEquals(1, recipient.getSendStatus());
		assertEquals(task.getSendTime(), recipient.getSendTime());
		assertEquals(2, sendMsgTaskRepository.findSendMsgTaskAndMsgUser(draft).getSendMsgUsers().get(0).getSendStatus());
	}

	@Test
	void findReturnsTaskWithRecipients() throws Exception {
		long id = task("查看", 0);
		JsonNode task = ok(get("/sendMsgTasks/" + id));
		assertEquals("查看", task.get("title").asText());
		assertEquals("zhangsan", task.get("sendMsgUsers").get(0).get("reciveUserName").asText());
		// A task and its recipients print without printing each other again
		assertTrue(sendMsgTaskRepository.findSendMsgTaskAndMsgUser(id).toString().contains("title=查看"));
	}

	@Test
	void listIsPagedAndFiltered() throws Exception {
		String title = unique("分页");
		task(title, 0);
		task(title, 1);
		// iDisplayStart and iDisplayLength page the list and sEcho comes back unchanged as text;
		// of the two tasks under this title, only the one with sendStatus 1 passes.
		JsonNode page = ok(get("/sendMsgTasks").param("search_EQ_title", title).param("search_EQ_sendStatus", "1")
				.param("iDisplayStart", "0").param("iDisplayLength", "5").param("sEcho", "7"));
		assertEquals(1, page.get("iTotalRecords").asInt());
		assertEquals("7", page.get("sEcho").asText());
		assertEquals(1, page.get("aaData").get(0).get("sendStatus").asInt());
	}

	@Test
	void updateReplacesFieldsAndRecipients() throws Exception {
		long id = task("修改前", 0);
		ok(json(put("/sendMsgTasks/" + id), taskJson("修改后", 0, "2030-02-02 09:00:00", "lisi")));
		SendMsgTask task = sendMsgTaskRepository.findSendMsgTaskAndMsgUser(id);
		assertEquals("修改后", task.getTitle());
		// One recipient after the update shows the list is replaced, not extended: zhangsan is
		// gone, and lisi takes over with readStatus 2 and sendStatus 2.
		assertEquals(1, task.getSendMsgUsers().size());
		SendMsgUser recipient = task.getSendMsgUsers().get(0);
		assertEquals("lisi", recipient.getReciveUserName());
		assertEquals(2, recipient.getReadStatus());
		assertEquals(2, recipient.getSendStatus());
		assertEquals(task.getSendTime(), recipient.getSendTime());
	}

	@Test
	void deleteRemovesTask() throws Exception {
		long id = task("删除", 0);
		ok(delete("/sendMsgTasks/" + id));
		assertNull(sendMsgTaskRepository.findSendMsgTaskAndMsgUser(id));
	}

	@Test
	void sentTaskIsLockedAgainstUpdateAndDelete() throws Exception {
		long id = task("锁定", 1);
		// send rather than refused, because the code field is checked as well as the message.
		JsonNode update = send(json(put("/sendMsgTasks/" + id), taskJson("改", 0, "2030-01-01 08:00:00", "lisi")), "admin");
		assertEquals("1002", update.get("code").asText());
		assertEquals("此消息任务已经发送不能修改！", update.get("message").asText());
		JsonNode remove = send(delete("/sendMsgTasks/" + id), "admin");
		assertEquals("1002", remove.get("code").asText());
		assertEquals("此消息任务已经发送不能删除！", remove.get("message").asText());
		// Both refusals leave the task stored.
		assertNotNull(sendMsgTaskRepository.findSendMsgTaskAndMsgUser(id));
	}

	@Test
	void blankTitleIsRefused() throws Exception {
		// A title of one space is refused just like an empty one.
		assertEquals("消息标题不能为空", refused(json(post("/sendMsgTasks"), taskJson(" ", 0, "2030-01-01 08:00:00", "x"))));
	}
}
