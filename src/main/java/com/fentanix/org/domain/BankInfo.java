/*
 * JPA entity for the bank_info table holding one bank account of an organization: account type,
 * opening bank, account number, account name and a remark. The org_id column is mapped twice, as
 * the writable orgId and as a read-only lazy Org reference, so the link is written only through
 * orgId. Four fields are marked @NotBlank, and Jackson writes repeated BankInfo references by id.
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

import org.hibernate.validator.constraints.NotBlank;

@JsonIdentityInfo(generator= ObjectIdGenerators.PropertyGenerator.class,property="id",scope=BankInfo.class)
@Entity
@Table(name = "bank_info")
public class BankInfo extends JpaDomainEntity<Long> {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled by the database identity column on insert and left out of updates.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;

	/**
	 * This field is the one that writes org_id, because the Org reference below is excluded from
	 * inserts and updates.
	 */
	@Column(name = "org_id")
	private Long orgId;
	
    /**
     * Read-only view of the same column, loaded lazily, so setting it alone does not change
     * org_id.
     */
    @ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="org_id",referencedColumnName="id",insertable=false,updatable=false)
    private Org org;

	/**
	 * 账户类型
	 */
	@NotBlank(message = "账户类型不能为空")
	private String accountType;

	/**
	 * 开户银行
	 */
	@NotBlank(message = "开户银行不能为空")
	private String openBank;

	/**
	 * 银行账号
	 */
	@NotBlank(message = "银行账号不能为空")
	private String bankNo;
	/**
	 * 账户名称
	 */
	@NotBlank(message = "账户名称不能空")
	private String bankName;

	/**
	 * 备注
	 */
	private String remark;

	public void setId(Long id) {
		this.id = id;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	/**
	 * Changing org here is not saved; setOrgId is what moves the account to another organization.
	 */
	public void setOrg(Org org) {
		this.org = org;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setOpenBank(String openBank) {
		this.openBank = openBank;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public Long getId() {
		return id;
	}

	public Long getOrgId() {
		return orgId;
	}

	public Org getOrg() {
		return org;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getOpenBank() {
		return openBank;
	}

	public String getBankNo() {
		return bankNo;
	}

	public String getBankName() {
		return bankName;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Includes org, so printing an entity loaded from the database reads the lazy association.
	 */
	@Override
	public String toString() {
		return "BankInfo(id=" + this.getId() + ", orgId=" + this.getOrgId() + ", org=" + this.getOrg() + ", accountType=" + this.getAccountType() + ", openBank=" + this.getOpenBank() + ", bankNo=" + this.getBankNo() + ", bankName=" + this.getBankName() + ", remark=" + this.getRemark() + ")";
	}
}
