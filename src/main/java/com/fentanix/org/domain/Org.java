/*
 * JPA entity for an organization record, holding region codes, status flags and links to a
 * containing org, a parent org and its children, plus banks, departments, persons and roles that
 * point back to it. The parent and containing links are written through plain id columns and read
 * through lazy, read-only associations. Jackson identity and ignore settings stop repeated or
 * proxied references from looping during serialization.
 */
package com.fentanix.org.domain;

import com.fentanix.data.core.JpaDomainEntity;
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
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.NotBlank;

/**
 *  模型
 */
@Entity
@Table(name="org")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id", scope = Org.class)
@JsonIgnoreProperties({"hibernateLazyInitializer","handler"})
@NoArgsConstructor
@Getter
@Setter
@ToString(exclude = {"inOrg", "parent", "childrens", "banks", "depts", "persons", "roles"})
public class Org extends JpaDomainEntity<Long> {
	
	private static final long serialVersionUID = 1L;

	// The database assigns this key, and it stays fixed after insert.
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(updatable=false)
	private Long id;
	
	@Column(length=100)
	private String code;
	
	@Column(length=100)
	private String name;
	
	@Column(length=100)
	private String creditCode;
	
	@Column(length=100)
	private String linkMan;
	
	@Column(length=100)
	private String linkTel;
	
	@Column(length=100)
	private String entNature;
	
	@Column(length=255)
	private String busScope;
	
	@Column(length=100)
	private String fax;
	
	// All three region codes must be non-blank to pass bean validation.
	@Column(length=100)
	@NotBlank(message = "行政区划省不能为空")
	private String stateCode;
	
	@Column(length=100)
	@NotBlank(message = "行政区划市不能为空")
	private String cityCode;
	
	@Column(length=100)
	@NotBlank(message = "行政区划县不能为空")
	private String areaCode;
	
	@Column(length=255)
	private String address;

	private String remark;

	private String legalPerson;

	private String foundedDate;

	@Column(length=200)
	private String registeredCapital;
	
	//组织类型(Org-公司  Dept-部门  Person-人员 )
	private String busType = "Org";
	
	// useOrg and custOrg have no default, so they must be set before validation.
	@NotNull(message = "状态不能为空")
	private Boolean useOrg;
	
	@NotNull(message = "状态不能为空")
	private Boolean custOrg;
	
	//状态(0注销1正常)
	private Boolean status = true;
	
	// This is the writable side of in_org_id. The inOrg association maps the same column
	// read-only, so change this id, not inOrg, to move the record.
	@Column(name="in_org_id")
	private Long inOrgId;
	
	// Loaded lazily from in_org_id. Jackson skips its parent and child links, so serializing it
	// does not recurse.
	@ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="in_org_id",referencedColumnName="id",insertable=false,updatable=false)
    @JsonIgnoreProperties({"parent","childrens","banks","depts","persons"})
    private Org inOrg;
    
	// This is the writable side of parent_id and follows the same pattern as inOrgId.
	@Column(name="parent_id")
	private Long parentId;
	
	// Stored in its own column, so it is not derived from the parent association.
	private String parentName;
	
	@ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="parent_id",referencedColumnName="id",insertable=false,updatable=false)
    @JsonIgnoreProperties({"parent","childrens","banks","depts","persons"})
    private Org parent;
	
	// Inverse side of parent, ordered by id. Adding to this list alone does not change any child's
	// parent_id.
	@OneToMany(mappedBy="parent",fetch=FetchType.LAZY)
    @OrderBy("id")
    @JsonIgnoreProperties({"parent","childrens","banks","depts","persons"})
    private List<Org> childrens = Lists.newArrayList(); 
	
	// A new instance holds an empty list rather than null. Each list here is filled from the org
	// field of the related entity.
	@OneToMany(mappedBy="org",fetch=FetchType.LAZY)
    private List<BankInfo> banks = Lists.newArrayList(); 
	
	@OneToMany(mappedBy="org",fetch=FetchType.LAZY)
    private List<Dept> depts = Lists.newArrayList(); 
	
	@OneToMany(mappedBy="org",fetch=FetchType.LAZY)
    private List<Person> persons = Lists.newArrayList();
	
	@OneToMany(mappedBy="org",fetch=FetchType.LAZY)
    private List<Role> roles = Lists.newArrayList();
}
