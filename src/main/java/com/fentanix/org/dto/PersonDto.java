/*
 * Carries a person with both the ids and the loaded objects of its organisation and department,
 * and its permissions both as objects and as codes. The permission list starts empty, so adding to
 * it needs no null check, while permissionCodes stays null until set.
 */
package com.fentanix.org.dto;

import com.fentanix.domain.Permission;
import com.fentanix.org.domain.Dept;
import com.fentanix.org.domain.Org;
import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A person with the names of its organisation and department, and its permissions.
 */
@Setter
@Getter
@NoArgsConstructor
public class PersonDto {

	private Long id;

	private String name;

	private String idNumber;

	private String sex;

	private String email;

	private String telphone;

	private Boolean status;

	private String accountType;

	private String userName;

	private String remark;

	private LocalDateTime createDate;

	private Long orgId;

	private String orgName;

	private Org org;

	private Long deptId;

	private String deptName;

	private Dept dept;

	private List<Permission> permissions = Lists.newArrayList();

	private List<String> permissionCodes;

	private String firstPingYin;
}
