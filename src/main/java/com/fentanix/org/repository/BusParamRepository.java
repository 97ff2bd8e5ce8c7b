package com.fentanix.org.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.org.domain.BusParam;

/**
 * 业务参数 jpa 操作接口
 */
public interface BusParamRepository extends CustomJpaRepository<BusParam, Long> {
}
