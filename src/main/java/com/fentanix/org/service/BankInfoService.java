/*
 * Gives the shared base service access to bank-info records through a repository and a search-map
 * query builder. OrgService calls the batchAdd and batchRemove this class inherits whenever it
 * writes or deletes an organisation's bank list.
 */
package com.fentanix.org.service;

import com.fentanix.core.data.LinkType;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.data.util.SpecificationUtil;
import com.fentanix.org.domain.BankInfo;
import com.fentanix.org.repository.BankInfoRepository;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * @描述 银行信息service
 */
@Service
public class BankInfoService extends BaseDomainService<BankInfo,Long> implements GeneralService<BankInfo,Long> {

    /**
     * Injected by the container. getRepository hands it to the inherited operations.
     */
    @Resource
    private BankInfoRepository bankInfoRepository;

    @Override
    public BankInfoRepository getRepository() {
        return bankInfoRepository;
    }

    @Override
    public Specification<BankInfo> buildSpecification(Class<BankInfo> classz, Map<String, Object> searchParams, LinkType type) {
        // Query building is passed whole to SpecificationUtil, and no field gets special handling
        // here.
        return SpecificationUtil.buildSpecification(classz,searchParams,type);
    }

}
