/*
 * Repository for SendMsgTask rows, whose one query loads a task together with its recipients.
 */
package com.fentanix.msg.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.msg.domain.SendMsgTask;

import org.springframework.data.jpa.repository.Query;

/**
 * <p>
 * 消息任务
 * </p>
 */

public interface SendMsgTaskRepository extends CustomJpaRepository<SendMsgTask,Long>{
	 /**
	  * The left join keeps a task that has no recipients.
	  */
	 @Query("select s from SendMsgTask s left join fetch s.sendMsgUsers where s.id = ?1")
	 SendMsgTask findSendMsgTaskAndMsgUser(Long id);
}
