/*
 * Link entity that holds attachment and business ids as plain Long columns with no JPA relation,
 * so loading a link loads neither the attachment nor the record.
 */
package com.fentanix.domain;

import com.fentanix.data.core.JpaDomainEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 附件与业务数据的关联：业务ID、业务类型(如 Org)与附件ID
 */
@Entity
@Table(name = "attachment_rel")
@NoArgsConstructor
@Getter
@Setter
public class AttachmentRel extends JpaDomainEntity<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;

	private Long busId;

	@Column(length = 100)
	private String busType;

	private Long attachmentId;
}
