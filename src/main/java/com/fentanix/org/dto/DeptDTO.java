/*
 * Flat department transfer object that carries the owning org as a plain id and name, not as an
 * entity.
 */
package com.fentanix.org.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
public class DeptDTO {
	
	private Long id;
	
	private String name;

	private String deptHeader;

	private String headerTel;

	private String remark;

	private Long orgId;
	
	private String orgName;

	private Boolean isTrade;
}
