/*
 * Handles three groups of admin endpoints under /orgs: organisations (paging, lookup, create,
 * update, delete, enable and disable, plus a lookup through findUalById), system dictionaries
 * under /sysDics, and parameters under /parameters. Organisation writes accept a JSON or XML body
 * validated with the First or Second group, dictionary create and update require JSON, and
 * parameter writes bind request parameters. Dictionary and parameter paging both refuse to run
 * unless one specific equality filter is among the search parameters, and then hand the whole
 * PageUtil to the service's findPageMy. The organisation page handler converts entities to OrgDTO,
 * resolving parent and in-org names and formatting the creation time.
 */
package com.fentanix.org.rest;

import com.fentanix.core.beanvalidator.First;
import com.fentanix.core.beanvalidator.Second;
import com.fentanix.core.context.LoginAccountContext;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.web.ResponseResult;
import com.fentanix.core.web.controller.GeneralRestController;
import com.fentanix.core.web.paging.DataTableReturnObject;
import com.fentanix.core.web.paging.PageUtil;
import com.fentanix.domain.Parameter;
import com.fentanix.domain.SysDic;
import com.fentanix.dto.AttachmentDTO;
import com.fentanix.org.domain.Org;
import com.fentanix.org.dto.OrgDTO;
import com.fentanix.org.service.OrgService;
import com.fentanix.service.ParameterService;
import com.fentanix.service.SysDicService;
import com.google.common.collect.Lists;

import java.lang.reflect.InvocationTargetException;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.MapUtils;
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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/orgs")
public class OrgRestController extends GeneralRestController {
    private static final Logger log = LoggerFactory.getLogger(OrgRestController.class);

    @Resource
    private OrgService orgService;
    @Resource
    private SysDicService sysDicService;

    @Resource
    private ParameterService parameterService;

    /**
     * 查询机构信息
     *
     * @param pageUtil 分页
     * @return DataTableReturnObject
     */
    @GetMapping
    public ResponseResult<DataTableReturnObject> findPage(HttpServletRequest request, PageUtil pageUtil) {
        // This uses findPageByQuick, with the same filter and paging inputs as the other list
        // endpoints.
        Page<Org> page = orgService.findPageByQuick(getSearchParams(request), pageUtil.getPageNumber(), pageUtil.getiDisplayLength(), null);
        DataTableReturnObject data = pageUtil.returnObject(page);

        List<OrgDTO> dtoList = Lists.newArrayList();
        // The formatter is built once per request and shared by all rows, and it yields a
        // 19-character date-time string with a 24-hour clock.
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        page.forEach(p -> {
            OrgDTO dto = new OrgDTO();
            try {
                // The destination comes first, and a copy failure is only printed while the DTO is
                // still added.
                BeanUtils.copyProperties(dto, p);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }

            // Parent and in-org names each need their own findByPK call, so one row can cost up to
            // two extra lookups, and an unset id leaves that name unset.
            if (p.getParentId() != null) {
                dto.setParentName(orgService.findByPK(p.getParentId()).getName());
            }

            if (p.getInOrgId() != null) {
                dto.setInOrgName(orgService.findByPK(p.getInOrgId()).getName());
            }
            // This runs after the copy, so the formatted string is the creation time the DTO
            // carries. The value must be a java.time object with date and time fields, and a null
            // throws.
            dto.setCreateDateTime(df.format(p.getCreateDateTime()));
            dtoList.add(dto);
        });
        data.setAaData(dtoList);
        return ResponseResult.success(data);
    }

    /**
     * 根据ID获取单位信息
     *
     * @param id 单位ID
     * @return httpCode：
     * 200（返回对象信息）
     */
    @GetMapping("/{id}")
    public ResponseResult<Org> findByPK(@PathVariable("id") Long id) {
        Validate.notNull(id, "参数ID不能为空");
        // The entity itself is returned, including its banks collection, rather than a DTO.
        Org org = orgService.findByPK(id);
        // 加载账户行集合
        org.getBanks().size();
        return ResponseResult.success(org);
    }

    /**
     * 新增单位信息
     *
     * @param context   当前登录人上下文
     * @param domain        新增的单位信息
     * @param attachmentDTO 附件信息
     * @return httpCode:
     * 200（返回新增单位的ID）
     */
    @PostMapping(consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE, MediaType.TEXT_XML_VALUE})
    public ResponseResult<Long> createEx(LoginAccountContext context, @RequestBody @Validated(First.class) Org domain , @RequestBody AttachmentDTO attachmentDTO) {
        orgService.addOrg(context.currentLoginUserId(),domain,attachmentDTO);
        // The new id is read from domain after addOrg, so it reflects whatever addOrg set on this
        // instance.
        return ResponseResult.success(domain.getId());
    }

    /**
     * 更新单位
     *
     * @param id 单位ID
     * @param domain        更新的单位信息
     * @param attachmentDTO 附件信息
     * @return httpcode:
     * 200（修改成功）
     */
    @PutMapping(value = "/{id}", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE, MediaType.TEXT_XML_VALUE})
    public ResponseResult updateEx(@PathVariable("id") Long id, @RequestBody @Validated(Second.class) Org domain, @RequestBody AttachmentDTO attachmentDTO) {
        Validate.notNull(id, "ID参数为空！");
        // The path id overwrites any id from the body, so updateOrg receives the path id whatever
        // the body held.
        domain.setId(id);
        orgService.updateOrg(domain,attachmentDTO);
        return ResponseResult.success();
    }

    /**
     * 删除单位信息
     *
     * @param id 单位ID
     * @return httpCode:
     * 200（删除成功）
     */
    @DeleteMapping("/{id}")
    public ResponseResult delete(@PathVariable("id") Long id) {
        Validate.notNull(id, "ID参数为空！");
        orgService.removeOrg(id);
        return ResponseResult.success();
    }


    /**
     * 根据ID获取单位信息
     *
     * @param id 单位ID
     */
    @GetMapping(value = "/{id}/ual")
    public ResponseResult<Org> findUalByPK(HttpServletRequest request, @PathVariable("id") Long id) {
        Validate.notNull(id, "id参数为空！");
        // This goes through findUalById rather than findByPK and returns the entity unchanged.
        Org org = orgService.findUalById(id);
        return ResponseResult.success(org);
    }
    /**
     * 停用
     * @param id 单位ID
     * @return httpcode:
     * 200（修改成功）
     */
    @PutMapping(value = "/{id}/disabled")
    public ResponseResult disabled(@PathVariable("id") Long id) {
        Validate.notNull(id, "ID参数为空");
        // Only the id is sent, and the status change itself happens in OrgService, the same as in
        // enabled below.
        orgService.disabled(id);
        return ResponseResult.success();
    }
    /**
     * 启用
     * @param id 单位ID
     * @return httpcode:
     * 200（修改成功）
     */
    @PutMapping(value = "/{id}/enabled")
    public ResponseResult enabled(@PathVariable("id") Long id) {
        Validate.notNull(id, "ID参数为空");
        orgService.enabled(id);
        return ResponseResult.success();
    }

    /**
     * 新增字典
     */

    @PostMapping(value = "/sysDics", consumes = {"application/json;charset=UTF-8"})
    public ResponseResult<Long> createSysDic(HttpServletRequest request, @Validated @RequestBody SysDic sysDic, LoginAccountContext context) {
        // The dictionary has passed default-group validation, and the service returns the new id,
        // given the login user id as well.
        Long id = sysDicService.addSysDic(sysDic, context.currentLoginUserId());
        return ResponseResult.success(id);
    }

    /**
     * 更新字典
     */
    @PutMapping(value = "/sysDics/{id}", consumes = {"application/json;charset=UTF-8"})
    public ResponseResult updateSysDic(HttpServletRequest request, @PathVariable Long id, @RequestBody @Validated SysDic sysDic) {

        // The service receives the body and the path id as separate arguments, and the path id is
        // not copied into the body here.
        sysDicService.updateSysDic(sysDic, id);
        return ResponseResult.success();
    }


    /**
     * 删除字典
     */
    @DeleteMapping("/sysDics/{id}")
    public ResponseResult deleteSysDic(HttpServletRequest request, @PathVariable Long id) {
        sysDicService.deleteSysDic(id);
        return ResponseResult.success();
    }


    /**
     * 查询字典信息根据ID
     */
    @GetMapping("/sysDics/{id}")
    public ResponseResult<SysDic> findSysDicByPK(HttpServletRequest request, @PathVariable Long id) {
        // This is the same fetch-with-children service method as findByDicCode, here chosen by the
        // Long overload.
        SysDic sysDic = sysDicService.findSysDicfetchChildren(id);
        return ResponseResult.success(sysDic);
    }


    /**
     * 查询字典(分页)
     */
    @GetMapping("/sysDics")
    public ResponseResult<DataTableReturnObject> findSysDicByPage(HttpServletRequest request, PageUtil pageUtil) {
        //查询条件dicStatus不能为空
        Map<String, Object> searchParams = getSearchParams(request);
        // MapUtils.isEmpty treats both null and empty maps as empty, so a request with no filters
        // is rejected. Only the exact key EQ_dicStatus passes, whatever its value, even null.
        if (MapUtils.isEmpty(searchParams) || !searchParams.containsKey("EQ_dicStatus")) {
            throw new ServiceException("查询条件[字典状态]不能为空");
        } else {
            // The whole PageUtil goes to the service, and its DataTableReturnObject is returned as
            // is, with no DTO conversion here.
            DataTableReturnObject dataTableReturnObject = sysDicService.findPageMy(searchParams, pageUtil);
            return ResponseResult.success(dataTableReturnObject);
        }
    }

    /**
     * 查询字典根据字典code
     *
     * @param dicCode 字典代码
     */
    @GetMapping("/sysDics/find/dicCode")
    public ResponseResult<SysDic> findByDicCode(HttpServletRequest request, String dicCode) {
        // dicCode is bound from the request parameter of the same name, and a missing one fails
        // here.
        Validate.notNull(dicCode, "字典代码不能为空");
        SysDic sysDic = sysDicService.findSysDicfetchChildren(dicCode);
        return ResponseResult.success(sysDic);
    }


    /**
     * Parameter is bound from request parameters rather than a body, then checked with
     * default-group validation.
     */
    @RequestMapping(value = "/parameters", method = RequestMethod.POST)
    public ResponseResult<Long> createParameter(HttpServletRequest request, @Validated Parameter parameter, LoginAccountContext context) {
        Long id = parameterService.addParameter(parameter, context.currentLoginUserId());
        return ResponseResult.success(id);
    }


    /**
     * 更新参数
     */
    @RequestMapping(value = "/parameters/{id}", method = RequestMethod.PUT)
    public ResponseResult updateParameter(HttpServletRequest request, @PathVariable Long id, @Validated Parameter parameter) {
        // The path id and the bound parameter go to the service separately.
        parameterService.updateParameter(parameter, id);
        return ResponseResult.success();
    }


    /**
     * 查询参数信息根据ID
     */
    @GetMapping("/parameters/{id}")
    public ResponseResult<Parameter> findParametersByPK(HttpServletRequest request, @PathVariable("id") Long id) {
        Validate.notNull(id, "id参数为空！");
        Parameter data = parameterService.findByPK(id);
        return ResponseResult.success(data);
    }


    /**
     * 删除参数信息根据ID
     */
    @DeleteMapping("/parameters/{id}")
    public ResponseResult deleteParameters(HttpServletRequest request, @PathVariable("id") Long id) {
        Validate.notNull(id, "id参数为空！");
        parameterService.remove(id);
        return ResponseResult.success();
    }


    /**
     * 分页查询参数(参数类型paramType不能为空)
     */
    @GetMapping("/parameters")
    public ResponseResult<DataTableReturnObject> findParametersByPage(HttpServletRequest request, PageUtil pageUtil) {
        Map<String, Object> searchParams = getSearchParams(request);

        // This is the same rule as dictionary paging, but the required key is EQ_paramType, and
        // the throw ends the method instead of an else branch.
        if (MapUtils.isEmpty(searchParams) || !searchParams.containsKey("EQ_paramType")) {
            throw new ServiceException("查询条件[参数类型]不能为空");
        }
        // Paging is delegated whole to the service, whose result is returned without conversion.
        DataTableReturnObject data = parameterService.findPageMy(searchParams, pageUtil);
        return ResponseResult.success(data);
    }

}
