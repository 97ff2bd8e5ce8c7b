/*
 * Manages departments that belong to an organisation. New departments and department listings take
 * their organisation from the logged-in person, loaded through PersonService, so callers pass a
 * login id instead of an org id. findDeptInOrgById checks a department against an explicit org
 * instead. Updates copy a fixed set of editable fields onto the stored row. Deletion is refused
 * while any person still references the department. Search maps use keys such as EQ_org.id, and
 * buildSpecification hands them to SpecificationUtil.
 */
package com.fentanix.org.service;

import com.fentanix.core.data.LinkType;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.data.util.SpecificationUtil;
import com.fentanix.org.domain.Dept;
import com.fentanix.org.domain.Person;
import com.fentanix.org.repository.DeptRepository;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @描述 部门service
 */
@Service
@Transactional
public class DeptService extends BaseDomainService<Dept, Long> implements GeneralService<Dept, Long> {

    @Resource
    private DeptRepository deptRepository;

    @Resource
    private PersonService personService;

    @Override
    public DeptRepository getRepository() {
        return deptRepository;
    }

    @Override
    public Specification<Dept> buildSpecification(Class<Dept> classz, Map<String, Object> searchParams, LinkType type) {
        return SpecificationUtil.buildSpecification(classz, searchParams, type);
    }

    public Dept findOneCoverOrgById(Long id) {
        return deptRepository.findOneCoverOrgById(id);
    }

    /**
     * Both conditions must hold. Take orgId 5 and deptId 12 when department 12 is in org 7: there
     * is no match, rather than department 12 being returned.
     */
    public Dept findDeptInOrgById(long orgId, long deptId) {
        Map<String, Object> searchParams = Maps.newHashMap();
        searchParams.put("EQ_org.id", orgId);
        searchParams.put("EQ_id", deptId);
        return findOne(searchParams);
    }

    /**
     * The argument is the login user's id, not an org id. The filter uses that person's orgId.
     */
    public List<Dept> listDeptsByOrgId(Long loginUserId) {
        Person person = personService.findByPK(loginUserId);
        if (person == null) {
            throw new ServiceException("未获取到登录用户信息");
        }

        Map<String, Object> searchParams = Maps.newHashMap();
        searchParams.put("EQ_org.id", person.getOrgId());

        return findAll(searchParams, null);
    }

    public Dept createDept(Long loginUserId, Dept dept) {
        Person person = personService.findByPK(loginUserId);
        if (person == null) {
            throw new ServiceException("未获取到登录用户信息");
        }

        // Any orgId on the incoming department is replaced by the organisation of the logged-in
        // person.
        dept.setOrgId(person.getOrgId());
        add(dept);

        // Returns the same object that was passed in, carrying whatever add set on it.
        return dept;
    }

    public void updateDept(Long id, Dept dept) {
        Dept exists = findByPK(id);
        if (exists == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", id));
        }

        // orgId is not copied, so this update never moves a department to another organisation.
        exists.setName(dept.getName());
        exists.setDeptHeader(dept.getDeptHeader());
        exists.setHeaderTel(dept.getHeaderTel());
        exists.setRemark(dept.getRemark());
        exists.setIsTrade(dept.getIsTrade());

        edit(exists);
    }

    public void removeDept(Long id) {

        // Persons are searched by deptId. Any match, even one remaining employee, aborts with a
        // ServiceException before remove runs.
        Map<String, Object> searchParams = Maps.newHashMap();
        searchParams.put("EQ_deptId", id);
        List<Person> personList = personService.findAll(searchParams, null);
        if (CollectionUtils.isNotEmpty(personList)) {
            throw new ServiceException("该部门下存在员工，不能删除");
        }

        // There is no existence check before this call, so what happens on an unknown id is up to
        // the base service.
        remove(id);
    }
}
