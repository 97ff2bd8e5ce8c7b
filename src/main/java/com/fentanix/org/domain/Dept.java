/*
 * JPA entity for the dept table: a department's name, head, head's phone, description and trade
 * flag, belonging to one organization and listing its people. The org_id column is written through
 * orgId, while the Org reference reads it eagerly and is never written. The Person side owns the
 * persons link, so this list shows the stored links, but changing it here writes nothing. The name
 * must not be blank.
 */
package com.fentanix.org.domain;

import com.fentanix.data.core.JpaDomainEntity;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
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
import javax.persistence.Table;

import org.hibernate.validator.constraints.NotBlank;

@Entity
@Table(name = "dept")
@JsonIdentityInfo(generator= ObjectIdGenerators.PropertyGenerator.class,property="id",scope=Dept.class)
public class Dept extends JpaDomainEntity<Long> {
	private static final long serialVersionUID = 1L;

	/** ID */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;

	/** 部门名称 */
	@Column(length = 100)
	@NotBlank(message = "部门名称不能为空")
	private String name;
	/** 部门负责人 */
	@Column(length = 100)
	private String deptHeader;
	/** 部门负责人电话 */
	@Column(length = 100)
	private String headerTel;
	/** 部门简介 */
	@Column(length = 1024)
	private String remark;
	
	/**
	 * Writable source of org_id; the org reference cannot change it.
	 */
	@Column(name="org_id")
	private Long orgId;
	/** 是否允许交易：0不是，1是*/
	@Column(name="is_trade")
	private Boolean isTrade;
	
    /**
     * Loaded eagerly, so every department read from the database also loads its organization.
     */
    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="org_id",referencedColumnName="id",insertable=false,updatable=false)
    private Org org;
    
    /**
     * Inverse side mapped by Person.dept and loaded lazily. It starts as an empty list, so a new
     * department does not return null.
     */
    @OneToMany(mappedBy="dept",fetch=FetchType.LAZY)
    private List<Person> persons = Lists.newArrayList();

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDeptHeader() {
		return deptHeader;
	}

	public String getHeaderTel() {
		return headerTel;
	}

	public String getRemark() {
		return remark;
	}

	public Long getOrgId() {
		return orgId;
	}

	/**
	 * Boxed, so besides true and false it can be null when the column holds no value.
	 */
	public Boolean getIsTrade() {
		return isTrade;
	}

	public Org getOrg() {
		return org;
	}

	public List<Person> getPersons() {
		return persons;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDeptHeader(String deptHeader) {
		this.deptHeader = deptHeader;
	}

	public void setHeaderTel(String headerTel) {
		this.headerTel = headerTel;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public void setIsTrade(Boolean isTrade) {
		this.isTrade = isTrade;
	}

	public void setOrg(Org org) {
		this.org = org;
	}

	
	/**
	 * Replacing the list changes no person's department in the database, since the link is stored
	 * on Person.
	 */
	public void setPersons(List<Person> persons) {
		this.persons = persons;
	}

	/**
	 * Leaves out persons, so printing does not load the lazy collection, while org is already
	 * loaded eagerly.
	 */
	@Override
	public String toString() {
		return "Dept(id=" + this.getId() + ", name=" + this.getName() + ", deptHeader=" + this.getDeptHeader() + ", headerTel=" + this.getHeaderTel() + ", remark=" + this.getRemark() + ", orgId=" + this.getOrgId() + ", isTrade=" + this.getIsTrade() + ", org=" + this.getOrg() + ")";
	}
}
