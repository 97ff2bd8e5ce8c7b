/*
 * Dept repository with a lookup that loads the owning org in the same query, which avoids a later
 * lazy load.
 */
package com.fentanix.org.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.org.domain.Dept;

import org.springframework.data.jpa.repository.Query;

public interface DeptRepository extends CustomJpaRepository<Dept, Long> {
	
	@Query("select o from Dept o left join fetch o.org where o.id = ?1")
	Dept findOneCoverOrgById(Long id);
}
