/*
 * Permission entity identified by a unique, required code of up to 100 characters, with a display
 * name; roles reach it through the role_permission join table that Role owns.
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
 * 权限点：code 以 "_" 分级，如 a、a_b、a_b:read
 */
@Entity
@Table(name = "permission")
@NoArgsConstructor
@Getter
@Setter
public class Permission extends JpaDomainEntity<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;

	@Column(length = 100, unique = true, nullable = false)
	private String code;

	@Column(length = 100)
	private String name;
}
