/*
 * Manages Role entities on top of a generic base domain service and keeps the "roles" cache in
 * step with writes. Single edit and remove evict a role's id and permissions keys through
 * annotations, while the batch variants evict the same keys by hand through the CacheManager after
 * the base call. The permission-assignment methods load permissions by id or by an expanded code
 * list, require the counts to match, then replace the role's permission list and save through the
 * proxy so that eviction runs. createOrUpdate and deleteById also save or remove through the
 * proxy.
 */
package com.fentanix.org.service;

import com.fentanix.core.data.LinkType;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.data.util.SpecificationUtil;
import com.fentanix.domain.Permission;
import com.fentanix.org.domain.Role;
import com.fentanix.org.repository.RoleRepository;
import com.fentanix.service.PermissionService;
import com.fentanix.util.general.Collections3;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.Validate;
import org.hibernate.mapping.ForeignKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Caching;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@CacheConfig(cacheNames = "roles")
public class RoleService extends BaseDomainService<Role, Long> implements GeneralService<Role, Long> {
    private static final Logger log = LoggerFactory.getLogger(RoleService.class);
    @Resource
    private RoleRepository roleRepository;
    @Resource
    private PermissionService permissionService;
    @Resource
    private CacheManager cacheManager;
    /** This service's proxy: edit and remove called through it run their @CacheEvict */
    @Resource
    private RoleService self;

    @Override
    public RoleRepository getRepository() {
        return roleRepository;
    }

    public Specification<Role> buildSpecification(Class<Role> aClass, Map<String, Object> map, LinkType linkType) {
        return SpecificationUtil.buildSpecification(aClass, map, linkType);
    }

    @Override
    @Transactional
    public Role add(Role obj) {
        return super.add(obj);
    }

    @Override
    @Transactional
    public void batchAdd(Iterable<Role> iTer) {
        super.batchAdd(iTer);
    }

    /**
     * Evicts both cache entries for this primary key, "roles:id:" and "roles:permissions:id:"
     * followed by pk, so that later reads reload the role and its permissions.
     */
    @Override
    @Transactional
    @Caching(evict = {
            @CacheEvict(key = "'roles:id:'.concat(#pk)"),
            @CacheEvict(key = "'roles:permissions:id:'.concat(#pk)")
    })
    public void remove(Long pk) {
        super.remove(pk);
    }

    @Override
    @Transactional
    public void batchRemove(Iterable<Role> pks) {
        super.batchRemove(pks);
        // Uses the same cache name and key format as the annotated remove, so that batch and
        // single removals leave the cache in the same state; each key is taken from the id of each
        // Role passed in.
        Cache cache = this.cacheManager.getCache("roles");
        pks.forEach(r -> {
            cache.evict("roles:id:" + r.getId());
            cache.evict("roles:permissions:id:" + r.getId());
        });
    }

    @Override
    @Transactional
    @Caching(evict = {
            @CacheEvict(key = "'roles:id:'.concat(#obj.id)"),
            @CacheEvict(key = "'roles:permissions:id:'.concat(#obj.id)")
    })
    public Role edit(Role obj) {
        return super.edit(obj);
    }

    @Override
    @Transactional
    public void batchEdit(Iterable<Role> iTer) {
        super.batchEdit(iTer);
        // Mirrors batchRemove: the two keys of each edited role are evicted after the base batch
        // edit.
        Cache cache = this.cacheManager.getCache("roles");
        iTer.forEach(r -> {
            cache.evict("roles:id:" + r.getId());
            cache.evict("roles:permissions:id:" + r.getId());
        });
    }

    @Override
    public Role findByPK(Long pk) {
        return super.findByPK(pk);
    }

    @Transactional
    public void relationPermissions(long roleId, List<Long> permissionIds) {
        // The role id must be positive and the id list non-empty; otherwise a ServiceException is
        // thrown before any lookup.
        if (roleId <= 0 || Collections3.isEmpty(permissionIds)) {
            throw new ServiceException("参数错误！");
        }
        ForeignKey foreignKey = new ForeignKey();
        foreignKey.disableCreation();
        List<Permission> permissions = permissionService.findByPKs(permissionIds);
        // If any requested id finds no permission, the sizes differ and the call fails before the
        // role is loaded or changed.
        if (permissions.size() != permissionIds.size()) {
            throw new ServiceException("传入的权限码ID数量与数据库中的权限数量不匹配");
        }
        Role role = this.findByPK(roleId);
        if (role == null) {
            throw new ServiceException("系统中无此角色！");
        }
        // Replaces the role's whole permission list rather than appending, so permissions absent
        // from the argument are unlinked.
        role.setPermissions(permissions);
        self.edit(role);
    }

    @Transactional
    public void relationPermissionsCodes(long roleId, List<String> codes) {
        if (roleId <= 0 || Collections3.isEmpty(codes)) {
            throw new ServiceException("权限码参数为空！");
        }
        // The size check below compares against this expanded list, so every prefix must exist as
        // a permission of its own. For example, "sys_user_add:view" expands to "sys", "sys_user",
        // "sys_user_add" and "sys_user_add:view", which means four permissions must be found.
        List<String> allCodes = buildAllCode(codes);
        if (CollectionUtils.isEmpty(allCodes)) {
            throw new ServiceException("权限码参数为空！");
        }
        ForeignKey foreignKey = new ForeignKey();
        foreignKey.disableCreation();
        List<Permission> permissions = permissionService.queryByCodes(allCodes);
        if (Collections3.isEmpty(permissions) || permissions.size() != allCodes.size()) {
            throw new ServiceException("角色权限码与数据库中权限数量不匹配");
        }
        Role role = this.findByPK(roleId);
        if (role == null) {
            throw new ServiceException("系统中无此角色！");
        }
        role.setPermissions(permissions);
        self.edit(role);
    }

    // Adds each code together with its "_"-separated prefixes (up to four segments, part before ":")
    private List<String> buildAllCode(List<String> codes) {
        List<String> allCodes = Lists.newArrayList();
        for (String code : codes) {
            String prefixCode = code;
            // Only the part before the first ":" is split into segments; the full code, with its
            // ":" suffix, is still added at the end.
            if (code.indexOf(":") != -1) {
                prefixCode = code.substring(0, code.indexOf(":"));
            }
            // split drops trailing empty strings, so a prefix made only of underscores, such as
            // "_", gives zero segments and skips the prefix block entirely. A code with five or
            // more segments, such as "a_b_c_d_e", yields only the prefixes a, a_b, a_b_c and
            // a_b_c_d before the full code.
            String[] segments = prefixCode.split("_");
            if (segments.length > 0) {
                String s = segments[0];
                if (!allCodes.contains(s)) {
                    allCodes.add(s);
                }
                if (segments.length > 1) {
                    String s_s = segments[0] + "_" + segments[1];
                    if (!allCodes.contains(s_s)) {
                        allCodes.add(s_s);
                    }
                }
                if (segments.length > 2) {
                    String s_s_s = segments[0] + "_" + segments[1] + "_" + segments[2];
                    if (!allCodes.contains(s_s_s)) {
                        allCodes.add(s_s_s);
                    }
                }
                if (segments.length > 3) {
                    String s_s_s_s = segments[0] + "_" + segments[1] + "_" + segments[2] + "_" + segments[3];
                    if (!allCodes.contains(s_s_s_s)) {
                        allCodes.add(s_s_s_s);
                    }
                }
            }
            // The full code is added last, so it comes after its prefixes. A code with no ":" and
            // no "_" is already in the list as segments[0] and is not added twice.
            if (!allCodes.contains(code)) {
                allCodes.add(code);
            }
        }
        return allCodes;
    }

    public Role findRoleFetchPermissionByPK(long roleId) {
        return roleRepository.findRolefetchPermission(roleId);
    }

    public List<Role> findRoleByEmployee(long personId) {
        Map<String, Object> searchParams = Maps.newHashMap();
        // Lists the roles linked to the given person id; the second findAll argument is passed as
        // null.
        searchParams.put("EQ_persons.id", personId);
        return this.findAll(searchParams, null);
    }

    public List<Role> findRoleByEmployee(long personId, long orgId) {
        Map<String, Object> searchParams = Maps.newHashMap();
        searchParams.put("EQ_persons.id", personId);
        // Adds an organisation id filter to the person filter from the single-argument overload.
        searchParams.put("EQ_org.id", orgId);
        return this.findAll(searchParams, null);
    }

    @Transactional
    public Role createOrUpdate(Role role) {
        Validate.notNull(role.getRoleName(), "角色名称不能为空");
        // A null id marks a new role. Its code must be non-null and not used by any existing role;
        // a duplicate throws before anything is saved.
        if (role.getId() == null) {
            Validate.notNull(role.getRoleCode(), "角色码不能为空");
            Map<String, Object> searchParams = Maps.newHashMap();
            searchParams.put("EQ_roleCode", role.getRoleCode());
            List<Role> roleList = this.findAll(searchParams, null);
            if (CollectionUtils.isNotEmpty(roleList)) {
                throw new ServiceException("角色码已存在");
            }
            this.add(role);
        } else {
            Role exists = this.findByPK(role.getId());
            if (exists == null) {
                throw new ServiceException("ID为[" + role.getId() + "]的数据不存在");
            }
            // On update, only the name and remark are copied onto the loaded entity, so the role
            // code and other fields keep their stored values. In both branches the method returns
            // the argument, not the saved entity.
            exists.setRoleName(role.getRoleName());
            exists.setRemark(role.getRemark());
            self.edit(exists);
        }
        return role;
    }

    @Transactional
    public void deleteById(Long id) {
        ForeignKey foreignKey = new ForeignKey();
        foreignKey.disableCreation();
        Role exists = this.findByPK(id);
        if (exists == null) {
            // MessageFormat formats the Long with grouping, so id 1234 appears as "1,234", whereas
            // createOrUpdate's concatenation prints "1234".
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", id));
        }
        List<Permission> permissions = exists.getPermissions();
        // Removing the list from itself empties the loaded role's permission list before the role
        // is removed.
        exists.getPermissions().removeAll(permissions);
        // Goes through the proxy so that the annotated eviction of both cache keys for this id
        // runs.
        self.remove(exists.getId());
    }

}
