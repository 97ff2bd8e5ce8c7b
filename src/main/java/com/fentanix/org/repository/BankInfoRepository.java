package com.fentanix.org.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.org.domain.BankInfo;

/**
 * 银行信息 jpa 操作接口
 */
public interface BankInfoRepository extends CustomJpaRepository<BankInfo, Long> {
}
