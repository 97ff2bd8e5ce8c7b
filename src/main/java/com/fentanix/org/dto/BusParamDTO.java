/*
 * Flat carrier of a business parameter's fields plus orgId and orgName, with no JPA mapping and no
 * validation of its own.
 */
package com.fentanix.org.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A business parameter with its organisation's name.
 */
@Setter
@Getter
@NoArgsConstructor
public class BusParamDTO {

	private Long id;

	private String paramCode;

	private String paramName;

	private String paramValue;

	private String remark;

	private Long orgId;

	private String orgName;
}
