/*
 * Loads one dictionary with its children, by id or by code.
 */
package com.fentanix.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.domain.SysDic;

import org.springframework.data.jpa.repository.Query;

public interface SysDicRepository extends CustomJpaRepository<SysDic, Long> {

	/**
	 * distinct folds the one row per child that the fetch join yields back into a single
	 * dictionary, and left join keeps a dictionary that has no children.
	 */
	@Query("select distinct s from SysDic s left join fetch s.children where s.id = ?1")
	SysDic findFetchChildrenById(Long id);

	@Query("select distinct s from SysDic s left join fetch s.children where s.dicCode = ?1")
	SysDic findFetchChildrenByDicCode(String dicCode);
}
