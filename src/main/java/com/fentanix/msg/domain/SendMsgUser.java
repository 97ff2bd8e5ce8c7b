/*
 * Maps one recipient of a message task to the sendMsgUser table, holding the recipient's account
 * and name along with per-recipient send and read results. The row joins to its SendMsgTask
 * through the sendMsgId column, which is mapped twice. One mapping is the lazy association that
 * writes the column, and the other is a plain read-only Long that queries can filter on, as
 * SendMsgUserRepository's delete does.
 */
package com.fentanix.msg.domain;

import com.fentanix.data.core.JpaDomainEntity;
import com.fentanix.data.jpa.LocalDateTimePersistenceConverter;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.validator.constraints.NotBlank;
import org.springframework.format.annotation.DateTimeFormat;

@Entity
@Table(name = "sendMsgUser")
@JsonIdentityInfo(
		  generator = ObjectIdGenerators.PropertyGenerator.class, 
		  property = "id",
		  scope = SendMsgUser.class)
public class SendMsgUser extends JpaDomainEntity<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;
	/**
	 * 所属消息任务
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "sendMsgId")
	private SendMsgTask sendMsgTask;
	/**
	 * Because insertable and updatable are false, this copy never writes the column: the value is
	 * stored only through sendMsgTask, and this field is read back from the row.
	 */
	@Column(name = "sendMsgId", updatable = false,insertable = false)
	private Long sendMsgId;
	/**
	 * 接收人账号
	 */
	@Column(nullable = false)
	@NotBlank(message = "接收人账号不能为空")
	private String reciveUserName;

	@Column(nullable = false)
	@NotBlank(message = "接收人名称不能为空")
	private String recivePersonName;

	/**
	 * Unlike the task's status, this has no default and starts null.
	 */
	@Column
	private Integer sendStatus;

	private String sendReturnMsg;

	@Convert(converter = LocalDateTimePersistenceConverter.class)
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	private LocalDateTime sendTime;

	private Integer readStatus;

	@Convert(converter = LocalDateTimePersistenceConverter.class)
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	private LocalDateTime readTime;
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void setSendMsgTask(SendMsgTask sendMsgTask) {
		this.sendMsgTask = sendMsgTask;
	}

	/**
	 * Only changes the in-memory value; set sendMsgTask to change the stored link.
	 */
	public void setSendMsgId(Long sendMsgId) {
		this.sendMsgId = sendMsgId;
	}

	public void setReciveUserName(String reciveUserName) {
		this.reciveUserName = reciveUserName;
	}

	public void setRecivePersonName(String recivePersonName) {
		this.recivePersonName = recivePersonName;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public void setSendReturnMsg(String sendReturnMsg) {
		this.sendReturnMsg = sendReturnMsg;
	}

	public void setSendTime(LocalDateTime sendTime) {
		this.sendTime = sendTime;
	}

	public void setReadStatus(Integer readStatus) {
		this.readStatus = readStatus;
	}

	public void setReadTime(LocalDateTime readTime) {
		this.readTime = readTime;
	}

	@Override
	public Long getId() {
		return id;
	}

	public SendMsgTask getSendMsgTask() {
		return sendMsgTask;
	}

	public Long getSendMsgId() {
		return sendMsgId;
	}

	public String getReciveUserName() {
		return reciveUserName;
	}

	public String getRecivePersonName() {
		return recivePersonName;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public String getSendReturnMsg() {
		return sendReturnMsg;
	}

	public LocalDateTime getSendTime() {
		return sendTime;
	}

	public Integer getReadStatus() {
		return readStatus;
	}

	public LocalDateTime getReadTime() {
		return readTime;
	}

	/**
	 * Prints the task through its own toString, which stops short of the recipient list, so the
	 * two never call each other in a loop; on a lazy task reference this may load the task.
	 */
	@Override
	public String toString() {
		return "SendMsgUser(id=" + this.getId() + ", sendMsgTask=" + this.getSendMsgTask() + ", sendMsgId=" + this.getSendMsgId() + ", reciveUserName=" + this.getReciveUserName() + ", recivePersonName=" + this.getRecivePersonName() + ", sendStatus=" + this.getSendStatus() + ", sendReturnMsg=" + this.getSendReturnMsg() + ", sendTime=" + this.getSendTime() + ", readStatus=" + this.getReadStatus() + ", readTime=" + this.getReadTime() + ")";
	}

}
