package com.fentanix.org.dto;

import com.fentanix.domain.Permission;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A role with its organisation's name and its permissions.
 */
@Setter
@Getter
@NoArgsConstructor
public class RoleDTO {

	private Long id;

	private String roleName;

	private String roleCode;

	private String remark;

	private Long orgId;

	private String orgName;

	/**
	 * No default here, unlike PersonDto: null until set.
	 */
	private List<Permission> permissions;
}
