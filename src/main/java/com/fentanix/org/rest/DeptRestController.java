/*
 * Serves /depts with a paged department listing, lookup by id, a list for the current login user,
 * and create, update and delete. List rows are copied into DeptDTO and given the name of the
 * department's own Org reference, read from the entity rather than through a separate query.
 * Single lookups and the user list return Dept entities directly. Create and the user list pass
 * the current login user id from LoginAccountContext to DeptService.
 */
package com.fentanix.org.rest;

import com.fentanix.core.context.LoginAccountContext;
import com.fentanix.core.web.ResponseResult;
import com.fentanix.core.web.controller.GeneralRestController;
import com.fentanix.core.web.paging.DataTableReturnObject;
import com.fentanix.core.web.paging.PageUtil;
import com.fentanix.org.domain.Dept;
import com.fentanix.org.dto.DeptDTO;
import com.fentanix.org.service.DeptService;
import com.fentanix.org.service.OrgService;
import com.google.common.collect.Lists;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/depts")
public class DeptRestController extends GeneralRestController {
    @Resource
    private DeptService deptService;

    @Resource
    private OrgService orgService;

    /**
     * 部门查询
     *
     * @param pageUtil 分页信息
     * @return httpcode:
     * 200（返回分页后的部门信息）
     */
    @GetMapping
    public ResponseResult<DataTableReturnObject> findPage(HttpServletRequest request, PageUtil pageUtil) {
        // Search filters come from the inherited getSearchParams, and paging comes from PageUtil,
        // the same as the other list endpoints.
        Page<Dept> page = deptService.findPage(getSearchParams(request), pageUtil.getPageNumber(),
                pageUtil.getiDisplayLength(), null);
        DataTableReturnObject data = pageUtil.returnObject(page);

        List<DeptDTO> dtoList = Lists.newArrayList();

        page.forEach(o -> {
            DeptDTO dto = new DeptDTO();
            try {
                // The destination DTO comes first and the source entity second, and a copy failure
                // is only printed.
                BeanUtils.copyProperties(dto, o);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            // The name is taken from the entity's Org reference with no null check, so every
            // listed department must carry an Org.
            dto.setOrgName(o.getOrg().getName());
            dtoList.add(dto);
        });

        data.setAaData(dtoList);

        return ResponseResult.success(data);
    }

    /**
     * 根据ID获部门信息
     *
     * @param id 部门ID
     * @return httpCode
     * 200（返回部门信息）
     */
    @GetMapping("/{id}")
    public ResponseResult<Dept> findByPK(HttpServletRequest request, @PathVariable("id") Long id) {
        Validate.notNull(id, "id参数为空！");
        // The entity is returned as the service gives it, with no DTO conversion, unlike the page
        // handler.
        Dept dept = deptService.findOneCoverOrgById(id);
        return ResponseResult.success(dept);
    }

    /**
     * 根据登录人单位id获取部门列表
     */
    @GetMapping("/current/dept")
    public ResponseResult<List<Dept>> listDeptsByOrgId(LoginAccountContext context) {
        // Only the current login user id is passed, and no org id is read from the request.
        List<Dept> data = deptService.listDeptsByOrgId(context.currentLoginUserId());
        return ResponseResult.success(data);
    }

    /**
     * 新增部门
     *
     * @param dept 部门信息
     * @return httpCode:
     * 200（返回新增部门的ID）
     */
    @PostMapping
    public ResponseResult<Long> createDept(Dept dept, LoginAccountContext context) {
        Validate.notNull(dept, "部门不能为空");
        // Only the name is required at this layer, and the other fields reach the service
        // unchecked.
        Validate.notNull(dept.getName(), "部门名称不能为空");
        // The returned id is read from the entity that createDept hands back, not from the bound
        // dept object.
        Long id = deptService.createDept(context.currentLoginUserId(),dept).getId();
        return ResponseResult.success(id);
    }

    /**
     * 更新部门
     *
     * @param id   部门ID
     * @param dept 部门信息
     * @return httpCode：
     * 200（更新成功）
     */
    @PutMapping("/{id}")
    public ResponseResult updateDept(@PathVariable("id") Long id, Dept dept, LoginAccountContext context) {
        // Only id is null-checked, and the bound dept goes to the service as received.
        Validate.notNull(id, "ID不能为空");
        deptService.updateDept(id, dept);
        return ResponseResult.success();
    }

    /**
     * 删除部门
     *
     * @param id 部门ID
     * @return httpCode：
     * 200（删除成功）
     */
    @DeleteMapping("/{id}")
    public ResponseResult deleteDept(@PathVariable("id") Long id) {
        Validate.notNull(id, "ID不能为空");
        deptService.removeDept(id);
        return ResponseResult.success();
    }

}
