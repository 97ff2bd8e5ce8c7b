package com.fentanix.org.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A row of the organisation list: the plain fields, the names of the parent and of the owning
 * organisation, and the creation time as text.
 */
@Setter
@Getter
@NoArgsConstructor
public class OrgDTO {

	/**
	 * Id of the row itself; inOrgId is the owning organisation and parentId the parent, each with
	 * its name held beside it.
	 */
	private Long id;

	private String code;

	private String name;

	private String creditCode;

	private String linkMan;

	private String linkTel;

	private String entNature;

	private String busScope;

	private String fax;

	private String stateCode;

	private String cityCode;

	private String areaCode;

	private String address;

	private String remark;

	private String legalPerson;

	private String foundedDate;

	private String registeredCapital;

	private String busType;

	private Boolean useOrg;

	private Boolean custOrg;

	private Boolean status;

	private Long inOrgId;

	private String inOrgName;

	private Long parentId;

	private String parentName;

	/**
	 * Text, not a date type; the org list test expects the form yyyy-MM-dd HH:mm:ss, e.g.
	 * "2031-01-02 08:00:00".
	 */
	private String createDateTime;
}
