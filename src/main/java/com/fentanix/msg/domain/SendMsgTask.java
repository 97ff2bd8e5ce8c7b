/*
 * Maps one message-sending task to the sendMsgTask table and carries it as JSON through the REST
 * layer. Each task owns a list of SendMsgUser recipient rows. Those rows are linked back through
 * SendMsgUser.sendMsgTask, which is the side that writes the foreign key. Blank msgType, title and
 * content are rejected when a request body is validated, and both timestamps travel as strings in
 * the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.fentanix.msg.domain;

import com.fentanix.data.core.JpaDomainEntity;
import com.fentanix.data.jpa.LocalDateTimePersistenceConverter;
import com.fentanix.util.general.Clock;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.time.LocalDateTime;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.validator.constraints.NotBlank;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * Identity info makes Jackson write a task it has already written as just its id, so a recipient's
 * back reference to this task does not nest the whole task again during serialization.
 */
@Entity
@Table(name = "sendMsgTask")
@JsonIdentityInfo(
		  generator = ObjectIdGenerators.PropertyGenerator.class, 
		  property = "id",
		  scope = SendMsgTask.class)
public class SendMsgTask extends JpaDomainEntity<Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns the key on insert, and updatable=false keeps an update from ever
	 * rewriting it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;
	
	@Column(nullable = false, length = 20)
	private Integer sendType;

	/**
	 * 消息类型
	 */
	@Column(nullable = false, length = 20)
	@NotBlank(message = "消息类型不能为空")
	private String msgType;

	@Convert(converter = LocalDateTimePersistenceConverter.class)
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	@Column(nullable = false)
	private LocalDateTime sendTime;

	/**
	 * 消息标题
	 */
	@Column(nullable = false)
	@NotBlank(message = "消息标题不能为空")
	private String title;

	/**
	 * 消息内容
	 */
	@Column(nullable = false)
	@NotBlank(message = "消息内容不能为空")
	private String content;

	@Column
	private String remark;

	/**
	 * A new task starts with status 0 unless the caller sets another value.
	 */
	@Column(nullable = false)
	private Integer sendStatus = 0;

	@Column(nullable = false)
	private String sendUserName;

	@Column(nullable = false)
	private String sendPersonName;

	/**
	 * Filled from Clock.DEFAULT when the object is constructed, so a task built from a JSON body
	 * without taskTime keeps its creation moment; a row loaded from the database has it replaced
	 * by the stored value.
	 */
	@Convert(converter = LocalDateTimePersistenceConverter.class)
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	@Column(nullable = false)
	private LocalDateTime taskTime = Clock.DEFAULT.getCurrentDate();
	/**
	 * 收件用户信息
	 */
	@OneToMany(fetch=FetchType.LAZY,mappedBy="sendMsgTask")
	private List<SendMsgUser> sendMsgUsers;
	
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void setSendType(Integer sendType) {
		this.sendType = sendType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setSendTime(LocalDateTime sendTime) {
		this.sendTime = sendTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public void setSendPersonName(String sendPersonName) {
		this.sendPersonName = sendPersonName;
	}

	public void setTaskTime(LocalDateTime taskTime) {
		this.taskTime = taskTime;
	}

	/**
	 * mappedBy makes this list the inverse side: replacing it changes only the in-memory list, and
	 * the stored recipient links follow each SendMsgUser's own sendMsgTask.
	 */
	public void setSendMsgUsers(List<SendMsgUser> sendMsgUsers) {
		this.sendMsgUsers = sendMsgUsers;
	}
	@Override
	public Long getId() {
		return id;
	}

	public Integer getSendType() {
		return sendType;
	}

	public String getMsgType() {
		return msgType;
	}

	public LocalDateTime getSendTime() {
		return sendTime;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getRemark() {
		return remark;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public String getSendPersonName() {
		return sendPersonName;
	}

	public LocalDateTime getTaskTime() {
		return taskTime;
	}

	public List<SendMsgUser> getSendMsgUsers() {
		return sendMsgUsers;
	}

	/**
	 * Leaves out sendMsgUsers, so printing a task neither loads the lazy recipient list nor
	 * recurses, since SendMsgUser.toString prints its task.
	 */
	@Override
	public String toString() {
		return "SendMsgTask(id=" + this.getId() + ", sendType=" + this.getSendType() + ", msgType=" + this.getMsgType() + ", sendTime=" + this.getSendTime() + ", title=" + this.getTitle() + ", content=" + this.getContent() + ", remark=" + this.getRemark() + ", sendStatus=" + this.getSendStatus() + ", sendUserName=" + this.getSendUserName() + ", sendPersonName=" + this.getSendPersonName() + ", taskTime=" + this.getTaskTime() + ")";
	}
	
}
