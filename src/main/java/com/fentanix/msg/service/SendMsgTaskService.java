/*
 * Manages message tasks and the per-recipient SendMsgUser rows tied to them, working through two
 * repositories and the inherited add, edit, findByPK, remove and findPage helpers. Creating a task
 * takes the sender from the logged-in account, saves the task, then links each recipient to it and
 * saves them together. Updating and deleting both load the stored task first and refuse with error
 * code 1002 when its send status is 1. Otherwise, recipients are deleted by task id before the
 * task is changed or removed.
 */
package com.fentanix.msg.service;

import com.fentanix.core.beanvalidator.BeanValidators;
import com.fentanix.core.data.LinkType;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.core.web.paging.DataTableReturnObject;
import com.fentanix.core.web.paging.PageUtil;
import com.fentanix.data.util.SpecificationUtil;
import com.fentanix.msg.domain.SendMsgTask;
import com.fentanix.msg.domain.SendMsgUser;
import com.fentanix.msg.repository.SendMsgTaskRepository;
import com.fentanix.msg.repository.SendMsgUserRepository;
import com.fentanix.org.domain.Person;
import com.fentanix.org.service.PersonService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.transaction.Transactional;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * Every public method runs in one transaction, so the recipient deletes and saves in a call take
 * effect together with the task change.
 */
@Service
@Transactional
public class SendMsgTaskService extends BaseDomainService<SendMsgTask, Long> implements GeneralService<SendMsgTask, Long> {
    private final static Logger log = LoggerFactory.getLogger(SendMsgTaskService.class);

    @Resource
    private SendMsgTaskRepository sendMsgTaskRepository;
    @Resource
    private SendMsgUserRepository sendMsgUserRepository;
    @Resource
    private PersonService personService;

    @Override
    public SendMsgTaskRepository getRepository() {
        return this.sendMsgTaskRepository;
    }

    /**
     * Passes the search map and link type straight to SpecificationUtil to build a JPA query
     * condition for SendMsgTask.
     */
    public Specification<SendMsgTask> buildSpecification(Class<SendMsgTask> classz, Map<String, Object> searchParams, LinkType type) {
        return SpecificationUtil.buildSpecification(classz, searchParams, type);
    }

    /**
     * 创建消息任务同时创建消息任务关联的消息发送人
     *
     * @param sendMsgTask 消息任务信息
     * @param userName    当前登录账户名称
     */
    public Long addSendMsgTask(SendMsgTask sendMsgTask, String userName) {
        // The recipient list is taken off the task first, because the task's own reference to it
        // is cleared before saving.
        List<SendMsgUser> sendMsgUsers = sendMsgTask.getSendMsgUsers();
        Validate.notNull(sendMsgTask, "消息任务信息不能为空！");
        BeanValidators.validateWithException(validator, sendMsgTask);
        // The task is saved without its recipients, and they are saved afterwards, once each one
        // points at the stored task.
        sendMsgTask.setSendMsgUsers(null);
        //获取登录人的信息
        Validate.notNull(userName, "当前登录账户名称不能为空！");
        // Copies the account name and the looked-up person's name onto the task as its sender.
        Person person = personService.findPersonByUserName(userName);
        sendMsgTask.setSendPersonName(person.getName());
        sendMsgTask.setSendUserName(userName);
        // The saved instance is kept so it can be set on each recipient and its generated id
        // returned.
        SendMsgTask savedTask = add(sendMsgTask);
        //设置消息任务中的发送人
        sendMsgUsers.forEach(u -> {
            u.setSendMsgTask(savedTask);
            //未读
            u.setReadStatus(2);
            u.setSendTime(sendMsgTask.getSendTime());
            //发送
            if (sendMsgTask.getSendStatus() == 1) {
                u.setSendStatus(1);
            } else {
                //不发送
                u.setSendStatus(2);
            }
        });
        //保存消息任务关联消息发送人
        sendMsgUserRepository.save(sendMsgUsers);
        return savedTask.getId();
    }

    /**
     * 修改消息任务同时更新消息任务关联的发送人
     *
     * @param sendMsgTask 消息任务信息
     */
    public void updateSendMsgTask(SendMsgTask sendMsgTask, Long id) {
        Validate.notNull(id, "消息任务id不能为空！");
        Validate.notNull(sendMsgTask, "消息任务信息不能为空！");
        BeanValidators.validateWithException(validator, sendMsgTask);
        //判断当前的消息任务状态已发送不能修改
        SendMsgTask smt = findByPK(id);
        // The stored status decides, not the submitted one, so a task already at 1 cannot be
        // edited.
        if (smt.getSendStatus().equals(1)) {
            ServiceException se = new ServiceException("此消息任务已经发送不能修改！");
            se.setErrCode("1002");
            throw se;
        }
        //删除消息发送人
        sendMsgUserRepository.deleteSendMsgUserByTask(id);
        List<SendMsgUser> sendMsgUsers = sendMsgTask.getSendMsgUsers();
        sendMsgUsers.forEach(u -> {
            u.setSendMsgTask(smt);
            //未读
            u.setReadStatus(2);
            u.setSendTime(sendMsgTask.getSendTime());
            //不发送：已发送的任务不能修改
            u.setSendStatus(2);
        });
        sendMsgUserRepository.save(sendMsgUsers);
        //将前端传递过来的数据setPojo
        smt.setMsgType(sendMsgTask.getMsgType());
        smt.setSendType(sendMsgTask.getSendType());
        smt.setSendTime(sendMsgTask.getSendTime());
        smt.setTitle(sendMsgTask.getTitle());
        smt.setContent(sendMsgTask.getContent());
        smt.setRemark(sendMsgTask.getRemark());

        edit(smt);
    }

    /**
     * 删除消息任务同时删除消息任务关联的发送人
     *
     * @param id 消息任务id
     */
    public void deleteSendMsgTask(Long id) {
        Validate.notNull(id, "消息任务id不能为空！");
        SendMsgTask smt = findByPK(id);
        // Same rule as update: a task whose stored status is 1 is kept.
        if (smt.getSendStatus().equals(1)) {
            ServiceException se = new ServiceException("此消息任务已经发送不能删除！");
            se.setErrCode("1002");
            throw se;
        }
        //删除消息任务关联的发送人
        sendMsgUserRepository.deleteSendMsgUserByTask(id);
        remove(id);
    }

    /**
     * 查询消息任务及消息任务关联的发送人
     *
     * @param id 消息任务id
     */
    public SendMsgTask findSendMsgTask(Long id) {
        Validate.notNull(id, "消息任务id不能为空！");
        // Uses a repository query that returns the task together with its recipients.
        return sendMsgTaskRepository.findSendMsgTaskAndMsgUser(id);
    }

    /**
     * 查询群发消息主任务信息
     *
     * @param searchParams 其他查询的信息
     * @param pageUtil     分页信息
     * @return 群发消息主任务信息对象
     */
    public DataTableReturnObject findSendMsgTaskByPage(Map<String, Object> searchParams, PageUtil pageUtil) {
        // Page number and page length come from pageUtil, and the resulting page is wrapped in the
        // table response object.
        Page<SendMsgTask> page = findPage(searchParams, pageUtil.getPageNumber(),
                pageUtil.getiDisplayLength(), null);
        return pageUtil.returnObject(page);
    }
}
