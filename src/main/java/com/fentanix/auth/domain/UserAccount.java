/*
 * Login account entity mapped to table user_account, with an id the database generates on insert
 * and a creation time stamped by the JpaDomainEntity base.
 */
package com.fentanix.auth.domain;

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
 * 登录账号
 */
@Entity
@Table(name = "user_account")
@NoArgsConstructor
@Getter
@Setter
public class UserAccount extends JpaDomainEntity<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;

	private Long personId;

	/**
	 * Unique and required, so UserAccountService can look an account up by this name and get at
	 * most one row.
	 */
	@Column(length = 100, unique = true, nullable = false)
	private String userName;

	private String password;

	private String orgName;

	private Boolean enabled;

	//是否需要修改密码
	private Boolean requirePwsChange;
}
