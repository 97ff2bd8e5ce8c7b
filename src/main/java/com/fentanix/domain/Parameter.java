/*
 * System parameter entity with a generated id, grouped by paramType, which Bean Validation
 * requires to be non-blank. paramType, paramCode and paramName are capped at 100 characters, while
 * paramValue and remark use the JPA default length of 255.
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

import org.hibernate.validator.constraints.NotBlank;

/**
 * 系统参数
 */
@Entity
@Table(name = "parameter")
@NoArgsConstructor
@Getter
@Setter
public class Parameter extends JpaDomainEntity<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;

	@Column(length = 100)
	@NotBlank(message = "参数类型不能为空")
	private String paramType;

	@Column(length = 100)
	private String paramCode;

	@Column(length = 100)
	private String paramName;

	/**
	 * Held as text, whatever kind of value the parameter stands for.
	 */
	private String paramValue;

	private String remark;

	//创建人ID
	private Long createUserId;
}
