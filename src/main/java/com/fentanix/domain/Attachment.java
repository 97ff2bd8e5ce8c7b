/*
 * Entity for a stored file, holding its name and path under an id the database generates;
 * AttachmentRel rows point at it by attachmentId to tie it to business records.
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
 * 附件：已存储文件的名称与路径
 */
@Entity
@Table(name = "attachment")
@NoArgsConstructor
@Getter
@Setter
public class Attachment extends JpaDomainEntity<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;

	private String name;

	private String path;
}
