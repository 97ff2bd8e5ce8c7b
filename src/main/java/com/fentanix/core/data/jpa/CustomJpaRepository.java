/*
 * Base repository interface that gives each repository both CRUD and Specification queries;
 * @NoRepositoryBean stops Spring Data from creating a bean for this interface itself.
 */
package com.fentanix.core.data.jpa;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface CustomJpaRepository<T, ID> extends JpaRepository<T, ID>, JpaSpecificationExecutor<T> {

	/**
	 * Lets callers save a batch under the name save by delegating to saveAll and returning its
	 * result.
	 */
	default <S extends T> List<S> save(Iterable<S> entities) {
		return saveAll(entities);
	}
}
