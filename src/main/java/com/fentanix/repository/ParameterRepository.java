/*
 * Spring Data repository for system parameter rows, on the shared custom base.
 */
package com.fentanix.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.domain.Parameter;

public interface ParameterRepository extends CustomJpaRepository<Parameter, Long> {
}
