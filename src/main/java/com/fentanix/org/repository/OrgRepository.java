/*
 * Org repository whose queries fetch-join the lazy parent, and in findUalById also the children,
 * so these load with the org. A missing id gives null, or is left out of the list.
 */
package com.fentanix.org.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.org.domain.Org;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface OrgRepository extends CustomJpaRepository<Org, Long> {
	
	@Query("select o from Org o left join fetch o.parent left join fetch o.childrens where o.id = ?1")
	Org findUalById(Long id);
	
	@Query("select o from Org o left join fetch o.parent where o.id = ?1")
	Org findOrgCoverParentById(Long id);
	
	@Query("select o from Org o left join fetch o.parent where o.id in ?1")
	List<Org> findListCoverParentByIds(List<Long> parentIds);
}
