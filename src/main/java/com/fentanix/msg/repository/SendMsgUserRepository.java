/*
 * Repository for SendMsgUser rows, with a bulk delete of every recipient of one task.
 */
package com.fentanix.msg.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.msg.domain.SendMsgUser;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

/**
 * <p>
 * 消息用户
 * </p>
 */
public interface SendMsgUserRepository extends CustomJpaRepository<SendMsgUser,Long>{
	@Modifying
	@Query("delete from SendMsgUser s where s.sendMsgId = ?1")
	void deleteSendMsgUserByTask(Long id);
}
