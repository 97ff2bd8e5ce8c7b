/*
 * Creates and updates system parameters on top of the base service. addParameter stores a new row
 * stamped with the creating user and returns its id; updateParameter loads the stored row and
 * copies only the editable fields onto it. Every public method runs in a transaction from the
 * class annotation.
 */
package com.fentanix.service;

import com.fentanix.core.data.LinkType;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.data.util.SpecificationUtil;
import com.fentanix.domain.Parameter;
import com.fentanix.repository.ParameterRepository;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统参数服务
 */
@Service
@Transactional
public class ParameterService extends BaseDomainService<Parameter, Long> implements GeneralService<Parameter, Long> {

    @Resource
    private ParameterRepository parameterRepository;

    @Override
    public ParameterRepository getRepository() {
        return parameterRepository;
    }

    @Override
    public Specification<Parameter> buildSpecification(Class<Parameter> classz, Map<String, Object> searchParams, LinkType type) {
        return SpecificationUtil.buildSpecification(classz, searchParams, type);
    }

    public Long addParameter(Parameter parameter, Long loginUserId) {
        // Clearing any id sent by the caller means the caller cannot pick the id; the id returned
        // is the one present after add.
        parameter.setId(null);
        parameter.setCreateUserId(loginUserId);
        add(parameter);
        return parameter.getId();
    }

    public void updateParameter(Parameter parameter, Long id) {
        Parameter exists = findByPK(id);
        if (exists == null) {
            throw new ServiceException("ID为[" + id + "]的数据不存在");
        }
        // Only type, code, name, value and remark are copied; the id and the creator stay as
        // stored.
        exists.setParamType(parameter.getParamType());
        exists.setParamCode(parameter.getParamCode());
        exists.setParamName(parameter.getParamName());
        exists.setParamValue(parameter.getParamValue());
        exists.setRemark(parameter.getRemark());
        edit(exists);
    }
}
