/*
 * Contract for turning a map of search filters into a JPA Specification for an entity type, with
 * the filters joined by AND or OR.
 */
package com.fentanix.core.service;

import com.fentanix.core.data.LinkType;

import java.util.Map;

import org.springframework.data.jpa.domain.Specification;

public interface GeneralService<T, ID> {

	Specification<T> buildSpecification(Class<T> classz, Map<String, Object> searchParams, LinkType type);
}
