/*
 * JPA entity for the bus_param table: a code, name and value triple with a remark, tied to one
 * organization. The org_id column is written through orgId, while the lazy Org reference over the
 * same column is read-only. No field here carries a validation constraint.
 */
package com.fentanix.org.domain;

import com.fentanix.data.core.JpaDomainEntity;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "bus_param")
@JsonIdentityInfo(generator= ObjectIdGenerators.PropertyGenerator.class,property="id",scope=BusParam.class)
public class BusParam extends JpaDomainEntity<Long> {
	private static final long serialVersionUID = 1L;

	/** ID */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;

	/** 参数编码 */
	@Column(length = 100)
	private String paramCode;
	/** 参数名称 */
	@Column(length = 100)
	private String paramName;
	/** 参数值 */
	@Column(length = 100)
	private String paramValue;
	/** 备注*/
	private String remark;
	
	/**
	 * The only mapped field that writes org_id.
	 */
	@Column(name="org_id")
	private Long orgId;

	
    /**
     * Same column, lazy and read-only. Its join column names no referenced column, so it joins on
     * Org's primary key.
     */
    @ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="org_id",insertable=false,updatable=false)
    private Org org;

	public void setId(Long id) {
		this.id = id;
	}

	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	/**
	 * Not persisted; setOrgId is what changes the organization.
	 */
	public void setOrg(Org org) {
		this.org = org;
	}

	@Override
	public Long getId() {
		return id;
	}

	public String getParamCode() {
		return paramCode;
	}

	public String getParamName() {
		return paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public String getRemark() {
		return remark;
	}

	public Long getOrgId() {
		return orgId;
	}

	public Org getOrg() {
		return org;
	}

	/**
	 * Prints org as well, which reads the lazy reference.
	 */
	@Override
	public String toString() {
		return "BusParam(id=" + this.getId() + ", paramCode=" + this.getParamCode() + ", paramName=" + this.getParamName() + ", paramValue=" + this.getParamValue() + ", remark=" + this.getRemark() + ", orgId=" + this.getOrgId() + ", org=" + this.getOrg() + ")";
	}
}
