/*
 * Repository for permissions; Spring Data derives findByCodeIn's query, selecting permissions
 * whose code is in the list.
 */
package com.fentanix.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.domain.Permission;

import java.util.List;

public interface PermissionRepository extends CustomJpaRepository<Permission, Long> {

	List<Permission> findByCodeIn(List<String> codes);
}
