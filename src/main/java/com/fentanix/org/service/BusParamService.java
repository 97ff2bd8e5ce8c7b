/*
 * Manages business parameters that belong to an organisation id. createParam stamps a new
 * parameter with the organisation of the logged-in person, found through PersonService.
 * updateParam copies only the name and value onto a stored record. busParamToOrg moves a list of
 * stored parameters to an organisation, but only after checking that every id was found and that
 * the organisation exists. The class-level @Transactional runs each public method in a
 * transaction.
 */
package com.fentanix.org.service;

import com.fentanix.core.data.LinkType;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.data.util.SpecificationUtil;
import com.fentanix.org.domain.BusParam;
import com.fentanix.org.domain.Org;
import com.fentanix.org.domain.Person;
import com.fentanix.org.repository.BusParamRepository;
import com.fentanix.util.general.Collections3;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.Validate;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @描述 业务参数service
 */
@Service
@Transactional
public class BusParamService extends BaseDomainService<BusParam,Long> implements GeneralService<BusParam,Long>{

    @Resource
    private BusParamRepository busParamRepository;

    @Resource
    private OrgService orgService;

    @Resource
    private PersonService personService;

    @Override
    public BusParamRepository getRepository() {
        return busParamRepository;
    }

    @Override
    public Specification<BusParam> buildSpecification(Class<BusParam> classz, Map<String, Object> searchParams, LinkType type) {
        return SpecificationUtil.buildSpecification(classz,searchParams,type);
    }

    public Long createParam(BusParam busParam, Long loginUserId) {
        Validate.notNull(busParam, "业务参数不能为空");
        Validate.notNull(busParam.getParamCode(), "参数代码不能为空");
        Validate.notNull(busParam.getParamName(), "参数名称不能为空");
        Validate.notNull(busParam.getParamValue(), "参数值不能为空");
        // The login id must name a stored person, because findByPK's result is used without a null
        // check. That person's orgId becomes the owner and replaces any orgId sent in.
        Person person = personService.findByPK(loginUserId);
        busParam.setOrgId(person.getOrgId());
        add(busParam);
        // Returns the id as it stands on the passed object after add.
        return busParam.getId();
    }

    public void updateParam(Long id, BusParam busParam) {
        Validate.notNull(busParam.getParamName(), "参数名称不能为空");
        Validate.notNull(busParam.getParamValue(), "参数值不能为空");
        // The lookup comes after the validations, so a missing name or value fails before any
        // read.
        BusParam param = findByPK(id);
        if (param == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", id));
        }
        // Only the name and value are copied. paramCode and orgId on the stored record stay as
        // they were.
        param.setParamName(busParam.getParamName());
        param.setParamValue(busParam.getParamValue());
        edit(param);
    }

    public void busParamToOrg(Long orgId, List<Long> busparams) {
        if (Collections3.isEmpty(busparams)) {
            throw new ServiceException("业务参数为空");
        }
        List<BusParam> params = findByPKs(busparams);
        // The size comparison catches ids that match no row. For ids [1, 2, 9] where only 1 and 2
        // are stored, findByPKs returns 2 results against 3 ids, and the call fails.
        if (Collections3.isEmpty(params) || params.size() != busparams.size()) {
            throw new ServiceException("业务参数与数据库中的参数数量不一致");
        }

        // The organisation is checked after the parameters, so when both are missing the parameter
        // error is the one reported.
        Org exists = orgService.findByPK(orgId);
        if (exists == null) {
            throw new ServiceException("单位ID为["+orgId+"]的数据不存在");
        }
        params.forEach(busParam -> {
            busParam.setOrgId(orgId);
        });
        // The parameters are written in one batch, only after every check has passed.
        batchEdit(params);
    }
}
