/*
 * Keeps person records tied to an org and a department, and keeps each person's login account in
 * step with them. Creation checks that the org exists, that the org has at most one "M" account,
 * and that the department sits under that org. It then validates and saves the person and builds
 * its UserAccount. Updates copy chosen fields onto the stored entity, so the org never changes.
 * Enabling and disabling save the status and then switch the account by user name. Reads assemble
 * a PersonDto with org, dept and de-duplicated permissions.
 */
package com.fentanix.org.service;

import com.fentanix.auth.domain.UserAccount;
import com.fentanix.auth.service.UserAccountService;
import com.fentanix.core.beanvalidator.BeanValidators;
import com.fentanix.core.data.LinkType;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.data.util.SpecificationUtil;
import com.fentanix.domain.Permission;
import com.fentanix.org.domain.Dept;
import com.fentanix.org.domain.Org;
import com.fentanix.org.domain.Person;
import com.fentanix.org.domain.Role;
import com.fentanix.org.dto.PersonDto;
import com.fentanix.org.repository.PersonRepository;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 人员信息服务
 */
@Service
@CacheConfig(cacheNames = "persons")
public class PersonService extends BaseDomainService<Person, Long> implements GeneralService<Person, Long> {

    /**
     * Returned by getRepository, and called directly for the query that loads a person with its
     * org and dept.
     */
    @Resource
    private PersonRepository personRepository;
    @Resource
    private UserAccountService userAccountService;
    @Resource
    private RoleService roleService;
    @Resource
    private OrgService orgService;
    @Resource
    private DeptService deptService;
    /** 重置后的密码 */
    @Value("${person.reset-password}")
    private String resetPassword;

    @Override
    public PersonRepository getRepository() {
        return personRepository;
    }

    /**
     * Passes the class, search map and link type straight to SpecificationUtil; nothing is added
     * or checked here.
     */
    public Specification<Person> buildSpecification(Class<Person> classz, Map<String, Object> searchParams, LinkType type) {
        return SpecificationUtil.buildSpecification(classz, searchParams, type);
    }

    /**
     * 创建人员
     *
     * @param person 人员信息
     */
    @Transactional
    public Person createPerson(Person person) {
        // These checks run before any lookup, so a missing person, org id or dept id fails with
        // Validate's NullPointerException rather than a ServiceException.
        Validate.notNull(person, "员工不能为空");
        Validate.notNull(person.getOrgId(), "所属单位不能为空");
        Validate.notNull(person.getDeptId(), "所属部门不能为空");
        //校验单位
        Org org = this.orgService.findByPK(person.getOrgId());
        if (org == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的单位不存在", person.getOrgId()));
        }
        person.setOrgId(org.getId());
        //如果是主账号，判断单位是否存在过主账号
        if ("M".equals(person.getAccountType())) {
            Map<String, Object> searchParams = Maps.newHashMap();
            searchParams.put("EQ_orgId", person.getOrgId());
            searchParams.put("EQ_accountType", "M");
            Person existMasterAccount = this.findOne(searchParams);
            if (existMasterAccount != null) {
                throw new ServiceException(MessageFormat.format("ID为[{0}]的所属单位已存在主账号，不能重复创建", existMasterAccount.getOrgId()));
            }
        }
        //校验部门
        if (person.getDeptId() != null) {
            // The dept is looked up within the org, so a dept id that exists under another org
            // still gives null and is rejected with this org's name.
            Dept dept = deptService.findDeptInOrgById(person.getOrgId(), person.getDeptId());
            if (dept == null) {
                throw new ServiceException(MessageFormat.format("ID为[{0}]的部门不属于[{1}]下的部门", person.getDeptId(), org.getName()));
            }
            person.setDeptId(dept.getId());
        }


        //校验人员信息的有效性
        BeanValidators.validateWithException(validator, person);
        // The person is added before the account is built, because the account takes
        // person.getId().
        this.add(person);

        //同时创建对应登陆帐号
        UserAccount useraccount = new UserAccount();
        // The account links back by person id and reuses the user name and password given on the
        // person. It starts enabled and flagged to require a password change.
        useraccount.setPersonId(person.getId());
        useraccount.setUserName(person.getUserName());
        useraccount.setPassword(person.getPassword());
        //把单位名称也给到登陆帐号
        useraccount.setOrgName(org.getName());
        useraccount.setEnabled(Boolean.TRUE);
        useraccount.setRequirePwsChange(Boolean.TRUE);
        // Runs in the same transaction, so an unchecked exception here also rolls back the person
        // insert.
        this.userAccountService.createUserAccount(useraccount);

        return person;
    }

    /**
     * 更新人员信息
     */
    @Transactional
    public Person updatePerson(Person person) {
        Validate.notNull(person, "人员不能为空");
        Validate.notNull(person.getDeptId(), "所属部门不能为空");
        // Input is merged onto the stored entity. Org id, user name, password, status and roles
        // are never read from the input.
        Person existEntity = this.findByPK(person.getId());
        if (existEntity == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", person.getId()));
        }
        //主要注意单位字段不能改变
        existEntity.setName(person.getName().trim());
        existEntity.setIdNumber(person.getIdNumber());
        existEntity.setTelphone(person.getTelphone());
        existEntity.setEmail(person.getEmail());
        // A null account type keeps the stored one.
        if (person.getAccountType() != null) {
            existEntity.setAccountType(person.getAccountType());
            //如果修改当前用户为主账号，校验同一个单位是否有存有主账号
            if ("M".equals(person.getAccountType())) {
                Map<String, Object> searchParams = Maps.newHashMap();
                searchParams.put("EQ_orgId", existEntity.getOrgId());
                searchParams.put("EQ_accountType", "M");
                List<Person> personsOfOrgId = this.findAll(searchParams, null);
                if (CollectionUtils.isNotEmpty(personsOfOrgId)) {
                    // The person being edited is left out so that re-saving the current master
                    // does not clash with itself. For example, org 5 has master id 12: making 12
                    // "M" counts 0 and passes, but making 13 "M" counts 1 and throws.
                    long count = personsOfOrgId.stream().filter(item -> !item.getId().equals(existEntity.getId())).count();
                    if (count > 0) {
                        throw new ServiceException(MessageFormat.format("ID为[{0}]的所属单位已存在主账号，不能重复创建", existEntity.getOrgId()));
                    }
                }
            }
        }
        //校验部门
        if (person.getDeptId() != null) {
            // The org is loaded only to confirm it exists and to name it in the error. The dept is
            // checked against the stored org id, never the request's.
            Org org = orgService.findByPK(existEntity.getOrgId());
            if (org == null) {
                throw new ServiceException(MessageFormat.format("ID为[{0}]的单位不存在", existEntity.getOrgId()));
            }
            Dept dept = deptService.findDeptInOrgById(existEntity.getOrgId(), person.getDeptId());
            if (dept == null) {
                throw new ServiceException(MessageFormat.format("ID为[{0}]的部门不属于[{1}]下的部门", person.getDeptId(), org.getName()));
            }
            existEntity.setDeptId(dept.getId());
        }

        // A null sex keeps the stored value, unlike the fields above.
        if (person.getSex() != null) {
            existEntity.setSex(person.getSex());
        }

        // The merged entity is validated, not the raw input.
        BeanValidators.validateWithException(validator, existEntity);
        this.edit(existEntity);
        return existEntity;
    }

    /**
     * 更新当前用户信息
     *
     * @param loginUserId 当前用户ID
     * @param person      更新信息
     * @return 更新后信息
     */
    @Transactional
    public Person updateCurrentPerson(Long loginUserId, Person person) {
        Validate.notNull(person, "人员不能为空");
        Validate.notNull(person.getDeptId(), "所属部门不能为空");
        // loginUserId serves as the person's primary key, so the caller edits only their own
        // record and person.getId() is ignored.
        Person exists = this.findByPK(loginUserId);
        if (exists == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", loginUserId));
        }
        // The merge rules match updatePerson, except that remark is also copied below, null
        // included.
        exists.setName(person.getName().trim());
        exists.setIdNumber(person.getIdNumber());
        exists.setTelphone(person.getTelphone());
        exists.setEmail(person.getEmail());
        if (person.getAccountType() != null) {
            exists.setAccountType(person.getAccountType());
            if ("M".equals(person.getAccountType())) {
                Map<String, Object> searchParams = Maps.newHashMap();
                searchParams.put("EQ_orgId", exists.getOrgId());
                searchParams.put("EQ_accountType", "M");
                List<Person> persons = this.findAll(searchParams, null);
                if (CollectionUtils.isNotEmpty(persons)) {
                    long count = persons.stream().filter(item -> !item.getId().equals(exists.getId())).count();
                    if (count > 0) {
                        throw new ServiceException(MessageFormat.format("ID为[{0}]的所属单位已存在主账号，不能重复创建", exists.getOrgId()));
                    }
                }
            }
        }
        //校验部门
        if (person.getDeptId() != null) {
            Org org = orgService.findByPK(exists.getOrgId());
            if (org == null) {
                throw new ServiceException(MessageFormat.format("ID为[{0}]的单位不存在", exists.getOrgId()));
            }
            Dept dept = deptService.findDeptInOrgById(exists.getOrgId(), person.getDeptId());
            if (dept == null) {
                throw new ServiceException(MessageFormat.format("ID为[{0}]的部门不属于[{1}]下的部门", person.getDeptId(), org.getName()));
            }
            exists.setDeptId(dept.getId());
        }
        if (person.getSex() != null) {
            exists.setSex(person.getSex());
        }
        exists.setRemark(person.getRemark());
        BeanValidators.validateWithException(validator, exists);
        this.edit(exists);
        return exists;
    }

    /**
     * 禁用，同时禁用用户登录，同时提交变更
     */
    @Transactional
    public Person disabled(long personId) {
        // The person's status is saved first, then the login account is disabled. The account is
        // found by user name, not by person id.
        Person exists = this.findByPK(personId);
        if (exists == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", personId));
        }
        exists.setStatus(false);
        this.edit(exists);
        //禁用登录帐号
        this.userAccountService.disabled(exists.getUserName());
        return exists;
    }

    /**
     * 启用，并启用用户登录，同时提交变更
     */
    @Transactional
    public Person enabled(long personId) {
        // Mirrors disabled: it saves status true and then enables the account matched by user
        // name.
        Person exists = this.findByPK(personId);
        if (exists == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", personId));
        }
        exists.setStatus(true);
        this.edit(exists);
        //激活登录帐号
        this.userAccountService.enabled(exists.getUserName());
        return exists;
    }


    /**
     * 给用户分配角色授权
     */
    @Transactional
    public void personDistributionRole(long personId, List<Role> roles) {
        Person exists = this.findByPK(personId);
        if (exists == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", personId));
        }
        // Only the ids of the passed roles are used. The stored Role entities are reloaded, so any
        // other fields on the input are ignored.
        List<Long> ids = roles.stream().map(Role::getId).collect(Collectors.toList());
        List<Role> rList = this.roleService.findByPKs(ids);
        // The call fails only when no role at all is found. Otherwise the found list replaces the
        // person's whole role list.
        if (rList == null || rList.size() == 0) {
            throw new ServiceException("角色数据不存在");
        }
        exists.setRoles(rList);
        this.edit(exists);
    }


    /**
     * 通过ID获取人员信息及其部门与单位信息
     *
     * @param personId 人员ID
     */
    public Person findOneCoverOrgAndDeptById(long personId) {
        return this.personRepository.findOneCoverOrgAndDeptById(personId);
    }

    /**
     * 根据用户名查询人员
     */
    public Person findPersonByUserName(String userName) {
        // Matches on the exact user name; null from findOne is passed back to the caller as is.
        Map<String, Object> searchParams = Maps.newHashMap();
        searchParams.put("EQ_userName", userName);
        return this.findOne(searchParams);
    }

    /**
     * 获取人员信息，含权限点
     */
    public PersonDto findPersonDetailById(long personId) {
        Person person = this.findByPK(personId);
        if (person == null) {
            throw new ServiceException(MessageFormat.format("登录账号为[{0}]的员工不存在", personId));
        }
        PersonDto dto = new PersonDto();
        dto.setId(person.getId());
        dto.setName(person.getName());
        dto.setIdNumber(person.getIdNumber());
        dto.setSex(person.getSex());
        dto.setEmail(person.getEmail());
        dto.setTelphone(person.getTelphone());
        dto.setStatus(person.getStatus());
        dto.setAccountType(person.getAccountType());
        dto.setUserName(person.getUserName());
        dto.setCreateDate(person.getCreateDateTime());
        // Org and dept fields on the dto are filled only when the matching id is set on the
        // person.
        if (person.getOrgId() != null) {
            Org org = this.orgService.findByPK(person.getOrgId());
            dto.setOrgId(person.getOrgId());
            dto.setOrgName(org.getName());
            dto.setOrg(org);
        }
        if (person.getDeptId() != null) {
            Dept dept = this.deptService.findByPK(person.getDeptId());
            dto.setDeptId(person.getDeptId());
            dto.setDeptName(dept.getName());
            dto.setDept(dept);
        }
        //补充角色授权，按权限ID去重
        List<Permission> funs = Lists.newArrayList();
        // Roles that share permissions add them more than once here; duplicates are removed next.
        person.getRoles().forEach(role -> {
            if (role.getPermissions().size() > 0) {
                funs.addAll(role.getPermissions());
            }
        });
        // A TreeSet keyed on id keeps the first permission seen for each id and orders them by
        // ascending id. For example, roles holding ids [3,1] and [1,2] give funs [3,1,1,2], which
        // becomes [1,2,3].
        List<Permission> permissions = funs.stream()
                .collect(Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator.comparingLong(Permission::getId))), ArrayList::new)
                );
        dto.getPermissions().addAll(permissions);
        // The codes come out in the same ascending-id order as the permissions list.
        List<String> permissionCodes = permissions.stream().map(Permission::getCode).collect(Collectors.toList());
        dto.setPermissionCodes(permissionCodes);
        return dto;
    }

    /**
     * 通过登陆用户ID获取用户所属单位下所有员工
     */
    public List<Person> listPersonsToOrgById(Long loginUserId) {
        // Resolves the caller's org from their own record, then returns every person whose org id
        // matches.
        Person person = this.findByPK(loginUserId);
        if (person == null) {
            throw new ServiceException("未获取到登录用户信息");
        }
        Map<String, Object> searchParams = Maps.newHashMap();
        searchParams.put("EQ_org.id", person.getOrgId());
        return this.findAll(searchParams, null);
    }

    /**
     * 通过部门ID 获取人员信息
     */
    public List<Person> listPersonsToDeptById(Long deptId) {
        // Returns all persons whose dept id equals the given id.
        Map<String, Object> searchParams = Maps.newHashMap();
        searchParams.put("EQ_dept.id", deptId);
        return this.findAll(searchParams, null);
    }

    /**
     * 重置密码
     *
     * @param loginUserId 登录用户
     * @param userName    重置密码帐号
     */
    @Transactional
    public void resetPwd(Long loginUserId, String userName) {
        // Only a caller whose user name is exactly "admin" may reset. The caller check comes
        // before the target lookup, so other callers never learn whether the account exists.
        Person loginPerson = this.findByPK(loginUserId);
        if (loginPerson == null) {
            throw new ServiceException("获取登录用户失败");
        }
        //目前只允许有管理员重置密码
        if (!"admin".equals(loginPerson.getUserName())) {
            throw new ServiceException("只有管理员才能重置密码");
        }

        Person person = this.findPersonByUserName(userName);
        if (person == null) {
            throw new ServiceException("账号不存在");
        }
        // The account's password is set by user name to the configured person.reset-password
        // value.
        userAccountService.resetPassword(userName, resetPassword);
    }
}
