/*
 * Serves REST endpoints under /roles for paging, reading, creating, updating and deleting roles,
 * and for setting or reading a role's permissions, all through RoleService. Reads copy the Role
 * entity into a RoleDTO with BeanUtils and add the org name from the role's loaded Org. Creation
 * and update share createOrUpdate, told apart only by whether the id is null or taken from the
 * path.
 */
package com.fentanix.org.rest;

import com.fentanix.core.beanvalidator.First;
import com.fentanix.core.beanvalidator.Second;
import com.fentanix.core.web.ResponseResult;
import com.fentanix.core.web.controller.GeneralRestController;
import com.fentanix.core.web.paging.DataTableReturnObject;
import com.fentanix.core.web.paging.PageUtil;
import com.fentanix.domain.Permission;
import com.fentanix.org.domain.Role;
import com.fentanix.org.dto.RoleDTO;
import com.fentanix.org.service.RoleService;
import com.google.common.collect.Lists;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <dl>
 * <dd>Description: 角色</dd>
 * </dl>
 */
@RestController
@RequestMapping(value = "/roles")
public class RoleRestController extends GeneralRestController{

    private static final Logger log = LoggerFactory.getLogger(RoleRestController.class);

    @Resource
    private RoleService roleService;

    /**
     * 分页查询
     * @param request
     * @param pageUtil
     * @return
     */
    @GetMapping
    public ResponseResult<DataTableReturnObject> findPage(HttpServletRequest request,PageUtil pageUtil){
        // No search key is required here, unlike the person list; whatever parameters the request
        // carries are passed on.
        Page<Role> page = this.roleService.findPage(getSearchParams(request),pageUtil.getPageNumber(),
                pageUtil.getiDisplayLength(),null);
        DataTableReturnObject data = pageUtil.returnObject(page);
        List<RoleDTO> dtoList = Lists.newArrayList();
        page.forEach(o->{
            RoleDTO roleDTO = new RoleDTO();
            try {
                // If copying fails the trace is printed and the partly filled DTO is still added
                // to the page.
                BeanUtils.copyProperties(roleDTO,o);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            // The name is read through the role's Org object whenever orgId is set, so no extra
            // service lookup is made.
            if (o.getOrgId() != null){
                roleDTO.setOrgName(o.getOrg().getName());
            }
            dtoList.add(roleDTO);
        });
        data.setAaData(dtoList);
        return ResponseResult.success(data);
    }

    /**
     * 根据id查询
     * @param request
     * @param id
     * @return
     */
    @GetMapping("/{id}")
    public ResponseResult<RoleDTO> findByPK(HttpServletRequest request,@PathVariable("id") Long id){
        Validate.notNull(id, "参数ID不能为空");
        Role role = this.roleService.findByPK(id);
        RoleDTO dto = new RoleDTO();
        try {
            BeanUtils.copyProperties(dto,role);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        if (role.getOrgId() != null){
            dto.setOrgName(role.getOrg().getName());
        }
        // Permissions are set on the DTO only when the role has at least one; an empty set leaves
        // the value from the property copy.
        if (role.getPermissions().size() > 0){
            dto.setPermissions(role.getPermissions());
        }
        return ResponseResult.success(dto);
    }

    /**
     * 角色添加
     * @param request
     * @param domain
     * @return
     */
    @PostMapping(consumes = {MediaType.APPLICATION_JSON_VALUE,MediaType.APPLICATION_XML_VALUE,MediaType.TEXT_XML_VALUE})
    public ResponseResult<Long> createEx (HttpServletRequest request, @Validated(First.class) @RequestBody Role domain)
    {
        // Clearing the id makes createOrUpdate receive a role with no id, and the id of the role
        // it returns is sent back.
        domain.setId(null);
        Role role = this.roleService.createOrUpdate(domain);
        return ResponseResult.success(role.getId());
    }

    /**
     * 修改
     * @param request
     * @param id
     * @param domain
     * @return
     */
    @PutMapping(value = "/{id}",consumes = {MediaType.APPLICATION_JSON_VALUE,MediaType.APPLICATION_XML_VALUE,MediaType.TEXT_XML_VALUE})
    public ResponseResult updateEx(HttpServletRequest request,@PathVariable("id") Long id,
                                 @RequestBody @Validated(Second.class) Role domain) {
        Validate.notNull(id, "参数ID为空");
        // The same createOrUpdate call as creation, but with the path id set on the body so that
        // record is the one written.
        domain.setId(id);
        this.roleService.createOrUpdate(domain);
        return ResponseResult.success();
    }

    /**
     * 删除
     * @param request
     * @param id
     * @return
     */
    @DeleteMapping("/{id}")
    public ResponseResult delete(HttpServletRequest request,@PathVariable("id") Long id){
        Validate.notNull(id, "ID不能为空");
        this.roleService.deleteById(id);
        return ResponseResult.success();
    }

    /**
     * 权限分配
     * @param roleId
     * @param codes
     * @return
     */
    @PutMapping(value = "/{roleId}/permissions",consumes = "application/json;charset=UTF-8")
    public ResponseResult relationPermissions(@PathVariable("roleId") Long roleId,@RequestBody List<String> codes){
        Validate.notNull(roleId, "参数ID为空");
        // The codes list goes to the service unchecked, so an empty list is passed through as is.
        this.roleService.relationPermissionsCodes(roleId,codes);
        return ResponseResult.success();
    }

    /**
     * 查询当前角色所对应的权限
     * @param roleId
     * @return
     */
    @GetMapping("/{roleId}/permissions")
    public ResponseResult<List<Permission>> findPermissionByRole(@PathVariable("roleId") long roleId){
        // roleId is a primitive long, so the path must parse as a number; the role is loaded
        // together with its permissions.
        Role role = this.roleService.findRoleFetchPermissionByPK(roleId);
        // An unknown role gives a successful empty list rather than an error.
        if (role == null){
            return ResponseResult.success(Lists.newArrayList());
        }
        return ResponseResult.success(role.getPermissions());
    }



}
