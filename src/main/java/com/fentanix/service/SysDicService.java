/*
 * Maintains data dictionaries, each with child entries. Adding clears the id and stamps the
 * creator; updating copies four fields onto the stored row; deleting removes the entries and then
 * the dictionary; two finders load a dictionary with its entries by id or by code. Because the
 * class is @Transactional, each public method commits or rolls back as one unit.
 */
package com.fentanix.service;

import com.fentanix.core.data.LinkType;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.data.util.SpecificationUtil;
import com.fentanix.domain.SysDic;
import com.fentanix.repository.SysDicRepository;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 数据字典服务
 */
@Service
@Transactional
public class SysDicService extends BaseDomainService<SysDic, Long> implements GeneralService<SysDic, Long> {

    @Resource
    private SysDicRepository sysDicRepository;

    @Override
    public SysDicRepository getRepository() {
        return sysDicRepository;
    }

    @Override
    public Specification<SysDic> buildSpecification(Class<SysDic> classz, Map<String, Object> searchParams, LinkType type) {
        return SpecificationUtil.buildSpecification(classz, searchParams, type);
    }

    public Long addSysDic(SysDic sysDic, Long loginUserId) {
        // Any id sent by the caller is dropped before add, and the id read afterwards is returned.
        sysDic.setId(null);
        sysDic.setCreateUserId(loginUserId);
        add(sysDic);
        return sysDic.getId();
    }

    public void updateSysDic(SysDic sysDic, Long id) {
        SysDic exists = findByPK(id);
        if (exists == null) {
            throw new ServiceException("ID为[" + id + "]的数据不存在");
        }
        exists.setDicCode(sysDic.getDicCode());
        exists.setDicName(sysDic.getDicName());
        exists.setDicStatus(sysDic.getDicStatus());
        // parentId is copied as given, null included.
        exists.setParentId(sysDic.getParentId());
        edit(exists);
    }

    /**
     * 删除字典及其条目
     */
    public void deleteSysDic(Long id) {
        SysDic exists = findByPK(id);
        if (exists == null) {
            throw new ServiceException("ID为[" + id + "]的数据不存在");
        }
        // Entries go first, in the same transaction as the dictionary's own removal, so a failure
        // in either step leaves both in place.
        batchRemove(exists.getChildren());
        remove(id);
    }

    public SysDic findSysDicfetchChildren(Long id) {
        return sysDicRepository.findFetchChildrenById(id);
    }

    public SysDic findSysDicfetchChildren(String dicCode) {
        return sysDicRepository.findFetchChildrenByDicCode(dicCode);
    }
}
