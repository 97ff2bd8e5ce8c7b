/*
 * Exposes message tasks under /sendMsgTasks as JSON endpoints for create, update, delete, fetch by
 * id and paged listing. Each handler passes its input straight to SendMsgTaskService and wraps the
 * result in ResponseResult.success. @Validated on request bodies applies the entity's @NotBlank
 * rules before the service is called.
 */
package com.fentanix.msg.rest;

import com.fentanix.core.context.LoginAccountContext;
import com.fentanix.core.web.ResponseResult;
import com.fentanix.core.web.controller.GeneralRestController;
import com.fentanix.core.web.paging.DataTableReturnObject;
import com.fentanix.core.web.paging.PageUtil;
import com.fentanix.msg.domain.SendMsgTask;
import com.fentanix.msg.service.SendMsgTaskService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 消息发送的任务接口
 * </p>
 */
@RestController
@RequestMapping(value = "/sendMsgTasks")
public class SendMsgTaskController extends GeneralRestController{
	private static final Logger log = LoggerFactory.getLogger(SendMsgTaskController.class);
	@Resource
	private SendMsgTaskService sendMsgTaskService;
	/**
	 * 新增消息
	 * @Description: 新增消息任务
	 */
	@PostMapping(consumes= {"application/json;charset=UTF-8"})
	public ResponseResult<Long> addSendMsgTask(@Validated @RequestBody SendMsgTask sendMsgTask,
			LoginAccountContext loginAccountContext) {
		// The creating account's user name comes from the login context resolved for this request
		// and is handed to the service alongside the body.
		String userName = loginAccountContext.currentLoginAccount();
		Long id = sendMsgTaskService.addSendMsgTask(sendMsgTask, userName);
		// Returns the id the service reports for the new task.
		return ResponseResult.success(id);
	}
	
	/**
	 * 更新消息
	 * @Description: 更新消息
	 */
	@PutMapping(value = "/{id}",consumes= {"application/json;charset=UTF-8"})
	public ResponseResult updateSendMsgTask( @Validated @RequestBody SendMsgTask sendMsgTask,@PathVariable Long id) {
		// The target id comes from the path, not from the body, and both are given to the service.
		sendMsgTaskService.updateSendMsgTask(sendMsgTask, id);
		return ResponseResult.success();
	}
	
	/**
	 *  删除消息
	 * @Description: 删除消息
	 */
	@RequestMapping(value = "/{id}",method = RequestMethod.DELETE)
	public ResponseResult deleteSendMsgTask(@PathVariable Long id) {
		// Only the path id is passed, and the response carries no data.
		sendMsgTaskService.deleteSendMsgTask(id);
		return ResponseResult.success();
	}
	
	/**
	 * 获取消息
	 * @Description: 获取消息
	 */
	@RequestMapping(value = "/{id}",method = RequestMethod.GET)
	public ResponseResult<SendMsgTask> findSendMsgTask( @PathVariable Long id) {
		SendMsgTask sendMsgTask = sendMsgTaskService.findSendMsgTask(id);
		return ResponseResult.success(sendMsgTask);
	}
	
	/**
	 * 分页获取消息任务列表
	 * @Description: 获取消息
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseResult<DataTableReturnObject> findSendMsgTaskByPage( HttpServletRequest request,@Validated PageUtil pageUtil) {
		// Search filters come from the request's parameters through getSearchParams, while
		// PageUtil is bound from query parameters and validated before the service builds the
		// page.
		DataTableReturnObject dataTableReturnObject = sendMsgTaskService.findSendMsgTaskByPage(getSearchParams(request), pageUtil);
		return ResponseResult.success(dataTableReturnObject);
	}
}
