/*
 * Person entity with contact details, an account user name, and links to an organisation, a
 * department and roles. orgId and deptId write the foreign keys, while org and dept read the same
 * columns lazily. Roles are owned here through the person_role join table. Jackson writes each
 * Person once per document and skips Hibernate proxy internals.
 */
package com.fentanix.org.domain;

import com.fentanix.data.core.JpaDomainEntity;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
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
import javax.persistence.Transient;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 人员
 */
@Entity
@Table(name = "person")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id", scope = Person.class)
@JsonIgnoreProperties({"hibernateLazyInitializer","handler"})
@NoArgsConstructor
@Getter
@Setter
public class Person extends JpaDomainEntity<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;

	@Column(length = 100)
	@NotBlank(message = "员工名称不能为空")
	private String name;

	@Column(length = 100)
	private String idNumber;

	@Column(length = 20)
	private String sex;

	@Column(length = 100)
	private String email;

	@Column(length = 100)
	private String telphone;

	//状态(false停用 true正常)
	private Boolean status = true;

	//账号类型(M主账号)
	@Column(length = 20)
	private String accountType;

	// Required by validation, but no unique constraint is declared on it here, unlike
	// UserAccount.userName.
	@Column(length = 100)
	@NotBlank(message = "账号名称不能为空")
	private String userName;

	private String remark;

	// Only handed on to the login account that createPerson makes; never stored here nor returned.
	@Transient
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private String password;

	// Setting orgId is what changes org_id on save; org is read-only and shows the new
	// organisation only after the person is loaded again.
	@Column(name = "org_id")
	private Long orgId;

	// Lazy, so serialising a Person whose org was never loaded depends on the Hibernate5Module
	// bean registered in Application.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "org_id", referencedColumnName = "id", insertable = false, updatable = false)
	private Org org;

	// Writes dept_id; dept reads the same column and is never written through.
	@Column(name = "dept_id")
	private Long deptId;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "dept_id", referencedColumnName = "id", insertable = false, updatable = false)
	private Dept dept;

	// Owning side of the person-role link: changes to this list update person_role when flushed,
	// while Role.persons only mirrors it. It starts as an empty list for a new person.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "person_role", joinColumns = @JoinColumn(name = "person_id"), inverseJoinColumns = @JoinColumn(name = "role_id"))
	private List<Role> roles = Lists.newArrayList();
}
