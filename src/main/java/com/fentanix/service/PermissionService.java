/*
 * Serves permission points through the base service and adds a lookup of permissions by a list of
 * codes.
 */
package com.fentanix.service;

import com.fentanix.core.data.LinkType;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.data.util.SpecificationUtil;
import com.fentanix.domain.Permission;
import com.fentanix.repository.PermissionRepository;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * 权限点服务
 */
@Service
public class PermissionService extends BaseDomainService<Permission, Long> implements GeneralService<Permission, Long> {

    @Resource
    private PermissionRepository permissionRepository;

    @Override
    public PermissionRepository getRepository() {
        return permissionRepository;
    }

    @Override
    public Specification<Permission> buildSpecification(Class<Permission> classz, Map<String, Object> searchParams, LinkType type) {
        return SpecificationUtil.buildSpecification(classz, searchParams, type);
    }

    /**
     * 查询权限码在列表中的权限点
     */
    public List<Permission> queryByCodes(List<String> codes) {
        // A code with no matching permission just yields nothing, so the result can be shorter
        // than the list and does not say which codes were unknown.
        return permissionRepository.findByCodeIn(codes);
    }
}
