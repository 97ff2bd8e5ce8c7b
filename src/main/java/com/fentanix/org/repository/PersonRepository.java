/*
 * Person repository whose query loads org, department and roles in one fetch. Left joins keep
 * persons that lack any of these.
 */
package com.fentanix.org.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.org.domain.Person;

import org.springframework.data.jpa.repository.Query;

public interface PersonRepository extends CustomJpaRepository<Person, Long> {
	
	@Query("select p from Person p left join fetch p.org left join fetch p.dept left join fetch p.roles where p.id = ?1")
	Person findOneCoverOrgAndDeptById(Long id);
}
