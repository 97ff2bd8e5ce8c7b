/*
 * Exposes REST endpoints under /busparams for paging, reading, creating, updating and deleting
 * business parameters, and for assigning a list of parameter IDs to an organisation. Each handler
 * checks its id or body with Validate, delegates to BusParamService and wraps the outcome in
 * ResponseResult.success. The two read handlers turn BusParam entities into BusParamDTO by
 * reflective property copy and then fill in the organisation name through OrgService, so
 * OrgService is called once for each row that carries an orgId.
 */
package com.fentanix.org.rest;

import com.fentanix.core.context.LoginAccountContext;
import com.fentanix.core.web.ResponseResult;
import com.fentanix.core.web.controller.GeneralRestController;
import com.fentanix.core.web.paging.DataTableReturnObject;
import com.fentanix.core.web.paging.PageUtil;
import com.fentanix.org.domain.BusParam;
import com.fentanix.org.domain.Org;
import com.fentanix.org.dto.BusParamDTO;
import com.fentanix.org.service.BusParamService;
import com.fentanix.org.service.OrgService;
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
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/busparams")
public class BusParamRestController extends GeneralRestController {
    private static final Logger log = LoggerFactory.getLogger(BusParamRestController.class);

    @Resource
    private BusParamService busParamService;

    /**
     * Used in this controller only to turn an orgId into an organisation name for the DTOs.
     */
    @Resource
    private OrgService orgService;

    /**
     * 查询业务参数
     *
     * @param pageUtil 分页
     * @return DataTableReturnObject
     */
    @GetMapping
    public ResponseResult<DataTableReturnObject> findPage(HttpServletRequest request, PageUtil pageUtil) {
        // Filters come from the request through the inherited getSearchParams, and page number and
        // size come from the bound PageUtil.
        Page<BusParam> page = busParamService.findPage(getSearchParams(request), pageUtil.getPageNumber(), pageUtil.getiDisplayLength(), null);
        // The wrapper is built from the entity page, and its row data is then replaced with the
        // DTO list at the end.
        DataTableReturnObject data = pageUtil.returnObject(page);

        List<BusParamDTO> dtoList = Lists.newArrayList();
        // Rows are visited in page order, so dtoList keeps the order the service returned.
        page.forEach(p -> {
            BusParamDTO dto = new BusParamDTO();
            try {
                // Commons BeanUtils takes the destination first and the source second, so
                // properties with matching names flow from the entity into the DTO.
                BeanUtils.copyProperties(dto, p);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A copy failure is only printed, and the DTO is still added with whatever
                // properties were set.
                e.printStackTrace();
            }
            // orgName stays unset when the parameter has no organisation.
            if (p.getOrgId()!=null) {
                dto.setOrgName(orgService.findByPK(p.getOrgId()).getName());
            }
            dtoList.add(dto);
        });
        data.setAaData(dtoList);
        return ResponseResult.success(data);
    }
    /**
     * 根据ID获取业务参数信息
     *
     * @param id 业务参数ID
     * @return httpCode：
     * 200（返回对象信息）
     */
    @GetMapping("/{id}")
    public ResponseResult<BusParamDTO> findByPk(@PathVariable("id") Long id) {
        // A null id makes Validate throw NullPointerException with this message before any lookup.
        Validate.notNull(id, "参数ID不能为空");

        BusParam data = busParamService.findByPK(id);
        BusParamDTO dto = new BusParamDTO();
        // When no record exists, the call still succeeds and returns an empty DTO rather than
        // null.
        if (data!=null) {
            try {
                BeanUtils.copyProperties(dto, data);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            if (data.getOrgId()!=null) {
                dto.setOrgName(orgService.findByPK(data.getOrgId()).getName());
            }
        }
        return ResponseResult.success(dto);
    }

    /**
     * 新增业务参数
     *
     * @param busParam 业务参数信息
     * @return httpCode:
     * 200（返回新增业务参数的ID）
     */
    @PostMapping
    public ResponseResult<Long> createParam(BusParam busParam, LoginAccountContext context) {
        Validate.notNull(busParam, "业务参数不能为空");
        // Any id bound from the request is cleared before the service sees it, and the id returned
        // below is read from this same instance after createParam has run.
        busParam.setId(null);
        // The current login user id goes to the service along with the parameter.
        busParamService.createParam(busParam,context.currentLoginUserId());
        return ResponseResult.success(busParam.getId());
    }

    /**
     * 修改业务参数
     *
     * @param id        业务参数ID
     * @param busParam 业务参数信息
     * @return httpcode:
     * 200（修改成功）
     */
    @PutMapping("/{id}")
    public ResponseResult updateParam(@PathVariable("id") Long id, BusParam busParam) {
        Validate.notNull(id, "参数ID不能为空");
        Validate.notNull(busParam, "业务参数不能为空");

        // The path id is passed separately from the body, and the body's own id field is not
        // touched here.
        busParamService.updateParam(id, busParam);
        return ResponseResult.success();
    }
    /**
     * 删除业务参数信息
     *
     * @param id 业务参数ID
     * @return httpCode:
     * 200（删除成功）
     */
    @DeleteMapping("/{id}")
    public ResponseResult deleteParam(@PathVariable("id") Long id) {
        Validate.notNull(id, "参数ID不能为空");

        busParamService.remove(id);
        return ResponseResult.success();
    }

    /**
     * 单位设置业务参数
     *
     * @param orgId      单位ID
     * @param busparams 业务参数Id
     */
    @PutMapping(value = "/{orgId}/org",consumes = "application/json;charset=UTF-8")
    public ResponseResult busParamToOrg(@PathVariable("orgId") Long orgId, @RequestBody List<Long> busparams) {
        // Only orgId is checked here, so the ID list goes to the service as received, even when it
        // is empty.
        Validate.notNull(orgId, "单位ID不能为空");

        busParamService.busParamToOrg(orgId, busparams);
        return ResponseResult.success();
    }
}
