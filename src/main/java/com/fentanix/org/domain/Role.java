/*
 * Role entity that belongs to an organisation and groups permissions. orgId writes org_id and org
 * reads it lazily. permissions is owned here through role_permission, while persons is the inverse
 * view of Person.roles. Jackson writes each Role once per document and skips Hibernate proxy
 * internals.
 */
package com.fentanix.org.domain;

import com.fentanix.data.core.JpaDomainEntity;
import com.fentanix.domain.Permission;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.google.common.collect.Lists;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 角色
 */
@Entity
@Table(name = "role")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id", scope = Role.class)
@JsonIgnoreProperties({"hibernateLazyInitializer","handler"})
@NoArgsConstructor
@Getter
@Setter
public class Role extends JpaDomainEntity<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;

	@Column(length = 100)
	private String roleName;

	@Column(length = 100)
	private String roleCode;

	private String remark;

	@Column(name = "org_id")
	private Long orgId;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "org_id", referencedColumnName = "id", insertable = false, updatable = false)
	private Org org;

	// Owning side: editing this list and saving the role rewrites its role_permission rows.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "role_permission", joinColumns = @JoinColumn(name = "role_id"), inverseJoinColumns = @JoinColumn(name = "permission_id"))
	private List<Permission> permissions = Lists.newArrayList();

	// Inverse side mapped by Person.roles, so adding a person here is not saved; to link them, add
	// the role to that person's roles.
	@ManyToMany(mappedBy = "roles", fetch = FetchType.LAZY)
	private List<Person> persons = Lists.newArrayList();
}
