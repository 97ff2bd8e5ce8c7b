/*
 * Role repository whose inner fetch join returns a role only if it has at least one permission,
 * and otherwise null.
 */
package com.fentanix.org.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.org.domain.Role;

import org.springframework.data.jpa.repository.Query;

/**
 * 角色jpa 接口
 */
public interface RoleRepository extends CustomJpaRepository<Role, Long> {
	
	@Query(value="select r from Role r  join fetch r.permissions where r.id = ?1")
	Role findRolefetchPermission(long id);
}
